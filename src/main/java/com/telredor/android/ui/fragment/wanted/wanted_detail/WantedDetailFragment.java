/*
 * The create-form fragment is reused here as a read-only detail screen for an existing wanted
 * entry, identified by a string id. initData builds a detail presenter over a fresh WantedDataItem
 * that holds only that id. setupUI then blanks the title, relabels the save button as edit,
 * removes the picker drawables and makes every field unclickable. The screen adds a matches row
 * with a count and a link that opens the matching offers list. When the edit screen returns a
 * result, the mode it reports is handed to the presenter.
 */
package com.telredor.android.ui.fragment.wanted.wanted_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.fragment.products.matching_offers.MatchingOffersFragment;
import com.telredor.android.ui.fragment.wanted.WantedActivity;
import com.telredor.android.ui.fragment.wanted.wanted_create.WantedCreateFragment;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.fragment.wanted.wanted_detail.core.WantedDetailContractor;
import com.telredor.android.ui.fragment.wanted.wanted_detail.core.WantedDetailModel;
import com.telredor.android.ui.fragment.wanted.wanted_detail.core.WantedDetailPresenterImpl;

public class WantedDetailFragment extends WantedCreateFragment implements WantedDetailContractor.View {

    private TextView materialMatchesViewTv;
    private TextView materialMatchesCountTv;

    private TextView materialTv;

    @NonNull
    public static WantedDetailFragment newInstance(@NonNull String item) {
        Bundle args = new Bundle();
        args.putString("com.telredor.android.extra_item", item);
        WantedDetailFragment fragment = new WantedDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment arguments take priority, and the saved state is used only when there are
        // none.
        Bundle args = getArguments() != null ? getArguments() : savedInstanceState;
        String wantedId = args.getString("com.telredor.android.extra_item");

        ZupaMartApp app = ZupaMartApp.getInstance();
        IDataManager dataManager = app.dataManager();
        CategoriesRepository catRepository = app.getCategoriesRepository();
        ConditionsRepository condRepository = app.getConditionsRepository();
        CountriesRepository countriesRepository = app.getCountriesRepository();
        WantedDetailModel model = new WantedDetailModel(dataManager, catRepository, condRepository, countriesRepository);

        // Only the id is set. Every other field keeps its constructor defaults.
        WantedDataItem item = new WantedDataItem();
        item.id = wantedId;

        presenter = new WantedDetailPresenterImpl(model, item);
    }

    @Override
    protected void initUI(View parent) {
        // Runs the parent's view lookup before the detail-only views are found.
        super.initUI(parent);

        materialTv = parent.findViewById(R.id.wanted_material_tv);

        materialMatchesViewTv = parent.findViewById(R.id.wanted_material_matches_view_tv);
        materialMatchesCountTv = parent.findViewById(R.id.wanted_material_matches_count_tv);
    }

    @Override
    protected void setupUI(View parent, Bundle savedInstanceState) {
        super.setupUI(parent, savedInstanceState);
        // These run after super.setupUI, so they override the create form's title, button label
        // and picker look.
        toolbarTitleTv.setText("");
        saveBtn.setText(getString(R.string.edit));
        materialMatchesCountTv.setVisibility(View.GONE);
        categoryTv.disableDrawables();
        conditionTv.disableDrawables();
        countryTv.disableDrawables();
        notificationTv.disableDrawables();

        disableClicks();
    }

    protected void disableClicks() {
        materialTv.setClickable(false);
        categoryTv.setClickable(false);
        conditionTv.setClickable(false);
        countryTv.setClickable(false);
        notificationTv.setClickable(false);

    }

    /**
     * Replaces the parent's listener setup with only the back, edit and matches handlers.
     * isNotEmptyData is ignored here.
     */
    @Override
    protected void setupListeners(boolean isNotEmptyData) {
        toolbarBackImg.setOnClickListener(view -> presenter.clickBack());
        saveBtn.setOnClickListener(view -> presenter.clickSave());
        // clickMatchesView exists only on the detail presenter, which is why the cast is needed.
        materialMatchesViewTv.setOnClickListener(view -> ((WantedDetailContractor.Presenter) presenter).clickMatchesView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isOk = resultCode == Activity.RESULT_OK;
        // 156: request code of the edit-wanted screen
        if (requestCode == 156) {
            // Only a successful result that carries data is forwarded. The mode defaults to 0 when
            // the extra is missing.
            if (isOk && data != null) {
                int mode = data.getIntExtra("com.telredor.android.extra_mode", 0);
                presenter.onResultWantedUpdate(mode);
            }
        }
    }

    @Override
    public void setMatchingOffers(int count) {
        // Zero matches shows the no-matches text and hides the link with INVISIBLE, which keeps
        // its space. Otherwise count is passed twice, once to choose the plural form and once as
        // the format argument, so 3 fills the placeholder with 3.
        if (count == 0) {
            materialMatchesCountTv.setText(getString(R.string.no_matches_found));
            materialMatchesViewTv.setVisibility(View.INVISIBLE);
        } else {
            materialMatchesCountTv.setText(getResources().getQuantityString(R.plurals.matching_offers, count, count));
            materialMatchesViewTv.setVisibility(View.VISIBLE);
        }

        // The count row starts GONE in setupUI and appears with the first count.
        materialMatchesCountTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMaterial(String material) {
        this.materialTv.setText(material);
    }

    /**
     * Empty override, so no material error is shown on this screen.
     */
    @Override
    public void setMaterialError() {

    }

    @Override
    public void goMatchingOffers(WantedDataItem item) {
        // Navigates only inside WantedActivity. Any other host, or a null fragment manager, makes
        // this a no-op.
        if (getActivity() instanceof WantedActivity && getFragmentManager() != null) {
            int containerId = ((WantedActivity) getActivity()).getFragmentContainer();
            // item.id must be a numeric string, or Integer.parseInt throws.
            MatchingOffersFragment matchingOffersFragment = MatchingOffersFragment.newInstance(Integer.parseInt(item.id), item.matchesCount);

            // Pushed onto the back stack under the class's simple name, so back returns to this
            // detail screen.
            getFragmentManager()
                    .beginTransaction()
                    .replace(containerId, matchingOffersFragment)
                    .addToBackStack(matchingOffersFragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    public void goEditWanted(WantedDataItem item) {
        // Opens the edit window for this entry's string id.
        AppUISwitcher.startWantedEditWindow(getContext(), item.id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wanted_detail_flat;
    }
}
