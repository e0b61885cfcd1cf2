/*
 * Declares string getters for a matching offer's id, title, category, location, seller, image and
 * quantity.
 */
package com.telredor.android.ui.fragment.products.matching_offers.list;

public interface IMatchingOffer {

    String getId();

    String getTitle();

    String getCategory();

    String getLocation();

    String getSeller();

    String getImage();

    String getQty();
}
