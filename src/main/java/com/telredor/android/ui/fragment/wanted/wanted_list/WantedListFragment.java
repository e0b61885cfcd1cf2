/*
 * Shows the user's wanted items in a RecyclerView and forwards every user action to a
 * WantedListPresenterImpl built in initData. The presenter calls back through
 * WantedListContractor.View to toggle progress and the placeholder, install the adapter, notify
 * item changes and navigate to create, edit, detail or purchase screens. Rows report taps through
 * WantedItemClickListener, which this class also implements, and the options popup routes edit and
 * delete back to the same presenter methods. Results from screens it launched trigger a presenter
 * refresh. releaseData detaches, releases and drops the presenter.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.fragment.wanted.wanted_list.core.WantedListContractor;
import com.telredor.android.ui.fragment.wanted.wanted_list.core.WantedListModel;
import com.telredor.android.ui.fragment.wanted.wanted_list.core.WantedListPresenterImpl;
import com.telredor.android.ui.fragment.wanted.wanted_list.list.WantedItemClickListener;
import com.telredor.android.ui.fragment.wanted.wanted_list.list.WantedListAdapter;
import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.widget.decorations.SpacesItemDecoration;

import java.util.List;

public class WantedListFragment extends AbsFragment implements WantedListContractor.View, WantedItemClickListener {

    private Button createListBtn;

    private RecyclerView rv;
    private WantedListAdapter adapter;
    private View listAddBtn;
    private View placeholderLayout;

    private WantedListContractor.Presenter presenter;
    private ProgressBar progressBar;

    public WantedListFragment() {
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.wanted_list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wanted_list, container, false);
    }

    /**
     * Builds the model from the application's data manager and its category and condition
     * repositories, then the presenter. The view is attached later, in setupUI.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        ZupaMartApp app = ZupaMartApp.getInstance();
        IDataManager dataManager = app.dataManager();
        CategoriesRepository categoriesRepository = app.getCategoriesRepository();
        ConditionsRepository conditionsRepository = app.getConditionsRepository();

        WantedListModel model = new WantedListModel(dataManager, categoriesRepository, conditionsRepository);
        presenter = new WantedListPresenterImpl(model);
    }

    @Override
    protected void initUI(View rootView) {
        placeholderLayout = rootView.findViewById(R.id.wanted_list_placeholder_ll);
        createListBtn = rootView.findViewById(R.id.wanted_list_create_btn);
        listAddBtn = rootView.findViewById(R.id.wanted_list_add_wanted_ll);
        rv = rootView.findViewById(R.id.wanted_list_rv);
        progressBar = rootView.findViewById(R.id.wanted_list_progress_bar);
    }

    @Override
    protected void setupUI(View rootView, Bundle savedInstanceState) {
        // A value of 16 is converted with dpToPx and used as the spacing between list items.
        int p = DisplayUtils.dpToPx(getContext(), 16);
        rv.addItemDecoration(new SpacesItemDecoration(p));
        // A null item animator turns off RecyclerView's default add, remove and change animations.
        rv.setItemAnimator(null);
        // The presenter is attached only after the views and the list decoration are in place.
        presenter.attach(this);
    }

    /**
     * When set is false, the click listeners are cleared, so the lambdas holding the presenter
     * field are no longer reachable from the buttons.
     */
    @Override
    protected void setupListeners(boolean set) {
        if (set) {
            createListBtn.setOnClickListener(view -> presenter.clickCreateList());
            listAddBtn.setOnClickListener(view -> presenter.clickAddWantedItem());
        } else {
            createListBtn.setOnClickListener(null);
            listAddBtn.setOnClickListener(null);
        }
    }

    /**
     * The null check makes repeated calls harmless. The presenter is detached before release and
     * then cleared.
     */
    @Override
    protected void releaseData() {

        if (presenter != null) {
            presenter.detach();
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isResultOk = Activity.RESULT_OK == resultCode;
        // Request codes 155, 156 and 157 are handled alike: an OK result reloads the list. Any
        // other result is left alone.
        switch (requestCode) {
            case 155:
            case 156:
            case 157:
                if (isResultOk) {
                    presenter.refreshData();
                }
                break;
        }
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void showProgress(boolean show) {
        changeViewVisibility(progressBar, show);
    }

    /**
     * Each call creates a new adapter around the given list, with this fragment as the row click
     * listener.
     */
    @Override
    public void setupAdapter(@NonNull List<WantedDataItem> items) {

        adapter = new WantedListAdapter(items, this);
        rv.setAdapter(adapter);
    }

    @Override
    public void adapterNotifyItemRemoved(int position) {
        // Posting to the RecyclerView queues the notification on the UI thread's message queue
        // instead of running it inside the current call.
        rv.post(() -> adapter.notifyItemRemoved(position));
    }

    @Override
    public void adapterNotifyItemChanged(int position) {
        rv.post(() -> adapter.notifyItemChanged(position));
    }

    @Override
    public void adapterNotifySetChanged() {
        // Unlike the single-item notifications, this one runs right away.
        adapter.notifyDataSetChanged();
    }

    /**
     * The placeholder and the list are shown in turn: when the placeholder is visible, the list
     * and the add row are hidden, and the reverse.
     */
    @Override
    public void showPlaceholder(boolean show) {

        changeViewVisibility(placeholderLayout, show);
        changeViewVisibility(rv, !show);
        changeViewVisibility(listAddBtn, !show);
    }

    /**
     * Row callbacks are passed straight through to the presenter with the same item and position.
     */
    @Override
    public void clickListItemOptions(@NonNull WantedDataItem wantedItem, int position) {
        presenter.clickListItemOptions(wantedItem, position);
    }

    @Override
    public void clickListItem(@NonNull WantedDataItem wantedItem, int position) {
        presenter.clickListItem(wantedItem, position);
    }

    @Override
    public void clickListItemEdit(WantedDataItem wantedItem, int position) {
        presenter.clickListItemEdit(wantedItem, position);
    }

    @Override
    public void clickListItemDelete(WantedDataItem wantedItem, int position) {
        presenter.clickListItemDelete(wantedItem, position);
    }

    @Override
    public void clickListItemNotificationsToggle(WantedDataItem item, int position, boolean enabled) {
        presenter.clickListItemNotificationsToggle(item, position, enabled);
    }

    @Override
    public void showWantedOptionDialog(@NonNull WantedDataItem item, int position) {

        // The popup is anchored to the "more" image inside the row currently laid out at this
        // position.
        View anchorViewWantedItem = rv.getLayoutManager().findViewByPosition(position).findViewById(R.id.list_item_wanted_more_img);

        WantedListOptionsPopUp optionsPopUp = new WantedListOptionsPopUp(getActivity());
        optionsPopUp.showAsDropDown(anchorViewWantedItem);

        // The popup's edit and delete choices call the same presenter methods as the row's own
        // edit and delete callbacks.
        optionsPopUp.setOptionsListener(new WantedListOptionsPopUp.OptionsClickListener() {
            @Override
            public void onClickEdit() {
                presenter.clickListItemEdit(item, position);
            }

            @Override
            public void onClickDelete() {
                presenter.clickListItemDelete(item, position);
            }
        });
    }

    @Override
    public void goCreateWantedItem() {
        AppUISwitcher.startWantedCreateWindow(getActivity());
    }

    @Override
    public void goEditWantedItem(@NonNull WantedDataItem wantedItem) {
        // The edit, detail and create screens receive only the item's string id, not the item
        // object.
        AppUISwitcher.startWantedEditWindow(getActivity(), wantedItem.id);
    }

    @Override
    public void goDetailWantedItem(@NonNull WantedDataItem wantedItem) {
        AppUISwitcher.startWantedDetailWindow(getActivity(), wantedItem.id);
    }

    @Override
    public void goToSubscription() {
        AppUISwitcher.startPurchaseActivity(getActivity(), 1, 6);
    }
}
