/*
 * Holds a product video's id, address and thumbnail address. Gson fills it from the exposed keys,
 * and it is passed between Android components as a Parcelable rebuilt by CREATOR.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product's video. The server sends the video and its thumbnail as full URLs.
 */
public class Video implements Model, Parcelable {

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * getUrl returns this as it is, with no base path added, unlike ProductImage and User image
     * names.
     */
    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("thumb")
    private String thumb;

    /**
     * Gson can build through this no-argument constructor. Fields stay null until JSON or a parcel
     * sets them.
     */
    public Video() {
    }

    /**
     * Reads id, url, thumb: the order writeToParcel writes them.
     */
    protected Video(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.thumb = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three may be null, which writeString and readString carry through unchanged.
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.thumb);
    }
}
