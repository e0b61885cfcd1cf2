package com.telredor.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.purchase.AbsPurchaseStableActivity;
import com.telredor.android.ui.fragment.InvitationsFragment;
import com.telredor.android.ui.fragment.TransactionsHistoryFragment;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.PermissionsUtils;
import com.telredor.android.utils.callbacks.MainActivityCallback;
import com.telredor.android.widget.BannerType;
import com.telredor.android.widget.viewscontrols.ContactsMenuController;

/**
 * The app's main screen: the drawer, a bottom menu and one page at a time in fragment_container.
 * The first page comes from the "DrawerItem" extra (HOME when absent), or from the "invitations" /
 * "conversation" markers of a deep link. The toolbar's contacts item slides in the contacts menu
 * from the right.
 */
public class MainActivity extends AbsPurchaseStableActivity implements MainActivityCallback {

    /**
     * Asked by AppUISwitcher.launchNewProductActivity for camera and storage before the sell
     * screen opens.
     */
    private static final int REQUEST_NEW_PRODUCT_PERMISSIONS = 65;

    private TextView toolbarTitle;
    private View logo;
    private View bottomMenu;
    private TextView banner;
    private ContactsMenuController contactsMenuController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = findViewById(R.id.activity_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.activity_toolbar_title);
        logo = toolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(toolbar);
        // The custom title view shows the titles, see setTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        banner = findViewById(R.id.main_banner);
        initBottomMenu();

        // Needs the content view set, because the drawer wraps it.
        initDrawerMike(toolbar);
        initBadgeForNavigation(toolbar);
        initContactsMenu();
        // Removed again in onDestroy, so the counts manager holds no finished activity. The field
        // is package-private in DrawerActivity and not inherited through the purchase base in
        // another package, hence the cast.
        dataManager().getCountManager().addChangeListener(((DrawerActivity) this).countListener);

