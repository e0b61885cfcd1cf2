/*
 * Builds the app's navigation drawer, with a compact account header and one menu of page items,
 * and turns each drawer identifier into a fragment, another screen or an action such as sign-out.
 * A subclass calls initDrawerMike with its toolbar. Item clicks reach onDrawerItemClick, which
 * passes the item's identifier to showPageByIdentifier; fragment pages there end in showFragment.
 * onCreate registers the activity with the shared messages manager and builds a Google API client
 * that logout later uses, and onDestroy unregisters it. mDrawer stays null until initDrawerMike
 * runs, so refreshCounts, showBackButton and clearDrawerState do nothing before then.
 */
package com.telredor.android.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.system.datamanager.CountsChangesManager;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.system.messages.MessagesManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.fragment.search.SearchFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionFragment;
import com.telredor.android.utils.callbacks.DrawerActivityCallback;
import com.telredor.android.widget.BadgeDrawable;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for screens that carry the drawer; it also serves as the message,
 * drawer-navigation and drawer-callback listener for itself.
 */
public class DrawerActivity extends AbsActivity
        implements DrawerActivityCallback,
        MessagesManager.OnNewMessageIncomeListener,
        MessagesManager.OnMessagesReadListener,
        Drawer.OnDrawerNavigationListener {

    /**
     * Identifiers shared by the drawer items and showPageByIdentifier; a clicked item's long
     * identifier is cast back to one of these ints. The values skip 14, and EDIT_PROFILE,
     * CURRENT_OFFERS, TRANSACTIONS_HISTORY, INVITATIONS, MY_PROFILE, HOME, MY_PRODUCTS,
     * NEGOTIATIONS and WANTED have no item in getDrawerItems.
     */
    public static final int EDIT_PROFILE = 1;
    public static final int LOG_OUT = 2;
    public static final int STORE_SETTINGS = 3;
    public static final int PINNED = 4;
    public static final int CURRENT_OFFERS = 5;
    public static final int TRANSACTIONS_HISTORY = 6;
    public static final int PURCHASE_ORDERS = 7;
    public static final int NOTIFICATIONS = 8;
    public static final int MESSAGES = 9;
    public static final int INVITATIONS = 10;
    public static final int FEEDBACK = 11;
    public static final int HOW_IT_WORKS = 12;
    public static final int ABOUT_APP = 13;
    public static final int MY_PROFILE = 15;
    public static final int HOME = 16;
    public static final int MY_PRODUCTS = 17;
    public static final int STREAM = 18;
    public static final int SEARCH = 19;
    public static final int INVITE = 20;
    public static final int NEGOTIATIONS = 21;
    public static final int SHIELD = 22;
    public static final int ZOPIM = 23;
    public static final int WANTED = 24;
    public static final int SUBSCRIPTION = 25;
    public static final int FOLLOWING_PRODUCTS = 26;
    public static final int FULFILLED = 27;

    /**
     * Marks int parameters meant to hold one of the identifiers above; with SOURCE retention it is
     * dropped at compile time and enforces nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawerItem {
    }

    /**
     * One loader shared by every instance; createHeader stores the current token holder in it, so
     * the most recent header decides whose image is drawn.
     */
    private static final AbstractDrawerImageLoaderImpl DRAWER_IMG_LOADER
            = new AbstractDrawerImageLoaderImpl();

    /**
     * Null until initDrawerMike builds the drawer; the methods that use it check for null first.
     */
    private Drawer mDrawer;
    /**
     * Kept so logout can sign out of Google Sign-In through the same client.
     */
    private GoogleApiClient client;
    /**
     * Set only by initBadgeForNavigation; until then updateNavigationBadge returns without doing
     * anything.
     */
    private BadgeDrawable textDrawable;

    static {
        // Runs once, when the class loads, so the drawer library uses this loader for profile
        // images before any header is built.
        DrawerImageLoader.init(DRAWER_IMG_LOADER);
    }

    public DrawerActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so the shared manager holds this activity only
        // while it is alive.
        final MessagesManager messagesManager = ZupaMartApp.getInstance().getMessagesManager();
        messagesManager.addCommingListener(this);
        messagesManager.addOnReadListener(this);

        // Asks for email and profile, plus a server auth code; the true argument asks Google to
        // force a code that can be exchanged for a refresh token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", true)
                .build();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle; the id
        // 5 identifies this auto-managed client within the activity.
        client = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 5, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, so the manager keeps no reference to a destroyed
        // activity.
        final MessagesManager messagesManager = ZupaMartApp.getInstance().getMessagesManager();
        messagesManager.removeCommingListener(this);
        messagesManager.removeOnReadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests fresh counts on every return to the foreground.
        refreshCounts();
    }

    private int messagesCount;

    private void refreshCounts() {
        // Before the drawer exists no counts are requested.
        if (mDrawer == null) return;
        dataManager().counts();
    }

    protected void initDrawerMike(Toolbar toolbar) {
        // Builds the drawer from getDrawerItems; the order of the builder calls does not matter,
        // because build() reads the settings at the end.
        DrawerBuilder builder = new DrawerBuilder()
                .addDrawerItems(getDrawerItems(PrefsHelper.isInPremiumOnly(this)))
                .withOnDrawerItemClickListener((view, position, item) -> {
                    onDrawerItemClick(item);
                    // Returning false leaves the click unconsumed, so the drawer closes after the
                    // page opens.
                    return false;
                })
                .withActionBarDrawerToggleAnimated(true)
                .withActivity(this)
                .withToolbar(toolbar)
                .withDisplayBelowStatusBar(true)
                .withTranslucentStatusBar(false)
                .withFireOnInitialOnClick(true)
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Hides the keyboard when the drawer opens, so it does not stay over the
                        // menu.
                        hideSoftKeyboard();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }
                })
                .withOnDrawerNavigationListener(this)
                .withSelectedItem(-1L)
                .withStickyFooterShadow(false);

        // The account header is added only when a token holder exists; otherwise the drawer has no
        // header.
        TokenHolder holder = dataManager().getTokenHolder();
        if (holder != null) {
            builder.withAccountHeader(createHeader(holder));
        }
        mDrawer = builder.build();

        // Called after build because showBackButton returns early while mDrawer is still null.
        if (isNeedBackButton())
            showBackButton(true);
    }

    /**
     * Layers a text badge over the menu icon and sets the result as the toolbar's navigation icon.
     */
    @SuppressWarnings("ConstantConditions")
    protected void initBadgeForNavigation(Toolbar toolbar) {
        final Drawable d1 = getDrawable(R.drawable.ic_menu_black_24dp);
        // Centres a bitmap icon inside its layer rather than stretching it to fill the bounds.
        if (d1 instanceof BitmapDrawable) {
            ((BitmapDrawable) d1).setGravity(Gravity.CENTER);
        }
        int textSizeResources = getResources().getDimensionPixelSize(R.dimen.text_size_badge);
        // The badge radius is 1.7 times the badge text size, truncated; a 12px text size gives
        // 20px.
        int badgeRadius = (int) (textSizeResources * 1.7D);
        textDrawable = new BadgeDrawable(badgeRadius, Color.WHITE, textSizeResources, Color.RED);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{d1, textDrawable});
        // Moves the badge layer (index 1) right by one radius and up by radius / 1.5; for a radius
        // of 20 that is a 20px left inset and a 13px bottom inset, which puts the badge top right.
        layerDrawable.setLayerInset(1, badgeRadius, 0, 0, (int) (badgeRadius / 1.5D));
        toolbar.setNavigationIcon(layerDrawable);
    }

    private void updateNavigationBadge(int count) {
        if (textDrawable == null) return;
        // Counts above zero become their decimal text, so 3 gives "3", while zero or a negative
        // count gives null.
        String cntText = count > 0 ? "" + count : null;
        textDrawable.updateText(cntText);
    }

    @Override
    public void showBackButton(boolean show) {
        // With no drawer yet the call is dropped entirely, including the call to the superclass.
        if (mDrawer == null) return;
        if (show) {
            // The drawer toggle is switched off before the back arrow is shown and switched back
            // on after it is hidden, so the toolbar never shows both at once.
            mDrawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
            super.showBackButton(true);
        } else {
            super.showBackButton(false);
            mDrawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }

    private AccountHeader createHeader(TokenHolder tokenHolder) {
        // Set before the header is built, so the loader has the user when the library asks it for
        // the profile icon.
        DRAWER_IMG_LOADER.setTokenHolder(tokenHolder);
        final String userName = tokenHolder.getFirstName() + " " + tokenHolder.getLastName();
        // Compact header with one profile and no account-switching list.
        return new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(true)
                .withSelectionListEnabledForSingleProfile(false)
                .withDividerBelowHeader(false)
                .withProfileImagesClickable(false)
                .withSelectionSecondLineShown(false)
                .addProfiles(new ProfileDrawerItem()
                        .withName(userName)
                        .withIcon("http://asdas.jpg")
                        .withEmail(null))
                .withProfileImagesClickable(true)
                .withOnAccountHeaderProfileImageListener(new AccountHeader.OnAccountHeaderProfileImageListener() {
                    @Override
                    public boolean onProfileImageClick(View view, IProfile profile, boolean b) {
                        // Clicking the profile image and clicking the header selection view both
                        // close the drawer and open the user's own profile, and both return true
                        // to consume the click.
                        mDrawer.closeDrawer();
                        showProfile();
                        return true;
                    }

                    @Override
                    public boolean onProfileImageLongClick(View view, IProfile iProfile, boolean b) {
                        return false;
                    }
                })
                .withOnAccountHeaderSelectionViewClickListener((view, iProfile) -> {
                    mDrawer.closeDrawer();
                    showProfile();
                    return true;
                })
                .build();
    }

    private void showProfile() {
        // Goes through the same identifier routing as drawer clicks.
        showPageByIdentifier(MY_PROFILE);
    }

    private IDrawerItem createFooterItem() {
        // A disabled item shows the formatted version text without reacting to clicks.
        String txt = getString(R.string.formatted_app_version, "1.0.99.11");
        return new SecondaryDrawerItem()
                .withName(txt)
                .withEnabled(false);
    }

    private IDrawerItem[] getDrawerItems(boolean premium) {
        // The list order is the on-screen order, with dividers separating the groups.
        List<IDrawerItem> items = new ArrayList<>();

        // Needs a non-null token holder; the FULFILLED item is added at the top only when it
        // reports quotes.
        boolean hasQuotes = dataManager().getTokenHolder().isHasQuotes();
        if (hasQuotes) {
            items.add(new PrimaryDrawerItem()
                    .withName(R.string.fulfilled_by_telredor)
                    .withIcon(R.drawable.ic_logo_telredor_white)
                    .withIdentifier(FULFILLED)
                    .withIconColorRes(R.color.colorAccent)
                    .withIconTintingEnabled(true));
        }

        items.add(new DividerDrawerItem());

        // The pages of showPageByIdentifier that no other control opens.
        items.add(pageItem(MESSAGES, R.string.messages, R.drawable.ic_hiw_chat));
        items.add(pageItem(STORE_SETTINGS, R.string.store_settings, R.drawable.ic_shopping_cart));
        items.add(pageItem(PURCHASE_ORDERS, R.string.purchase_orders, R.drawable.ic_order_red));
        items.add(pageItem(STREAM, R.string.stream, R.drawable.ic_hiw_share));
        items.add(pageItem(SEARCH, R.string.search, R.drawable.ic_hiw_search));
        items.add(pageItem(SHIELD, R.string.shield_title, R.drawable.ic_shield_18));
        items.add(pageItem(SUBSCRIPTION, R.string.upgrade_to_premium, R.drawable.ic_premium));
        items.add(new DividerDrawerItem());

        // FOLLOWING_PRODUCTS, PINNED and NOTIFICATIONS carry a badge style, so the drawer can show
        // a count next to them.
        items.add(new PrimaryDrawerItem()
                .withIdentifier(FOLLOWING_PRODUCTS)
                .withName(R.string.following)
                .withIcon(R.drawable.ic_hiw_follow)
                .withBadgeStyle(badgeStyle())
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true));
        items.add(new DividerDrawerItem());

        //saved
        items.add(new PrimaryDrawerItem()
                .withIdentifier(PINNED)
                .withName(R.string.saved_offers)
                .withIcon(R.drawable.ic_save_selected)
                .withBadgeStyle(badgeStyle())
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true));
        items.add(new DividerDrawerItem());

        //notificatons
        items.add(new PrimaryDrawerItem()
                .withIdentifier(NOTIFICATIONS)
                .withName(R.string.notifications)
                .withIcon(R.drawable.icon_bell_red)
                .withBadgeStyle(badgeStyle())
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true));
        items.add(new DividerDrawerItem());

        //invites
        items.add(new PrimaryDrawerItem()
                .withIdentifier(INVITE)
                .withName(R.string.invite_friends)
                .withIcon(R.drawable.ic_invite)
                .withSelectable(false)
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true));
        items.add(new DividerDrawerItem());

        items.add(new PrimaryDrawerItem()
                .withIdentifier(FEEDBACK)
                .withName(R.string.feedback)
                .withIcon(R.drawable.ic_feedback_red)
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true));

        items.add(new DividerDrawerItem());


        // Like INVITE, this opens an outside chat screen, so it is not left selected.
        items.add(new PrimaryDrawerItem()
                .withIdentifier(ZOPIM)
                .withName(R.string.chat_with_telredor)
                .withIcon(R.drawable.ic_message_text)
                .withSelectable(false)
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true));

        items.add(new DividerDrawerItem());

        items.add(pageItem(HOW_IT_WORKS, R.string.how_it_works, R.drawable.ic_help_outline_black_24dp));
        items.add(pageItem(ABOUT_APP, R.string.about_app, R.drawable.ic_small_logo));
        items.add(new DividerDrawerItem());

        items.add(new PrimaryDrawerItem()
                .withIdentifier(LOG_OUT)
                .withName(R.string.drawer_item_logout)
                .withIcon(R.drawable.ic_logout)
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true));

        // A zero-length array lets toArray allocate an array of exactly the list's size.
        return items.toArray(new IDrawerItem[0]);
    }

    /**
     * Shared look for plain page items: an accent-tinted icon and no badge.
     */
    private PrimaryDrawerItem pageItem(@DrawerItem int id, int name, int icon) {
        return new PrimaryDrawerItem()
                .withIdentifier(id)
                .withName(name)
                .withIcon(icon)
                .withIconColorRes(R.color.colorAccent)
                .withIconTintingEnabled(true);
    }

    private BadgeStyle badgeStyle() {
        // A new style for each item, so no two items share one BadgeStyle instance.
        return new BadgeStyle().withTextColorRes(R.color.accent);
    }

    private void onDrawerItemClick(IDrawerItem item) {
        // A null item is ignored; otherwise the long identifier is narrowed to int, which holds
        // every constant here.
        if (item == null) return;
        showPageByIdentifier((int) item.getIdentifier());
    }

    public void clearDrawerState() {
        if (mDrawer != null) {
            // Clears the drawer's highlighted item without changing the page on screen.
            mDrawer.deselect();
        }
    }

    public void showPageByIdentifier(@DrawerItem int id) {
        // Cases that open a fragment only assign f, and the single showFragment call at the end
        // shows it; cases that launch a screen or action leave f null, as does any identifier with
        // no case.
        AbsFragment f = null;
        switch (id) {
            case EDIT_PROFILE:
                showEditProfile();
                break;
            case LOG_OUT:
                doLogout();
                break;
            case STORE_SETTINGS:
                f = AppUISwitcher.storeSettingsFragment();
                break;
            case PINNED:
                f = AppUISwitcher.pinned();
                break;
            case PURCHASE_ORDERS:
                break;
            case NOTIFICATIONS:
                f = AppUISwitcher.notifications();
                break;
            case MESSAGES:
                f = AppUISwitcher.conversations();
                break;
            case INVITATIONS:
                // INVITATIONS opens the same notifications fragment as NOTIFICATIONS.
                f = AppUISwitcher.notifications();
                break;
            case FEEDBACK:
                f = AppUISwitcher.feedBackFragment();
                break;
            case HOW_IT_WORKS:
                f = AppUISwitcher.howItWorks();
                break;
            case ABOUT_APP:
                f = AppUISwitcher.aboutFragment();
                break;
            case MY_PRODUCTS:
                f = AppUISwitcher.usersProductsSwitcher(null);
                break;
            case STREAM:
                f = AppUISwitcher.getStreamFragment();
                break;
            case MY_PROFILE:
                f = AppUISwitcher.getProfileFragment(null);
                break;
            case SEARCH:
                f = new SearchFragment();
                break;
            case INVITE:
                AppUISwitcher.startInviteScreen(this);
                break;
            case ZOPIM:
                AppUISwitcher.launchZopimChat(this);
                break;
            case HOME:
                break;
            case SHIELD:
                AppUISwitcher.launchShieldActivity(this);
                break;
            case NEGOTIATIONS:
                break;
            case WANTED:
                break;
            case SUBSCRIPTION:
                f = new SubscriptionFragment();
                break;
            case FOLLOWING_PRODUCTS: {
                long selfId = dataManager().getSelfId();
                // -1 means no signed-in user id is known
                if (selfId == -1L) return;
                f = AppUISwitcher.userPartnersProducts(selfId, null);
                break;
            }
            case FULFILLED: {
                break;
            }
        }
        if (f != null) showFragment(f);
    }

    private void showEditProfile() {
        // Progress is shown before the request and hidden in both callbacks, so it clears whether
        // the load succeeds or fails.
        showProgress();
        dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo user) {
                hideProgress();
                // On success, hands the loaded user to the edit-profile screen.
                AppUISwitcher.launchEditProfile(user, DrawerActivity.this, false);
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                error.printStackTrace();
                // The failure message is shown to the user as a short toast.
                Toast.makeText(DrawerActivity.this, "Error occurred: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doLogout() {
        // Dialog 1 asks for confirmation; only a confirmed answer signs out and resets the
        // app-wide upgradeBannerShown flag.
        AppDialogMaster.getInstance(this).getDialog(1, confirmed -> {
            if (confirmed) {
                DrawerActivity.this.logout();
                ZupaMartApp.upgradeBannerShown = false;
            }
        }).show();
    }

    private void logout() {
        // Local session data is cleared before the Google sign-out starts.
        dataManager().logout();
        showProgress();
        try {
            // Both the result callback and the catch branch hide the progress, open the landing
            // screen and finish, so the user leaves this screen even if signOut throws.
            Auth.GoogleSignInApi.signOut(client)
                    .setResultCallback(status -> {
                        hideProgress();
                        AppUISwitcher.launchLandingActivity(DrawerActivity.this);
                        finish();
                    });
        } catch (Throwable e) {
            hideProgress();
            AppUISwitcher.launchLandingActivity(DrawerActivity.this);
            finish();
        }
    }

    @Override
    public boolean onNavigationClickListener(View clickedView) {
        // The navigation icon is treated as Back.
        onBackPressed();
        return true;
    }

    @Override
    public int getInvitationsCount() {
        return 0;
    }

    @Override
    public void refreshInvitationsCountBadge() {

    }

    @Override
    public void setInvitationsCountBadgeValue(int count) {

    }

    @Override
    public void onNewMessageCame(Message message) {
    }

    @Override
    public void onMessagesRead(Conversation dialog, int count) {
    }

    @SuppressWarnings("unused")
    static class AbstractDrawerImageLoaderImpl extends AbstractDrawerImageLoader {
        public TokenHolder tokenHolder;

        public AbstractDrawerImageLoaderImpl setTokenHolder(TokenHolder tokenHolder) {
            this.tokenHolder = tokenHolder;
            return this;
        }

        @Override
        public void set(ImageView imageView, Uri uri, Drawable placeholder) {
            UserImageSetter.showImage(tokenHolder, imageView);
        }
    }

    CountsChangesManager.OnCountsChangeListener countListener = (typeOfChange, count) -> {
    };
}
