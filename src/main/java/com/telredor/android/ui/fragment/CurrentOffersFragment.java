/*
 * Shows a paged, searchable list of the user's bargains of one type, with the type and the
 * empty-list message resource passed in as arguments. Each resume and each bargain-related push
 * reloads from offset 0; the list view asks loadNextPage for further pages, getBargain fetches
 * them, and applyBargainsPage filters them, stores them in modelList and feeds the adapter. The
 * options menu switches a delete mode by rebuilding the adapter in mode 1 or 0 from modelList. A
 * delete click either quits the bargain or deletes its history, depending on whether type is
 * "completed". The push listener is added in onViewCreated and removed in onDestroyView.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.BargainLastAction;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.system.realtime.BargainEventManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.widget.SimpleBaseListView;
import com.telredor.android.widget.adapter.NegotiationsAdapter;
import com.telredor.android.widget.adapter.bargains.BargainClickedCallback;

import java.util.List;

/**
 * Serves as the paging callback of the list view and the click callback of the adapter, so both
 * widgets call back into this fragment.
 */
public class CurrentOffersFragment extends AbsFragment implements SimpleBaseListView.Callback, BargainClickedCallback {

    /**
     * Limit for unfiltered loads, and the threshold loadNextPage uses to decide that the last page
     * was already reached.
     */
    public static final int PAGE_SIZE = 50;

    private SimpleBaseListView list;
    private Button btnSearch;
    private EditText etSearch;
    /**
     * Replaced by setAdapter and by applyBargainsPage when nothing is loaded, so code must read
     * the field again rather than keep an older reference.
     */
    private NegotiationsAdapter adapter = null;
    /**
     * True while the last search text had non-whitespace content; it raises the request limit to
     * 1000 and bypasses the short-page stop in loadNextPage.
     */
    private boolean filtering = false;
    /**
     * All bargains kept after the owner/seller filter since the last load from offset 0; null
     * until the first successful load.
     */
    private ModelList<Bargain> modelList;
    /**
     * Captured in onCreateOptionsMenu and null before that, which is why applyBargainsPage checks
     * it before touching the delete item.
     */
    private Menu deleteMenu;
    private int emptyList;
    private String type;
    /**
     * Mirrors the adapter mode (1 when true, 0 when false) so the fresh adapter built for an empty
     * list keeps the current mode.
     */
    private boolean isDeleteMode = false;

    /**
     * Any push whose type relates to bargains reloads the list from offset 0, which replaces the
     * current contents.
     */
    private PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {
        @Override
        public void onAnyPushReceived(@NonNull PushType type, @NonNull String message) {
            if (type.isRelatedToBargains()) {
                loadNextPage(0);
            }
        }
    };

