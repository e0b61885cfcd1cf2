/*
 * Drives a four-tab bottom menu. Each tab's clicks come here; the clicked tab becomes the selected
 * one, is pushed onto a history and fires the matching ActionCallback method. onBackPressed walks
 * that history back, moving the selection without invoking the callback.
 */
package com.telredor.android.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.telredor.android.R;

import java.util.LinkedList;

public class BargainMenu implements View.OnClickListener {

    public interface ActionCallback {
        void showOffer();
        void showChat();
        void showSettings();
        void showInfo();
    }

    private final ActionCallback actionCallback;
    /**
     * Selection history with the newest tab at the head, which is the selected view whenever the
     * list is non-empty; a tab revisited later appears again.
     */
    private LinkedList<View> viewsQueue = new LinkedList<>();

    public BargainMenu(@NonNull View menuView, @NonNull ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
        View offerView = menuView.findViewById(R.id.menu_bottom_bargain_offer);
        offerView.setOnClickListener(this);
        menuView.findViewById(R.id.menu_bottom_bargain_chat).setOnClickListener(this);
        menuView.findViewById(R.id.menu_bottom_bargain_info).setOnClickListener(this);
        menuView.findViewById(R.id.menu_bottom_bargain_settings).setOnClickListener(this);
        // Selecting the offer tab here runs showOffer during construction, so the callback must
        // already be able to handle it.
        onClick(offerView);
    }

    public void onBackPressed() {
        // Dropping the head exposes the previous tab; with one entry left the list empties and no
        // tab stays selected.
        View prev = viewsQueue.poll();
        if (prev != null) {
            prev.setSelected(false);
        }
        View currentView = viewsQueue.peek();
        if (currentView != null) {
            notifyForAvatarsChange(currentView);
            currentView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        View prevView = viewsQueue.peek();
        if (prevView != null) {
            // Re-clicking the selected tab neither repeats the callback nor adds a consecutive
            // duplicate to the history.
            if (prevView == v) return;
            prevView.setSelected(false);
        }

        v.setSelected(true);
        viewsQueue.addFirst(v);
        notifyForAvatarsChange(v);
        switch (v.getId()) {
            case R.id.menu_bottom_bargain_offer:
                actionCallback.showOffer();
                break;
            case R.id.menu_bottom_bargain_chat:
                actionCallback.showChat();
                break;
            case R.id.menu_bottom_bargain_info:
                actionCallback.showInfo();
                break;
            case R.id.menu_bottom_bargain_settings:
                actionCallback.showSettings();
                break;
        }
    }

    private void notifyForAvatarsChange(View currentView) {
        currentView.getId();
    }
}
