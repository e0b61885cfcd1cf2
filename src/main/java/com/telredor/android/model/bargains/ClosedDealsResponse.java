/*
 * Server response listing closed deals along with buy and sell counts; Gson fills the fields, and
 * only the items list is exposed.
 */
package com.telredor.android.model.bargains;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

import java.util.List;

public class ClosedDealsResponse implements Model {
    @SerializedName("bargains_buy_count")
    private int bargainsBuy;
    @SerializedName("bargains_sell_count")
    private int bargainsSell;
    @SerializedName("items")
    private List<Deal> items;

    public List<Deal> getItems() {
        return items;
    }
}
