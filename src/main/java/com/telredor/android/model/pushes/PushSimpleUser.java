/*
 * Push payload describing a user, either by fullname and image or through the nested users object,
 * whose opponent supplies the names. Image names become URLs under IMG_PATH, and the char getters
 * give initials for an avatar placeholder.
 */
package com.telredor.android.model.pushes;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.model.GetBargainResponse;

public class PushSimpleUser {

    public static final String IMG_PATH = "https://media.example/uploads/profile/";

    @SerializedName("fullname")
    public String fullName;
    @SerializedName("image")
    public String image;
    @SerializedName("users")
    @Expose
    public GetBargainResponse.Users users;

    private static String returnResourceWithPath(String path, String urlOrNameImg) {
        // Full http URLs pass through unchanged, bare names get the path prefixed, and null or
        // empty input is returned as is. Example: "a.jpg" becomes IMG_PATH + "a.jpg".
        if (urlOrNameImg != null && urlOrNameImg.startsWith("http")) {
            return urlOrNameImg;
        } else if(!TextUtils.isEmpty(urlOrNameImg)){
            return path + urlOrNameImg;
        }
        return urlOrNameImg;
    }

    public String getImage() {
        return returnResourceWithPath(IMG_PATH, image);
    }

    public boolean hasAvatar() {
        // A "profile.jpg" name in any letter case counts as no avatar, as does a null or empty
        // image.
        return !TextUtils.isEmpty(image) && !image.toLowerCase().equals("profile.jpg");
    }

    public char getFirstChar() {
        // When fullName is null, users and its opponent must be non-null; a missing name gives a
        // space.
        if(fullName == null) {
           String firstName = users.opponent.getFirstName();
           return TextUtils.isEmpty(firstName) ? ' ' : firstName.charAt(0);
        }
        return fullName.isEmpty() ? ' ' : fullName.charAt(0);
    }

    public char getSecondChar() {
        if (fullName != null) {
            // Takes the letter after the first space, so "Ann Lee" gives 'L', while "Ann" or "Ann
            // " gives a space.
            int firstSpaceIndex = fullName.indexOf(' ');
            return firstSpaceIndex == -1 || firstSpaceIndex + 1 >= fullName.length()
                    ? ' ' : fullName.charAt(firstSpaceIndex + 1);
        } else {
            String lastName = users.opponent.getLastName();
            return lastName != null && lastName.length() > 0 ? lastName.charAt(0) : ' ';
        }
    }

    public String getFullName() {
        if(fullName == null) {
            return users.opponent.getFirstName() + " " + users.opponent.getLastName();
        }
        return fullName;
    }
}
