/*
 * Models a chat thread between two profiles, optionally tied to a product, as parsed by Gson or
 * built locally for a bargain. getOpponent and getUser pick a side by comparing a user id with
 * toProfile, so toProfile must be set before they are called, while getDate reads through
 * lastMessage. The two factories create bargain conversations: one synchronously from a
 * GetBargainResponse, one asynchronously from a Deal via the data manager's current-user lookup.
 * Identity is the id alone, and the Parcel carries every field except the unread count.
 */
package com.telredor.android.model.messages;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.Model;
import com.telredor.android.model.Product;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.utils.callbacks.SimpleCallback;

public class Conversation implements Model, Parcelable {

    @SerializedName("id")
    private long id;
    /**
     * Unread count, read from the "notRead" key; it is not written to the Parcel, so it is 0 after
     * unparceling.
     */
    @SerializedName("notRead")
    private int count;

    /**
     * Stored as a number; isArchive treats only 1 as archived, so 0, 2 or any other value reads as
     * active.
     */
    @SerializedName("archive")
    private long archive;


    @SerializedName("toProfile")
    private UserFullInfo toProfile;
    @SerializedName("fromProfile")
    private UserFullInfo fromProfile;

    @SerializedName("lastMsg")
    private Message lastMessage;

    @Expose
    private boolean forBargain;

    private boolean showTelredorSureBtn;

    @Expose
    private String currencyCode;

    @SerializedName("product_id")
    private long productId;
    @SerializedName("product")
    private Product product;


    public Conversation(UserFullInfo toProfile) {
        this.toProfile = toProfile;
    }

    public long getId() {
        return id;
    }

    /**
     * Falls back to 0 when no last message exists; the factories install an empty Message, whose
     * date is also 0.
     */
    public long getDate() {
        if (lastMessage != null) {
            return lastMessage.getDate();
        } else return 0;
    }

    public boolean isArchive() {
        return archive == 1;
    }

    public Message getLastMessage() {
        return lastMessage;
    }


    /**
     * Adopts the message's conversation id only while this id is unset (0 or negative), so a known
     * id is never overwritten. A null lastMessage clears it and leaves the id as it is.
     */
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
        if (id <= 0 && lastMessage != null) {
            this.id = lastMessage.getConversationId();
        }
    }

    /**
     * Returns fromProfile when toProfile has myUserId, otherwise toProfile, even when neither side
     * matches. With toProfile 5 and fromProfile 9, myUserId 5 gives profile 9 and myUserId 9 gives
     * profile 5. Throws NullPointerException if toProfile is null.
     */
    public User getOpponent(long myUserId) {
        if (toProfile.getId() == myUserId) {
            return fromProfile;
        } else return toProfile;
    }

    /**
     * Mirror of getOpponent: toProfile when its id equals myUserId, else fromProfile.
     */
    public User getUser(long myUserId) {
        if (toProfile.getId() == myUserId) {
            return toProfile;
        } else return fromProfile;
    }

    public boolean isShowTelredorSureBtn() {
        return showTelredorSureBtn;
    }

    public User getToProfile() {
        return toProfile;
    }

    public User getFromProfile() {
        return fromProfile;
    }

    public void setToProfile(UserFullInfo toProfile) {
        this.toProfile = toProfile;
    }

    /**
     * Equal when ids match, whatever the profiles or messages; two conversations that both still
     * have id 0 count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Conversation that = (Conversation) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, consistent with
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "id=" + id +
                ", archive=" + archive +
                ", lastMessage=" + lastMessage +
                ", product_id=" + productId +
                '}';
    }

    public Conversation() {
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * Builds a bargain conversation with the bargain id, seller as toProfile, buyer as fromProfile
     * and the response currency code; lastMessage is assigned directly, so setLastMessage's id
     * adoption does not apply.
     */
    public static Conversation createFromBargainResponse(GetBargainResponse response) {
        Conversation conversation = new Conversation();
        conversation.id = response.bargain.getId();

        conversation.forBargain = true;
        conversation.currencyCode = response.currency.getCurrencyCode();
        conversation.toProfile = response.bargain.seller;

        conversation.fromProfile = response.bargain.buyer;

        conversation.lastMessage = new Message();
        return conversation;
    }


    public int getCount() {
        return count;
    }


    // The current user fills the profile matching their role in the deal; the other side comes from the deal.
    public static void createFromDeal(@NonNull Deal deal, @NonNull SimpleCallback<Conversation> callback) {
        Conversation conv = new Conversation();
        conv.id = deal.getId();
        conv.forBargain = true;


        conv.currencyCode = ZupaMartApp.getInstance().getCurrenciesRepository().getById(deal.currency).getCurrencyCode();
        conv.lastMessage = new Message();

        long sellerId = deal.getSellerId();

        IDataManager dataManager = ZupaMartApp.getInstance().dataManager();
        TokenHolder token = dataManager.getTokenHolder();

        // Checked before either request, so a logged-out caller gets a NullPointerException
        // synchronously and the callback is never called.
        if (token == null) throw new NullPointerException("User is not logged in");


        // If the current user is the seller they become toProfile and the other deal party
        // fromProfile, matching the seller-as-toProfile layout of createFromBargainResponse;
        // otherwise the roles swap. Either error path hands null to the callback.
        if (sellerId == token.getUserId()) {
            dataManager.currentUser(new NetworkCallback<UserFullInfo>()
            {
                @Override
                public void onSuccess(UserFullInfo response)
                {
                    conv.toProfile = response;
                    conv.fromProfile = deal.getAnotherUser();
                    callback.result(conv);
                }

                @Override
                public void onError(Throwable e)
                {
                    callback.result(null);
                }
            });

        }
        else {
            dataManager.currentUser(new NetworkCallback<UserFullInfo>()
            {
                @Override
                public void onSuccess(UserFullInfo response)
                {
                    conv.fromProfile = response;
                    conv.toProfile = deal.getAnotherUser();
                    callback.result(conv);
                }

                @Override
                public void onError(Throwable e)
                {
                    callback.result(null);
                }
            });
        }
    }

    public boolean isForBargain() {
        return forBargain;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly; the profiles, last message and
     * product go through writeParcelable, which also records their class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.archive);
        dest.writeParcelable(this.toProfile, flags);
        dest.writeParcelable(this.fromProfile, flags);
        dest.writeParcelable(this.lastMessage, flags);
        dest.writeByte(this.forBargain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTelredorSureBtn ? (byte) 1 : (byte) 0);
        dest.writeString(this.currencyCode);
        dest.writeLong(this.productId);
        dest.writeParcelable(this.product, flags);
    }

    protected Conversation(Parcel in) {
        this.id = in.readLong();
        this.archive = in.readLong();
        // Nested profiles are read with the User class loader, so the stored class must be
        // loadable by it.
        this.toProfile = in.readParcelable(User.class.getClassLoader());
        this.fromProfile = in.readParcelable(User.class.getClassLoader());
        this.lastMessage = in.readParcelable(Message.class.getClassLoader());
        this.forBargain = in.readByte() != 0;
        this.showTelredorSureBtn = in.readByte() != 0;
        this.currencyCode = in.readString();
        this.productId = in.readLong();
        this.product = in.readParcelable(Product.class.getClassLoader());
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
