package com.telredor.android.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener that asks for more data when the user comes close to the end of the list.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
  // The minimum amount of items to have below your current scroll position
  // before loading more.
  private int visibleThreshold = 5;
  // The index of the last requested page
  private int currentPage = 0;
  // The total number of items in the dataset after the last load
  private int previousTotalItemCount = 0;
  // True if we are still waiting for the last set of data to load.
  private boolean loading = true;
  // Sets the starting page index
  private int startingPageIndex = 0;

  RecyclerView.LayoutManager mLayoutManager;

  public EndlessRecyclerViewScrollListener(RecyclerView.LayoutManager layoutManager) {
    this.mLayoutManager = layoutManager;
    // One grid row holds spanCount items, so the threshold scales with it: 3 columns give 15.
    if (layoutManager instanceof GridLayoutManager) {
      visibleThreshold *= ((GridLayoutManager) layoutManager).getSpanCount();
    }
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      visibleThreshold *= ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
  }

  public EndlessRecyclerViewScrollListener(RecyclerView.LayoutManager layoutManager,
      int visibleThreshold) {
    this(layoutManager);
    // An explicit threshold replaces the span-scaled value.
    this.visibleThreshold = visibleThreshold;
  }

  /**
   * Returns the largest of the per-span positions, or 0 for an empty array.
   */
  public int getLastVisibleItem(int[] lastVisibleItemPositions) {
    int maxSize = 0;
    for (int i = 0; i < lastVisibleItemPositions.length; i++) {
      if (i == 0) {
        maxSize = lastVisibleItemPositions[i];
      } else if (lastVisibleItemPositions[i] > maxSize) {
        maxSize = lastVisibleItemPositions[i];
      }
    }
    return maxSize;
  }

  @Override public void onScrolled(RecyclerView view, int dx, int dy) {
    // Layout managers not matched below leave this at 0.
    int lastVisibleItemPosition = 0;
    int totalItemCount = mLayoutManager.getItemCount();
    if (mLayoutManager instanceof StaggeredGridLayoutManager) {
      int[] lastVisibleItemPositions =
          ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
      // get maximum element within the list
      lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
    } else if (mLayoutManager instanceof LinearLayoutManager) {
      lastVisibleItemPosition =
          ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
    } else if (mLayoutManager instanceof GridLayoutManager) {
      lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
    }

    // If the total item count dropped, assume the list is invalidated
    // and should be reset back to initial state
    if (totalItemCount < previousTotalItemCount) {
      this.currentPage = this.startingPageIndex;
      this.previousTotalItemCount = totalItemCount;
      // An emptied list waits for new data before asking again.
      if (totalItemCount == 0) {
        this.loading = true;
      }
    }

    // If it’s still loading, we check to see if the dataset has grown by more than one item,
    // if so we conclude it has finished loading and update the total item count.
    if (loading && totalItemCount - 1 > previousTotalItemCount) {
      // Growing by one item is not enough. From 20, a count of 21 keeps waiting and 22 ends it.
      loading = false;
      previousTotalItemCount = totalItemCount;
    }

    // If it isn’t currently loading, we check to see if we have breached
    // the visibleThreshold and need to reload more data.
    // If we do need to reload some more data, we execute onLoadMore to fetch the data.
    if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
      // Incremented first, so the first request gets page 1. Example: last visible 16, threshold
      // 5, 20 items gives 21 > 20, so it loads.
      currentPage++;
      onLoadMore(currentPage, totalItemCount);
      loading = true;
    }
  }

  // Defines the process for actually loading more data based on page
  public abstract void onLoadMore(int page, int totalItemsCount);

  /**
   * Unlike a new listener, loading starts false. The threshold returns to 5 whatever the span
   * count or constructor value.
   */
  public void reset() {
    this.loading = false;
    this.visibleThreshold = 5;
    this.currentPage = 0;
    this.previousTotalItemCount = 0;
    this.startingPageIndex = 0;
  }
}
