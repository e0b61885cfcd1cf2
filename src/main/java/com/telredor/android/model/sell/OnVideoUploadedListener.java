/*
 * Single-method callback that receives a Video from whoever triggers it.
 */
package com.telredor.android.model.sell;

import com.telredor.android.model.Video;

public interface OnVideoUploadedListener {
    void onVideoUploaded(Video video);
}
