/*
 * Keeps the screen's state: the fallback method code, the switch flag and the PickStrategy that
 * records the picked list id. updateView pushes all three into the view. List clicks change the
 * strategy and ask for a redraw, the switch changes only the flag and the list's visibility, and
 * apply returns the first selected id together with the flag.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core;

import android.os.Bundle;

import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.NotificationMethodConstants;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list.NotificationMethodItem;
import com.telredor.android.ui.mvp.MVPPresenterImpl;
import com.telredor.android.utils.pick_strategy.PickStrategy;
import com.telredor.android.utils.pick_strategy.PickStrategySingleRequired;

public class WantedNotificationsMethodPresenterImpl
        extends MVPPresenterImpl<WantedNotificationsMethodContractor.View>
        implements WantedNotificationsMethodContractor.Presenter {

    private int preselected;
    private boolean enableNotification;
    private PickStrategy pickStrategy;

    public WantedNotificationsMethodPresenterImpl(int preselected, boolean enableNotification) {
        // -1 is the fragment's marker for no stored value, and it becomes the instant code 0, so
        // in that case the strategy starts from id "0".
        if (preselected == -1) {
            preselected = NotificationMethodConstants.NOTIFICATION_TYPE_INSTANT;
        }
        this.preselected = preselected;
        this.enableNotification = enableNotification;
        // The id is the code as text, matching the row ids the fragment builds from list
        // positions, so code 1 checks the second row.
        pickStrategy = new PickStrategySingleRequired(String.valueOf(preselected));
    }

    @Override
    protected void updateView() {
        view().setupList(pickStrategy);
        view().enableNotifications(enableNotification);
        // Visibility follows the switch flag, so with notifications off the list is hidden but its
        // selection is kept.
        view().showList(enableNotification);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // With an empty strategy the constructor value is saved; otherwise the first selected id
        // is parsed, so a selected "2" saves 2.
        outState.putInt("com.telredor.android.extra_selected", pickStrategy.isEmpty()
                ? preselected
                : Integer.parseInt(String.valueOf(pickStrategy.getSelectedIds().get(0))));
        outState.putBoolean("com.telredor.android.extra_enabled", enableNotification);
    }

    @Override
    public void clickCancel() {
        view().goBack();
    }

    @Override
    public void clickClear() {
        // When there is no selection nothing changes, so no redraw is requested.
        if (!pickStrategy.isEmpty()) {
            pickStrategy.clear();
            view().adapterNotifyDataSetChanged();
        }
    }

    @Override
    public void clickApply() {
        // The first selected id is sent even when the switch is off, so the chosen method comes
        // back alongside enabled false.
        view().goBackWithResult(pickStrategy.getSelectedIds().get(0), enableNotification);
    }

    @Override
    public void clickListItem(NotificationMethodItem item, int position) {
        // The strategy decides how the picked id changes, and the full redraw then makes every row
        // re-read its checked state.
        pickStrategy.statusChange(item.getId(), position);
        view().adapterNotifyDataSetChanged();
    }

    @Override
    public void checkedNotification(boolean enable) {
        enableNotification = enable;
        view().showList(enable);
    }
}
