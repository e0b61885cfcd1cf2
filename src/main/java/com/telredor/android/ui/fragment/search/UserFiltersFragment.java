/*
 * Filter page for user searches. The filter choices live in public static fields, so they persist
 * across instances until SearchFragment.newInstance resets them. The accessor overrides let the
 * base filter fragment read and write those fields. performCondition builds a user search
 * condition from the current choices, the selected distance and any picked address, and
 * getListFragment supplies the list that shows the results.
 */
package com.telredor.android.ui.fragment.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.network.condition.UserSearchCondition;

public class UserFiltersFragment extends AbsFilterFragment<UserFullInfo> implements View.OnClickListener {

    // UI references
    private TextView btnUserType;
    private TextView btnConnection;

    // State
    public static int selectedConnection;
    public static int selectedSellerType;
    public static int selectedPosted;
    public static int selectedUserStatus;
    /**
     * The initial value of 5 matches the default restored by SearchFragment.newInstance.
     */
    public static int selectedDistance = 5;
    public static String placeAddress;
    /**
     * Read and written by the base through isEdited and setEdited.
     */
    public static boolean fielterWasEdited;
    public static int tabId;

    @Override
    protected int getInnerLayoutId() {
        return R.layout.layout_users_filters;
    }

    @Override
    protected void onInnerViewCreated(final @NonNull View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared and the keyboard hidden before the click is handled.
        clearFocus();
        hideKeyboard();
        v.getId();
    }

    private static void handleClick(View view, String type, int currentType) {
        view.getId();
    }

    public void setDefaultUserFilterTypes() {
    }

    @Override
    void setInitValues() {
    }

    @NonNull
    @Override
    protected SearchListFragment<UserFullInfo> getListFragment() {
        // A new list fragment is created on each call.
        return new UsersSearchListFragment();
    }

    @NonNull
    @Override
    protected SearchCondition<UserFullInfo> performCondition() {
        // The raw SearchCondition type lets the chained setters return a condition that is then
        // assigned here.
        SearchCondition searchCondition = new UserSearchCondition()
                .setConnection(selectedConnection)
                .setUserType(selectedSellerType)
                .setPosted(selectedPosted)
                .setUserStatus(selectedUserStatus)
                .setLocatedWithin(getSelectedDistance());
        // The address is added only when the base holds a picked place; otherwise the condition
        // carries no address.
        if (pickedPlaceAddress != null)
            searchCondition.setAddress(pickedPlaceAddress);

        return searchCondition;
    }

    @Override
    boolean isEdited() {
        return fielterWasEdited;
    }

    @Override
    void setEdited(boolean edited) {
        fielterWasEdited = edited;
    }

    @Override
    String getPlaceAddress() {
        return placeAddress;
    }

    @Override
    void setPlace(String place) {
        placeAddress = place;
    }

    @Override
    int getDistance() {
        return selectedDistance;
    }

    @Override
    void setDistance(int distance) {
        selectedDistance = distance;
    }

    @Override
    int getSelectedTab() {
        return tabId;
    }

    @Override
    void setSelectedTab(int value) {
        tabId = value;
    }

    @Override
    protected int getHintText() {
        return R.string.who_are_you_looking_for;
    }
}
