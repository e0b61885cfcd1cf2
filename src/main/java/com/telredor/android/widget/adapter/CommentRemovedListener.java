/*
 * Receives the review whose remove control was tapped in the comments list.
 */
package com.telredor.android.widget.adapter;

import com.telredor.android.model.Review;

public interface CommentRemovedListener {
    void onCommentRemoved(Review review);
}
