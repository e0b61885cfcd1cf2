/*
 * Push payload for a comment on a stream post: all StreamPost fields plus the new comment under
 * the "comment" key.
 */
package com.telredor.android.model.pushes;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Review;
import com.telredor.android.model.StreamPost;

public class PushIncomingCommentToPost extends StreamPost {
    @SerializedName("comment")
    private Review comment;

    public Review getComment() {
        return comment;
    }
}
