/*
 * Extends the product creation contract for editing. The presenter contract is unchanged, while
 * the view gains setters that fill the form with an existing product's values and a call that
 * closes the screen after a successful update.
 */
package com.telredor.android.ui.fragment.products.product_update.core;

import com.telredor.android.ui.fragment.products.product_create.core.ProductCreateContractor;

public interface ProductUpdateContractor {

    interface Presenter extends ProductCreateContractor.Presenter {
    }

    interface View extends ProductCreateContractor.View {

        void setName(String name);

        void setDescription(String description);

        void setQuantity(String quantity);

        void setUnit(int position);

        void setPrice(String price);

        void setStreetAddress(String streetAddress);

        void setCity(String city);

        void setZip(String zip);

        void goBackWithResultOk();

    }

}