        final Intent intent = getIntent();
        showPageByIdentifier(getFirstPage(intent));
        // The actions below run once; a recreated activity only shows its page again.
        if (savedInstanceState == null) {
            handleIntentActions(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataManager().getCountManager().removeChangeListener(((DrawerActivity) this).countListener);
    }

    private int getFirstPage(Intent intent) {
        if (intent.hasExtra("invitations")) {
            return INVITATIONS;
        }
        if (intent.hasExtra("conversation")) {
            return MESSAGES;
        }
        return intent.getIntExtra("DrawerItem", HOME);
    }

    private void handleIntentActions(Intent intent) {
        // A purchase link that waited for the login continues in the web purchase screen.
        final Uri uri = intent.getParcelableExtra("uri");
        final TokenHolder tokenHolder = dataManager().getTokenHolder();
        if (uri != null && tokenHolder != null) {
            AppUISwitcher.startPurchaseWebActivity(this, uri, tokenHolder.getJwtToken());
        }

        if (intent.hasExtra(".product_id")) {
            AppUISwitcher.launchProductDetailActivity(this, intent.getLongExtra(".product_id", 0));
        }

        // Sent by the notification that the other side quit a negotiation.
        if (intent.getBooleanExtra(".bargain_quit_show", false)) {
            AppDialogMaster.getInstance(this)
                    .showInfoDialog(getString(R.string.error_opponent_had_quit_bargain), false);
        }
    }

    private void initBottomMenu() {
        bottomMenu = findViewById(R.id.main_bottom_menu);
        findViewById(R.id.menu_bottom_home).setOnClickListener(v -> showPageByIdentifier(HOME));
        findViewById(R.id.menu_bottom_buy).setOnClickListener(v -> showPageByIdentifier(WANTED));
        findViewById(R.id.menu_bottom_negotiations).setOnClickListener(v -> showPageByIdentifier(NEGOTIATIONS));
        findViewById(R.id.menu_bottom_notifications).setOnClickListener(v -> showPageByIdentifier(NOTIFICATIONS));
        findViewById(R.id.menu_bottom_profile).setOnClickListener(v -> showPageByIdentifier(MY_PROFILE));
        // Sell opens its own screen, so no item is selected for it.
        findViewById(R.id.menu_bottom_sell).setOnClickListener(v -> AppUISwitcher.launchNewProductActivity(this));
    }

    private void initContactsMenu() {
        final View menu = findViewById(R.id.contacts_menu);
        // The menu waits off screen by its own width, which the layout fixes in dp.
        final float translate = menu.getLayoutParams().width;
        contactsMenuController = new ContactsMenuController(this, menu,
                findViewById(R.id.main_coordinator), translate);
    }

    /**
     * Adds the pages DrawerActivity leaves empty or lacks. Every other id goes to DrawerActivity.
     * The bottom menu and the banner follow only when a new page is shown, not when an id opens
     * another screen or a dialog.
     */
    @Override
    public void showPageByIdentifier(@DrawerItem int id) {
        final AbsFragment previous = getCurrentFragment();
        switch (id) {
            case HOME:
                showFragment(AppUISwitcher.recentProductsWithFilters());
                break;
            case CURRENT_OFFERS:
            case NEGOTIATIONS:
                showFragment(AppUISwitcher.currentOffersBaseFragment());
                break;
            case TRANSACTIONS_HISTORY:
                showFragment(new TransactionsHistoryFragment());
                break;
            case PURCHASE_ORDERS:
                showFragment(AppUISwitcher.getPurchaseOrdersFragment());
                break;
            case WANTED:
                showFragment(AppUISwitcher.wantedListFragment());
                break;
            case INVITATIONS:
                showFragment(new InvitationsFragment());
                break;
            case FULFILLED:
                AppUISwitcher.lauchFullfilledDescription(this);
                break;
            default:
                super.showPageByIdentifier(id);
                break;
        }
        if (getCurrentFragment() != previous) {
            selectBottomItem(id);
            detectBannerForWindow(id == HOME ? BannerType.TYPE_UPGRADE : null, id);
        }
    }

    /**
     * The logo belongs to the home page, which shows it again from its own view; any other new
     * page hides it.
     */
    @Override
    public void showFragment(AbsFragment fragment, View... sharedViews) {
        final AbsFragment previous = getCurrentFragment();
        super.showFragment(fragment, sharedViews);
        if (getCurrentFragment() != previous) {
            logo.setVisibility(View.GONE);
        }
    }

    public void showFirstScreen() {
        showPageByIdentifier(HOME);
    }

    /**
     * The bottom menu, hidden by pages that need its room (e.g. while the keyboard is open).
     */
    public View getMenu() {
        return bottomMenu;
    }

    public void showLogo() {
        logo.setVisibility(View.VISIBLE);
    }

    /**
     * The search page has no bottom or drawer item, so none stays selected.
     */
    public void selectSearch() {
        selectBottomItem(SEARCH);
        clearDrawerState();
    }

    /**
     * Shows the banner of the given kind under the page with id windowId, or hides the banner for
     * null. The upgrade banner is shown once a session, and only to users who are not premium.
     */
    public void detectBannerForWindow(@Nullable BannerType type, @DrawerItem int windowId) {
        if (type == BannerType.TYPE_UPGRADE
                && !ZupaMartApp.upgradeBannerShown
                && !PrefsHelper.isInPremiumOnly(this)) {
            ZupaMartApp.upgradeBannerShown = true;
            banner.setText(R.string.upgrade_to_premium);
            banner.setOnClickListener(v -> {
                banner.setVisibility(View.GONE);
                AppUISwitcher.startPurchaseActivity(this, 125, 4);
            });
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void selectBottomItem(@DrawerItem int pageId) {
        @IdRes int selectedId = View.NO_ID;
        switch (pageId) {
            case HOME:
                selectedId = R.id.menu_bottom_home;
                break;
            case WANTED:
                selectedId = R.id.menu_bottom_buy;
                break;
            case CURRENT_OFFERS:
            case NEGOTIATIONS:
                selectedId = R.id.menu_bottom_negotiations;
                break;
            case NOTIFICATIONS:
            case INVITATIONS:
                selectedId = R.id.menu_bottom_notifications;
                break;
            case MY_PROFILE:
                selectedId = R.id.menu_bottom_profile;
                break;
        }
        final ViewGroup items = (ViewGroup) bottomMenu;
        for (int i = 0; i < items.getChildCount(); i++) {
            final View item = items.getChildAt(i);
            item.setSelected(item.getId() == selectedId);
        }
    }

    @Override
    public void showChatWithUser(UserFullInfo itemOwner) {
        AppUISwitcher.launchChatActivity(this, new Conversation(itemOwner), true, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_contacts) {
            contactsMenuController.toogle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (contactsMenuController.isShow()) {
            contactsMenuController.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * The sell item's permission answer opens the sell screen once camera and storage are
     * granted. Answers to requests made through the activity for a page go to that page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_NEW_PRODUCT_PERMISSIONS) {
            if (AppUtils.hasCameraPermissions(this)) {
                AppUISwitcher.launchNewProductActivity(this);
            } else {
                PermissionsUtils.handleCameraPermissionsDenied(
                        this, findViewById(R.id.root),
                        requestCode, permissions, grantResults);
            }
        } else if (getCurrentFragment() != null) {
            getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
