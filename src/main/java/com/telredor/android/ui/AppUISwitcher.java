/*
 * Routes the app's navigation through static helpers. Launch methods build Intents with extras
 * under fixed string keys and start activities. Fragment getters return fragments, often with
 * argument Bundles for a host activity to show, and a few getters return Intents for callers to
 * start later. Some launchers first check PrefsHelper premium flags and open PurchaseActivity
 * instead of the requested screen when the check fails. The chat launcher can also ask the data
 * manager for a free-chat count over the network and choose between chat and purchase in its
 * callback.
 */
package com.telredor.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FreeChatsCountResponse;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.Product;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserGroup;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.AddToStreamActivity;
import com.telredor.android.ui.activity.AutoNegotiationsHelpActivity;
import com.telredor.android.ui.activity.BargainActivity;
import com.telredor.android.ui.activity.ChatActivity;
import com.telredor.android.ui.activity.CommentsActivity;
import com.telredor.android.ui.activity.DescriptionSectionActivity;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.EditProfileActivity;
import com.telredor.android.ui.activity.FulfilledDescriptionActivity;
import com.telredor.android.ui.activity.FullscreenVideoActivity;
import com.telredor.android.ui.activity.LandingActivity;
import com.telredor.android.ui.activity.LandingContentActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.NewProductActivity;
import com.telredor.android.ui.activity.ProductDetailActivity;
import com.telredor.android.ui.activity.ProfileActivity;
import com.telredor.android.ui.activity.PurchaseActivity;
import com.telredor.android.ui.activity.PurchaseWebActivity;
import com.telredor.android.ui.activity.RatingActivity;
import com.telredor.android.ui.activity.RatingListActivity;
import com.telredor.android.ui.activity.TelredorExportActivity;
import com.telredor.android.ui.activity.TelredorExportFormActivity;
import com.telredor.android.ui.activity.ShieldActivity;
import com.telredor.android.ui.activity.ShippingQuoteActivity;
import com.telredor.android.ui.activity.SimilarProductsActivity;
import com.telredor.android.ui.activity.StreamDetailActivity;
import com.telredor.android.ui.activity.UserProductsActivity;
import com.telredor.android.ui.activity.UserRatingActivity;
import com.telredor.android.ui.activity.UsersListActivity;
import com.telredor.android.ui.activity.VerificationActivity;
import com.telredor.android.ui.activity.edit_product.EditProductActivity;
import com.telredor.android.ui.activity.invite.InviteActivity;
import com.telredor.android.ui.fragment.AboutFragment;
import com.telredor.android.ui.fragment.AddToFragment;
import com.telredor.android.ui.fragment.BuyFragment;
import com.telredor.android.ui.fragment.ChangePasswordFragment;
import com.telredor.android.ui.fragment.CurrentOffersBaseFragment;
import com.telredor.android.ui.fragment.DescriptionSectionFragment;
import com.telredor.android.ui.fragment.FeedbackFragment;
import com.telredor.android.ui.fragment.HowItWorksFragment;
import com.telredor.android.ui.fragment.LandingFragment;
import com.telredor.android.ui.fragment.LoginFragment;
import com.telredor.android.ui.fragment.NotificationsBaseFragment;
import com.telredor.android.ui.fragment.NotificationsTypeFragment;
import com.telredor.android.ui.fragment.ProductFragment;
import com.telredor.android.ui.fragment.ProfileFragment;
import com.telredor.android.ui.fragment.RecentProductsFragment;
import com.telredor.android.ui.fragment.RecentProductsWithFiltersFragment;
import com.telredor.android.ui.fragment.SignUpFragment;
import com.telredor.android.ui.fragment.SimilarProductsFragment;
import com.telredor.android.ui.fragment.StoreSettingsFragment;
import com.telredor.android.ui.fragment.StreamFragment;
import com.telredor.android.ui.fragment.VerificationFragment;
import com.telredor.android.ui.fragment.messages.ChatFragment;
import com.telredor.android.ui.fragment.messages.ConversationFragment;
import com.telredor.android.ui.fragment.payments.BuyerPaymentFragment;
import com.telredor.android.ui.fragment.payments.ExportBuyerFragment;
import com.telredor.android.ui.fragment.payments.ExportInfoFragment;
import com.telredor.android.ui.fragment.payments.InfoPaymentFragment;
import com.telredor.android.ui.fragment.payments.RegisterPaymentFragment;
import com.telredor.android.ui.fragment.payments.ShippingQuoteFragment;
import com.telredor.android.ui.fragment.products.PartnersProductsFragment;
import com.telredor.android.ui.fragment.products.PinnedProductsFragment;
import com.telredor.android.ui.fragment.products.UserProductsSwitcherFragment;
import com.telredor.android.ui.fragment.products.UsersProductsFragment;
import com.telredor.android.ui.fragment.products.matching_offers.MatchingOffersActivity;
import com.telredor.android.ui.fragment.shield.ShieldFormFragment;
import com.telredor.android.ui.fragment.shield.ShieldFragment;
import com.telredor.android.ui.fragment.wanted.WantedActivity;
import com.telredor.android.ui.fragment.wanted.wanted_list.WantedListFragment;
import com.telredor.android.ui.fragment.wanted.wanted_notification_methods.core.NotificationMethodActivity;
import com.telredor.android.ui.po.POBaseFragment;
import com.telredor.android.ui.po.PurchaseOrderDetailsActivity;
import com.telredor.android.utils.AppUtils;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields and only static methods, so no state carries between calls and there is no
 * required call order; the extra keys written here are what links each launcher to its target
 * screen.
 */
