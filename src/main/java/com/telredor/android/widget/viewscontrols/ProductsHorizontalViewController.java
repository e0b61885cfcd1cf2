/*
 * Holds the views of a horizontal product strip, found under a root view and exposed as public
 * fields: a title, a see-all button, a list, a progress bar and a "current/max" label.
 * setupRecyclerView attaches an adapter with a horizontal LinearLayoutManager and no item
 * animator. Progress is a count out of a maximum; progressMax starts at 0, so call setProgressMax
 * before setProgress for the label to show a real maximum. After release, only show stays usable,
 * because it ignores a null view.
 */
package com.telredor.android.widget.viewscontrols;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;

public class ProductsHorizontalViewController {

    public RecyclerView rv;
    public ProgressBar progressBar;
    public Button sellAllBtn;
    public TextView titleTv;
    public TextView progressInfoTv;
    public View rootView;
    /**
     * Starts at -1, so the first setProgress with any other value is applied.
     */
    private int progressCurrent = -1;
    private int progressMax;
    /**
     * Reused for the progress label and cleared on each update.
     */
    private StringBuilder sb;

    public ProductsHorizontalViewController(@NonNull View rootView) {
        this.rootView = rootView;
        initViews();
        sb = new StringBuilder();
    }

    private void initViews() {
        titleTv = rootView.findViewById(R.id.products_title_tv);
        progressInfoTv = rootView.findViewById(R.id.products_progress_info_tv);
        sellAllBtn = rootView.findViewById(R.id.products_see_all_btn);
        rv = rootView.findViewById(R.id.products_rv);
        progressBar = rootView.findViewById(R.id.products_horizontal_progress);
    }

    public void release() {
        rootView = null;
        titleTv = null;
        progressInfoTv = null;
        sellAllBtn = null;
        rv = null;
        progressBar = null;
    }

    private Context getContext() {
        return rootView.getContext();
    }

    public void show(boolean visible) {
        changeViewVisibility(rootView, visible);
    }

    protected void changeViewVisibility(View view, boolean visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String text) {
        titleTv.setText(text);
    }

    public String getTitle() {
        return titleTv.getText().toString();
    }

    public void setupRecyclerView(RecyclerView.Adapter adapter) {
        RecyclerView rv = this.rv;
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rv.setItemAnimator(null);
    }

    public void setSeeAllClickListener(View.OnClickListener listener) {
        sellAllBtn.setOnClickListener(listener);
    }

    /**
     * A zero or negative max is ignored. Resetting progressCurrent to -1 forces the following
     * setProgress(1) to redraw even if the value was already 1. For example, a max of 5 shows
     * "1/5".
     */
    public void setProgressMax(int max) {
        if (max <= 0) return;
        progressMax = max;
        progressCurrent = -1;
        progressBar.setMax(progressMax);
        setProgress(1);
    }

    public void setProgress(int progress) {
        // Repeating the current value skips both the bar and label updates.
        if (progressCurrent == progress) return;
        progressCurrent = progress;
        sb.setLength(0);
        progressBar.setProgress(progressCurrent);
        sb.append(progressCurrent).append("/").append(progressMax);
        progressInfoTv.setText(sb);
    }
}
