/*
 * Groups a bargain participant together with an offer, in private fields.
 */
package com.telredor.android.model.bargains;

import com.telredor.android.model.Model;

public class CurrentBargainHolder implements Model {
    private BargainUser bargainUser;
    private Offer lastOffer;


}
