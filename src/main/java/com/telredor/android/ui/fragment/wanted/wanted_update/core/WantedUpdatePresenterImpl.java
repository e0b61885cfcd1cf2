/*
 * Drives the update screen's delete and save actions on top of the detail presenter. Each action
 * sets the shared blockUI flag before calling the model and clears it in both callbacks, so a
 * second tap while a request is pending is ignored. On success the view is closed with a result
 * code that tells the caller whether the entry was deleted or updated.
 */
package com.telredor.android.ui.fragment.wanted.wanted_update.core;

import androidx.annotation.NonNull;

import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.ui.fragment.wanted.wanted_detail.core.WantedDetailPresenterImpl;

public class WantedUpdatePresenterImpl extends WantedDetailPresenterImpl implements WantedUpdateContractor.Presenter {
   public WantedUpdatePresenterImpl(@NonNull final WantedUpdateModel model,
                                    @NonNull final WantedDataItem wantedData) {
      super(model, wantedData);
   }

   @Override
   public void release() {
      super.release();
   }

   @Override
   public void clickToolbarEndBtn() {
      if (blockUI) return;
      blockUI = true;

      // wantedData.id must hold a decimal integer string, because Integer.parseInt throws
      // NumberFormatException otherwise.
      int wantedId = Integer.parseInt(wantedData.id);
      ((WantedUpdateModel) model).deleteWanted(wantedId, new NetworkCallback<ResponseModel>() {
         @Override
         public void onSuccess(ResponseModel responseModel) {
            blockUI = false;
            // result code for a deleted item
            if (isViewValid()) view().goBackWithResultOk(3);
         }

         @Override
         public void onError(Throwable error) {
            blockUI = false;
         }
      });
   }

   @Override
   public void clickSave() {
      if (blockUI) return;
      // Nothing is sent, and blockUI stays false, when no view is attached.
      if (isViewValid()) {
         blockUI = true;

         ((WantedUpdateModel) model).updateWanted(wantedData, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
               // result code for an updated item
               if (isViewValid()) view().goBackWithResultOk(2);
               blockUI = false;
            }

            @Override
            public void onError(Throwable error) {
               blockUI = false;
            }
         });
      }
   }
}
