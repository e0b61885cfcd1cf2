/*
 * Puts a user's avatar into an ImageView. It shows a remote image when one is usable, and
 * otherwise a lettered placeholder built from up to two initials on a colour picked by the first
 * initial. The public showImage overloads accept a User, a TokenHolder or raw strings, reduce
 * names to initials, and all end in setImageOrPlaceHolder. Two static collections are shared by
 * every caller: the letter-to-colour table, and a set of image URLs that once failed and that
 * later calls skip. The same placeholder can also be rendered into a Bitmap.
 */
package com.telredor.android.widget.viewscontrols;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.amulyakhare.textdrawable.TextDrawable;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.User;
import com.telredor.android.system.ImageLoaderFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserImageSetter {

    /**
     * Keyed by uppercase Latin letters only; any other initial, including the blank ' ', falls
     * back to red in the placeholder builders.
     */
    private static Map<Character, Integer> colors = new HashMap<>(26);
    /**
     * URLs whose load failed; filled from the loader's failure callback and never cleared, so a
     * URL that failed once shows the placeholder from then on.
     */
    private static final Set<String> failedImages;

    static {
        colors.put('A', Color.parseColor("#083CFC"));
        colors.put('B', Color.parseColor("#3A8993"));
        colors.put('C', Color.parseColor("#89F615"));
        colors.put('D', Color.parseColor("#FFF80A"));
        colors.put('E', Color.parseColor("#8605F9"));
        colors.put('F', Color.parseColor("#F057E7"));
        colors.put('G', Color.parseColor("#F8247E"));
        colors.put('H', Color.parseColor("#A85EE7"));
        colors.put('I', Color.parseColor("#F98D04"));
        colors.put('J', Color.parseColor("#A22815"));
        colors.put('K', Color.parseColor("#1B427A"));
        colors.put('L', Color.parseColor("#47F1CD"));
        colors.put('M', Color.parseColor("#4972A9"));
        colors.put('N', Color.parseColor("#612692"));
        colors.put('O', Color.parseColor("#CB1F70"));
        colors.put('P', Color.parseColor("#E75EC2"));
        colors.put('Q', Color.parseColor("#1C92F4"));
        colors.put('R', Color.parseColor("#0CD3F2"));
        colors.put('S', Color.parseColor("#1CF433"));
        colors.put('T', Color.parseColor("#E01CF4"));
        colors.put('U', Color.parseColor("#388F4A"));
        colors.put('V', Color.parseColor("#741CF4"));
        colors.put('W', Color.parseColor("#E29874"));
        colors.put('X', Color.parseColor("#09A3A3"));
        colors.put('Y', Color.parseColor("#31BF11"));
        colors.put('Z', Color.parseColor("#FAD028"));
        failedImages = new HashSet<>(20);
    }

    public static void showImage(User user, ImageView view) {
        // Defaults to a round avatar.
        showImage(user, view, new AvatarOptions().setRound(true));
    }

    public static void showImage(@NonNull String item, ImageView view, boolean isRound,
                                 @NonNull String firstName, @NonNull String lastName) {
        setImageOrPlaceHolder(item, initialOf(firstName), initialOf(lastName), view, isRound);
    }

    public static void showImage(User user, ImageView userIconIv, AvatarOptions options) {
        final char name = initialOf(user.getFirstName());
        final Character surname = initialOf(user.getLastName());
        setImageOrPlaceHolder(user.getImage(), name, surname, userIconIv, options);
    }

    public static void showImage(TokenHolder tokenHolder, ImageView view) {
        showImage(tokenHolder, view, true);
    }

    /**
     * A profile picture path without an "http" prefix is treated as relative and joined to a fixed
     * upload base; one starting with "http" or "https" is used unchanged.
     */
    public static void showImage(TokenHolder tokenHolder, ImageView view, boolean isRound) {
        final char firstInitial = initialOf(tokenHolder.getFirstName());
        final char lastInitial = initialOf(tokenHolder.getLastName());
        final String uri = tokenHolder.getProfilePic();
        final String image;
        if (!uri.startsWith("http")) {
            image = "https://cdn.example/uploads/profile/" + uri;
        } else {
            image = uri;
        }
        setImageOrPlaceHolder(image, firstInitial, lastInitial, view, isRound);
    }

    private static char initialOf(String name) {
        // Any non-empty name yields an initial. Example: "Al" or "A" gives 'A', while "" or null
        // gives ' '.
        return (name != null && name.length() > 0) ? name.charAt(0) : ' ';
    }

    /**
     * The placeholder is built first in every case. It is shown directly when no load is
     * attempted, and otherwise serves as the in-progress image and the failure fallback.
     */
    private static synchronized void setImageOrPlaceHolder(String usrImagePath, char name,
                                                           char surname, ImageView view, AvatarOptions options) {
        final String fileName = Uri.parse(usrImagePath).getLastPathSegment();
        TextDrawable result = getUserAvatarPlaceholder(name, surname, options);

        // No load is attempted when this URL failed before, when the path has no last segment, or
        // when it ends in one of two default file names; these cases get the lettered placeholder
        // instead.
        if (failedImages.contains(usrImagePath) || TextUtils.isEmpty(fileName) ||
                TextUtils.equals("placeholder_company.jpg", fileName) ||
                TextUtils.equals("profile.jpg", fileName)) {
            view.setImageDrawable(result);
        } else {
            final TextDrawable defaultAvatar = result;
            final String url = usrImagePath;
            final ImageView userIconIv = view;
            // On failure the placeholder replaces whatever is shown, and the URL is recorded so
            // later calls skip the network.
            final SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    userIconIv.setImageDrawable(defaultAvatar);
                    failedImages.add(imageUri);
                }
            };
            if (options.isRound) {
                ImageLoaderFactory.displayRoundImageWithPlaceholder(url, userIconIv, defaultAvatar, listener);
            } else {
                ImageLoaderFactory.displayImageWithPlaceholder(url, userIconIv, defaultAvatar, listener);
            }
        }
    }

    private static synchronized void setImageOrPlaceHolder(String usrImagePath, char name,
                                                           char surname, ImageView view, boolean isRound) {
        setImageOrPlaceHolder(usrImagePath, name, surname, view, new AvatarOptions().setRound(isRound));
    }

    /**
     * A company gets a single initial from its company name, while a person gets first and last
     * initials; the bitmap is always square-cornered.
     */
    public static Bitmap getBitmapForUserWithoutImage(@NonNull User user) {
        final char name, surname;
        if (user.isACompany()) {
            name = initialOf(user.getCompanyName());
            surname = ' ';
        } else {
            name = initialOf(user.getFirstName());
            surname = initialOf(user.getLastName());
        }

        return getBitmapForUserWithoutImage(name, surname);
    }

    public static Bitmap getBitmapForUserWithoutImage(char name, char surname) {
        final TextDrawable textDrawable = getUserAvatarPlaceholder(name, surname,
                new AvatarOptions().setRound(false));
        return drawableToBitmap(textDrawable);
    }

    /**
     * Examples: 'j' and 'd' give "JD" on the colour listed for 'J'; 'j' and ' ' give "J ", which
     * trim reduces to "J"; ' ' and ' ' give empty text on red.
     */
    public static TextDrawable getUserAvatarPlaceholder(char name, char surname, AvatarOptions options) {
        String text = String.valueOf(name).toUpperCase();

        final String forEmptyText = String.valueOf(surname).toUpperCase();
        if (!TextUtils.isEmpty(forEmptyText)) {
            text += forEmptyText;
        }
        Integer color = colors.get(Character.toUpperCase(name));
        if (color == null) {
            color = Color.RED;
        }

        final TextDrawable.IConfigBuilder builder = TextDrawable.builder()
                .beginConfig();
        // A font size of 0 or less and a null typeface leave the library defaults in place.
        if (options.fontSize > 0) {
            builder.fontSize(options.fontSize);
        }
        if (options.typeface != null) {
            builder.useFont(options.typeface);
        }
        final TextDrawable.IShapeBuilder textDrawable = builder.endConfig();
        return options.isRound ? textDrawable.buildRound(text.trim(), color) :
                textDrawable.buildRect(text.trim(), color);
    }

    /**
     * Unlike the char overload, the second argument is drawn in full as the label, uppercased,
     * while the first only picks the colour.
     */
    public static TextDrawable getUserAvatarPlaceholder(char name, @NonNull String surname, AvatarOptions options) {
        String text = surname.toUpperCase();

        Integer color = colors.get(Character.toUpperCase(name));
        if (color == null) {
            color = Color.RED;
        }

        final TextDrawable.IConfigBuilder builder = TextDrawable.builder()
                .beginConfig();
        if (options.fontSize > 0) {
            builder.fontSize(options.fontSize);
        }
        if (options.typeface != null) {
            builder.useFont(options.typeface);
        }
        final TextDrawable.IShapeBuilder textDrawable = builder.endConfig();

        return options.isRound ? textDrawable.buildRound(text.trim(), color) :
                textDrawable.buildRect(text.trim(), color);
    }

    /**
     * A BitmapDrawable returns its existing bitmap; any other drawable is drawn onto a new ARGB
     * bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        // Without a positive intrinsic size, each side falls back to 60 dp converted with the
        // screen density; at density 2.0 that is 120 pixels.
        width = width > 0 ? width : (int) (60
                * ZupaMartApp.getInstance().getResources().getDisplayMetrics().density);
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : (int) (60
                * ZupaMartApp.getInstance().getResources().getDisplayMetrics().density);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Drawable getDrawableForText(String text, @NonNull AvatarOptions avatarOptions) {
        // Draws the full text, coloured by its first character when the text is not empty,
        // otherwise on red.
        return getUserAvatarPlaceholder(initialOf(text), text, avatarOptions);
    }

    /**
     * Defaults: round shape, fontSize 0 and no typeface, which the placeholder builders treat as
     * library defaults.
     */
    public static class AvatarOptions {
        boolean isRound = true;
        int fontSize;
        Typeface typeface;

        public AvatarOptions setRound(boolean isRound) {
            this.isRound = isRound;
            return this;
        }

        public AvatarOptions setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public AvatarOptions setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }
    }
}
