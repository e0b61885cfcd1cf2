/*
 * Pairs the two interfaces the notification method screen is split into. The fragment implements
 * the View, and the presenter drives it to fill, show and close the screen. The Presenter receives
 * the fragment's clicks, switch changes and state saving, so neither side touches the other's
 * widgets or state directly.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core;

import android.os.Bundle;

import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list.NotificationMethodItem;
import com.telredor.android.ui.mvp.MVPPresenter;
import com.telredor.android.ui.mvp.MVPView;
import com.telredor.android.utils.pick_strategy.PickStrategy;

public class WantedNotificationsMethodContractor {

    public interface View extends MVPView {

        void enableNotifications(boolean enable);

        void setupList(PickStrategy pickStrategy);

        void showList(boolean show);

        void adapterNotifyDataSetChanged();

        void goBack();

        void goBackWithResult(String selectedId, boolean enabled);
    }

    public interface Presenter extends MVPPresenter<View> {
        void onSaveInstanceState(Bundle outState);
        void clickCancel();
        void clickClear();
        void clickApply();
        void clickListItem(NotificationMethodItem item, int position);
        void checkedNotification(boolean enable);
    }
}
