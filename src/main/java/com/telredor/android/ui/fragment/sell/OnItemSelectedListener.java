/*
 * Listener for picking an item with its image Uri, adding more, or tapping a video.
 */
package com.telredor.android.ui.fragment.sell;

import android.net.Uri;

public interface OnItemSelectedListener {

  void onItemSelected(int position, Uri imageUri);

  void onClickAddMore();
  void onClickVideo(Uri uri);
}
