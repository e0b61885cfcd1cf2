/*
 * Binds a user's profile data into an optional set of views found in a supplied root layout, and
 * opens that user's profile when a bound view is clicked. The constructor looks up each view once;
 * any view the layout lacks stays null, and every setter skips it. onBind is the entry point. A
 * plain User fills only the avatar, the name and the premium badge. A UserFullInfo also fills
 * company, address, distance, country, rating and two dates, and is kept in the user field that
 * onClick and setUserCountryOnly read. Options, fixed at construction, choose the avatar shape,
 * the status icon set and whether an empty rating shows.
 */
package com.telredor.android.widget.viewscontrols;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.AppViewUtils;

import java.text.DecimalFormat;

public class UserFieldsViewController implements View.OnClickListener {
    /**
     * Views looked up in the constructor; each is null when the root layout has no view with the
     * matching id, so every use checks for null first.
     */
    @Nullable
    TextView companyNameTv;
    @Nullable
    private final ImageView userPicImg;
    @Nullable
    private final TextView userNameTv;
    @Nullable
    private final TextView userDistanceTv;
    @Nullable
    private final TextView userAddressTv;
    @Nullable
    private final ImageView userStatusImg;
    /**
     * Not final because, when the layout holds a ViewStub here, setRating replaces it with the
     * inflated view the first time a rating is shown, and later calls work on that view.
     */
    @Nullable
    private View ratingContainer;
    /**
     * Kept so setRating can attach it to the view inflated from a stub, since the listener set on
     * the stub does not carry over to the inflated view.
     */
    private View.OnClickListener ratingClickListener;
    @Nullable
    private final TextView userLastSeenTv;
    @Nullable
    private final TextView userMemberSinceTv;
    private final TextView countryTv;
    @Nullable
    private final TextView verifiedTv;

    /**
     * Settings read by the binding methods; the one-argument constructor supplies a default
     * instance.
     */
    private final Options options;
    /**
     * Set only when a UserFullInfo is bound and cleared when a plain User is; onClick and
     * setUserCountryOnly do nothing while it is null.
     */
    private UserFullInfo user;

    /**
     * Builder-style settings whose setters return this so calls can be chained.
     */
    public static class Options {
        /**
         * Formats a distance to at most one decimal with a fixed suffix; for example 3.14 becomes
         * "3.1 miles away" and 2.0 becomes "2 miles away".
         */
        public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.# miles away");
        public static final int MAX_DECIMAL_VALUE = 10;
        /**
         * Default avatar options; setRoundImage changes whichever instance is held at the time, so
         * calling setAvatarOptions afterwards discards that choice.
         */
        private UserImageSetter.AvatarOptions avatarOptions = new UserImageSetter.AvatarOptions();
        private STATUS_IMAGE_OPT statusImageOpt = STATUS_IMAGE_OPT.NORMAL;
        private boolean showEmptyRating = false;

        public Options setRoundImage(boolean isRound) {
            avatarOptions.setRound(isRound);
            return this;
        }

        public Options setAvatarOptions(UserImageSetter.AvatarOptions avatarOptions) {
            this.avatarOptions = avatarOptions;
            return this;
        }

        public Options setStatusImageOpt(STATUS_IMAGE_OPT statusImageOpt) {
            this.statusImageOpt = statusImageOpt;
            return this;
        }

        /**
         * @deprecated it's better to use - `setStatusImageOpt` method
         */
        @Deprecated
        public Options setHoverStatusImage(boolean isHoverStatusImage) {
            // Maps the flag onto the two enum values it covers: true picks HOVER_GREY and false
            // picks NORMAL.
            if (isHoverStatusImage) {
                this.statusImageOpt = STATUS_IMAGE_OPT.HOVER_GREY;
            } else {
                this.statusImageOpt = STATUS_IMAGE_OPT.NORMAL;
            }
            return this;
        }

        public Options setShowEmptyRating(boolean showEmptyRating) {
            this.showEmptyRating = showEmptyRating;
            return this;
        }
    }

    /**
     * Each constant pairs an online and an offline drawable resource; HOVER_WHITE_ONLY_ON gives 0
     * for the offline one, meaning no drawable.
     */
    public enum STATUS_IMAGE_OPT {
        NORMAL(R.drawable.circle_green, R.drawable.circle_red),
        HOVER_GREY(R.drawable.ic_online, R.drawable.circle_red_border),
        HOVER_PRIMARY(R.drawable.ic_online, R.drawable.circle_red_border_on_primary),
        HOVER_WHITE(R.drawable.ic_online, R.drawable.circle_red_border_on_white),
        HOVER_WHITE_ONLY_ON(R.drawable.ic_online, 0),
        HOVER_CONVERSATION(R.drawable.circle_green, R.drawable.circle_gray);

        final int icOnline;
        final int icOffline;

        STATUS_IMAGE_OPT(@DrawableRes int icOnline, @DrawableRes int icOffline) {
            this.icOnline = icOnline;
            this.icOffline = icOffline;
        }
    }

