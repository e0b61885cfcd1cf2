// Stand-in for recyclerview-binder (jp.satorufujiwara.binder), written from this app's calls.
package jp.satorufujiwara.binder.recycler;

import android.app.Activity;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import jp.satorufujiwara.binder.ViewType;

/**
 * One row of a RecyclerView: its layout, how its holder is made from the inflated view, and how
 * it is bound. A host adapter inflates layoutResId() and calls the two methods.
 */
public abstract class RecyclerBinder<V extends ViewType> {

    private final Activity activity;
    private final V viewType;

    public RecyclerBinder(Activity activity, V viewType) {
        this.activity = activity;
        this.viewType = viewType;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final V getViewType() {
        return viewType;
    }

    @LayoutRes
    public abstract int layoutResId();

    public abstract RecyclerView.ViewHolder onCreateViewHolder(View view);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
