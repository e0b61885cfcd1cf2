/*
 * Callbacks from the product gallery view for its add-more, select-mode, deletion and video-tap
 * events.
 */
package com.telredor.android.ui.fragment.sell;

public interface OnGalleryViewCallback {
  void onAddMoreClicked(boolean allowVideo, boolean allowImage);

  void onSelectModeCanceled();

  void onAllFilesDeleted();

  void onClickVideo(String cacheImagePath);
}
