/*
 * Base filter screen for a search tab: it inflates a shared filter shell, nests a subclass layout
 * inside it, and turns the user's distance, location and text choices into a SearchCondition that
 * it hands to a new result list fragment. The filter state itself lives behind abstract accessors
 * (getDistance, setPlace, isEdited and similar), so the subclass owns where it is stored. Every
 * control that changes state calls setEdited and then updateSearch, which enables the search
 * button only while canSearch holds. onViewCreated wires the shell controls before
 * onInnerViewCreated runs. The options menu builds the SearchView whose query doSearch reads and
 * remembers in lastSearchCondition.
 */
package com.telredor.android.ui.fragment.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CountriesResponse;
import com.telredor.android.model.Country;
import com.telredor.android.model.Model;
import com.telredor.android.model.ModelList;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsPlacePickerFragment;
import com.telredor.android.utils.LocationAddress;

import java.util.ArrayList;

public abstract class AbsFilterFragment<T extends Model> extends AbsPlacePickerFragment implements View.OnClickListener {

    ImageButton btnClearLocation;
    TextView btnLocation;

    protected SeekBar distanceSeekBar;
    private TextView reset;
    private RadioGroup rgFilter;
    private Button btnSearch;
    private View seekbarLayout;
    private View locationLayout;

    /**
     * Slider scale: with step 5 from 5 to 30, the SeekBar gets (30 - 5) / 5 = 5 as its max, so its
     * progress runs from 0 to 5.
     */
    private int step = 5;
    private int minValue = 5;
    private int maxValue = 30;