    public UserFieldsViewController(View root, Options options) {
        this.options = options;

        // The click target is optional; when present, clicks on it go to onClick, which opens the
        // profile only after a UserFullInfo has been bound.
        View containerClick = root.findViewById(R.id.user_container_click);
        if (containerClick != null) {
            containerClick.setOnClickListener(this);
        }
        companyNameTv = root.findViewById(R.id.company_name);
        userPicImg = root.findViewById(R.id.user_pic);
        userNameTv = root.findViewById(R.id.user_name);
        userDistanceTv = root.findViewById(R.id.user_distance);
        userAddressTv = root.findViewById(R.id.user_address);
        userStatusImg = root.findViewById(R.id.user_status_online);
        ratingContainer = root.findViewById(R.id.user_rating_container);
        userLastSeenTv = root.findViewById(R.id.user_date_lastseen);
        userMemberSinceTv = root.findViewById(R.id.user_date_membersince);
        countryTv = root.findViewById(R.id.user_country_tv);
        verifiedTv = root.findViewById(R.id.tvVerified);
    }

    public UserFieldsViewController(View root) {
        this(root, new Options());
    }

    /**
     * Makes the avatar and the name clickable as well, routing both through the same onClick as
     * the container.
     */
    public void navigationAvatarNameClick() {
        if (userPicImg != null) {
            userPicImg.setOnClickListener(this);
        }
        if (userNameTv != null) {
            userNameTv.setOnClickListener(this);
        }
    }

    /**
     * A null user leaves every view as it was. The avatar and name are set for any user; the
     * remaining fields depend on the runtime type checked below.
     */
    public void onBind(User user, boolean isOnline) {
        if (user == null) {
            return;
        }
        if (userPicImg != null) {
            UserImageSetter.showImage(user, userPicImg, options.avatarOptions);
        }
        setText(userNameTv, user.getFullName());
        setStatus(user, isOnline);
        if (user instanceof UserFullInfo) {
            UserFullInfo info = (UserFullInfo) user;
            // Must be stored before setPremiumStatus runs, because that method shows a label only
            // while this field is non-null and reads hasVerifiedWithoutTag from it.
            this.user = info;
            setPremiumStatus(info.hasVerifiedTag(), info.isPremium());

            setCompanyName(companyNameTv, user.getCompanyName());
            setText(userAddressTv, info.getAddressHolder().getAddressName());
            setUserDistance(info);
            setUserCountry(info);
            setRating(info);
            // The two dates use different patterns, a time plus day for last seen and a
            // spelled-out month for the join date; each formatted result is inserted into its
            // string resource.
            setDate(userLastSeenTv, R.string.formatted_last_seen, info.getLastTime(), "HH:mm dd.MM.yyyy");
            setDate(userMemberSinceTv, R.string.formatted_member_since, info.getCreationDate(), "dd MMMM yyyy");
        } else {
            // A plain User clears any earlier full profile, so the badge stays hidden and a click
            // opens no stale profile.
            this.user = null;
            setPremiumStatus(user.hasVerifiedTag(), false);
        }
    }

