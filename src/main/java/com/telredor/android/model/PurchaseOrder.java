/*
 * Holds one purchase order that Gson decodes from JSON and that Android components pass around as
 * a Parcelable. Most fields map one JSON key each and have plain getters. The purchase flag is set
 * only in app code. The buyer, seller and profile objects feed getUser, which picks one party to
 * show and caches it. writeToParcel resolves that party first and writes only it, so a restored
 * order carries that one party and no buyer or seller.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.ZupaMartApp;

public class PurchaseOrder implements Model, Parcelable {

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
	
	@Expose
	@SerializedName("unit_price")
	private String unitPrice;
	
	@Expose
	@SerializedName("quantity")
	private int quantity;
	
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
	
	@Expose
	@SerializedName("product")
	private Product product;
	
	private boolean purchase; // not present in JSON

	@SerializedName("buyer")
	private UserFullInfo buyer;

	@SerializedName("seller")
	private UserFullInfo seller;

	/**
	 * Read from the "profile" key. It also caches the party that getUser picks, and it is the only
	 * party written to a parcel.
	 */
	@SerializedName("profile")
	private UserFullInfo user;

	public String getShippingAddress() {
		return buyerAddress;
	}

	/**
	 * Reads values in the same order writeToParcel writes them. Any change on one side needs the
	 * same change on the other, or every later value is read from the wrong position.
	 */
	protected PurchaseOrder(Parcel in) {
		getUser();
		id = in.readString();
		bargId = in.readString();
		prodId = in.readString();
		buyerId = in.readString();
		sellerId = in.readString();
		ownerId = in.readString();
		unitPrice = in.readString();
		quantity = in.readInt();
		amount = in.readString();
		url = in.readString();
		buyerAddress = in.readString();
		sellerAddress = in.readString();
		date = in.readString();
		status = in.readString();
		currency = in.readString();
		token = in.readString();
		// Uses the FullProductInfo class loader; the concrete class comes from the name that
		// writeParcelable stored.
		product = in.readParcelable(FullProductInfo.class.getClassLoader());
		// A single byte holds the flag: 1 means true and any other value means false.
		purchase = in.readByte() == 1;
		// buyer and seller stay null after unparcelling, so getUser returns this value, or null if
		// none was written.
		user = in.readParcelable(UserFullInfo.class.getClassLoader());
	}

	public static final Creator<PurchaseOrder> CREATOR = new Creator<PurchaseOrder>() {
		@Override
		public PurchaseOrder createFromParcel(Parcel in) {
			return new PurchaseOrder(in);
		}

		@Override
		public PurchaseOrder[] newArray(int size) {
			return new PurchaseOrder[size];
		}
	};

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
	
	public int getQuantity() {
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
	
	public Product getProduct() {
		return product;
	}
	
	public boolean isPurchase() {
		return purchase;
	}
	
	public void setPurchase(boolean purchase) {
		this.purchase = purchase;
	}

	/**
	 * Returns the cached party if one is set. Otherwise it compares the logged-in user id from the
	 * token holder with the seller id: if a seller exists and is someone else, it picks the
	 * seller, otherwise the buyer. For example, with user id 42 and seller id 7 it returns the
	 * seller; with seller id 42, or no seller, it returns the buyer. A null token holder returns
	 * null and caches nothing, so a later call tries again.
	 */
	public UserFullInfo getUser() {
		if (user != null) return user;

		TokenHolder tokenHolder = ZupaMartApp.getInstance().dataManager().getTokenHolder();

		if (tokenHolder == null) return null;

		long userId = tokenHolder.getUserId();
		if (seller != null && seller.getId() != userId) {
			user = seller;
			return seller;
		} else {
			user = buyer;
			return buyer;
		}
	}

	public void setUser(UserFullInfo user) {
		this.user = user;
	}

	/**
	 * Equality and hashCode use only the id, so two orders with null ids are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PurchaseOrder that = (PurchaseOrder) o;

		return id != null ? id.equals(that.id) : that.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "PurchaseOrder{" +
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		getUser(); // sets user if it is null

		dest.writeString(id);
		dest.writeString(bargId);
		dest.writeString(prodId);
		dest.writeString(buyerId);
		dest.writeString(sellerId);
		dest.writeString(ownerId);
		dest.writeString(unitPrice);
		dest.writeInt(quantity);
		dest.writeString(amount);
		dest.writeString(url);
		dest.writeString(buyerAddress);
		dest.writeString(sellerAddress);
		dest.writeString(date);
		dest.writeString(status);
		dest.writeString(currency);
		dest.writeString(token);
		dest.writeParcelable(product, 0);
		dest.writeByte((byte) (purchase ? 1 : 0));
		// Only the party chosen by getUser is parcelled, which is why writeToParcel resolves it
		// before writing anything.
		dest.writeParcelable(user, 0);
	}
}
