/*
 * Adds the update screen's two write operations, deleting and saving a wanted entry, on top of the
 * detail model it extends. Both pass their callback straight to the data manager inherited from
 * that parent, so results arrive only through the callback.
 */
package com.telredor.android.ui.fragment.wanted.wanted_update.core;

import androidx.annotation.NonNull;

import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.fragment.wanted.wanted_detail.core.WantedDetailModel;

public class WantedUpdateModel extends WantedDetailModel {
   public WantedUpdateModel(@NonNull final IDataManager dataManager,
                            @NonNull final CategoriesRepository categoRepository,
                            @NonNull final ConditionsRepository conditionRepository,
                            @NonNull final CountriesRepository countryRepository) {
      // All four dependencies go to the parent unchanged.
      super(dataManager, categoRepository, conditionRepository, countryRepository);
   }

   /**
    * Deletion takes the numeric id, while updateWanted sends the whole item.
    */
   public void deleteWanted(int wantedId, NetworkCallback<ResponseModel> callback) {
      dataManager.deleteWanted(wantedId, callback);
   }

   public void updateWanted(@NonNull final WantedDataItem wantedDataItem,
                            NetworkCallback<ResponseModel> callback) {
      dataManager.updateWanted(wantedDataItem, callback);
   }
}
