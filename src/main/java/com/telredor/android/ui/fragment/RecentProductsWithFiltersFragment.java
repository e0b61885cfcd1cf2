/*
 * Shows recent products in a child RecentProductsFragment under a filter bar: one horizontal row
 * of filter-type chips and one row of chips for the filters now chosen. When the view is created,
 * the fragment asks the data manager for the current user. On success it rebuilds the chips,
 * attaches the child list and may preselect the user's country and start a download. On error it
 * only attaches the child. Picks come back from FilterListActivity through onActivityResult and
 * are kept in three lists plus the withVideo and fulfilled flags. Each change rebuilds the
 * selected row with DiffUtil, then pushes the filters to the child through setFilters and
 * refreshItems.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CategoryTitled;
import com.telredor.android.model.CountriesResponse;
import com.telredor.android.model.Country;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.SectionFilterable;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.filter.FilterType;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.activity.filter.multi_select.AllFilter;
import com.telredor.android.ui.activity.filter.multi_select.FilterListActivity;
import com.telredor.android.ui.fragment.new_search.MainSearchFragment;
import com.telredor.android.ui.fragment.products.filter_products.FilterableDiffUtilCallback;
import com.telredor.android.ui.fragment.products.filter_products.list.FilterTypeItem;
import com.telredor.android.ui.fragment.products.filter_products.list.FilterTypesAdapter;
import com.telredor.android.ui.fragment.products.filter_products.list.SelectedTypesAdapter;
import com.telredor.android.utils.CountryUtils;
import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.widget.decorations.HorizontalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The child list fragment is created in the constructor and attached through the child fragment
 * manager. onDestroyView detaches it again.
 */
public class RecentProductsWithFiltersFragment extends AbsFragment {
    private SelectedTypesAdapter selectedTypesAdapter;
    /**
     * Rebuilt on each initFilterTypesList call. getFilterTypeItem searches it, and its indexes are
     * the positions passed to notifyItemChanged, so it must match the adapter currently on
     * filterTypesRv.
     */
    private List<FilterTypeItem> filterTypes;
    private RecyclerView filterTypesRv;
    private RecyclerView selectedTypesRv;
    private View dividerFilterView;
    private View filterContainerView;
    private TextView clearAllTv;
    private Menu searchMenu;
    /**
     * Used as both id and name of the synthetic video chip. removeSelectedItemFromFilterList
     * recognises that chip by comparing ids against this value, ignoring case.
     */
    private final static String FILTER_VIDEO = "Video";
    /**
     * Created once, so the same child instance outlives view recreation. prepareListFragment adds
     * it only while it is not yet added.
     */
    private RecentProductsFragment recentProductsFragment;

    /**
     * Each of these three lists is replaced wholesale by onActivityResult with the list returned
     * by the picker. If its first element is an AllFilter, the whole dimension is selected.
     */
    private ArrayList<Filterable> selectedItemsCountries = new ArrayList<>();
    private ArrayList<Filterable> selectedItemsCategories = new ArrayList<>();
    private ArrayList<Filterable> selectedItemsConditions = new ArrayList<>();

    /**
     * One request code serves the country, category and condition pickers. Which list a result
     * belongs to is read from the "filter_type" extra.
     */
    private static final int REQUEST_CODE_GET_SELECTED_LIST = 423;
    private boolean withVideo;
    private boolean fulfilled;
    /**
     * Assigned in onViewCreated and used by prepareListFragment to add the child list fragment.
     */
    FragmentManager fm;

