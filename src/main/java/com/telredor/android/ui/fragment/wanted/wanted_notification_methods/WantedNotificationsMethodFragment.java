/*
 * Screen that lets the user switch notifications on or off and pick one notification method from a
 * list, then returns the choice to the hosting activity. The fragment reads its starting values
 * from saved state or from its arguments and builds the presenter with them. It forwards clicks
 * and switch changes to the presenter, which calls back into the View methods here to fill the
 * list, set the switch, show or hide the list, and finish. The selection lives in a PickStrategy
 * that the presenter owns and the adapter reads, so list redraws follow the presenter's changes.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ui.fragment.BaseFragment;
import com.telredor.android.ui.fragment.IFragment;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core.WantedNotificationsMethodContractor;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core.WantedNotificationsMethodPresenterImpl;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list.NotificationMethodItem;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.list.NotificationsMethodAdapter;
import com.telredor.android.utils.pick_strategy.PickStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WantedNotificationsMethodFragment extends BaseFragment
        implements IFragment, WantedNotificationsMethodContractor.View {

    private Toolbar toolbar;
    private ImageView toolbarStartImg;
    private ImageView toolbarEndImg;
    private Switch enableSwitch;
    private RecyclerView rv;
    private Button applyBtn;

    private WantedNotificationsMethodContractor.Presenter presenter;


    /**
     * Stores the starting choice and switch state under the same keys that initData,
     * onSaveInstanceState and the result Intent use, so the values pass between all three under
     * one name each.
     */
    public static WantedNotificationsMethodFragment newInstance(@NotificationMethodType int preselected,
                                                                boolean enableNotification) {
        Bundle args = new Bundle();
        args.putInt("com.telredor.android.extra_selected", preselected);
        args.putBoolean("com.telredor.android.extra_enabled", enableNotification);

        WantedNotificationsMethodFragment fragment = new WantedNotificationsMethodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Bundle bundle;
        // Saved state, when present, holds the user's latest choices, so it is read instead of the
        // arguments.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
        // A value of -1 marks a missing selection, and the presenter replaces it with the instant
        // code 0; a missing enabled flag counts as on.
        final int preselected = bundle.getInt("com.telredor.android.extra_selected", -1);
        final boolean enableNotification = bundle.getBoolean("com.telredor.android.extra_enabled", true);

        presenter =
                new WantedNotificationsMethodPresenterImpl(preselected, enableNotification);
    }

    @Override
    protected void initUI(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        toolbarStartImg = root.findViewById(R.id.toolbar_start_img);
        toolbarEndImg = root.findViewById(R.id.toolbar_end_img);
        enableSwitch = root.findViewById(R.id.notification_method_enable_switch);
        rv = root.findViewById(R.id.notification_method_rv);
        applyBtn = root.findViewById(R.id.notification_method_apply_btn);

        setToolbar(toolbar);
    }

    @Override
    protected void setupUI(View root, Bundle savedInstanceState) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Attaching gives the presenter this fragment as its View, and methods such as setupList
        // use rv, so rv needs its layout manager before they run.
        presenter.attach(this);
    }

    @Override
    protected void setupListeners(boolean enabled) {
        // Each user action goes straight to the presenter, and the fragment keeps no selection
        // state of its own.
        if (enabled) {
            toolbarStartImg.setOnClickListener(v -> presenter.clickCancel());
            applyBtn.setOnClickListener(v -> presenter.clickApply());
            enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.checkedNotification(isChecked));
        } else {
            // Passing null removes the listeners, so no click or switch event reaches the
            // presenter while listeners are disabled.
            applyBtn.setOnClickListener(null);
            toolbarStartImg.setOnClickListener(null);
            enableSwitch.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The presenter writes the current selection and switch state under the argument keys, and
        // initData reads those in preference to the arguments when the fragment is recreated.
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void releaseData() {
        // presenter is assigned only in initData, so this check covers the case where initData
        // never ran.
        if (presenter != null) {
            presenter.detach();
            presenter.release();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Takes the same path as the cancel button: the activity finishes without setResult, so
        // the caller gets no RESULT_OK.
        goBack();
        return true;
    }

    @Override
    public void enableNotifications(boolean enable) {
        enableSwitch.setChecked(enable);
    }

    @Override
    public void setupList(PickStrategy pickStrategy) {
        // Each entry of the string array becomes one row whose id is its index as text, so the
        // third entry gets id "2". That matches NOTIFICATION_TYPE_ONCE_A_WEEK and the text form
        // the presenter gives its PickStrategy.
        final List<String> contentTypes =
                Arrays.asList(getResources().getStringArray(R.array.notification_types_short));

        final List<NotificationMethodItem> items = new ArrayList<>();
        for (int i = 0; i < contentTypes.size(); i++) {
            items.add(new NotificationMethodItem(String.valueOf(i), contentTypes.get(i)));
        }

        final NotificationsMethodAdapter adapter = new NotificationsMethodAdapter(items, pickStrategy);
        // The listener is set before setAdapter because each view holder copies it when it is
        // created.
        adapter.setClickListener((item, itemPosition) -> presenter.clickListItem(item, itemPosition));
        rv.setAdapter(adapter);
    }

    @Override
    public void showList(boolean show) {
        rv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void adapterNotifyDataSetChanged() {
        // Before setupList has run there is no adapter, so the call is skipped.
        if (rv.getAdapter() != null) {
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void goBack() {
        // Finishing without setResult leaves the caller with the activity's default canceled
        // result.
        getActivity().finish();
    }

    @Override
    public void goBackWithResult(String selectedId, boolean enabled) {
        final Intent data = new Intent();
        // The row id is parsed back to its int code, so "1" becomes 1, and it is sent under the
        // same keys the activity reads as its input extras.
        data.putExtra("com.telredor.android.extra_selected", Integer.parseInt(selectedId));
        data.putExtra("com.telredor.android.extra_enabled", enabled);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wanted_notifications_method;
    }
}
