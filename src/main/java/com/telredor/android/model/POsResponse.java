/*
 * Holds one record parsed from JSON by Gson, each field filled from the key named in its
 * @SerializedName, plus a nested FullProductInfo under the product key. Values such as unit price,
 * quantity, amount and date stay strings as received, so callers parse them themselves. The class
 * has only getters and no setters, so nothing here changes it after parsing, and its identity
 * rests on the id alone.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class POsResponse implements Model {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("barg_id")
    private String bargId;
    @Expose
    @SerializedName("prod_id")
    private String prodId;
    @Expose
    @SerializedName("buyer_id")
    private String buyerId;
    @Expose
    @SerializedName("seller_id")
    private String sellerId;
    @Expose
    @SerializedName("owner_id")
    private String ownerId;
    /**
     * Unit price, quantity and amount arrive as separate strings, and nothing here checks them
     * against each other.
     */
    @Expose
    @SerializedName("unit_price")
    private String unitPrice;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("buyer_address")
    private String buyerAddress;
    @Expose
    @SerializedName("seller_address")
    private String sellerAddress;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * Nested product object filled in the same Gson pass; it stays null when the JSON has no
     * product key.
     */
    @Expose
    @SerializedName("product")
    private FullProductInfo product;

    public String getId() {
        return id;
    }

    public String getBargId() {
        return bargId;
    }

    public String getProdId() {
        return prodId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public Object getUrl() {
        return url;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getToken() {
        return token;
    }

    public FullProductInfo getProduct() {
        return product;
    }

    /**
     * Two responses are equal when their ids match, whatever their other fields hold, and two with
     * null ids are also equal; for example, the same id read before and after a status change
     * compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        POsResponse response = (POsResponse) o;

        return id != null ? id.equals(response.id) : response.id == null;
    }

    /**
     * Hashes the id alone to match equals, so a null id gives 0 and equal objects share a hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Lists every parsed field, the nested product included through its own toString.
     */
    @Override
    public String toString() {
        return "POsResponse{" +
                "id='" + id + '\'' +
                ", bargId='" + bargId + '\'' +
                ", prodId='" + prodId + '\'' +
                ", buyerId='" + buyerId + '\'' +
                ", sellerId='" + sellerId + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", quantity='" + quantity + '\'' +
                ", amount='" + amount + '\'' +
                ", url=" + url +
                ", buyerAddress='" + buyerAddress + '\'' +
                ", sellerAddress='" + sellerAddress + '\'' +
                ", date='" + date + '\'' +
                ", status='" + status + '\'' +
                ", currency='" + currency + '\'' +
                ", token='" + token + '\'' +
                ", product=" + product +
                '}';
    }
}
