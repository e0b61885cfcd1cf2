package com.telredor.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.system.datamanager.IDataManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * Root layout class for paged lists.
 */
public abstract class BaseListView extends FrameLayout
		implements RecyclerViewScrolledToEndListener.Callback,
		androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The number of results to fetch in each request
	 */
	protected static final int PAGE_SIZE = 10;

	/**
	 * Manager for data queries
	 */
	protected IDataManager dataManager;

	/**
	 * List's adapter
	 */
	protected RecyclerView.Adapter adapter;

	/**
	 * Circular progress view
	 */
	protected ProgressBar progressBar;

	/**
	 * Centered text view shown when the list is empty
	 */
	protected TextView textEmptyView;

	/**
	 * The list
	 */
	protected RecyclerView recyclerView;

	/**
	 * Layout used for pull-to-refresh implementation
	 */
	protected SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Scrolled to end listener used to load the next page.
	 */
	private RecyclerViewScrolledToEndListener scrollListener;

	/**
	 * Flag indicating if pull-to-refresh is enabled.
	 */
	private boolean pullToRefreshEnabled;

	/**
	 * Flag indicating if list should be reverted.
	 */
	private boolean reverted;

	/**
	 * Flag indicating that a refresh is in progress
	 */
	private boolean refreshing;

	/**
	 * Constructor.
	 *
	 * @param context current context
	 */
	public BaseListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor.
	 *
	 * @param context current context
	 * @param attrs   view's attrs
	 */
	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Constructor.
	 *
	 * @param context      current context
	 * @param attrs        view's attrs
	 * @param defStyleAttr default style attribute
	 */
	public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Method called in the constructors for default initialization.
	 *
	 * @param context current context
	 */
	public void init(Context context) {
		// In the layout preview no children are built, so every view field stays null.
		if (isInEditMode()) return;

		progressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// Children are added in drawing order: the progress bar sits below the list, and the empty
		// text sits above both.
		addView(progressBar, params);

		swipeRefreshLayout = new SwipeRefreshLayout(context);
		recyclerView = new RecyclerView(context);
		swipeRefreshLayout.addView(recyclerView);
		addView(swipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		textEmptyView = new TextView(context);
		// Starts transparent; showEmptyView fades it in to alpha 1.
		textEmptyView.setAlpha(0f);
		int padding = getResources().getDimensionPixelSize(R.dimen.padding);
		textEmptyView.setPadding(padding, 0, padding, 0);
		textEmptyView.setGravity(Gravity.CENTER);
		textEmptyView.setText(R.string.nothing_here);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(textEmptyView, params);

		dataManager = ZupaMartApp.getInstance().dataManager();

		recyclerView.setHasFixedSize(true);
		// The divider is one dp rounded down to whole pixels. For example, a density of 2.75 gives
		// 2 px.
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
				.color(ContextCompat.getColor(context, R.color.windowBackground))
				.size((int) context.getResources().getDisplayMetrics().density)
				.build());
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);

		adapter = newAdapter();
		// newAdapter may return null. onScrolledToLastItem then never loads anything.
		if (adapter != null) {
			recyclerView.setAdapter(adapter);
		}

		scrollListener = new RecyclerViewScrolledToEndListener(layoutManager, this);

		recyclerView.addOnScrollListener(scrollListener);

		// Loads if the adapter is empty or already holds PAGE_SIZE or more items.
		onScrolledToLastItem();
		setPullToRefreshEnabled(false);
	}

	/**
	 * Displays the 'No items to show' and centers it.
	 */
	public void showEmptyView() {
		// Once the empty view is shown and waiting for a tap, a repeat call neither restarts the
		// animation nor replaces the listener.
		if (textEmptyView.isClickable() && textEmptyView.getVisibility() == View.VISIBLE) return;

		textEmptyView.setScaleX(0.5f);
		textEmptyView.setScaleY(0.5f);
		textEmptyView.animate()
				.scaleX(1f)
				.scaleY(1f)
				.alpha(1f)
				.setDuration(350L)
				.setInterpolator(new AnticipateOvershootInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						// Visibility is set when the animation starts because hideEmptyView may
						// have left the view GONE.
						textEmptyView.setVisibility(View.VISIBLE);
					}
				})
				.start();
		textEmptyView.setClickable(true);
		final BaseListView listView = this;
		// A tap retries loading: it shows the spinner, requests the next page and hides the text
		// until the next show call.
		textEmptyView.setOnClickListener(v -> {
			listView.progressBar.setVisibility(VISIBLE);
			listView.onScrolledToLastItem();
			listView.textEmptyView.setVisibility(GONE);
			listView.textEmptyView.setClickable(false);
		});
	}

	/**
	 * Hides the 'No items to show' and stops listening to clicks.
	 */
	public void hideEmptyView() {
		textEmptyView.animate().cancel();
		textEmptyView.clearAnimation();
		textEmptyView.setVisibility(GONE);
		textEmptyView.setClickable(false);
		textEmptyView.setOnClickListener(null);
	}

	/**
	 * Scrolls the list to the bottom.
	 */
	public void scrollToTheBottom() {
		// A reversed layout draws position 0 at the bottom.
		if (reverted) {
			recyclerView.scrollToPosition(0);
		} else {
			recyclerView.scrollToPosition(adapter.getItemCount() - 1);
		}
	}

	/**
	 * Applies padding to the recycler view.
	 *
	 * @param bottom new padding
	 */
	public void setBottomPadding(int bottom) {
		recyclerView.setPadding(recyclerView.getPaddingLeft(),
				recyclerView.getPaddingTop(),
				recyclerView.getPaddingRight(),
				bottom);
		// Lets items scroll through the bottom padding instead of being clipped at it.
		recyclerView.setClipToPadding(false);
	}

	/**
	 * Changes the text of the 'No items to show' text view.
	 *
	 * @param text new text.
	 */
	public void setEmptyText(@NonNull String text) {
		textEmptyView.setText(text);
	}

	/**
	 * Changes the text of the 'No items to show' text view.
	 *
	 * @param textResId new text resource id
	 */
	public void setEmptyText(@StringRes int textResId) {
		textEmptyView.setText(textResId);
	}

	/**
	 * Hides the loading view.
	 */
	public void hideLoadingView() {
		progressBar.setVisibility(GONE);
	}

	@Override
	public void onScrolledToLastItem() {
		if (adapter == null) return;

		// No page is loaded while a pull-to-refresh is running. The flag is cleared only by
		// stopRefreshing.
		if (!refreshing && !swipeRefreshLayout.isRefreshing()) {
			// If some but fewer than PAGE_SIZE items are loaded, this returns without loading, and
			// no next page is requested.
			if (adapter.getItemCount() > 0 && adapter.getItemCount() < PAGE_SIZE) return;
			// The offset is the current item count. For example, 20 loaded items give
			// loadNextPage(20, 10).
			loadNextPage(adapter.getItemCount(), PAGE_SIZE);
		}
	}

	public boolean isReverted() {
		return reverted;
	}

	/**
	 * Sets whether the list should be reverted or not.
	 * <p> When the list is reverted, the layout is reversed, so the last item is rendered first.
	 *
	 * @param reverted true to reverse the list, false otherwise
	 */
	public void setReverted(boolean reverted) {
		this.reverted = reverted;

		// The third argument already sets reverseLayout, so setReverseLayout repeats the same
		// value.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, reverted);
		layoutManager.setReverseLayout(reverted);
		recyclerView.setLayoutManager(layoutManager);

		// The scroll listener must get the new manager, or it keeps reading positions from the
		// detached one.
		scrollListener.setReverted(reverted);
		scrollListener.setLayoutManager(layoutManager);
	}

	public boolean isPullToRefreshEnabled() {
		return pullToRefreshEnabled;
	}

	/**
	 * Sets the layout for pull to refresh.
	 * Default false.
	 *
	 * @param pullToRefreshEnabled true to enable it, false otherwise
	 */
	public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
		this.pullToRefreshEnabled = pullToRefreshEnabled;

		swipeRefreshLayout.setEnabled(pullToRefreshEnabled);
		if (pullToRefreshEnabled) {
			// The listener is only ever added, so disabling relies on setEnabled(false) alone.
			swipeRefreshLayout.setOnRefreshListener(this);
		}
	}

	/**
	 * Stops the pull-to-refresh indicator and removes the lock from the refreshing process of
	 * the list.
	 */
	public void stopRefreshing() {
		// Subclasses must call this after a refresh load ends, or scroll paging stays blocked.
		swipeRefreshLayout.setRefreshing(false);
		refreshing = false;
	}

	/**
	 * Shows the empty text view as a tap target that retries loading.
	 */
	public void showLoadingView() {
		// Unlike showEmptyView, this shows the view at once and leaves alpha unchanged.
		textEmptyView.animate().cancel();
		textEmptyView.clearAnimation();
		textEmptyView.setVisibility(VISIBLE);
		textEmptyView.setClickable(true);
		BaseListView listView = this;
		textEmptyView.setOnClickListener(v -> {
			listView.progressBar.setVisibility(VISIBLE);
			listView.onScrolledToLastItem();
			listView.textEmptyView.setVisibility(GONE);
			listView.textEmptyView.setClickable(false);
		});
	}

	/**
	 * @return the recycler view
	 */
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * Resets the adapter cleaning the data if possible.
	 */
	public abstract void resetAdapter();

	/**
	 * Loads a new page
	 *
	 * @param page     the offset, i.e. the number of items already loaded
	 * @param pageSize the page size
	 */
	public abstract void loadNextPage(int page, int pageSize);

	/**
	 * @return the adapter
	 */
	public abstract RecyclerView.Adapter newAdapter();

	@Override
	public void onRefresh() {
		// Items are cleared before reloading from offset 0.
		resetAdapter();
		hideEmptyView();
		progressBar.setVisibility(VISIBLE);
		loadNextPage(0, PAGE_SIZE);
		// Stays true until stopRefreshing, which blocks onScrolledToLastItem.
		refreshing = true;
	}

	/**
	 * Sets the {@link android.view.View.OnClickListener} listener to the {@link #textEmptyView}.
	 *
	 * @param listener listener
	 */
	public void setEmptyViewClickListener(OnClickListener listener) {
		// A null listener is ignored. showEmptyView and showLoadingView replace this listener with
		// their retry handler.
		if (listener != null) {
			textEmptyView.setOnClickListener(listener);
		}
	}
}