public class AppUISwitcher {

    /**
     * Opens the system app-details settings page for this package, for example after a permission
     * was refused; the result comes back to the caller's onActivityResult under
     * AbsActivity.SETTINGS_CODE.
     */
    public static void startApplicationSettings(final Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a URI with the "package" scheme and this app's package name as the
        // scheme-specific part, which is the form the app-details settings action expects in its
        // data.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, AbsActivity.SETTINGS_CODE);
    }

    public static Intent getMainActivityHomeIntent(@NonNull Context context) {
        // Uses the HOME drawer item as the tab, so callers get the same task-clearing flags as
        // getMainActivityIntent.
        return getMainActivityIntent(context, DrawerActivity.HOME);
    }

    @NonNull
    public static Intent getMainActivityIntent(@NonNull Context context, int defaultTab) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the platform finish the existing task before
        // MainActivity starts, so Back cannot return to the screens that were open; NEW_TASK also
        // lets the Intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The "DrawerItem" int selects the starting tab and takes DrawerActivity constants such as
        // HOME, MY_PRODUCTS or MY_PROFILE.
        intent.putExtra("DrawerItem", defaultTab);
        return intent;
    }

    /**
     * Does nothing for a null or destroyed activity, so callers in async callbacks can call it
     * after the screen has gone.
     */
    public static void launchMainActivity(@Nullable Activity activity, int defaultTab) {
        if (activity == null) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry of the framework fragment
            // back stack; any throwable is logged to Crashlytics and the launch below still
            // happens.
            activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        activity.startActivity(getMainActivityIntent(activity, defaultTab));
    }

    /**
     * Sets only CLEAR_TOP, so the current task is kept: if MainActivity is already in it, the
     * activities above it are finished, otherwise a new MainActivity goes on top.
     */
    public static void launchFirstMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Copies the bundle's extras into the Intent unchanged; a null bundle gives a bare
     * MainActivity start and leaves the caller open.
     */
    public static void launchMainActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // The caller finishes only when the bundle carries a parcelable under "uri", so a screen
        // that passes a link on does not stay behind MainActivity.
        if (bundle != null && bundle.getParcelable("uri") != null) {
            activity.finish();
        }
    }

    public static void launchMainActivityForProduct(@Nullable Activity activity, long productId) {

        if (activity == null) {
            return;
        }

        // Unlike the int-tab overload, this also refuses an activity that is finishing, and it
        // adds no flags, so MainActivity is stacked per its own launch mode.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("DrawerItem", DrawerActivity.HOME);
        // The product id goes under ".product_id" next to the HOME tab, which lets MainActivity
        // open on home and then deal with that product.
        intent.putExtra(".product_id", productId);
        activity.startActivity(intent);
    }

    public static void launchMainActivity(Activity activity) {
        // Goes through the int-tab overload, so it inherits the null and destroyed guards, the
        // back-stack pop and the task clearing.
        launchMainActivity(activity, DrawerActivity.HOME);
    }

    public static void launchLandingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LandingActivity.class));
    }

    /**
     * The uri extra is set only when non-null, so LandingActivity can tell a plain launch from one
     * carrying a link by whether "uri" is present.
     */
    public static void launchLandingActivity(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, LandingActivity.class);
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        activity.startActivity(intent);
    }

    public static void launchLandingContentActivity(Activity activity, String fragmentName, Uri uri) {
        // Passes a null email and no warning, then the uri, through the five-argument overload.
        launchLandingContentActivity(activity, fragmentName, null, false, uri);
    }

    public static void launchLandingContentActivity(Activity activity, String fragmentName) {
        // Passes a null email and no warning through the four-argument overload, so no "uri" extra
        // is written.
        launchLandingContentActivity(activity, fragmentName, null, false);
    }

    /**
     * The "fragment" string names which screen LandingContentActivity hosts; email may be null and
     * is still written under "email".
     */
    public static void launchLandingContentActivity(Activity activity, String fragmentName, String email, boolean needShowWarningMessage) {
        Intent i = new Intent(activity, LandingContentActivity.class);
        i.putExtra("fragment", fragmentName);
        i.putExtra("email", email);
        i.putExtra("show_warning_message", needShowWarningMessage);
        activity.startActivity(i);
    }

    /**
     * Writes the same three extras as the four-argument overload and adds "uri" only when it is
     * non-null.
     */
    public static void launchLandingContentActivity(Activity activity, String fragmentName, String email, boolean
            needShowWarningMessage, Uri uri) {
        Intent i = new Intent(activity, LandingContentActivity.class);
        i.putExtra("fragment", fragmentName);
        i.putExtra("email", email);
        i.putExtra("show_warning_message", needShowWarningMessage);
        if (uri != null) {
            i.putExtra("uri", uri);
        }
        activity.startActivity(i);
    }

    public static void launchNewProductActivity(Activity activity) {

        // Runtime permissions exist only from API 23 (M); below that they are granted at install,
        // so older devices skip straight to the new-product screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtils.hasCameraPermissions(activity)) {
            // Requests CAMERA and WRITE_EXTERNAL_STORAGE with request code 65 and launches nothing
            // in this call; opening the screen after the grant is up to whoever handles that
            // permission result.
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 65);
        } else
            activity.startActivityForResult(NewProductActivity
                    .getIntentForNewProduct(activity), 124);
    }

    public static void launchAddToStreamActivity(Activity activity) {
        activity.startActivity(AddToStreamActivity.getIntentForAddToStream(activity));
    }

    public static void launchAutoNegotiationsHelpActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AutoNegotiationsHelpActivity.class));
    }

    /**
     * The product id is a String here, while the detail launchers below take a long.
     */
    public static void launchEditProduct(Activity activity, String productId) {
        activity.startActivity(EditProductActivity.getIntentForUpdateProduct(activity, productId));
    }

    public static void launchCommentsActivity(Activity activity, String userId) {
        // Passes false as the third argument of CommentsActivity.getIntent; the three-argument
        // overload adds the user's name.
        activity.startActivity(CommentsActivity.getIntent(userId, activity, false));
    }

    public static void launchCommentsActivity(Activity activity, String userId, String userName) {
        activity.startActivity(CommentsActivity.getIntent(userId, activity, false, userName));
    }

    public static void launchProductDetailActivity(Activity activity, long productId) {
        launchProductDetailActivity(activity, productId, null);
    }

    /**
     * Builds the id-only Intent first and adds the Product under "extra_product" only when one is
     * given; the result comes back under request code 123.
     */
    public static void launchProductDetailActivity(Activity activity, long productId, Product product) {
        final Intent intent = getIntentProductDetailsActivity(activity, productId);
        if (product != null) {
            intent.putExtra("extra_product", product);
        }
        activity.startActivityForResult(intent, 123);
    }

    @NonNull
    public static Intent getIntentProductDetailsActivity(Context context, long productId) {
        final Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        return intent;
    }

    public static Intent getIntentProductDetailsActivityWithHome(Context context, long productId) {
        final Intent intent = new Intent(context, ProductDetailActivity.class);
        // Same as getIntentProductDetailsActivity plus "need_home" set to true.
        intent.putExtra("need_home", true);
        intent.putExtra("productId", productId);
        return intent;
    }

    /**
     * Takes (productId, chatId); both are long, so swapping them at a call site compiles and
     * silently passes the wrong ids.
     */
    public static void launchShippingQuoteActivity(Activity activity, long productId, long chatId) {
        Intent intent = new Intent(activity, ShippingQuoteActivity.class);
        intent.putExtra(".product_id", productId);
        intent.putExtra("ConversationID", chatId);
        activity.startActivity(intent);
    }

    /**
     * Note the reversed parameter order (chatId, productId) compared with the shipping and quote
     * launchers; the extra keys are the same ".product_id" and "ConversationID".
     */
    public static void launchTelredorExportActivity(Activity activity, long chatId, long productId) {
        Intent intent = new Intent(activity, TelredorExportActivity.class);
        intent.putExtra("ConversationID", chatId);
        intent.putExtra(".product_id", productId);
        activity.startActivity(intent);
    }

    /**
     * Opens TelredorExportFormActivity, not ShippingQuoteActivity, with the same two extras as the
     * shipping-quote launcher.
     */
    public static void launchTelredorQuoteActivity(Activity activity, long productId, long chatId) {
        Intent intent = new Intent(activity, TelredorExportFormActivity.class);
        intent.putExtra(".product_id", productId);
        intent.putExtra("ConversationID", chatId);
        activity.startActivity(intent);
    }

    public static void launchSectionDescriptionActivity(Activity activity, String title, String
            description) {
        // Uses the same "title" and "description" keys that descriptionSection puts into the
        // fragment arguments.
        Intent intent = new Intent(activity, DescriptionSectionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        activity.startActivity(intent);
    }

    public static void launchPurchaseOrderDetailsActivity(@NonNull Activity activity, @NonNull PurchaseOrder purchaseOrder) {
        // Leaves the extras to PurchaseOrderDetailsActivity.getIntent; both arguments are required
        // non-null.
        activity.startActivity(PurchaseOrderDetailsActivity.getIntent(activity, purchaseOrder));
    }

    // FRAGMENTS GETTERS ****************************************************************************************
    public static AbsFragment landingFragment() {
        // Returns a fresh fragment with no arguments, as do the other no-argument getters below.
        return new LandingFragment();
    }

    public static AbsFragment landingFragment(Uri redirectUri) {
        LandingFragment landingFragment = new LandingFragment();
        // The redirect is handed over through a setter instead of an argument Bundle, unlike most
        // fragment builders here.
        landingFragment.setRedirectUri(redirectUri);
        return landingFragment;
    }

    public static AbsFragment logInFragment(String email, boolean needShowWarningMessage) {
        // Delegates argument packing to LoginFragment's own factory; the overload below also
        // passes a redirect Uri.
        return LoginFragment.getLoginFragment(email, needShowWarningMessage);
    }

    public static AbsFragment logInFragment(String email, boolean needShowWarningMessage, Uri redirectUri) {
        return LoginFragment.getLoginFragment(email, needShowWarningMessage, redirectUri);
    }


    public static AbsFragment signUpFragment() {
        return new SignUpFragment();
    }

    public static AbsFragment recentProducts() {
        return new RecentProductsFragment();
    }

    public static AbsFragment recentProductsWithFilters() {
        return new RecentProductsWithFiltersFragment();
    }

    public static AbsFragment feedBackFragment() {
        return new FeedbackFragment();
    }

    public static AbsFragment feedBackFragment(String title, String description) {
        // Uses FeedbackFragment's factory with a title and description, while the no-argument
        // overload returns an empty FeedbackFragment.
        return FeedbackFragment.newInstance(title, description);
    }


    public static AbsFragment howItWorks() {
        return new HowItWorksFragment();
    }

    public static AbsFragment aboutFragment() {
        return new AboutFragment();
    }

    public static AbsFragment invitations() {
        // Returns a NotificationsBaseFragment despite the method name.
        return new NotificationsBaseFragment();
    }


    public static AbsFragment usersProductsSwitcher(UserFullInfo user) {
        // user may be null: launchMyProducts passes null, and the Bundle then holds null under
        // ".user".
        return getFragmentWithUser(user, new UserProductsSwitcherFragment());
    }

    public static void startUserProductActivity(@NonNull Context context, long userId,
                                                UserFullInfo currentUser, @Nullable String fromWantedId) {
        // fromWantedId is optional and passed straight to UserProductsActivity.createIntent.
        context.startActivity(UserProductsActivity.createIntent(context, userId, currentUser, fromWantedId));
    }

    public static AbsFragment usersProducts(long userId,
                                            UserFullInfo currentUser) {
        // Stores the user id under "userId" and the current user under "user" (no leading dot),
        // which differs from the ".user" key used by getFragmentWithUser.
        return putUserIdToFragment(userId, currentUser, new UsersProductsFragment());
    }

    public static AbsFragment userPartnersProducts(long userId, UserFullInfo currentUser) {
        // Same argument layout as usersProducts but for PartnersProductsFragment, so both
        // fragments read the same keys.
        return putUserIdToFragment(userId, currentUser, new PartnersProductsFragment());
    }


    public static void startSimilarProductsActivity(@NonNull Context context, @NonNull String productID) {
        context.startActivity(SimilarProductsActivity.createIntent(context, productID));
    }

    public static AbsFragment similarProducts(String productId) {
        return SimilarProductsFragment.newInstance(productId);
    }

    public static AbsFragment getProfileFragment(User user) {
        return getFragmentWithUser(user, new ProfileFragment());
    }

    /**
     * Stores the user under ".user", the key that userToIntent also uses for activities, so
     * profile fragments and activities get the user under one key.
     */
    private static AbsFragment getFragmentWithUser(User user, AbsFragment fragment) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(".user", user);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Overwrites any arguments the fragment already had, since setArguments is given a new Bundle.
     */
    private static AbsFragment putUserIdToFragment(long userId,
                                                   UserFullInfo currentUser,
                                                   AbsFragment fragment) {
        final Bundle arguments = new Bundle();
        arguments.putLong("userId", userId);
        arguments.putParcelable("user", currentUser);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static AbsFragment pinned() {
        return new PinnedProductsFragment();
    }

    public static ChangePasswordFragment changePasswordFragment() {
        return new ChangePasswordFragment();
    }

    /**
     * userFullInfo must be non-null; both flags are read from it and a null argument throws
     * NullPointerException.
     */
    public static AddToFragment addToFragment(UserFullInfo userFullInfo) {
        AddToFragment fragment = new AddToFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("isPartner", userFullInfo.getIsPartner());
        // The ternary applies to the whole OR: isFollowing is 0 when the user is a partner or is
        // not followed, else 1. A followed partner gives 0, a followed non-partner 1, an
        // unfollowed non-partner 0.
        arguments.putInt("isFollowing", userFullInfo.isPartner()
                || !userFullInfo.isFollowing() ? 0 : 1);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static POBaseFragment getPurchaseOrdersFragment() {
        return new POBaseFragment();
    }

    public static AbsFragment productFragment(long productId) {
        // Passes a null Product, so only the id reaches the fragment.
        return productFragment(productId, null);
    }

    public static AbsFragment productFragment(long productId, Product product) {
        ProductFragment productFragment = new ProductFragment();
        final Bundle arguments = new Bundle();
        // Uses the same "productId" and "extra_product" keys as the product-detail Intent, so the
        // fragment and the activity receive the product the same way.
        arguments.putLong("productId", productId);
        if (product != null) {
            arguments.putParcelable("extra_product", product);
        }
        productFragment.setArguments(arguments);
        return productFragment;
    }

    public static AbsFragment descriptionSection(String title, String text) {
        DescriptionSectionFragment fragment = new DescriptionSectionFragment();
        Bundle args = new Bundle();
        // Keys match launchSectionDescriptionActivity, so the fragment can be filled from that
        // activity's extras or built directly.
        args.putString("description", text);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static AbsFragment storeSettingsFragment() {
        return new StoreSettingsFragment();
    }

    public static AbsFragment currentOffersBaseFragment() {
        return new CurrentOffersBaseFragment();
    }

    // ACTIVITIES LAUNCHERS *************************************************************************************
    public static void launchEditProfile(UserFullInfo user, Activity activity, boolean starredField) {

        // Adds the boolean starredField under the key "fieldId" next to the ".user" extra from
        // userToIntent.
        final Intent intent = userToIntent(user, activity, EditProfileActivity.class);
        intent.putExtra("fieldId", starredField);
        activity.startActivity(intent);
    }

    public static void launchZopimChat(Activity activity) {
        // Opens the chat SDK's pre-chat screen with no extras.
        activity.startActivity(new Intent(activity, ZopimChatActivity.class));
    }

    public static void launchMyProducts(Activity activity) {
        // Only AbsActivity callers are handled; for any other Activity the call does nothing.
        if (activity instanceof AbsActivity) {
            AbsActivity absActivity = (AbsActivity) activity;
            absActivity.dataManager().getTokenHolder();
            if (activity instanceof MainActivity) {
                // Inside MainActivity the products switcher replaces the current fragment with a
                // null user; elsewhere MainActivity is relaunched on the MY_PRODUCTS tab, which
                // clears the task.
                absActivity.showFragment(usersProductsSwitcher(null));
            } else {
                launchMainActivity(activity, DrawerActivity.MY_PRODUCTS);
            }
        }
    }

    public static void launchProfile(User user, Context context) {
        // When PrefsHelper.isInPremiumOnly is false, a purchase screen opens instead and the
        // profile is not shown.
        if (!isPremiumAndRequiredOpenPurchaseIfNot(context)) {
            return;
        }
        context.startActivity(userToIntent(user, context, ProfileActivity.class));
    }

    @NonNull
    public static Intent getIntentForProfile(@NonNull User user, @NonNull Context context) {
        // Builds the same Intent as launchProfile but with no premium check and no own-profile
        // redirect.
        return userToIntent(user, context, ProfileActivity.class);
    }

    public static void launchProfile(User user, Activity activity, View... views) {
        if (!isPremiumAndRequiredOpenPurchaseIfNot(activity)) {
            return;
        }

        // Own-profile detection needs an AbsActivity with a token holder; without either, even the
        // signed-in user's profile opens as a ProfileActivity.
        if (activity instanceof AbsActivity) {
            final AbsActivity absActivity = (AbsActivity) activity;
            final TokenHolder th = absActivity.dataManager().getTokenHolder();
            if (th != null) {
                // Compares the profile's id with the signed-in user id from the token; a match
                // shows the profile inside MainActivity or relaunches MainActivity on MY_PROFILE,
                // then returns.
                if (user.getId() == th.getUserId()) {
                    if (absActivity instanceof MainActivity) {
                        absActivity.showFragment(getProfileFragment(user));
                    } else {
                        launchMainActivity(activity, DrawerActivity.MY_PROFILE);
                    }
                    return;
                }
            }
        }

        // Shared elements come from generateSharedPairs, so only views with a non-empty transition
        // name take part in the animation.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, generateSharedPairs(views));
        activity.startActivity(userToIntent(user, activity, ProfileActivity.class), options.toBundle());
    }

    /**
     * Same premium test as the method below, but on failure always uses the default purchase
     * start: request -1, tab mode 1, no user id.
     */
    private static boolean isPremiumOnlyAndOpenPurchaseIfNot(Context context) {
        if (!PrefsHelper.isInPremiumOnly(context)) {
            AppUISwitcher.startPurchaseActivity(context);
            return false;
        }
        return true;
    }

    /**
     * On failure, chat and bargain screens get the default purchase start; other contexts use
     * request 125 and tab mode 4, which starts only from an Activity, so a non-Activity context
     * gets false and no screen.
     */
    private static boolean isPremiumAndRequiredOpenPurchaseIfNot(Context context) {
        if (!PrefsHelper.isInPremiumOnly(context)) {
            if (context instanceof ChatActivity || context instanceof BargainActivity) {
                startPurchaseActivity(context);
            } else {
                startPurchaseActivity(context, 125, 4);
            }
            return false;
        }
        return true;
    }

    public static void startPurchaseActivity(Context context) {
        // Request code -1 means start without waiting for a result; the chain ends in the
        // four-argument overload with tab mode 1 and user id -1.
        startPurchaseActivity(context, -1);
    }

    public static void startPurchaseActivity(Context context, int requestCode) {
        // Fills in tab mode 1 for the given request code.
        startPurchaseActivity(context, requestCode, 1);
    }

    /**
     * A null context is ignored; a non-Activity context also starts nothing, since the Intent is
     * built but only started from an Activity.
     */
    public static void startPurchaseWebActivity(Context context, String productId, String purchaseToken, String paymentType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PurchaseWebActivity.class);
        intent.putExtra("token", purchaseToken);
        intent.putExtra("productId", productId);
        intent.putExtra("payment_type", paymentType);

        if (context instanceof Activity) {
            context.startActivity(intent);
        }
    }

    /**
     * uri must be non-null because getHost is called on it directly; a link without a host is
     * dropped.
     */
    public static void startPurchaseWebActivity(Context context, Uri uri, String token) {
        if (context == null) {
            return;
        }

        Uri parse = Uri.parse("https://marketplace.example");
        // ownHost comes from the fixed base address parsed above; if either host is missing,
        // nothing opens and the token is not put into any Intent.
        if (uri.getHost() == null || parse.getHost() == null) {
            return;
        }
        // only the own host or its subdomains may receive the token
        String uriHost = uri.getHost();
        String ownHost = parse.getHost();
        // For example, a host of "shop." followed by the own host passes the endsWith test, while
        // a host that ends with the own host but has no dot before it fails both tests.
        if (!uriHost.equals(ownHost) && !uriHost.endsWith("." + ownHost)) {
            return;
        }

        Intent intent = new Intent(context, PurchaseWebActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("token", token);

        // Activity extends ContextThemeWrapper, but an Application context does not, so from an
        // Application context this method starts nothing.
        if (context instanceof ContextThemeWrapper) {
            context.startActivity(intent);
        }
    }

    public static void startPurchaseForBumpUpActivity(Context context) {
        // Request 125 with tab mode 2; as with any request code other than -1, it starts only from
        // an Activity.
        startPurchaseActivity(context, 125, 2);
    }

    public static void startPurchaseActivity(Context context, int requestCode, int tabMode) {
        // Passes user id -1, which the next overload treats as no user because it is not greater
        // than zero.
        startPurchaseActivity(context, requestCode, tabMode, -1);
    }

    /**
     * Null context is a no-op; "extra_mode" is always set, and "userId" only when it is positive,
     * so 0 and -1 both leave it out.
     */
    public static void startPurchaseActivity(Context context, int requestCode, int tabMode, long userId) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("extra_mode", tabMode);
        if (userId > 0) {
            intent.putExtra("userId", userId);
        }

        // -1 is the marker for a plain start and works from any context; for example,
        // checkFreeChatsAndOpenActivity passes (-1, 3, recipient id) so the recipient id is sent
        // with no result expected.
        if (requestCode == -1) {
            context.startActivity(intent);
            return;
        }

        // Any other request code needs an Activity for startActivityForResult; other contexts fall
        // through and nothing is started.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static Pair<View, String>[] generateSharedPairs(View[] views) {
        /*
        adding shared elements to transition
         */
        List<Pair<View, String>> pairs = null;
        // A null views array yields a null result; otherwise the result can be shorter than the
        // input. Three views, one null and one with an empty transition name, give an array of
        // length 1.
        if (views != null) {
            int length = views.length;
            pairs = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                View view = views[i];
                if (view != null && !TextUtils.isEmpty(view.getTransitionName())) {
                    pairs.add(Pair.create(view, view.getTransitionName()));
                }
            }
        }
        Pair<View, String>[] pairsArray = null;
        if (pairs != null) {
            // Java cannot create an array of a generic type, so a raw Pair array is created and
            // filled, which is why unchecked warnings are suppressed.
            pairsArray = new Pair[pairs.size()];
            pairs.toArray(pairsArray);
        }
        return pairsArray;
    }

    public static Intent userToIntent(@NonNull User user, @NonNull Context context,
                                      Class cls) {
        // cls is a raw Class, so any activity class can be passed; the user always travels under
        // ".user".
        Intent intent = new Intent(context, cls);
        intent.putExtra(".user", user);
        return intent;
    }

    public static void launchUsers(Activity activity, long id, UserGroup userGroup, int productId, View... views) {
        // productId is an int here, while the other launchers use long ids; the shared-element
        // handling is the same as in launchProfile.
        Intent intent = UsersListActivity.getIntent(activity, id, userGroup, productId);
        Bundle options = ActivityOptions.makeSceneTransitionAnimation(activity, generateSharedPairs(views)).toBundle();
        activity.startActivity(intent, options);
    }

    public static void shareProductUploaded(Activity activity, User addedProfile, String productId) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        //noinspection deprecation
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The product link is built from the product id and inserted, together with the profile's
        // first name, into the formatted share message.
        String url = "https://marketplace.example/product/" + productId;
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message_formatted_added, addedProfile.getFirstName(), url));
        // Wrapping in a chooser makes the system show the app picker each time instead of reusing
        // a saved default share target.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_link_to_friends)));
    }

    public static void shareProduct(Activity activity, String url) {
        // Unlike shareProductUploaded, a null activity is ignored here; the url is inserted into
        // the message as given.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        //noinspection deprecation
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message_formatted, url));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_link_to_friends)));
    }

    public static void launchVideoFullscreen(@NonNull Activity activity, @NonNull String url) {
        // Intent building is delegated to FullscreenVideoActivity.getIntent; both arguments are
        // required non-null.
        activity.startActivity(FullscreenVideoActivity.getIntent(url, activity));
    }


    public static AbsFragment conversations() {
        return new ConversationFragment();
    }

    public static AbsFragment buyFragment() {
        return new BuyFragment();
    }

    public static AbsFragment wantedListFragment() {
        return new WantedListFragment();
    }

    public static void startWantedCreateWindow(@NonNull Context context) {
        // Mode 1 with null data; create, edit and detail below use modes 1, 2 and 3 and request
        // codes 155, 156 and 157.
        Intent intent = getWantedIntent(context, 1, null);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 155);
        } else {
            // The platform requires NEW_TASK when an activity is started from a context that is
            // not an Activity, and no result can come back on that path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startWantedEditWindow(@NonNull Context context, String data) {
        // Mode 2 with the caller's data string, returned under request code 156 when started from
        // an Activity.
        Intent intent = getWantedIntent(context, 2, data);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 156);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startWantedDetailWindow(@NonNull Context context, String data) {
        // Mode 3 with the caller's data string, returned under request code 157 when started from
        // an Activity.
        Intent intent = getWantedIntent(context, 3, data);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 157);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * data may be null, as in create mode; the extra is written either way, so readers find the
     * key present with a null value.
     */
    public static Intent getWantedIntent(@NonNull Context context, int mode, @Nullable String data) {
        Intent intent = new Intent(context, WantedActivity.class);
        intent.putExtra("com.telredor.android.extra_mode", mode);
        intent.putExtra("com.telredor.android.extra_item", data);
        return intent;
    }

    /**
     * The selected method and the enabled flag go under namespaced keys; an Activity caller gets
     * the choice back under request code 130.
     */
    public static void startNotificationMethodPicker(@NonNull Context context, boolean autoBuyChecked, int method) {
        Intent intent = new Intent(context, NotificationMethodActivity.class);
        intent.putExtra("com.telredor.android.extra_selected", method);
        intent.putExtra("com.telredor.android.extra_enabled", autoBuyChecked);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 130);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Intent getChatActivity(Context ctx, Conversation conversation, boolean checkShippingQuote) {
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra("ConversationExtra", conversation);
        // The shipping-quote flag travels under that exact key string, so readers must use the
        // same string.
        intent.putExtra("/shipping/chrobinson/shipping-quote?productId=", checkShippingQuote);
        return intent;
    }

    public static void launchChatActivity(AbsActivity activity, Conversation conversation, boolean
            fetchFreeChats, boolean checkShippingQuote) {
        // Check order matters: premium-only users go straight to chat before the premium-required
        // flag is looked at, and that flag blocks chat before any free-chat lookup.
        if (PrefsHelper.isInPremiumOnly(activity)) {
            startChatActivity(activity, conversation, checkShippingQuote);
            return;
        }

        if (PrefsHelper.isUserPremiumRequired(activity)) {
            AppUISwitcher.startPurchaseActivity(activity);
            return;
        }

        if (!fetchFreeChats) {
            startChatActivity(activity, conversation, checkShippingQuote);
            return;
        }

        // The progress shown here is hidden in both callbacks: by checkFreeChatsAndOpenActivity on
        // success and directly on error.
        activity.showProgress();
        // The free-chat count is fetched for the conversation's recipient, so conversation and its
        // recipient profile must be non-null.
        ZupaMartApp.getInstance().dataManager().fetchFreeChatsCount(conversation.getToProfile().getId(), new NetworkCallback<FreeChatsCountResponse>() {
            @Override
            public void onSuccess(FreeChatsCountResponse freeChatsCountResponse) {
                String message = freeChatsCountResponse.getFreeChatsMessage();
                int freeChatCount = freeChatsCountResponse.getFreeChatsCount();
                checkFreeChatsAndOpenActivity(activity, conversation, freeChatCount, message, checkShippingQuote);
            }

            @Override
            public void onError(Throwable throwable) {
                // UI calls on failure are wrapped so an exception from hideProgress or showToast
                // is printed instead of propagating out of the callback.
                try {
                    activity.hideProgress();
                    activity.showToast(throwable.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static void checkFreeChatsAndOpenActivity(AbsActivity activity, Conversation conversation,
                                                      int count, String message, boolean checkShippingQuote) {
        // Any nonzero count, negative included, counts as chats available; only 0 leads to the
        // purchase screen.
        activity.hideProgress();
        if (count == 0) {
            // With no chats left, an empty message sends the user to purchase tab mode 3 with the
            // recipient's id; a non-empty message uses the default purchase start.
            if (TextUtils.isEmpty(message)) {
                startPurchaseActivity(activity, -1, 3, conversation.getToProfile().getId());
            } else {
                startPurchaseActivity(activity);
            }
            return;
        }

        if (TextUtils.isEmpty(message)) {
            startChatActivity(activity, conversation, checkShippingQuote);
            return;
        }

        // The first time a message comes with free chats left, the shown flag is stored; the chat
        // opens on both branches, so the flag affects only stored state.
        if (!PrefsHelper.isFreeChatDialogShown(activity)) {
            PrefsHelper.freeChatDialogHasShown(activity);
            startChatActivity(activity, conversation, checkShippingQuote);
        } else {
            startChatActivity(activity, conversation, checkShippingQuote);
        }
    }


    private static void startChatActivity(Activity activity, Conversation conversation, boolean checkShippingQuote) {
        // Guards a null activity, since this is also reached from network callbacks.
        if (activity == null) {
            return;
        }
        activity.startActivity(getChatActivity(activity, conversation, checkShippingQuote));
    }

    public static AbsFragment chatFragment(@NonNull Conversation conversation, boolean hideInput, @NonNull GetBargainResponse response, boolean hidePrice) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ConversationExtra", conversation);
        // hideInput goes under ".hide_input" and hidePrice under ".side"; the bargain response is
        // stored under ".data".
        bundle.putBoolean(".hide_input", hideInput);
        bundle.putParcelable(".data", response);
        bundle.putBoolean(".side", hidePrice);

        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        // Image-only mode is set through a setter from conversation.isForBargain, not through the
        // argument Bundle.
        chatFragment.setOnlyImagesAllow(conversation.isForBargain());
        return chatFragment;
    }

    public static AbsFragment chatFragment(Intent intent) {
        // Fails fast with IllegalArgumentException unless the Intent carries "ConversationExtra",
        // the key written by getChatActivity.
        if (!intent.hasExtra("ConversationExtra")) {
            throw new IllegalArgumentException(("Intent must be with CONVERSATION_EXTRA"));
        }

        Bundle bundle = new Bundle();
        // The whole Intent is stored as one parcelable under "IntentArg" instead of copying its
        // extras, so the fragment gets every extra the chat Intent had.
        bundle.putParcelable("IntentArg", intent);

        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    public static AbsFragment notifications() {
        return NotificationsTypeFragment.newInstance("all", 2);
    }

    public static void launchRating(Activity activity, long bargainId) {
        // Goes through getIntentForRating, so launched and returned Intents both carry the bargain
        // id under ".bargain_id".
        activity.startActivity(getIntentForRating(activity, bargainId));
    }

    @NonNull
    public static Intent getIntentForRating(Context context, long bargainId) {
        final Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra(".bargain_id", bargainId);
        return intent;
    }

    public static void launchRatingListActivity(FragmentActivity activity, UserFullInfo user) {
        activity.startActivity(RatingListActivity.getIntent(activity, user));
    }


    public static void launchBargainActivity(@NonNull Activity activity, long bargainId, long productId) {
        // Sets both ".bargain_id" and ".product_id"; the object variant below replaces the product
        // id with the Bargain under "bargain".
        final Intent intent = new Intent(activity, BargainActivity.class);
        intent.putExtra(".bargain_id", bargainId);
        intent.putExtra(".product_id", productId);
        activity.startActivity(intent);
    }

    public static void launchBargainActivityWithObject(@NonNull Activity activity, long bargainId, Bargain data) {
        final Intent intent = new Intent(activity, BargainActivity.class);
        intent.putExtra(".bargain_id", bargainId);
        intent.putExtra("bargain", data);
        activity.startActivity(intent);
    }

    /**
     * Only the bargain id is set; the overload below also chooses a tab.
     */
    public static Intent getIntentForBargainActivity(@NonNull Context context, long bargainId) {
        final Intent intent = new Intent(context, BargainActivity.class);
        intent.putExtra(".bargain_id", bargainId);
        return intent;
    }

    public static Intent getIntentForBargainActivity(@NonNull Context context, long bargainId, @NonNull BargainActivity.BargainActivityTab tab) {
        final Intent intent = new Intent(context, BargainActivity.class);
        intent.putExtra(".bargain_id", bargainId);
        // The tab is stored as its enum ordinal, so an index selects the right tab only while
        // BargainActivityTab keeps its constant order.
        intent.putExtra(".bargain_activity_tab", tab.ordinal());
        return intent;
    }

    public static Intent getIntentForMainActivityBargainQuit(@NonNull Context context) {
        // Unlike getMainActivityIntent, no task flags are added; it selects CURRENT_OFFERS and
        // sets ".bargain_quit_show" to true.
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("DrawerItem", DrawerActivity.CURRENT_OFFERS);
        intent.putExtra(".bargain_quit_show", true);
        return intent;
    }

    public static void launchBargainActivity(@NonNull Activity activity, @NonNull Deal dealEvent) {
        final Intent intent = getBargainActivity(activity, dealEvent);
        activity.startActivity(intent);
    }

    public static Intent getBargainActivity(@NonNull Context context, @NonNull Deal dealEvent) {
        final Intent intent = new Intent(context, BargainActivity.class);
        // Carries only the Deal under ".deal", with no ".bargain_id" extra.
        intent.putExtra(".deal", dealEvent);
        return intent;
    }

    public static AbsFragment getStreamFragment() {
        return new StreamFragment();
    }

    public static void launchShieldActivity(@NonNull Activity activity) {
        final Intent intent = new Intent(activity, ShieldActivity.class);
        activity.startActivity(intent);
    }

    public static AbsFragment getShieldFragment() {
        return new ShieldFragment();
    }

    public static AbsFragment getExportInfoFragment(long chatId, long productId) {
        AbsFragment fragment = new ExportInfoFragment();
        Bundle args = new Bundle();
        // Same "ConversationID" and ".product_id" keys as the export and quote activity launchers.
        args.putLong("ConversationID", chatId);
        args.putLong(".product_id", productId);
        fragment.setArguments(args);
        return fragment;
    }

    public static AbsFragment getExportBuyerFragment() {
        return new ExportBuyerFragment();
    }

    public static AbsFragment getShieldFormFragment() {
        return new ShieldFormFragment();
    }

    public static void launchVerificationActivity(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, VerificationActivity.class));
    }

    public static AbsFragment getVerificationFragment() {
        return new VerificationFragment();
    }

    public static void launchStreamDetail(Activity activity, StreamPost streamPost) {
        activity.startActivity(StreamDetailActivity.getIntent(streamPost, activity, false));
    }

    public static Intent getIntentForStreamDetail(StreamPost streamPost, Context context) {
        return StreamDetailActivity.getIntent(streamPost, context, false);
    }

    public static void launchUserRatingActivity(Activity activity, User user) {
        activity.startActivity(UserRatingActivity.getIntent(activity, user));
    }

    public static void launchUserRatingActivity(Activity activity, long userId) {
        activity.startActivity(UserRatingActivity.getIntent(activity, userId));
    }

    public static void startInviteScreen(Context context) {
        context.startActivity(new Intent(context, InviteActivity.class));
    }

    public static AbsFragment getBuyerPaymentFragment(Conversation conversation) {
        AbsFragment fragment = new BuyerPaymentFragment();
        Bundle args = new Bundle();
        // The buyer and seller payment fragments get the same argument layout; only the fragment
        // class differs.
        args.putParcelable("ConversationExtra", conversation);
        fragment.setArguments(args);
        return fragment;
    }

    public static AbsFragment getSellerPaymentFragment(Conversation conversation) {
        AbsFragment fragment = new RegisterPaymentFragment();
        Bundle args = new Bundle();
        args.putParcelable("ConversationExtra", conversation);
        fragment.setArguments(args);
        return fragment;
    }

    public static AbsFragment getInfoPaymentFragment() {
        return new InfoPaymentFragment();
    }

    public static AbsFragment getShippingQuoteFragment(long productId, long conversationId) {
        AbsFragment fragment = new ShippingQuoteFragment();
        Bundle args = new Bundle();
        // Same keys as launchShippingQuoteActivity, so this fragment can be filled from that
        // activity's extras or built directly.
        args.putLong(".product_id", productId);
        args.putLong("ConversationID", conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    public static void startMatchesOffers(@NonNull Context context, int wantedId) {
        // getMatchesIntent already puts wantedId under the same key, and the put below writes the
        // same value again.
        Intent intent = getMatchesIntent(context, wantedId);
        intent.putExtra("com.telredor.android.extra_wanted_id", wantedId);
        context.startActivity(intent);
    }

    public static Intent getMatchesIntent(@NonNull Context context, int wantedId) {
        Intent intent = new Intent(context, MatchingOffersActivity.class);
        intent.putExtra("com.telredor.android.extra_wanted_id", wantedId);
        return intent;
    }

    public static void lauchFullfilledDescription(@NonNull Context context) {
        // Opens FulfilledDescriptionActivity with no extras from any Context.
        context.startActivity(new Intent(context, FulfilledDescriptionActivity.class));
    }
}