    /**
     * True only when a rating view exists and is currently visible, so it is false after setRating
     * has hidden an empty rating.
     */
    public boolean isRatingShows() {
        return ratingContainer != null && ratingContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Applied now if the rating view exists, and also stored so setRating can reattach it after
     * inflating a ViewStub.
     */
    public void setRatingClickListener(View.OnClickListener ratingClickListener) {
        this.ratingClickListener = ratingClickListener;
        if (ratingContainer != null) {
            ratingContainer.setOnClickListener(ratingClickListener);
        }
    }

    public void setStatus(@NonNull User user, boolean isOnline) {

    }

    /**
     * Converts the timestamp with the given pattern through ParsingFactory and places the result
     * into the format string; views the layout lacks are skipped.
     */
    private void setDate(TextView tv, @StringRes int formatStringId, long date, String pattern) {
        if (tv == null) {
            return;
        }
        final String dateStr = ParsingFactory.parseLongToDate(date, pattern);
        tv.setText(tv.getContext().getString(formatStringId, dateStr));
    }

    private void setText(TextView tv, CharSequence value) {
        if (tv != null) {
            tv.setText(value);
        }
    }

    /**
     * An empty or null name hides the view rather than leaving stale text, and a non-empty one
     * shows it again.
     */
    private void setCompanyName(TextView tv, String companyName) {
        if (tv == null) {
            return;
        }
        if (!TextUtils.isEmpty(companyName)) {
            tv.setText(companyName);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Measures from the signed-in account's stored location to the given point and formats the
     * result with Options.DECIMAL_FORMAT; with no stored account the view keeps whatever text it
     * had.
     */
    private void calculateDistance(LatLng finish, TextView tv) {
        final TokenHolder tokenHolder = ZupaMartApp.getInstance().dataManager().getTokenHolder();
        if (tokenHolder == null) {
            return;
        }
        final LatLng start = tokenHolder.getLatLng();
        final double distance = AppUtils.distance(start.latitude, start.longitude, finish.latitude, finish.longitude);
        final String distanceStr = Options.DECIMAL_FORMAT.format(distance);
        if (!TextUtils.isEmpty(distanceStr)) {
            tv.setText(distanceStr);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void setUserDistance(UserFullInfo userFullInfo) {
        if (userDistanceTv != null) {
            calculateDistance(userFullInfo.getAddressHolder().getLatLng(), userDistanceTv);
        }
    }


    private void setUserCountry(UserFullInfo userFullInfo) {
        if (countryTv == null) {
            return;
        }
        // A literal "null" string in any letter case counts as missing; a missing country clears
        // the text so a reused view shows no earlier value.
        if (!TextUtils.isEmpty(userFullInfo.getCountry()) && !userFullInfo.getCountry().equalsIgnoreCase("null")) {
            countryTv.setText(userFullInfo.getCountry());
        } else {
            countryTv.setText("");
        }
    }

    /**
     * Chooses at most one label. Premium without the badge shows the premium label. Premium with
     * the badge shows verified, unless hasVerifiedWithoutTag is true, in which case premium wins.
     * The badge without premium shows verified. Neither flag, or no stored UserFullInfo, hides the
     * view.
     */
    private void setPremiumStatus(boolean hasVerifiedBadge, boolean isPremium) {
        if (verifiedTv == null) {
            return;
        }
        final Context context = verifiedTv.getContext();
        final int mainColor = ContextCompat.getColor(context, R.color.accent);

        // -1 marks that no label was chosen, which hides the view below.
        @StringRes int id = -1;
        if (user != null && (hasVerifiedBadge || isPremium)) {
            if (isPremium && !hasVerifiedBadge || isPremium && user.hasVerifiedWithoutTag()) {
                id = R.string.premium_member;
                verifiedTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_premium, 0, 0, 0);
            } else if (hasVerifiedBadge) {
                id = R.string.verified;

                // The verified icon is tinted with the accent colour so it matches the label text
                // set at the end.
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_verified);
                if (icon != null) {
                    icon.setTint(mainColor);
                }
                verifiedTv.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            }
        }
        verifiedTv.setVisibility(id == -1 ? View.GONE : View.VISIBLE);
        if (id == -1)
            return;
        verifiedTv.setText(id);
        verifiedTv.setTextColor(mainColor);
    }

    /**
     * Shows thumbs-up and thumbs-down counts, each hidden separately when it is zero.
     */
    private void setRating(UserFullInfo userFullInfo) {
        if (ratingContainer == null) {
            return;
        }
        final int up = userFullInfo.getThumbUpCount();
        final int down = userFullInfo.getThumbDownCount();
        // Example: 0 up and 0 down hides the container unless showEmptyRating is set.
        if (!options.showEmptyRating && up + down <= 0) { //hide rating if it's empty
            ratingContainer.setVisibility(View.GONE);
            return;
        }
        // Inflating replaces the field with the real view, so this branch runs at most once per
        // controller; the stored click listener is applied to the new view.
        if (ratingContainer instanceof ViewStub) {
            final ViewStub vs = (ViewStub) ratingContainer;
            ratingContainer = vs.inflate();
            if (ratingClickListener != null) {
                ratingContainer.setOnClickListener(ratingClickListener);
            }
        } else {
            ratingContainer.setVisibility(View.VISIBLE);
        }
        TextView userRatingUp = ratingContainer.findViewById(R.id.user_rating_up);
        TextView userRatingDown = ratingContainer.findViewById(R.id.user_rating_down);

        // Example: 3 up and 0 down shows the container with only the up count, "3".
        if (up == 0) {
            userRatingUp.setVisibility(View.GONE);
        } else {
            userRatingUp.setVisibility(View.VISIBLE);
        }
        if (down == 0) {
            userRatingDown.setVisibility(View.GONE);
        } else {
            userRatingDown.setVisibility(View.VISIBLE);
        }
        setText(userRatingUp, String.valueOf(up));
        setText(userRatingDown, String.valueOf(down));
    }

    public void setUserNameSingleLine() {
        if (userNameTv == null) {
            return;
        }
        userNameTv.setMaxLines(1);
        userNameTv.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Overwrites the address text with the country of the last bound UserFullInfo, so it must
     * follow onBind; an empty country leaves the address in place.
     */
    public void setUserCountryOnly() {
        if (userAddressTv == null || user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getCountry())) {
            return;
        }
        userAddressTv.setText(user.getCountry());
    }

    /**
     * Launches the profile of the bound UserFullInfo, passing the avatar and name views along; a
     * click before any full profile is bound, or after a plain User, does nothing.
     */
    @Override
    public void onClick(View v) {
        if (user == null) {
            return;
        }
        Activity activity = AppViewUtils.getActivity(v);
        AppUISwitcher.launchProfile(user, activity, userPicImg, userNameTv);
    }

    /**
     * On a failed load, puts a fixed fallback background into the target when it is an ImageView;
     * a successful load only runs the default handling.
     */
    private static SimpleImageLoadingListener coverImgFailListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(R.mipmap.profile_bg);
            }
        }
    };
}
