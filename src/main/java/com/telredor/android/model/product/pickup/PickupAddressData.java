/*
 * Pickup address sent with a product, with country and state given by id.
 */
package com.telredor.android.model.product.pickup;

public class PickupAddressData {
    public String address;
    public String city;
    public String country_id;
    public String state_id;
    public String zip;
}
