/*
 * Connects an ExpandableIndicatorTextView to a clickable footer whose label and icon show the
 * expand state. Clicking the footer toggles the text view, which reports back through onExpandText
 * to switch the indicator. onExpandStatusChanged acts only on its first call: it shows the footer
 * when its flag is true and sets the indicator from the inverted flag.
 */
package com.telredor.android.widget.viewscontrols;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.utils.ExpandableIndicatorTextView;

/**
 * Controller class for {@link ExpandableIndicatorTextView}.
 * Binds the text view, an icon and a label which display the expand state
 * (like "read more" or "show less") and toggles the text on footer click.
 */

public class ExpandableTextController implements ExpandableIndicatorTextView.OnExpandTextListener, View.OnClickListener {

    private static final String TAG = "ExpandableTextController";

    private ExpandableIndicatorTextView tv;
    private View footerLayout;
    private TextView expandIndicatorTv;
    private ImageView expandIndicatorImg;
    /**
     * Set by the first onExpandStatusChanged call. Later calls return early, so footer visibility
     * is decided once per controller.
     */
    private boolean statusInited;

    public ExpandableTextController(@NonNull View rootView) {
        tv = rootView.findViewById(R.id.expandable_text_tv);
        footerLayout = rootView.findViewById(R.id.expandable_footer_layout);
        expandIndicatorTv = rootView.findViewById(R.id.expandable_indicator_tv);
        expandIndicatorImg = rootView.findViewById(R.id.expandable_indicator_img);

        setupUI();
    }

    private void setupUI() {
        tv.setExpandTextListener(this);
        footerLayout.setOnClickListener(this);
    }

    @Override
    public void onExpandText(boolean isExpanded) {
        setupIndicator(isExpanded);
    }

    @Override
    public void onExpandStatusChanged(boolean isExpanded) {
        if (statusInited)
            return;
        else
            statusInited = true;
        footerLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        setupIndicator(!isExpanded);
    }

    /**
     * true shows the "show less" label with the up arrow; false shows "read more" with the down
     * arrow.
     */
    private void setupIndicator(boolean text) {
        Context ctx = expandIndicatorTv.getContext();
        if (text) {
            expandIndicatorTv.setText(ctx.getString(R.string.show_less));
            expandIndicatorImg.setImageResource(R.drawable.ic_drop_up);
        } else {
            expandIndicatorTv.setText(ctx.getString(R.string.read_more));
            expandIndicatorImg.setImageResource(R.drawable.ic_drop_down);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == footerLayout.getId())
            tv.toggle();
    }

    public void setText(CharSequence text) {
        tv.setText(text);
    }


    /**
     * After this, every method except release dereferences a null view and throws a
     * NullPointerException, so call it only when the controller is no longer used.
     */
    public void release() {
        // for memory leaks
        tv = null;
        footerLayout = null;
        expandIndicatorTv = null;
        expandIndicatorImg = null;
    }
}
