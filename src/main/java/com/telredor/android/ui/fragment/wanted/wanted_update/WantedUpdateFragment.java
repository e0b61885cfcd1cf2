/*
 * Sets up the screen for editing an existing wanted entry by reusing the create screen's UI and
 * swapping in an update presenter. newInstance stores the entry id in the fragment arguments.
 * initData reads the id back, builds a WantedUpdateModel from the app-wide data manager and
 * repositories, and hands the presenter a WantedDataItem that carries only that id. setupUI then
 * shows the toolbar end image on top of the inherited layout.
 */
package com.telredor.android.ui.fragment.wanted.wanted_update;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.telredor.android.ZupaMartApp;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.ui.fragment.wanted.wanted_create.WantedCreateFragment;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.fragment.wanted.wanted_update.core.WantedUpdateContractor;
import com.telredor.android.ui.fragment.wanted.wanted_update.core.WantedUpdateModel;
import com.telredor.android.ui.fragment.wanted.wanted_update.core.WantedUpdatePresenterImpl;
import com.telredor.android.utils.DisplayUtils;

public class WantedUpdateFragment extends WantedCreateFragment implements WantedUpdateContractor.View {
   public static WantedUpdateFragment newInstance(@NonNull String wantedId) {
      final Bundle args = new Bundle();
      // The same key is read in initData, so both places must change together.
      args.putString("com.telredor.android.extra_item", wantedId);

      final WantedUpdateFragment fragment = new WantedUpdateFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      // Arguments win over the saved state; the id is read from savedInstanceState only when no
      // arguments were set.
      final Bundle args = getArguments() != null ? getArguments() : savedInstanceState;
      final String wantedId = args.getString("com.telredor.android.extra_item");

      final ZupaMartApp app = ZupaMartApp.getInstance();
      final IDataManager dataManager = app.dataManager();
      final CategoriesRepository categoriesRepository = app.getCategoriesRepository();
      final ConditionsRepository conditionsRepository = app.getConditionsRepository();
      final CountriesRepository countriesRepository = app.getCountriesRepository();
      final WantedUpdateModel wantedUpdateModel =
           new WantedUpdateModel(dataManager, categoriesRepository,
                conditionsRepository, countriesRepository);
      final WantedDataItem wantedDataItem = new WantedDataItem();
      // Only the id is filled in here; every other field of the item keeps its default.
      wantedDataItem.id = wantedId;

      presenter = new WantedUpdatePresenterImpl(wantedUpdateModel, wantedDataItem);
   }

   @Override
   protected void setupUI(View rootView, Bundle savedInstanceState) {
      // The parent's setup runs first, so the toolbar changes below come after it and are not
      // overwritten by it.
      super.setupUI(rootView, savedInstanceState);

      // The same padding goes on all four sides, taken from 12 through DisplayUtils.dpToPx.
      final int padding = DisplayUtils.dpToPx(getActivity(), 12);
      toolbarEndImg.setPadding(padding, padding, padding, padding);
      toolbarEndImg.setVisibility(View.VISIBLE);
      toolbarTitleTv.setText("");
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }
}