    /**
     * The keys written here are the ones onViewCreated reads back.
     */
    public static CurrentOffersFragment newInstance(String type, int emptyListMessage) {
        CurrentOffersFragment fragment = new CurrentOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("emptyListMessage", emptyListMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_offers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            emptyList = bundle.getInt("emptyListMessage");
        }
        etSearch = view.findViewById(R.id.edittext_search);
        btnSearch = view.findViewById(R.id.btnCancel);
        list = view.findViewById(R.id.list);
        list.setCallback(this);
        list.setPullToRefreshEnabled(true);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; once the field is
                // emptied the search is reset with null, which leaves filtering false.
                btnSearch.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                int visibility = btnSearch.getVisibility();
                if (visibility == View.GONE) {
                    doSearch(null);
                }
            }
        });
        // Submitting from the keyboard searches with the current text; returning true consumes the
        // action.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(etSearch.getText().toString());
                return true;
            }
            return false;
        });
        btnSearch.setOnClickListener(v -> doSearch(etSearch.getText().toString()));
        // Starts in mode 0, the normal non-delete mode.
        adapter = new NegotiationsAdapter(this, 0);
        list.setAdapter(adapter);
        list.setEmptyText(emptyList);
        // When the keyboard closes, the search field loses focus.
        KeyboardVisibilityEvent.setEventListener(getActivity(), visible -> {
            if (!visible) {
                AppViewUtils.removeFocusFromEditText(etSearch);
            }
        });
        // Paired with removeListener in onDestroyView so the listener lives only as long as the
        // view.
        ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The branch is chosen by the item's current title text, and each branch sets the title
        // that selects the other branch next time; a title other than the two literals does
        // nothing.
        switch (item.getTitle().toString()) {
            case "Delete":
                isDeleteMode = true;
                item.setTitle(getString(R.string.done));
                setAdapter(1);
                break;
            case "Done":
                isDeleteMode = false;
                item.setTitle(getString(R.string.delete));
                setAdapter(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        deleteMenu = menu;
        inflater.inflate(R.menu.menu_delete, deleteMenu);
        // Delete is shown only once at least one bargain is loaded; before the first load the
        // inflated default visibility stays.
        if (modelList != null) {
            if (modelList.size() > 0)
                deleteMenu.findItem(R.id.menu_delete_item).setVisible(true);
            else
                deleteMenu.findItem(R.id.menu_delete_item).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from offset 0, so returning to the screen refreshes the whole list.
        loadNextPage(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.current_offers);
    }

    private void doSearch(@Nullable String search) {
        // Null, "" and whitespace-only text all give false; for example "  " trims to "" and turns
        // filtering off.
        filtering = !TextUtils.isEmpty(search) && !TextUtils.isEmpty(search.trim());
        // Only submitted searches hide the keyboard; the null reset from clearing the field leaves
        // it as it is.
        if (search != null) {
            hideKeyboard();
        }
        adapter.search(search);
    }

    @Override
    public void loadNextPage(final int currentItemsCount) {
        // Offline, the refresh spinner is stopped and nothing is requested.
        if (!ZupaMartApp.getInstance().isConnected()) {
            list.stopRefreshing();
            showToast(R.string.no_connection);
            return;
        }
        // less than a full page loaded: no next page to fetch unless filtering
        if (currentItemsCount > 0 && currentItemsCount < PAGE_SIZE && !filtering) {
            return;
        }
        getBargain(currentItemsCount);
    }

    private void getBargain(final int currentItemsCount) {
        // The offset is the number of items already shown; for example a second unfiltered page
        // requests limit 50 at offset 50.
        int limit = filtering ? 1000 : PAGE_SIZE;
        dataManager().getBargains(limit, currentItemsCount, type, new NetworkCallback<ModelList<Bargain>>() {
            @Override
            public void onSuccess(ModelList<Bargain> bargains) {
                applyBargainsPage(bargains, currentItemsCount);
            }

            @Override
            public void onError(Throwable error) {
                // On failure the spinner and loading view are stopped, and the empty view appears
                // only if the adapter holds nothing.
                list.stopRefreshing();
                list.hideLoadingView();
                if (adapter.getItemCount() == 0) {
                    list.showEmptyView();
                }
            }
        });
    }

    @NonNull
    public static List<Bargain> filterIncomingBargainData(@NonNull List<Bargain> data) {
        for (int i = data.size() - 1; i >= 0; i--) {
            Bargain bargain = data.get(i);
            if (bargain == null) {
                continue;
            }
            if (bargain.isFinishedSuccessfully()) {
                data.remove(bargain);
            }
        }
        return data;
    }

    @Override
    public void resetAdapter() {
        adapter.clear();
    }

    @Override
    public void onBargainClicked(@NonNull final Bargain bargain) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Passes both the id and the loaded object to the bargain screen.
        AppUISwitcher.launchBargainActivityWithObject(activity, bargain.getId(), bargain);
    }

    @Override
    public void onDeleteBargainClicked(@NonNull final Bargain deal) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        showProgress();
        final long bargainId = deal.getId();
        if (!type.equals("completed")) {
            dataManager().quitBargain(bargainId, new NetworkCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel data) {
                    // The adapter and list are updated only while the fragment is still attached,
                    // but the event manager is told of the quit in every case.
                    if (isAdded() && adapter != null) {
                        adapter.remove(deal);
                        removeItemFromList(deal);
                        deal.getId();
                    }
                    BargainEventManager bargainEventManager = ZupaMartApp.getInstance().getBargainEventManager();
                    if (bargainEventManager != null) {
                        bargainEventManager.onQuitBargain(bargainId);
                    }
                    hideProgress();
                    showToast(R.string.success);
                }

                @Override
                public void onError(Throwable error) {
                    hideProgress();
                    showToast(error.getLocalizedMessage());
                }
            });
        } else {
            dataManager().deleteTransactionHistory(deal, new NetworkCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel data) {
                    // Without an activity, the item stays in the adapter and the progress is not
                    // hidden.
                    if (getActivity() != null) {
                        adapter.remove(deal);
                        removeItemFromList(deal);
                        hideProgress();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (getActivity() != null) {
                        hideProgress();
                        AppDialogMaster.getInstance(getActivity()).showErrorDialog(error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Builds a new adapter in the given mode and refills it from modelList. For non-completed
     * types, finished bargains pass through filterIncomingBargainData, which removes them from
     * modelList itself.
     */
    public void setAdapter(int deleteMode) {
        adapter = new NegotiationsAdapter(this, deleteMode);
        if (modelList != null && !modelList.isEmpty()) {
            if (!type.equals("completed")) {
                adapter.addData(filterIncomingBargainData(modelList));
            } else {
                adapter.addData(modelList);
            }
        }
        adapter.notifyDataSetChanged();
        list.setAdapter(adapter);
    }

    /**
     * Removes the bargain with the same id from modelList and shows the empty message once
     * modelList has no items left.
     */
    private void removeItemFromList(Bargain bargain) {
        long id = bargain.getId();
        if (modelList != null) {
            for (int i = 0; i < modelList.size(); i++) {
                if (id == modelList.get(i).getId())
                    modelList.remove(i);
            }
            if (modelList.size() == 0) {
                list.setEmptyText(emptyList);
                list.showEmptyView();
            }
        }
    }

    private void applyBargainsPage(ModelList<Bargain> bargains, final int currentItemsCount) {
        int size = bargains.size();
        // drop the seller's own bargains without any action where the buyer isn't the current user
        for (int i = bargains.size() - 1; i >= 0; i--) {
            Bargain bargain = bargains.get(i);
            boolean isMeBuyer = bargain.buyer.isMe();
            long ownerId = bargain.getOwnerId();
            long sellerId = bargain.getSellerId();
            BargainLastAction lastAction = bargain.bargainLastAction;
            // For example, with owner 7, seller 7, no last action and a buyer who is not the
            // current user, the bargain is dropped.
            if (ownerId == sellerId && lastAction == null && !isMeBuyer) {
                bargains.remove(i);
            }
        }
        // modelList holds every page loaded since the last load from offset 0.
        if (currentItemsCount == 0 || modelList == null) {
            modelList = bargains;
        } else {
            modelList.addAll(bargains);
        }
        list.stopRefreshing();
        // Clearing at offset 0 keeps a reload from adding the same bargains twice.
        if (currentItemsCount == 0) {
            adapter.clear();
        }
        if (!bargains.isEmpty()) {
            if (!type.equals("completed")) {
                adapter.addData(filterIncomingBargainData(bargains));
            } else {
                adapter.addData(bargains);
            }
        }
        list.hideLoadingView();
        // An empty result while filtering keeps the delete item visible and shows no empty view.
        if (adapter.getItemCount() == 0 && !filtering) {
            if (deleteMenu != null) {
                MenuItem item = deleteMenu.findItem(R.id.menu_delete_item);
                if (item != null)
                    item.setVisible(false);
            }
            list.showEmptyView();
        } else {
            if (deleteMenu != null) {
                MenuItem item = deleteMenu.findItem(R.id.menu_delete_item);
                if (item != null)
                    item.setVisible(true);
            }
        }
        // The empty text is cleared while any bargain is loaded so it can't show behind the items.
        if (modelList.size() > 0) {
            list.setEmptyText("");
        }
        // When no bargains are loaded at all, a fresh adapter in the current mode replaces the old
        // one and the empty message shows.
        if (modelList.size() == 0) {
            adapter = new NegotiationsAdapter(this, isDeleteMode ? 1 : 0);
            list.setAdapter(adapter);
            list.setEmptyText(emptyList);
            list.showEmptyView();
        }
    }
}
