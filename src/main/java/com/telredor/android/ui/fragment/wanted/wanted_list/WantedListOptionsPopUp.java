/*
 * Shows a small popup with edit and delete choices for one wanted list row and reports the chosen
 * action through OptionsClickListener. The constructor sizes and styles the window, inflates the
 * layout and wires both rows to onClick. A click calls the listener and dismisses the popup.
 * Dismissal removes the row click handlers and drops the row views.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.utils.DisplayUtils;

public class WantedListOptionsPopUp extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    private static final String TAG = WantedListOptionsPopUp.class.getSimpleName();

    private OptionsClickListener optionsListener;

    private LinearLayout editContainer;
    private LinearLayout deleteContainer;

    public void setOptionsListener(OptionsClickListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    public WantedListOptionsPopUp(@NonNull Context context) {
        super(context);
        setupWindow(context);
        setOnDismissListener(this);

        View v = LayoutInflater.from(context).inflate(R.layout.popup_wanted_actions, null, false);
        initUI(v);
        setContentView(v);

        setListeners(true);
    }


    /**
     * The window is a 110dp square. Being focusable with a background drawable, it closes on
     * touches outside it.
     */
    private void setupWindow(Context context) {
        int p = DisplayUtils.dpToPx(context, 110);
        setWidth(p);
        setHeight(p);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The value is in pixels, since PopupWindow.setElevation takes pixels.
        setElevation(10);
    }

    private void initUI(View rootView) {
        editContainer = rootView.findViewById(R.id.options_edit_ll);
        deleteContainer = rootView.findViewById(R.id.options_delete_ll);
    }


    private void setListeners(boolean set) {
        if (set) {
            editContainer.setOnClickListener(this);
            deleteContainer.setOnClickListener(this);
        } else {
            editContainer.setOnClickListener(null);
            deleteContainer.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {

        // With no listener set, a click returns before dismiss, so the popup stays open.
        if (optionsListener == null) return;

        switch (view.getId()) {
            case R.id.options_edit_ll:
                optionsListener.onClickEdit();
                break;
            case R.id.options_delete_ll:
                optionsListener.onClickDelete();
                break;
        }

        // Both choices close the popup after the listener runs.
        dismiss();
    }


    @Override
    public void onDismiss() {
        // Clears the click handlers and then drops the row views, because releaseUI nulls the
        // fields that setListeners uses.
        setListeners(false);
        releaseUI();
        Log.i(TAG, "onDismiss: ");
    }

    private void releaseUI() {
        editContainer = null;
        deleteContainer = null;
    }



    @Override
    public void showAsDropDown(View anchor) {
        // Gravity.END aligns the popup's end edge with the anchor's end edge, with no extra
        // offset.
        super.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public interface OptionsClickListener {
        void onClickEdit();

        void onClickDelete();
    }
}
