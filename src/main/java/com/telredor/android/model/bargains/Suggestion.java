/*
 * Chat reply suggestion that Gson fills from the "id" and "text" keys and that Android can carry
 * in a Parcel. The Parcel constructor and writeToParcel must keep the same field order, or id and
 * text would be read from the wrong slots.
 */
package com.telredor.android.model.bargains;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.Model;

/**
 * Ready-made chat reply offered during a bargain; tapping it sends its text.
 */
public class Suggestion implements Model, Parcelable {

    /**
     * Carried through the Parcel alongside text, though only text has a getter here.
     */
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public Suggestion() {
    }

    /**
     * Reads id then text, the order writeToParcel writes them.
     */
    protected Suggestion(Parcel in) {
        this.id = in.readLong();
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.text);
    }

    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel source) {
            return new Suggestion(source);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };
}
