/*
 * Gson model of one stream entry, whose meaning depends on actionId, which getType resolves to a
 * StreamType. The fields changes, original and name carry different data for each type: a product
 * count, old and new store names, or a media file name or full link. The formatting methods fill
 * server-supplied templates from name. The streamed helpers and getProductIds require one
 * particular type and throw for any other. The media getters turn bare file names into full
 * addresses under fixed prefixes, and two posts are equal when their ids match.
 */
package com.telredor.android.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class StreamPost implements Model {

    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("action_id")
    public int actionId;
    @Expose
    @SerializedName("user_one")
    public String userOne;
    @Expose
    @SerializedName("store_id")
    public String storeId;
    @Expose
    @SerializedName("original")
    public String original;
    @Expose
    @SerializedName("changes")
    public String changes;
    @Expose
    @SerializedName("video_preview")
    public String videoPreview;
    @Expose
    @SerializedName("date")
    public long date;
    @Expose
    @SerializedName("read")
    public String read;
    @Expose
    @SerializedName("post_id")
    public String postId;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("delivered")
    public String delivered;
    @Expose
    @SerializedName("countProducts")
    public String countProducts;
    @Expose
    @SerializedName("countComments")
    private int countComments;
    @Expose
    @SerializedName("name")
    public Name name;
    @Expose
    @SerializedName("user")
    public UserFullInfo user;
    /**
     * A nested post, returned by getSharedPost.
     */
    @Expose
    @SerializedName("post")
    public StreamPost post;
    @Expose
    @SerializedName("products")
    public Product[] products;
    @Expose
    @SerializedName("product")
    public SharedProduct sharedProduct;

    /**
     * Throws instead of returning null when actionId has no StreamType, such as 1 or 5, so the
     * formatting and media helpers that call this can throw too.
     */
    @NonNull
    public StreamType getType() {
        StreamType type = StreamType.getByValue(actionId);
        if (type == null) {
            throw new IllegalStateException("Stream Post has wrong action id:" +
                    actionId + " post id: " + id);
        }
        return type;
    }

    public String getFormattedName() {
        switch (getType()) {
            case ADDED_ITEM:
                // Replaces every %d with the count text and appends "s" unless that text is
                // exactly "1". For example, a template "Added %d item" with count "3" gives "Added
                // 3 items". Both name and countProducts must be non-null.
                return name.name.replace("%d", countProducts)
                        + (countProducts.equals("1") ? "" : "s");
            case CHANGED_STORE_NAME:
                // The first %s receives the old name from original and the next %s the new name
                // from changes. replaceFirst treats the replacement's $ and \ characters as
                // special.
                return name.name.replaceFirst("%s", original).replaceFirst("%s", changes);
            case STREAMED:
                return "Added new post";
            case SHARED_ITEMS:
                // With no shared product, the raw template is returned with its %s still in place.
                if (sharedProduct == null) {
                    return name.name;
                }
                return name.name.replaceFirst("%s", sharedProduct.getFullProfileName());
            default:
                return name.name;
        }
    }

    public String getFormattedShortName() {
        switch (getType()) {
            case STREAMED:
                return "Added new post";
            case ADDED_ITEM:
                return name.name.replace("%d", countProducts)
                        + (countProducts.equals("1") ? "" : "s");
            case SHARED_ITEMS:
                // Uses the short template and requires sharedProduct to be set.
                return name.shortName.replaceFirst("%s", sharedProduct.getFullProfileName());
            default:
                return name.shortName;
        }
    }

    /**
     * Detects video from the ending of the file name in changes; a null or empty value gives
     * false.
     */
    public boolean streamedVideo() {
        if (getType() != StreamType.STREAMED) {
            throw new IllegalStateException("wrong stream type");
        }

        return !TextUtils.isEmpty(changes) && (
                changes.endsWith(".mp4") ||
                        changes.endsWith("flv") ||
                        changes.endsWith(".webm") ||
                        changes.endsWith(".mov"));
    }

    public boolean streamedTextOnly() {
        if (getType() != StreamType.STREAMED) {
            throw new IllegalStateException("wrong stream type");
        }
        // A text-only post has no media (changes is null, empty or "0") but has non-empty text.
        return (TextUtils.isEmpty(changes) || "0".equals(changes)) && !TextUtils.isEmpty(text);
    }

    public boolean streamedImage() {
        if (getType() != StreamType.STREAMED) {
            throw new IllegalStateException("wrong stream type");
        }
        // An image post is marked by original being "image", whatever changes holds.
        return "image".equals(original);
    }

    /**
     * Returns product ids in array order; requires the ADDED_ITEM type and non-null changes and
     * products.
     */
    public long[] getProductIds() {
        if (getType() != StreamType.ADDED_ITEM) {
            throw new IllegalStateException("wrong type");
        }
        if (changes == null) {
            throw new NullPointerException("changes is null for some reason");
        }

        final long[] ids = new long[products.length];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = products[i].getId();
        }
        return ids;
    }

    private final static String IMAGE_URL = "https://media-cdn.example/uploads/stream/";
    private final static String VIDEO_URL = "https://media-cdn.example/uploads/stream/video/";

    /**
     * Joins the video base path and changes without checking the post type.
     */
    public String getVideoUrl() {
        return VIDEO_URL + changes;
    }

    public long getDate() {
        return date;
    }

    public void setUser(UserFullInfo user) {
        this.user = user;
    }

    public int getCountComments() {
        return countComments;
    }

    public SharedProduct getSharedProduct() {
        return sharedProduct;
    }

    /**
     * Resolves in this order: null stays null; a storefront-image post uses the profile base; a
     * value that starts with "http" is used as it is; any other non-empty value gets the stream
     * image base; an empty string is returned unchanged. For example, "a.jpg" on a STREAMED post
     * becomes the stream base followed by "a.jpg".
     */
    public String getImage() {
        if(changes == null){
            return null;
        }

        if (getType() == StreamType.CHANGED_STOREFRONT_IMAGE) {
            return "https://media-cdn.example/uploads/profile/" + changes;
        } else if (changes.startsWith("http")) {
            return changes;
        } else if (!TextUtils.isEmpty(changes)) {
            return IMAGE_URL + changes;
        } else {
            return changes;
        }
    }

    /**
     * Follows the same rules as getImage except the storefront case, and uses the video base as
     * the prefix.
     */
    public String getVideoPreview() {
        if (videoPreview == null) {
            return null;
        }

        if (videoPreview.startsWith("http")) {
            return videoPreview;
        } else if (!TextUtils.isEmpty(videoPreview)) {
            return VIDEO_URL + videoPreview;
        } else {
            return videoPreview;
        }
    }

    public Product[] getProducts() {
        return products;
    }

    public User getUser() {
        return user;
    }

    public StreamPost getSharedPost() {
        return post;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StreamPost that = (StreamPost) o;

        // Identity rests on the server id alone; content fields are ignored.
        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "StreamPost{" +
                "id=" + id +
                ", actionId=" + actionId +
                ", userOne='" + userOne + '\'' +
                ", storeId='" + storeId + '\'' +
                ", original='" + original + '\'' +
                ", changes='" + changes + '\'' +
                ", videoPreview='" + videoPreview + '\'' +
                ", date=" + date +
                ", read='" + read + '\'' +
                ", postId='" + postId + '\'' +
                ", text='" + text + '\'' +
                ", delivered='" + delivered + '\'' +
                ", countProducts='" + countProducts + '\'' +
                ", countComments=" + countComments +
                ", name=" + name +
                ", user=" + user +
                ", post=" + post +
                ", products=" + Arrays.toString(products) +
                ", sharedProduct=" + sharedProduct +
                '}';
    }

    /**
     * Server-supplied templates: name holds the full text with %s or %d placeholders, and
     * shortName holds a shorter form.
     */
    public static class Name {
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("short_name")
        public String shortName;
    }
}
