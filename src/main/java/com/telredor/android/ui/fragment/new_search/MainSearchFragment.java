/*
 * Runs the search screen: a search field in the toolbar menu, two radio tabs for offers and users,
 * a result list and an empty-state image. Text typed into the platform SearchView's inner field is
 * debounced and handed to the presenter, which fetches the first 10 results for the current tab
 * and calls back showOffers, showUsers or showEmpty. The presenter is built in initData and
 * attached in onViewCreated, so initData must have run by then; releaseData disposes the text
 * subscription, then detaches and releases the presenter. The search view only exists once
 * onCreateOptionsMenu has run, and several callbacks read it. A "see all" click goes through the
 * presenter back to openAllOffers or openAllUsers, which start the result activity with the
 * trimmed query.
 */
package com.telredor.android.ui.fragment.new_search;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Product;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.condition.ItemsSearchCondition;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.network.condition.UserSearchCondition;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.fragment.new_search.core.MainSearchContractor;
import com.telredor.android.ui.fragment.new_search.core.MainSearchModel;
import com.telredor.android.ui.fragment.new_search.core.MainSearchPresenterImpl;
import com.telredor.android.ui.fragment.new_search.list.MainSearchOffersAdapter;
import com.telredor.android.ui.fragment.new_search.list.MainSearchUsersAdaper;
import com.telredor.android.ui.fragment.new_search_result.MainSearchResultActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainSearchFragment extends AbsFragment implements MainSearchContractor.View {
    private SearchView searchView;
    private RadioButton offersRb, usersRb;
    private TextView seeAll;
    private RelativeLayout headerLayout;
    private RecyclerView resultRecycler;
    private MainSearchOffersAdapter offersAdapter;
    private MainSearchUsersAdaper usersAdapter;
    private MainSearchContractor.Presenter presenter;
    private ImageView emptyImage;
    /**
     * Subscription to the search field's text changes; it is replaced whenever the options menu is
     * created and disposed in releaseData.
     */
    private Disposable searchDisposable;

    public static MainSearchFragment newInstance() {
        return new MainSearchFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu never runs, so searchView stays null and no text
        // subscription is made.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before any listener is set, since the listeners and the menu callbacks all call
        // into the presenter.
        presenter.attach(this);
        offersRb = view.findViewById(R.id.offers_rb);
        usersRb = view.findViewById(R.id.users_rb);
        resultRecycler = view.findViewById(R.id.recycler_result);
        seeAll = view.findViewById(R.id.see_all_tv);
        headerLayout = view.findViewById(R.id.search_header);
        emptyImage = view.findViewById(R.id.empty_image);
        initRecycler();
        seeAll.setOnClickListener(t -> presenter.userClickSeeAll());
        // The listener fires for both checking and unchecking, so only the newly checked button
        // acts and a tab switch causes one reload, not two.
        offersRb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) return;
            resultRecycler.setAdapter(offersAdapter);
            presenter.setupTab(MainSearchPresenterImpl.PAGE_OFFERS);
            // Reloads page 0 for the trimmed current query with update set, so the list is
            // replaced rather than appended.
            loadItems(searchView.getQuery().toString().trim(), true);
            emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_offer));
        });
        usersRb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) return;
            presenter.setupTab(MainSearchPresenterImpl.PAGE_USERS);
            resultRecycler.setAdapter(usersAdapter);
            // The tab and adapter are switched first, and the reload is skipped only when the
            // menu's search view does not exist yet.
            if(searchView == null) return;
            loadItems(searchView.getQuery().toString().trim(), true);
            emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_user));
        });
    }

    /**
     * Every load asks for offset 0 and 10 items; the presenter passes the offset on as the page
     * number.
     */
    private void loadItems(String query, boolean update) {
        presenter.load(0, 10, query, update);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_search, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        IDataManager dataManager = ZupaMartApp.getInstance().dataManager();
        MainSearchModel model = new MainSearchModel(dataManager);
        presenter = new MainSearchPresenterImpl(model);
    }

    /**
     * Starts on the offers adapter, matching the presenter's default tab of PAGE_OFFERS.
     */
    void initRecycler(){
        offersAdapter = new MainSearchOffersAdapter(getActivity());
        usersAdapter = new MainSearchUsersAdaper();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        resultRecycler.setLayoutManager(manager);
        resultRecycler.setAdapter(offersAdapter);
    }

    @Override
    protected void releaseData() {
        // Disposed before the presenter is detached, so no debounced query can reach a detached or
        // nulled presenter.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        if (presenter != null) {
            presenter.detach();
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The null check covers menus where the contacts item is absent.
        MenuItem item = menu.findItem(R.id.menu_contacts);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_search, menu);
        // Expanded at once so the field shows open instead of as a collapsed icon.
        menu.findItem(R.id.aciton_search).expandActionView();
        searchView = (SearchView) menu.findItem(R.id.aciton_search).getActionView();
        if (searchView == null) return;
        searchView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        searchView.setQueryHint(getString(getHintText()));
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.measure(0, 0);
        if (searchView.getLayoutParams() == null) {
            searchView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Right padding of 220 raw pixels, not scaled by density.
        searchView.setPadding(0, 0, 220, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width is the screen width minus 20dp; at 1080 px and density 3 that is 1080 - 60 = 1020
        // px, and the view is then shifted left by the same 60 px.
        searchView.getLayoutParams().width = (int) (metrics.widthPixels - 20 * getActivity().getResources().getDisplayMetrics().density);
        searchView.invalidate();
        searchView.setTranslationX(-20 * getActivity().getResources().getDisplayMetrics().density);

        // Style the platform SearchView's inner text field, looked up by its framework id
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // The inner field is needed because the text subscription, hint color, editor action,
        // padding and text size all work on the EditText itself.
        EditText searchViewText = searchView.findViewById(searchTextId);
        searchViewText.setHintTextColor(getResources().getColor(R.color.colorAccent));

        // The menu can be created more than once, so the earlier subscription is dropped to keep a
        // single listener on the text.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // textChanges also emits the current text on subscribe, so an empty field at once hides
        // the header; debounce passes on only text left unchanged for 200 ms, and observeOn brings
        // it back to the main thread before views are touched. The text is sent as typed, without
        // the trim the tab listeners apply.
        searchDisposable = RxTextView.textChanges(searchViewText)
                .map(CharSequence::toString)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(q -> {
                    if (!q.isEmpty()) {
                        headerLayout.setVisibility(View.VISIBLE);
                        loadItems(q, true);
                    } else {
                        // With an empty query showEmpty only hides the image, so both lists are
                        // cleared here explicitly.
                        headerLayout.setVisibility(View.GONE);
                        showEmpty(true);
                        offersAdapter.setProductPhotos(new ArrayList<>());
                        usersAdapter.setProductPhotos(new ArrayList<>());
                    }
        });
        // Only the done action set above is consumed; any other action returns false and gets default
        // handling.
        searchViewText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // updateSearch is an empty hook here that subclasses can override.
                updateSearch();
                hideKeyboard();
                return true;
            }
            return false;
        });
        searchView.clearFocus();
        searchViewText.clearFocus();
        // The cast applies to density before doubling, so density 2.75 gives (int) 2.75 * 2 = 4 px
        // of left padding.
        searchViewText.setPadding((int) searchView.getResources().getDisplayMetrics().density * 2, 0, 0, 0);
        searchViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The plate behind the text is found by framework id like the text field, and tinted white
        // only when the lookup succeeds.
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View plate = searchView.findViewById(plateId);
        if (plate != null) {
            plate.setBackgroundTintList(ColorStateList.valueOf(0xFFFFFFFF));
        }
    }

    /**
     * Overridable hint resource used when the menu sets the query hint.
     */
    protected int getHintText() {
        return R.string.what_are_you_looking_for;
    }

    @Override
    public void openAllOffers(){
        hideKeyboard();
        CharSequence query = searchView.getQuery();
        SearchCondition<Product> searchCondition = new ItemsSearchCondition();
        // The condition carries only the trimmed query; page and limit are left to the result
        // activity.
        if(query != null) {
            searchCondition.setSearchCondition(query.toString().trim());
        }
        // No activity is started once the fragment is detached and has no context.
        if(getContext() != null) {
            startActivity(MainSearchResultActivity.getIntent(getContext(), MainSearchPresenterImpl.PAGE_OFFERS, searchCondition));
        }
    }

    @Override
    public void openAllUsers(){
        hideKeyboard();
        CharSequence query = searchView.getQuery();
        SearchCondition<UserFullInfo> searchCondition = new UserSearchCondition();
        if(query != null) {
            searchCondition.setSearchCondition(query.toString().trim());
        }
        if(getContext() != null) {
            startActivity(MainSearchResultActivity.getIntent(getContext(), MainSearchPresenterImpl.PAGE_USERS, searchCondition));
        }
    }

    /**
     * Called on the done key; it does nothing here and is meant to be overridden.
     */
    protected void updateSearch() {}

    @Override
    public void onResume() {
        super.onResume();
        // The back button is enabled only between onResume and onPause, so it is removed again
        // when another screen takes over.
        enableToolbarBack(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        enableToolbarBack(false);
    }

    private void enableToolbarBack(boolean enable) {
        if (getAbsActivity() == null) return;
        getAbsActivity().setNeedBackButton(enable);
        getAbsActivity().showBackButton(enable);
    }

    @Override
    public void showOffers(List<Product> items, int totalCount, String query, boolean needUpdate) {
        // needUpdate replaces the list and refreshes the empty state; otherwise the page is
        // appended and the empty state is left as it was.
        if(needUpdate) {
            showEmpty(items.isEmpty());
            offersAdapter.setProductPhotos(items);
        } else {
            offersAdapter.addAll(items);
        }
        // "See all" is shown only when this batch has items, so an empty appended page hides it
        // too.
        changeViewVisibility(seeAll, !items.isEmpty());

    }

    @Override
    public void showUsers(List<UserFullInfo> items, int totalCount, String query, boolean needUpdate) {
        if(needUpdate) {
            showEmpty(items.isEmpty());
            usersAdapter.setProductPhotos(items);
        }else {
            usersAdapter.addAll(items);
        }
        changeViewVisibility(seeAll, !items.isEmpty());
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        // The empty image is shown only for a non-blank query; for a blank one it is hidden
        // whatever isEmpty says, and the lists are cleared only in the non-blank case.
        if(!searchView.getQuery().toString().trim().isEmpty()) {
            emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if(isEmpty){
                usersAdapter.setProductPhotos(new ArrayList<>());
                offersAdapter.setProductPhotos(new ArrayList<>());
            }
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }
}