    private SearchView searchView;
    /**
     * Trimmed query of the last search, put back into the SearchView by onResume and
     * onCreateOptionsMenu.
     */
    private String lastSearchCondition;

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The shared shell is inflated without attaching, and a subclass layout is added into its
        // R.id.container unless getInnerLayoutId returns -1.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_filter, container, false);
        if (getInnerLayoutId() != -1) {
            inflater.inflate(getInnerLayoutId(), rootView.findViewById(R.id.container), true);
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reset = view.findViewById(R.id.sticky_name_reset);
        rgFilter = view.findViewById(R.id.rg_filter);
        distanceSeekBar = view.findViewById(R.id.distanceSeekbar);

        seekbarLayout = view.findViewById(R.id.seekbarLayout);
        locationLayout = view.findViewById(R.id.locationLayout);

        btnSearch = view.findViewById(R.id.btnSearch);
        btnLocation = view.findViewById(R.id.btnLocation);
        btnClearLocation = view.findViewById(R.id.btnClearText);

        // This runs before the seek bar listener is attached, so setting the progress here does
        // not write back through setDistance or call updateSearch.
        setDefaultDistanceValue();

        btnLocation.setOnClickListener(view1 -> {
            // If no countries are cached yet, the tap only starts a refresh and returns without a
            // dialog, so the user has to tap again once data has arrived.
            if (ZupaMartApp.getInstance().getCountriesRepository().fetch() == null) {
                ZupaMartApp.getInstance().getCountriesRepository().refreshIfNeeded();
                return;
            }

            getAbsActivity().showProgress();
            ZupaMartApp.getInstance().dataManager().fetchCountriesWithProductsAsync(new NetworkCallback<ModelList<Country>>() {
                @Override
                public void onSuccess(ModelList<Country> result) {
                    getAbsActivity().hideProgress();
                    // The picker gets the current button text so it can show the current choice; a
                    // pick stores the country name as the place, shows the clear button and marks
                    // the filter edited.
                    AppDialogMaster.getCountriesPickerDialog(new ArrayList<>(CountriesResponse.getSortedCountries(result)),
                            view1.getContext(), btnLocation.getText().toString(), selectableFilterable -> {
                                pickedPlaceAddress = selectableFilterable.getName();
                                setPlace(selectableFilterable.getName());
                                btnLocation.setText(selectableFilterable.getName());
                                btnClearLocation.setVisibility(View.VISIBLE);
                                setEdited(true);
                                updateSearch();
                            }).show();
                }

                @Override
                public void onError(Throwable error) {
                    getAbsActivity().hideProgress();
                }
            });
        });

        // Reset restores subclass defaults, redraws their labels and puts the slider at 5, which
        // is its max, so getSelectedDistance then yields -1. Because the listener is attached by
        // then, setting the progress also fires onProgressChanged. Places are cleared and edited
        // is set to false before the button state is rechecked.
        reset.setOnClickListener(view1 -> {
            hideKeyboard();
            setInitValues();
            setDefaultFilterValues();
            setDistance(5);
            setDefaultDistanceValue();
            clearPlaces();
            setEdited(false);
            updateSearch();
        });

        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setDistance(progress);
                Log.e("idealPrice", "onProgressChanged: " + progress);
                updateSearch();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setEdited(true);
                updateSearch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setEdited(true);
                updateSearch();
            }
        });

        // Returning false lets the SeekBar still handle the touch; this listener only marks the
        // filter edited as soon as it is touched.
        distanceSeekBar.setOnTouchListener((view1, motionEvent) -> {
            setEdited(true);
            updateSearch();
            return false;
        });

        // The stored tab value is the checked radio button's view id, and it picks which of the
        // distance slider or the location row is shown.
        rgFilter.setOnCheckedChangeListener((group, checkedId) -> {
            int id = group.getCheckedRadioButtonId();
            setSelectedTab(id);
            switch (id) {
                case R.id.rb_location:
                    hideKeyboard();
                    seekbarLayout.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_distance:
                    hideKeyboard();
                    seekbarLayout.setVisibility(View.VISIBLE);
                    locationLayout.setVisibility(View.GONE);
                    break;
            }
        });

        // The listener above is attached first, so restoring the saved tab also applies the
        // matching layout visibility.
        rgFilter.check(getSelectedTab());

        btnClearLocation.setVisibility(View.GONE);
        btnClearLocation.setOnClickListener(view1 -> {
            clearPlaces();
            updateSearch();
        });

        btnSearch.setOnClickListener(view1 -> doSearch());

        // The search button is hidden while the soft keyboard is open. When the keyboard closes,
        // the button becomes visible at alpha 0 when the animation starts and fades to 1 over 200
        // ms.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEvent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    btnSearch.setVisibility(View.GONE);
                } else {
                    btnSearch.animate()
                            .alpha(1.f)
                            .setDuration(200)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                    btnSearch.setVisibility(View.VISIBLE);
                                    btnSearch.setAlpha(0f);
                                }
                            })
                            .start();
                }
            }
        });

        // Subclass views are set up only after the shell is wired, and setDefaultFilterValues runs
        // after that, because it writes labels into the subclass views.
        onInnerViewCreated(view.findViewById(R.id.container));

        setDefaultFilterValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
        // Restores the last query and place from the saved state, since the views may have been
        // recreated when the fragment comes back.
        if (!TextUtils.isEmpty(lastSearchCondition)) {
            searchView.setQuery(lastSearchCondition, false);
        }
        if (getPlaceAddress() != null) onPlacePicked(getPlaceAddress());
        if (searchView != null) {
            searchView.setQueryHint(getString(getHintText()));
        }
        updateSearch();
    }

    @LayoutRes
    protected abstract int getInnerLayoutId();

    protected abstract void onInnerViewCreated(@NonNull View innerView);

    @StringRes
    protected abstract int getHintText();

    @NonNull
    protected abstract SearchListFragment<T> getListFragment();

    @NonNull
    protected abstract SearchCondition<T> performCondition();

    @Override
    public void onDestroyView() {
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_search, menu);
        // The action view is expanded and un-iconified so the search field shows open in the
        // toolbar rather than as an icon.
        final MenuItem search = menu.findItem(R.id.aciton_search);
        search.expandActionView();

        searchView = (SearchView) search.getActionView();
        if (searchView == null) {
            return;
        }

        searchView.setDescendantFocusability(SearchView.FOCUS_BEFORE_DESCENDANTS);

        searchView.setQueryHint(getString(getHintText()));
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        searchView.measure(0, 0);
        if (searchView.getLayoutParams() == null) {
            searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setPadding(0, 0, 220, 0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is the screen width less 20 dp, and the view is shifted 20 dp to the left.
        // With a density of 3 on a 1080 px screen, that gives 1020 px of width and a -60 px shift.
        searchView.getLayoutParams().width = (int) (displayMetrics.widthPixels - 20 * getActivity().getResources().getDisplayMetrics().density);
        searchView.invalidate();
        searchView.setTranslationX(-20 * getActivity().getResources().getDisplayMetrics().density);

        // The inner EditText and search plate are found through the framework's internal ids
        // "android:id/search_src_text" and "android:id/search_plate" so they can be styled
        // directly.
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = searchView.findViewById(searchTextViewId);
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorAccent));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit of the query rechecks canSearch, so a non-empty query alone is enough
                // to enable the search button.
                updateSearch();
            }
        });

        AbsFilterFragment fragment = this;

        // Handles the search editor action: it updates the button and hides the keyboard, and
        // returning true consumes the event.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.updateSearch();
                fragment.hideKeyboard();
                return true;
            }
            return false;
        });

        searchView.clearFocus();
        searchEditText.clearFocus();
        // The cast binds before the multiply, so the density is truncated first: at density 2.75
        // the left padding is 2 * 2 = 4 px.
        searchEditText.setPadding((int) searchView.getResources().getDisplayMetrics().density * 2, 0, 0, 0);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (!TextUtils.isEmpty(lastSearchCondition)) {
            searchView.setQuery(lastSearchCondition, false);
        }

        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(plateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    abstract void setInitValues();

    /**
     * Moves focus from the search field and its focused child onto the location button, so the
     * field stops holding focus.
     */
    protected void clearFocus() {
        if (searchView.getFocusedChild() != null) searchView.getFocusedChild().clearFocus();
        searchView.clearFocus();
        btnLocation.requestFocus();
    }

    private void setDefaultDistanceValue() {
        // The max must be set before the progress, because a SeekBar clamps the progress to its
        // current max.
        int max = (maxValue - minValue) / step;
        distanceSeekBar.setMax(max);
        distanceSeekBar.setProgress(getDistance());
    }

    private void setDefaultFilterValues() {
        // Looks up the SearchFragment in the activity's fragment_container and, through its
        // current page, has the product or user filter redraw its labels. Nothing happens if
        // another fragment is there.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f instanceof SearchFragment) {
            Fragment searchFragment = ((SearchFragment) (f)).getCurrentFragment();
            if (searchFragment instanceof ProductFiltersFragment) {
                ((ProductFiltersFragment) searchFragment).setDefaultProductFilterTypes();
            } else if (searchFragment instanceof UserFiltersFragment) {
                ((UserFiltersFragment) searchFragment).setDefaultUserFilterTypes();
            }
        }
    }

    protected boolean canSearch() {
        // && binds tighter than ||: the search is allowed when any filter was edited, or when the
        // SearchView exists and its query is non-empty.
        return isEdited() || searchView != null && !TextUtils.isEmpty(searchView.getQuery().toString());
    }

    protected void updateSearch() {
        btnSearch.setEnabled(canSearch());
    }

    @Override
    protected void onPlacePicked(@Nullable String placeAddress) {
        // A null address clears the place, its label and the clear button but leaves the edited
        // flag as it is. A real address marks the filter edited.
        if (placeAddress == null) {
            btnLocation.setText(null);
            setPlace(null);
            this.pickedPlaceAddress = null;
            btnClearLocation.setVisibility(View.GONE);
            return;
        }
        this.pickedPlaceAddress = placeAddress;
        setPlace(placeAddress);
        btnLocation.setText(placeAddress);
        btnClearLocation.setVisibility(View.VISIBLE);
        setEdited(true);
        updateSearch();
    }

    @Override
    protected void onLocationPicked(@Nullable LocationAddress locationAddress) {
        super.onLocationPicked(locationAddress);
        // Only a non-null location marks the filter edited, but the button state is rechecked
        // either way.
        if (locationAddress != null) setEdited(true);
        updateSearch();
    }

    private void doSearch() {
        // The subclass builds the condition from its filters. The trimmed query is then attached
        // to it and remembered, and a new list fragment is created for each search and shown with
        // that condition.
        final SearchCondition<T> condition = performCondition();
        CharSequence searchQuery = searchView.getQuery();
        if (searchQuery != null) {
            lastSearchCondition = searchQuery.toString().trim();
            condition.setSearchCondition(lastSearchCondition);
        }

        SearchListFragment<T> inner = getListFragment();
        inner.setSearchCondition(condition);
        showFragment(inner);
    }

    protected String getNameFromArrayByIndex(int id, int position) {
        // Throws ArrayIndexOutOfBoundsException if position is outside the string array resource.
        return getActivity().getResources().getStringArray(id)[position];
    }

    public int getSelectedDistance() {
        // Turns slider progress into the value sent as the located-within filter: the far end of
        // the slider gives -1, and any other position p gives p + 1, so progress 2 gives 3.
        return getDistance() == distanceSeekBar.getMax() ? -1 : getDistance() + 1;
    }

    abstract String getPlaceAddress();

    abstract void setPlace(String placeAddress);

    abstract int getDistance();

    abstract void setDistance(int mileRange);

    abstract int getSelectedTab();

    abstract void setSelectedTab(int position);

    abstract void setEdited(boolean edited);

    abstract boolean isEdited();
}
