package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a product. "image" is the file name the server stores (the one compared with a
 * product's main image); getImageFullUrl builds the address it is loaded from.
 */
public class ProductImage implements Model, Parcelable {

    public static final String IMAGE_URL = "https://media-cdn.example/uploads/products/";

    public static final Parcelable.Creator<ProductImage> CREATOR = new Parcelable.Creator<ProductImage>() {
        @Override
        public ProductImage createFromParcel(Parcel source) {
            return new ProductImage(source);
        }

        @Override
        public ProductImage[] newArray(int size) {
            return new ProductImage[size];
        }
    };

    @Expose
    @SerializedName("image")
    public String image;

    public ProductImage() {
    }

    protected ProductImage(Parcel in) {
        this.image = in.readString();
    }

    /**
     * A value that is already an "http" address is returned as it is; a file name gets IMAGE_URL
     * in front.
     */
    public String getImageFullUrl() {
        return toFullUrl(image);
    }

    static String toFullUrl(String image) {
        if (image == null || image.startsWith("http")) {
            return image;
        }
        return IMAGE_URL + image;
    }

    @Override
    public String toString() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
    }
}
