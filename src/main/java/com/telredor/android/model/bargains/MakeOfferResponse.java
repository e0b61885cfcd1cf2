/*
 * Gson reply to an offer request: remaining offer count, error or success state, BargainSocket,
 * auto-response flag, message code, text and title, plus an optional
 * ResponseDisableAutoNegotiation. Parceling round-trips every field except
 * responseDisableAutoNegotiation, which comes back null on the receiving side and can be attached
 * again through its setter.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;
import com.telredor.android.model.messages.ResponseDisableAutoNegotiation;

public class MakeOfferResponse implements Model, Parcelable {

    @SerializedName("countPossibleOffers")
    private int countPossibleOffers;

    @SerializedName("errorMessage")
    private String errorMessage;


    /**
     * Filled from either the "successMessage" or the "success" key, so both reply shapes set the
     * same flag.
     */
    @SerializedName(value = "successMessage", alternate = "success")
    private boolean successMessage;


    //bargain
    @SerializedName("socket")
    private BargainSocket socket;


    /**
     * Boxed so a missing key stays null instead of becoming false; isAutoresponse folds null to
     * false and the Parcel keeps the null.
     */
    @SerializedName("autoresponse")
    private Boolean autoresponse;


    @SerializedName("messageCode")
    private int messageCode;

    @SerializedName("message")
    private String message;

    @SerializedName("title")
    private String title;

    @SerializedName("responseDisableAutoNegotiation")
    private ResponseDisableAutoNegotiation responseDisableAutoNegotiation;

    public int getCountPossibleOffers() {
        return countPossibleOffers;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccessMessage() {
        return successMessage;
    }

    public BargainSocket getSocket() {
        return socket;
    }

    public boolean isAutoresponse() {
        return autoresponse != null && autoresponse;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public ResponseDisableAutoNegotiation getResponseDisableAutoNegotiation() {
        return responseDisableAutoNegotiation;
    }

    public void setResponseDisableAutoNegotiation(ResponseDisableAutoNegotiation responseDisableAutoNegotiation) {
        this.responseDisableAutoNegotiation = responseDisableAutoNegotiation;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field by field; autoresponse goes last through
        // writeValue, which records a type tag so null survives.
        dest.writeInt(this.countPossibleOffers);
        dest.writeString(this.errorMessage);
        // Boolean stored as one byte, 1 for true and 0 for false, and read back as nonzero.
        dest.writeByte(this.successMessage ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.socket, flags);
        dest.writeInt(this.messageCode);
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeValue(this.autoresponse);
    }

    public MakeOfferResponse() {
    }

    protected MakeOfferResponse(Parcel in) {
        this.countPossibleOffers = in.readInt();
        this.errorMessage = in.readString();
        this.successMessage = in.readByte() != 0;
        // The BargainSocket class loader is passed so the Parcel can instantiate the nested
        // object.
        this.socket = in.readParcelable(BargainSocket.class.getClassLoader());
        this.messageCode = in.readInt();
        this.message = in.readString();
        this.title = in.readString();
        // readValue returns either null or the Boolean written by writeValue, hence the cast.
        this.autoresponse = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MakeOfferResponse> CREATOR = new Parcelable.Creator<MakeOfferResponse>() {
        @Override
        public MakeOfferResponse createFromParcel(Parcel source) {
            return new MakeOfferResponse(source);
        }

        @Override
        public MakeOfferResponse[] newArray(int size) {
            return new MakeOfferResponse[size];
        }
    };
}
