package com.telredor.android.model.bargains;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bargain event sent over the socket; each SerializedName value is the key used in the JSON.
 */
public class BargainSocket {
    @SerializedName("id")
    public int id;
    @SerializedName("myName")
    public String myName;
    @SerializedName("me")
    public String me;
    @SerializedName("opponentId")
    public long opponentId;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("bargId")
    public long bargId;
    @SerializedName("final_price")
    public String finalPrice;
    @SerializedName("po_url")
    public String poUrl;
    @SerializedName("autoresponse")
    public boolean autoresponse;
    @SerializedName("action_value")
    public String actionValue;
    @SerializedName("date")
    public String date;
    @SerializedName("currency")
    public String currency;
    @SerializedName("email")
    public String email;

    /**
     * Serializes with the shared Gson setup so the keys follow the annotations, then reparses the
     * text into an org.json object. Throws JSONException if the result is not a JSON object.
     */
    public JSONObject toJson() throws JSONException {
        Gson gson = ParsingFactory.initGson();
        String jsonString = gson.toJson(this);
        return new JSONObject(jsonString);
    }


}