    public RecentProductsWithFiltersFragment(){
        recentProductsFragment = new RecentProductsFragment();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The contacts action is hidden whenever the menu is prepared, as well as when it is
        // created.
        final MenuItem menuItem = menu.findItem(R.id.menu_contacts);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchMenu = menu;

        MenuItem item = menu.findItem(R.id.menu_contacts);
        if (item != null) {
            item.setVisible(false);
        }
        // The search menu is inflated into the same Menu that the host already populated, so the
        // host's items stay beside it.
        inflater.inflate(R.menu.menu_search, searchMenu);

        // make the search button visible
        menu.findItem(R.id.menu_search).setVisible(true);

        super.onPrepareOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assumes the host is MainActivity. Every item selected here, not only the search item,
        // opens a new MainSearchFragment and marks search as selected.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showFragment(MainSearchFragment.newInstance());
        mainActivity.selectSearch();
        mainActivity.detectBannerForWindow(null,0);
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_products_with_filters, container, false);
    }

    public void scrollToStart() {
        try {
            // Scrolling is skipped while the fragment is detached or hidden. Any exception, for
            // example from a child whose RecyclerView is not ready, is swallowed.
            if(!this.isAdded())return;
            if(this.isHidden()) return;
            recentProductsFragment.getRecyclerView().scrollToPosition(0);
        }
        catch(Exception e){}
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if ((activity instanceof MainActivity)) {
            ((MainActivity) activity).showLogo();
        }

        try {
            // An IllegalStateException here is ignored, and fm then keeps its previous value.
            fm = this.getChildFragmentManager();
        }
        catch(IllegalStateException e) {}
        // Starts the asynchronous user request. Its callbacks finish setup later, after the two
        // list initialisations below.
        prepareUserCountry();

        // Builds the chip row at once so the bar is visible before the user request returns. The
        // success callback builds it again.
        initFilterTypesList(null);
        initSelectedTypesList();
    }

    private void prepareListFragment(boolean readyBeforeUserLoaded){
        try {
            if (!recentProductsFragment.isAdded()) {
                // The child receives the flag through a lambda. It is true only when a starting
                // country exists, the same case in which initStartedCategory then sets filters and
                // calls doDownloadList itself.
                recentProductsFragment.setReadyCallback(() -> readyBeforeUserLoaded);
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.recentProductContainer, recentProductsFragment);
                ft.commit();
            }
        }
        catch (IllegalStateException e){}
    }

    /**
     * Shows progress until one of the two callbacks runs. The return value is always false.
     */
    private boolean prepareUserCountry() {
        showProgress();
        ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo result) {
                // A response that arrives after the fragment is detached is dropped before
                // touching views. Progress stays shown in that case.
                if (!isAdded()) return;
                initFilterTypesList(result);
                // The child must be added before initStartedCategory, because that method calls
                // setFilters and doDownloadList on it.
                prepareListFragment(getStartingCountryIfExists()!=null);
                initStartedCategory();
                hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the child is still attached, with the flag false, and no country is
                // preselected.
                prepareListFragment(false);
                hideProgress();
            }
        });
        return false;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        filterTypesRv = view.findViewById(R.id.filter_types_rv);
        selectedTypesRv = view.findViewById(R.id.selected_types_rv);
        dividerFilterView = view.findViewById(R.id.divider_filter_view);
        filterContainerView = view.findViewById(R.id.ll_filter_container);
        clearAllTv = view.findViewById(R.id.tv_clear_all);
    }

    @Override
    protected void setupUI(View view, @Nullable Bundle savedInstanceState) {
        super.setupUI(view, savedInstanceState);
        // Type chips are spaced 8 dp apart and selected chips 16 dp apart, both converted to
        // pixels for the decoration.
        setupRecyclerView(filterTypesRv, DisplayUtils.dpToPx(getActivity(),8));
        setupRecyclerView(selectedTypesRv, DisplayUtils.dpToPx(getActivity(),16));
    }

    private void setupRecyclerView(RecyclerView recyclerView, int itemSpacing) {
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(itemSpacing));
        // Removing the item animator stops DiffUtil updates and notifyItemChanged calls from
        // animating the chips.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    protected void setupListeners(boolean animated) {
        // Clearing resets every filter and then pushes the empty state to the child list.
        clearAllTv.setOnClickListener(view -> {
            resetAllFilters();
            updateUI();
        });
    }

    /**
     * Passing fresh FilterTypeItem objects to initFilterTypesList resets every chip's selected
     * state. The app is then told the product filter changed.
     */
    private void resetAllFilters(){
        selectedItemsCountries.clear();
        selectedItemsCategories.clear();
        selectedItemsConditions.clear();
        withVideo = fulfilled = false;
        initFilterTypesList(null);
        updateSelectedTypes();
        ZupaMartApp.getInstance().onProductFilterUpdated();
    }

    /**
     * Returns false and changes nothing when no starting country applies. Otherwise it selects
     * only that country, updates both rows and starts the child's download.
     */
    private boolean initStartedCategory() {
        Country startingCountry = getStartingCountryIfExists();
        if(startingCountry == null){
            return false;
        }

        selectedItemsCountries.clear();
        selectedItemsCountries.add(startingCountry);
        updateSelectedTypes();
        updateFilterTypesStateAll();
        recentProductsFragment.setFilters(selectedItemsCountries,selectedItemsCategories,selectedItemsConditions,withVideo,fulfilled);
        recentProductsFragment.doDownloadList();
        return true;
    }

    /**
     * Returns a country only if the app's showFirstCountryFilter is set, the token holder reports
     * a preselected country, the user's country name is known and that name matches an entry in
     * the countries repository. Any failed check yields null.
     */
    private Country getStartingCountryIfExists() {
        if(!ZupaMartApp.getInstance().showFirstCountryFilter){
            return null;
        }
        if(!ZupaMartApp.getInstance().dataManager().getTokenHolder().isHasPreselectedCountry()){
            return null;
        }
        String userCountry = getUserCountry();
        if(userCountry == null){
            return null;
        }
        Country country = CountryUtils.getCountryByName(userCountry, ZupaMartApp.getInstance().getCountriesRepository().fetch());
        if(country == null){
            return null;
        }
        return country;
    }

    private String getUserCountry(){
        try {
            // Any exception while reading the country from the token holder is treated as "no
            // country".
            return CountryUtils.getCountryFromCurrentUser(dataManager().getTokenHolder());
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Always holds four chips in this order: country, category, condition, video. swapAdapter with
     * true removes and recycles the old chip views.
     */
    private void initFilterTypesList(UserFullInfo result) {
        filterTypes = new ArrayList<>();
        filterTypes.add(new FilterTypeItem(FilterType.COUNTRY, getString(R.string.country)));
        filterTypes.add(new FilterTypeItem(FilterType.CATEGORY, getString(R.string.category)));
        filterTypes.add(new FilterTypeItem(FilterType.CONDITION, getString(R.string.condition)));
        filterTypes.add(new FilterTypeItem(FilterType.VIDEO, getString(R.string.video)));

        FilterTypesAdapter filterTypesAdapter = new FilterTypesAdapter(filterTypes);
        filterTypesAdapter.setClickListener((object, position) -> {
            handleFilterTypeClick(object, position);
        });
        filterTypesRv.swapAdapter(filterTypesAdapter, true);
    }

    /**
     * Starts empty with the filter container hidden. The container is shown once
     * updateSelectedTypes or a removal leaves chips in the list.
     */
    private void initSelectedTypesList(){
        selectedTypesAdapter = new SelectedTypesAdapter();
        selectedTypesAdapter.setData(new ArrayList<>());
        selectedTypesAdapter.setClickListener((object, position) -> {
            // The chip leaves the adapter first, then the backing filter state, so updateUI sends
            // the reduced filters.
            removeSelectedItemFromAdapter(object, position);
            removeSelectedItemFromFilterList(object);

            // Removing a country chip whose name matches the user's country, ignoring case, also
            // notifies the app that the product filter changed.
            if(object instanceof Country) {
                String country = getUserCountry();
                if(country != null && object.getName() != null){
                    if(object.getName().toLowerCase().equals(country.toLowerCase())){
                        ZupaMartApp.getInstance().onProductFilterUpdated();
                    }
                }
            }

            updateFilterTypesStateAll();
            updateUI();
        });

        selectedTypesRv.setAdapter(selectedTypesAdapter);
        changeViewVisibility(filterContainerView, false);
    }

    /**
     * Removes the chip from the adapter's own list by equality, then notifies the clicked
     * position. The clear text and container visibility are recomputed from the remaining data.
     */
    private void removeSelectedItemFromAdapter(Filterable filterable, int position){
        List<Filterable> data = ((SelectedTypesAdapter) selectedTypesRv.getAdapter()).getData();
        data.remove(filterable);
        selectedTypesRv.getAdapter().notifyItemRemoved(position);
        setUpClearAllText(data);
        changeViewVisibility(filterContainerView, !data.isEmpty());
    }

    /**
     * The checks run in order: an AllFilter clears its whole dimension, then the video and
     * fulfilled ids reset their flags, then a Country or a category or condition SimpleFilterable
     * is removed. The video chip is itself a SimpleFilterable with id "Video", so the id check
     * must come before the SimpleFilterable branch.
     */
    private void removeSelectedItemFromFilterList(Filterable filterable){
        if(filterable instanceof AllFilter){
            if(filterable.getFilterType() == FilterType.COUNTRY){
                selectedItemsCountries.clear();
                return;
            }
            if(filterable.getFilterType() == FilterType.CATEGORY){
                selectedItemsCategories.clear();
                return;
            }
            if(filterable.getFilterType() == FilterType.CONDITION){
                selectedItemsConditions.clear();
                return;
            }
        }
        if(filterable.getId().equalsIgnoreCase(FILTER_VIDEO)){
            withVideo = false;
            return;
        }
        if(filterable.getId().equalsIgnoreCase(getString(R.string.fulfilled_by_telredor))){
            fulfilled = false;
            return;
        }
        if(filterable instanceof Country){
            selectedItemsCountries.remove(filterable);
            return;
        }
        if(filterable instanceof SimpleFilterable){
            if(selectedItemsCategories.contains(filterable)){
                selectedItemsCategories.remove(filterable);
            } else if(selectedItemsConditions.contains(filterable)){
                selectedItemsConditions.remove(filterable);
            }
        }
    }

    private void startFilterActivity(ArrayList<Filterable> filterables, ArrayList<Filterable> selectedList, @Nullable String title){
        // The picker gets copies of both lists, so it cannot change this fragment's lists
        // directly. Its answer comes back only through onActivityResult.
        Intent intent = FilterListActivity.createIntent(getAbsActivity(), new ArrayList<>(filterables), new ArrayList<>(selectedList), true, true);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, REQUEST_CODE_GET_SELECTED_LIST);
    }

    private void handleFilterTypeClick(FilterTypeItem filterTypeItem, int position){
        // Only types present in filterTypes can reach this switch from the chip row.
        switch (filterTypeItem.getType()){
            case FULFILLED:
                toggleFulfilledStatusWithSingleChoise();
                break;
            case COUNTRY:
                startPickCountries();
                break;
            case CATEGORY:
                startPickCategory();
                break;
            case CONDITION:
                startCondition();
                break;
            case VIDEO:
                toggleVideoStatusWithSingleChoice();
                break;
        }
    }

    private boolean blockUI = false;

    private void startPickCountries() {
        // Further taps are ignored while a countries request is in flight. The flag is cleared in
        // both callbacks, before the isAdded check, so a late response cannot leave it stuck.
        if(blockUI) return;
        blockUI = true;

        ZupaMartApp.getInstance().dataManager().fetchCountriesWithProductsAsync(new NetworkCallback<ModelList<Country>>() {
            @Override
            public void onSuccess(ModelList<Country> countriesModels) {
                blockUI = false;
                if (!isAdded()) return;
                startFilterActivity(CountriesResponse.getSortedCountries(countriesModels), new ArrayList<>(selectedItemsCountries), getString(R.string.country));
            }

            @Override
            public void onError(Throwable error) {
                blockUI = false;
            }
        });

    }

    private void startPickCategory() {
        // If categories are not loaded yet, a refresh is requested and the tap does nothing. The
        // user must tap again after the data arrives.
        if (
                ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(ProductType.Product) == null
        ){
            ZupaMartApp.getInstance().getCategoriesRepository().refreshCategoriesIfNeeded();
            return;
        }

        ArrayList<Filterable> items = new ArrayList<>();

        List<CategoryTitled> categories =
                ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(ProductType.Product).getData().getCategories();

        // Each category group becomes a SectionFilterable header whose id is the group index,
        // followed by its items. For two groups A and B the list is header "0", A's items, header
        // "1", B's items.
        for (int i = 0; i< categories.size(); i++){
            items.add(new SectionFilterable(String.valueOf(i), categories.get(i).getCategory()));
            items.addAll(categories.get(i).getItems());
        }

        startFilterActivity(new ArrayList<>(items), new ArrayList<>(selectedItemsCategories), getString(R.string.category));
    }

    private void startCondition(){
        ArrayList<Filterable> items = new ArrayList<>();

        // Condition groups are flattened without section headers, so the picker shows one plain
        // list.
        List<CategoryTitled> categories =
                ZupaMartApp.getInstance().getConditionsRepository().fetch().getData().getCategories();

        for (int i = 0; i< categories.size(); i++){
            items.addAll(categories.get(i).getItems());
        }

        startFilterActivity(new ArrayList<>(items), new ArrayList<>(selectedItemsConditions), getString(R.string.condition));
    }

    private void toggleVideoStatusWithMultiSelect(){
        if (withVideo) {
            resetAllFilters();
        } else {
            resetAllFilters();
            withVideo = true;
            updateFilterTypeVideoState();
            updateFilterTypeFulfilledState();
            updateSelectedTypes();
        }
        updateUI();
    }

    /**
     * Only the video flag changes. Other selections are kept, and the chip, the selected row and
     * the child list are refreshed.
     */
    private void toggleVideoStatusWithSingleChoice(){
        withVideo = !withVideo;
        updateFilterTypeVideoState();
        updateSelectedTypes();
        updateUI();
    }

    private void toggleFulfilledStatusWithSingleChoise(){
        fulfilled = !fulfilled;
        updateFilterTypeFulfilledState();
        updateSelectedTypes();
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves all selections unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_SELECTED_LIST:
                FilterType filterType = (FilterType) data.getSerializableExtra("filter_type");
                switch (filterType) {
                    case COUNTRY:
                        // The returned list becomes the selection, including an AllFilter at index
                        // 0 when the user chose all.
                        selectedItemsCountries = data.getParcelableArrayListExtra("parcelable_selected_list");
                        updateFilterTypesState(filterType, selectedItemsCountries);
                        // A non-empty country, category or condition selection switches the video
                        // filter off. An empty one leaves it as it was.
                        clearVideoFilterIfNeed(selectedItemsCountries);
                        break;
                    case CATEGORY:
                        selectedItemsCategories = data.getParcelableArrayListExtra("parcelable_selected_list");
                        updateFilterTypesState(filterType, selectedItemsCategories);
                        clearVideoFilterIfNeed(selectedItemsCategories);
                        break;
                    case CONDITION:
                        selectedItemsConditions = data.getParcelableArrayListExtra("parcelable_selected_list");
                        updateFilterTypesState(filterType, selectedItemsConditions);
                        clearVideoFilterIfNeed(selectedItemsConditions);
                        break;
                    case FULFILLED:

                        break;
                }
                // The selected row and the video and fulfilled chip states are refreshed after the
                // switch because clearVideoFilterIfNeed may have changed withVideo.
                updateSelectedTypes();
                updateFilterTypeVideoState();
                updateFilterTypeFulfilledState();
                updateUI();
                break;
            default:
                break;
        }
    }

    /**
     * Null and empty lists leave withVideo unchanged. Any non-empty list sets it to false.
     */
    private void clearVideoFilterIfNeed(List<Filterable> selectedListItems){
        if(selectedListItems!=null && !selectedListItems.isEmpty()){
            withVideo = false;
        }
    }

    private void clearFulfilledFilterIfNeed(List<Filterable> selectedListItems){
        if(selectedListItems!=null && !selectedListItems.isEmpty()){
            fulfilled = false;
        }
    }

    /**
     * A null list is ignored. Otherwise the chip is marked selected exactly when the list is
     * non-empty, and only that row is redrawn.
     */
    private void updateFilterTypesState(@NonNull FilterType key, @Nullable List selectedListItems){
        if(selectedListItems==null) return;
        FilterTypeItem filterTypeItem = getFilterTypeItem(key);
        if(filterTypeItem==null) return;
        filterTypeItem.setSelected(!selectedListItems.isEmpty());
        int index = filterTypes.indexOf(filterTypeItem);
        if(index==-1) return;
        filterTypesRv.getAdapter().notifyItemChanged(index);
    }

    private void updateFilterTypeVideoState(){
        FilterTypeItem filterTypeItem = getFilterTypeItem(FilterType.VIDEO);
        if(filterTypeItem==null) return;
        filterTypeItem.setSelected(withVideo);
        int index = filterTypes.indexOf(filterTypeItem);
        if(index==-1) return;
        filterTypesRv.getAdapter().notifyItemChanged(index);
    }

    /**
     * Mirrors the fulfilled flag onto its chip. It returns without change when filterTypes has no
     * FULFILLED entry.
     */
    private void updateFilterTypeFulfilledState(){
        FilterTypeItem filterTypeItem = getFilterTypeItem(FilterType.FULFILLED);
        if(filterTypeItem==null) return;
        filterTypeItem.setSelected(fulfilled);
        int index = filterTypes.indexOf(filterTypeItem);
        if(index==-1) return;
        filterTypesRv.getAdapter().notifyItemChanged(index);
    }

    /**
     * Syncs all chip highlights with the current lists and flags. Used after a programmatic
     * selection and after a chip is removed.
     */
    private void updateFilterTypesStateAll(){
        updateFilterTypesState(FilterType.COUNTRY, selectedItemsCountries);
        updateFilterTypesState(FilterType.CATEGORY, selectedItemsCategories);
        updateFilterTypesState(FilterType.CONDITION, selectedItemsConditions);
        updateFilterTypeVideoState();
        updateFilterTypeFulfilledState();
    }

    /**
     * Linear search that returns the first chip of the given type, or null when none exists.
     */
    private FilterTypeItem getFilterTypeItem(@NonNull FilterType filterType){
        for (int i=0; i<filterTypes.size(); i++){
            if(filterType==filterTypes.get(i).getType()){
               return filterTypes.get(i);
            }
        }
        return null;
    }

    /**
     * Builds the row in a fixed order: countries, categories, conditions, video, then fulfilled.
     * An "all" selection in a dimension appears as a single chip.
     */
    private void updateSelectedTypes() {
        List<Filterable> selectedTypes = new ArrayList<>();
        selectedTypes.addAll(removeAllFilterItemAndGetList(selectedItemsCountries, getString(R.string.all_countries)));
        selectedTypes.addAll(removeAllFilterItemAndGetList(selectedItemsCategories, getString(R.string.all_categories)));
        selectedTypes.addAll(removeAllFilterItemAndGetList(selectedItemsConditions, getString(R.string.all_conditions)));
        if (withVideo) {
            selectedTypes.add(new SimpleFilterable(FILTER_VIDEO, FILTER_VIDEO));
        }
        if (fulfilled) {
            selectedTypes.add(new SimpleFilterable(getString(R.string.fulfilled_by_telredor), getString(R.string.fulfilled_by_telredor)));
        }

        setUpClearAllText(selectedTypes);
        changeViewVisibility(filterContainerView, !selectedTypes.isEmpty());
        List<Filterable> oldList = selectedTypesAdapter.getData();
        // The diff must be computed before setData replaces the adapter's list, since the old list
        // is read from the adapter. It then animates only the changed chips.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new FilterableDiffUtilCallback(oldList, selectedTypes));
        selectedTypesAdapter.setData(selectedTypes);
        result.dispatchUpdatesTo(selectedTypesRv.getAdapter());
    }

    /**
     * One chip shows the "clear" text and two or more show "clear all". An empty list leaves the
     * text as it was, because the container is hidden in that case.
     */
    private void setUpClearAllText(List selectedListItems){
        if(selectedListItems==null) return;
        if (selectedListItems.size() == 1) {
            clearAllTv.setText(ZupaMartApp.getInstance().getString(R.string.clear));
        } else if (selectedListItems.size() > 1) {
            clearAllTv.setText(ZupaMartApp.getInstance().getString(R.string.clear_all));
        }
    }

    /**
     * An empty list is returned as is. If the first element is an AllFilter it is renamed to
     * filterName, and only that element is returned as a one-element sublist view. For example, a
     * list of AllFilter then Spain yields just the renamed AllFilter.
     */
    private List<Filterable> removeAllFilterItemAndGetList(@Nullable List<Filterable> filterables, @NonNull String filterName){
        if(filterables==null || filterables.size()==0){
            return filterables;
        }
        if(filterables.get(0) instanceof AllFilter){
            ((AllFilter)filterables.get(0)).setName(filterName);
            return filterables.subList(0,1);
        } else {
            return filterables;
        }
    }

    private void updateUI(){
        updateRecentProductFragment();
    }

    private void updateRecentProductFragment(){
        // The child always receives the current lists and flags before it refreshes, so it reloads
        // with the latest filters.
        recentProductsFragment.setFilters(selectedItemsCountries,selectedItemsCategories,selectedItemsConditions,withVideo,fulfilled);
        if(recentProductsFragment != null){
            recentProductsFragment.refreshItems();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The child is detached only while it is added and the activity is not destroyed.
        // commitAllowingStateLoss lets the removal run even after state has been saved.
        if(recentProductsFragment.isAdded() && !this.getActivity().isDestroyed()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(recentProductsFragment);
            ft.commitAllowingStateLoss();
        }
    }
}
