/*
 * Flat bargain event payload whose fields use JSON key names. toJson turns it into an org.json
 * JSONObject by serializing it with the app's Gson from ParsingFactory and then parsing the
 * resulting string. As a Parcelable it can be passed between Android components. writeToParcel and
 * the Parcel constructor list the fields in the same order.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class BargainSocket implements Parcelable {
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
     * Goes through an intermediate JSON string. The Gson settings from ParsingFactory decide which
     * fields and names appear, and JSONException is thrown if the string cannot be parsed as an
     * object.
     */
    public JSONObject toJson() throws JSONException {
        Gson gson = ParsingFactory.initGson();
        String jsonString = gson.toJson(this);
        return new JSONObject(jsonString);
    }

    /**
     * Lets an instance be created empty and filled field by field, in addition to being rebuilt
     * from a Parcel.
     */
    public BargainSocket() {
    }

    /**
     * Field order here must match writeToParcel exactly, since a Parcel is read positionally.
     */
    protected BargainSocket(Parcel in) {
        id = in.readInt();
        myName = in.readString();
        me = in.readString();
        opponentId = in.readLong();
        productName = in.readString();
        bargId = in.readLong();
        finalPrice = in.readString();
        poUrl = in.readString();
        // The boolean travels as a byte; 1 is written for true, and any non-zero byte reads back
        // as true.
        autoresponse = in.readByte() != 0;
        actionValue = in.readString();
        date = in.readString();
        currency = in.readString();
        email = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(myName);
        dest.writeString(me);
        dest.writeLong(opponentId);
        dest.writeString(productName);
        dest.writeLong(bargId);
        dest.writeString(finalPrice);
        dest.writeString(poUrl);
        // Parcel has no boolean writer used here, so true is stored as 1 and false as 0.
        dest.writeByte(autoresponse ? (byte) 1 : (byte) 0);
        dest.writeString(actionValue);
        dest.writeString(date);
        dest.writeString(currency);
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BargainSocket> CREATOR = new Creator<BargainSocket>() {
        @Override
        public BargainSocket createFromParcel(Parcel in) {
            return new BargainSocket(in);
        }

        @Override
        public BargainSocket[] newArray(int size) {
            return new BargainSocket[size];
        }
    };
}
