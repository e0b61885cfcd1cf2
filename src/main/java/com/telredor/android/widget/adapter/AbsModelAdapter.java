/*
 * Base RecyclerView adapter over a mutable list of models that can add two extra rows. One is a
 * loading row, held as a trailing null in the list while loading. The other is an empty row, shown
 * when the list is empty and not loading. Subclasses create and bind the normal rows, and this
 * class picks view types and binds the extra rows itself. Most list-changing methods first end the
 * loading state through notifyForLoading, which removes the null. Clicks and long clicks reach a
 * listener through a touch listener on the RecyclerView, and positions with no model are ignored.
 */
package com.telredor.android.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.model.OnModelChooseListener;
import com.telredor.android.widget.RecyclerItemMotionListener;
import com.telredor.android.widget.adapter.diffutils.ModelListDiffCallback;
import com.telredor.android.widget.adapter.diffutils.SimpleDiffCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsModelAdapter<T extends Model, VH extends AbsModelAdapter.AbsViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int NORMAL_TYPE = 1;
    private static final int LOADING_TYPE = 102;
    private static final int EMPTY_TYPE = 103;

    /**
     * Static, so every adapter instance shares it; getItem and getItemCount synchronize on it.
     */
    public static final Object LOCK = new Object();

    /**
     * The caller's list is held directly, so changes made here are seen through the caller's
     * reference too. While loading, its last element is null.
     */
    protected final List<T> mContentList;
    protected final List<T> mContentOldList = new ArrayList<>();

    /**
     * When false, setLoading returns at once and getItemViewType only yields NORMAL_TYPE.
     */
    protected boolean withAdditionalTypes;
    private boolean isLoading;
    private LayoutInflater mLayoutInflater;
    private RecyclerItemMotionListener recyclerItemMotionListener;
    private RecyclerView recyclerView;
    private View emptyView;
    private View.OnClickListener emptyClickCallback;
    private int layoutEmptyRes;
    /**
     * Text shown by the default empty layout, replaced through setTextForEmpty.
     */
    private int emptyResText = R.string.empty;

    public AbsModelAdapter(List<T> contentList, boolean withAdditionalTypes) {
        mContentList = contentList;
        this.withAdditionalTypes = withAdditionalTypes;
        if (withAdditionalTypes) {
            // Appends the null placeholder to the caller's list.
            setLoading(true);
        }
    }

    /**
     * Turning loading on appends null. If that null is the only element, position 0 was already
     * counted as the empty row, so it is reported as changed instead of inserted: [] becomes
     * [null] and item 0 changes. Turning it off removes the last element and reports removal at
     * its old index, which equals the new size.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setLoading(boolean loading) {
        Handler handler = new Handler();
        if (!withAdditionalTypes) {
            return;
        }
        if (isLoading == loading) {
            return;
        }
        isLoading = loading;
        if (isLoading) {
            mContentList.add(null);
            if (mContentList.size() > 1) {
                notifyItemInserted(mContentList.size() - 1);
            } else {
                notifyItemChanged(0);
            }
        } else {
            mContentList.remove(mContentList.size() - 1);
            notifyItemRemoved(mContentList.size());
        }
    }

    /**
     * Enables the loading and empty rows.
     */
    public AbsModelAdapter(List<T> contentList) {
        this(contentList, true);
    }

    public void setOnItemChooseListener(RecyclerView recyclerView,
                                        final OnModelChooseListener<T> listener) {
        // Detaches the touch listener from the previously stored RecyclerView before a new one is
        // stored. A null view or null listener leaves only that detachment.
        clear();
        this.recyclerView = recyclerView;
        if (recyclerView == null || listener == null) {
            return;
        }
        final Context context = recyclerView.getContext();
        recyclerItemMotionListener = new RecyclerItemMotionListener(context,
                new RecyclerItemMotionListener.SimpleItemMotionEventListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        performClickItemByPosition(position, listener::onModelChoose);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        performClickItemByPosition(position, listener::onModelLongClick);
                    }
                }
        );
        // Each call replaces the touch listener added by an earlier call; clear() removes it.
        recyclerView.addOnItemTouchListener(recyclerItemMotionListener);
    }

    /**
     * Drops positions that yield no model: an empty list, an out-of-range index, or the null
     * loading placeholder.
     */
    private void performClickItemByPosition(int position, OnItemValidCallback<T> callback) {
        if (mContentList.isEmpty()) {
            return;
        }
        T model = getItem(position);
        if (model == null) {
            return;
        }
        callback.onItemValid(model);
    }

    public void clear() {
        if (recyclerItemMotionListener != null && recyclerView != null) {
            recyclerView.removeOnItemTouchListener(recyclerItemMotionListener);
        }
    }

    public void replaceItems(List<? extends T> items) {
        // Removing the placeholder first keeps the null out of the diff. The diff is computed and
        // dispatched against the current contents before they are replaced, without move
        // detection.
        notifyForLoading();
        DiffUtil.calculateDiff(getDiffCallback(mContentList, (List<T>) items), false).dispatchUpdatesTo(this);
        mContentList.clear();
        mContentList.addAll(items);
    }

    private void notifyForLoading() {
        if (isLoading) {
            setLoading(false);
        } else {
            if (mContentList.isEmpty()) {

            }
        }
    }

    /**
     * Override point that lets subclasses decide how old and new items are matched for the diff.
     */
    protected ModelListDiffCallback<T> getDiffCallback(List<T> contentList, List<T> newList) {
        return new SimpleDiffCallback(contentList, newList);
    }

    /**
     * Replaces the contents with data and refreshes the whole list. Unlike refreshItems, it does
     * not call notifyForLoading.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void insert(List<T> data) {
        mContentList.clear();
        mContentList.addAll(data);
        notifyItemInserted(data.size() - 1);
        if (data.size() > 0) {
            // only the first ten items are re-added
            for (int i = 0; i < data.size(); i++) {
                if (i < 10) {
                    mContentList.set(i, data.get(i));
                }
            }
        }
        notifyItemInserted(data.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Appends data after the loading row is removed. Null data only ends loading.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void insertItems(List<T> data) {
        notifyForLoading();
        if (data == null) {
            return;
        }
        notifyForLoading();
        if (data == null) {
            return;
        }
        mContentList.addAll(data);
        notifyItemInserted(data.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Ends loading, then replaces the contents with data and refreshes everything. Data must not
     * be null.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshItems(List<T> data) {
        notifyForLoading();
        mContentList.clear();
        mContentList.addAll(data);
        notifyItemInserted(data.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Puts only data's first element at the top; any later elements are not added.
     */
    public void insertNewItems(List<T> data) {
        notifyForLoading();
        if (data == null) {
            return;
        }
        if (data.size() > 0) {
            mContentList.add(0, data.get(0));
            notifyDataSetChanged();
        }

    }

    public void insertItem(T model) {
        notifyForLoading();
        mContentList.add(0, model);
        // A size below 2 means the list was empty before, so row 0 had been the empty row and a
        // full refresh replaces it.
        if (mContentList.size() < 2) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(0);
        }
    }

    /**
     * Looks the model up by equals. A model that is not in the list changes nothing.
     */
    public void removeItem(T model) {
        int pos = mContentList.indexOf(model);
        if (pos < 0) {
            return;
        }
        notifyDataSetChanged();
        notifyForLoading();
        removeItem(pos);
    }

    @SuppressWarnings("PMD")
    public T removeItem(int position) {
        notifyForLoading();
        T t = mContentList.remove(position);
        // If the last model goes, the row count stays 1 because the empty row takes its place, so
        // position 0 is reported as changed. For example, removing the single item at 0 gives
        // notifyItemChanged(0).
        if (withAdditionalTypes && mContentList.isEmpty()) {
            notifyItemChanged(position);
        } else {
            notifyItemRemoved(position);
        }
        return t;
    }

    /**
     * Returns null for any position outside the list, and for the loading slot because it holds
     * null.
     */
    public T getItem(int position) {
        synchronized (LOCK) {
            if (mContentList == null || position >= mContentList.size()) {
                return null;
            }
            if (position < 0 || mContentList.isEmpty()) {
                return null;
            }
            return mContentList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        synchronized (LOCK) {
            int size = mContentList.size();
            if (withAdditionalTypes) {
                // Only an empty list that is not loading reports one row, for the empty view.
                // While loading, the null is already part of the size.
                if (!isLoading && 0 == size) {
                    size = 1;
                }
            }
            return size;
        }
    }

    /**
     * Raw list size, which includes the null placeholder while loading.
     */
    public int getContentCount() {
        return mContentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (withAdditionalTypes) {
            if (isLoading) {
                // While loading, only the last position, where the null sits, is the loading row.
                if (position == mContentList.size() - 1) {
                    return LOADING_TYPE;
                }
            } else if (mContentList.isEmpty()) {
                return EMPTY_TYPE;
            }
        }
        return NORMAL_TYPE;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        initInflaterIfNeed(parent);
        if (viewType == LOADING_TYPE) {
            return new LoadingViewHolder(inflateView(R.layout.view_progress, parent));
        } else if (viewType == EMPTY_TYPE) {
            return new LoadingViewHolder(createEmptyView(parent));
        }
        return onInnerCreateViewHolder(mLayoutInflater, parent, viewType);
    }

    private void initInflaterIfNeed(View view) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(view.getContext());
        }
    }

    /**
     * Needs mLayoutInflater, which exists only after onCreateViewHolder has run once.
     */
    protected View inflateView(@LayoutRes int layoutResource, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResource, parent, false);
    }

    /**
     * The same view instance is returned each time an empty row is created.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setTextForEmpty(@StringRes int emptyText) {
        this.emptyResText = emptyText;
    }

    public void withEmptyView(@LayoutRes int layoutRes, View.OnClickListener clickListener) {
        layoutEmptyRes = layoutRes;
        emptyClickCallback = clickListener;
    }

    /**
     * Order of precedence: an explicit view, then a custom layout with an optional click listener,
     * then the default layout showing emptyResText parsed as HTML.
     */
    protected View createEmptyView(ViewGroup parent) {
        if (emptyView != null) {
            return emptyView;
        } else if (layoutEmptyRes > 0) {
            View view = inflateView(layoutEmptyRes, parent);
            if (emptyClickCallback != null) {
                view.setOnClickListener(emptyClickCallback);
            }
            return view;
        }
        View view = inflateView(R.layout.view_empty, parent);
        TextView textView = view.findViewById(R.id.view_empty);
        textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.textColorSecondary));
        String resultString = view.getContext().getString(emptyResText);
        textView.setText(Html.fromHtml(resultString));
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        if (holder instanceof LoadingViewHolder) {
            // An extra row fills the parent when the list has at most one element, and wraps
            // otherwise. Loading with no items gives [null], size 1, so MATCH_PARENT; loading
            // after five items gives size 6, so WRAP_CONTENT.
            int layoutParamsHeight = mContentList.size() > 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                params.height = layoutParamsHeight;
            }
            return;
        }
        T model = getItem(position);
        if (model != null) {
            // Non-empty payloads go to the partial-bind hook; otherwise the full bind runs.
            if (payloads != null && !payloads.isEmpty()) {
                onInnerBindViewHolder((VH) holder, model, payloads);
            } else {
                onInnerBindViewHolder((VH) holder, model);
            }
        }
    }

    /**
     * Default ignores the payloads and does a full bind.
     */
    protected void onInnerBindViewHolder(VH holder, T model, List<Object> payloads) {
        onInnerBindViewHolder(holder, model);
    }

    /**
     * Finds the old entry by equals, puts the new instance at the same index, and notifies with
     * the payload from getChangePayload.
     */
    public void notifyItemChanged(T model) {
        int indexOf = mContentList.indexOf(model);
        if (indexOf >= 0 && mContentList.size() > indexOf) {
            T oldModel = mContentList.get(indexOf);
            Object payloads = getChangePayload(oldModel, model);
            mContentList.remove(oldModel);
            mContentList.add(indexOf, model);
            notifyItemChanged(indexOf, payloads);
        }
    }

    /**
     * Package-private hook; a null payload makes RecyclerView do a full rebind.
     */
    @Nullable
    Object getChangePayload(T oldModel, T newModel) {
        return null;
    }

    /**
     * RecyclerView calls the three-argument bind above. This overload is final and empty, so
     * subclasses bind through onInnerBindViewHolder.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    protected abstract void onInnerBindViewHolder(VH holder, T model);

    protected abstract VH onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent,
                                                  int viewType);

    /**
     * Receives only non-null models from performClickItemByPosition.
     */
    public interface OnItemValidCallback<T> {
        void onItemValid(T model);
    }

    public static class AbsViewHolder extends RecyclerView.ViewHolder {

        public AbsViewHolder(View itemView) {
            super(itemView);
        }

        protected Context getContext() {
            return itemView.getContext();
        }
    }

    /**
     * Holder for both the loading row and the empty row. In a staggered grid it spans every
     * column.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) params;
                layoutParams.setFullSpan(true);
            }

        }
    }
}
