/*
 * Shows a user profile screen, for either the signed-in account or another user, and reloads it
 * through dataManager() whenever setup, resume, pull-to-refresh or a product removal asks for it.
 * Setup binds whatever the saved state or arguments carry and then requests the full profile;
 * onSuccess redraws the header fields, business info, reviews pager, follow button and items pager
 * from the result. Ownership is tracked twice: the isCurrentUser field, set by viewsFromUser and
 * read by the request, menu and bind code, and the isCurrentUser() method, which compares userId
 * with the cached own id. Follow, unfollow, block, unblock and partner-invite actions change the
 * local user model before their request and put the old value back when it fails.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserGroup;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.dialogs.BaseDialog;
import com.telredor.android.ui.fragment.dialogs.ReportUserDialog;
import com.telredor.android.ui.fragment.dialogs.SimpleTextDialog;
import com.telredor.android.ui.fragment.products.UsersProductsFragment;
import com.telredor.android.ui.fragment.reviews.ReviewsPagerAdapter;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.utils.FontUtils;
import com.telredor.android.utils.MapUtil;
import com.telredor.android.utils.VideoPlayerFunctionality;
import com.telredor.android.widget.CommentsRatingsPager;
import com.telredor.android.widget.CustomViewPager;
import com.telredor.android.widget.HorizontalPagerTitles;
import com.telredor.android.widget.adapter.pager_adapters.ProfileSelfOffersPagerAdapter;
import com.telredor.android.widget.adapter.pager_adapters.ProfileUserOffersPagerAdapter;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own callback for profile loads, pull-to-refresh, header and button clicks,
 * product-load events and pager title taps, so all of these paths read and write the same user and
 * userId fields.
 */
public class ProfileFragment extends AbsFragment implements OnMapReadyCallback, NetworkCallback<UserFullInfo>,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UsersProductsFragment.ProductLoadListener, HorizontalPagerTitles.OnItemSelectedListener {

    /**
     * Bundle keys shared by the fragment arguments and the saved state; initData reads the same
     * ".user" key as a literal.
     */
    private static final String USER_KEY = ".user";
    private static final String USER_ID_KEY = "userId";

    /**
     * Request codes checked in onActivityResult; a RESULT_OK for either one rebuilds the items
     * pager.
     */
    private static final int BUY_PACKAGE_REQUEST_CODE = 123;
    private static final int BUY_FEATURE_REQUEST_CODE = 124;

    /**
     * Header counters; setUsersCount makes each one clickable only when its count is above zero,
     * and a tap opens the matching user list.
     */
    private TextView profileFollowersCount;

    private TextView profileFollowingCount;

    /**
     * Shown only on another user's profile when the loaded business description is empty.
     */
    private TextView businessDescEmptyTV;

    private TextView businessTypeTV;

    private TextView businessDescriptionTV;

    /**
     * Container for the description views; onSuccess makes it visible for both own and other
     * profiles.
     */
    private View businessDescriptionLayout;

    /**
     * Prompt visible only on the own profile while the description is empty; tapping it calls
     * launchEditProfile with true, while the business type views pass false.
     */
    private TextView tapToAdd;

    /**
     * Made visible by setupRatingView once a load returns a non-zero rating.
     */
    private RatingBar mRatingBar;


    /**
     * Hidden in setupUI and toggled by taps on the address; it is also the container the map
     * fragment is added to.
     */
    private View mapLayout;

    /**
     * Shown or hidden only by onProductsLoaded, and only when viewing another user.
     */
    private View itemsContainer;

    /**
     * Pull-to-refresh calls onRefresh, and both onSuccess and onError stop its spinner.
     */
    private com.telredor.android.widget.SwipeRefreshLayout swipeRefreshLayout;

    private TextView tapToAddBusinessType;

    private RelativeLayout rootLayout;

    /**
     * Hidden in setupUI and shown by setupFollowBtn for other users; its click listener is removed
     * while a follow or unfollow request runs and put back by that request's callback.
     */
    private Button followBtn;

    /**
     * Made visible only on the own profile after a load; its click branch still reads the
     * isCurrentUser field.
     */
    private FloatingActionButton addFab;


    /**
     * Items pager; a null adapter marks it for rebuilding on the next successful load.
     */
    private CustomViewPager viewPager;

    private ConstraintLayout constraintLayout;

    /**
     * Receives a new ReviewsPagerAdapter on every load, and ratingCommentsTitler is attached to it
     * afterwards.
     */
    private CommentsRatingsPager ratingCommentsPager;

    private TabLayout ratingCommentsTitler;

    private View ratingsCommentsLayout;

    /**
     * Title strip for the own profile's three item tabs; taps come back through
     * onPagerTitleSelected.
     */
    private HorizontalPagerTitles mHorizontalPagerTitles;

    private ScrollView scrollView;

    private View itemsDivider;

    /**
     * Holds either ProfileSelfOffersPagerAdapter or ProfileUserOffersPagerAdapter, as chosen in
     * setViewPager.
     */
    private PagerAdapter itemsPagerAdapter;
    /**
     * buttonsLayout and buttonsSpace are hidden for the own account and shown for others by
     * viewsFromUser.
     */
    private View buttonsLayout;

    private UserFieldsViewController userFieldsViewController;

    /**
     * Relationship label for other profiles, written by setUsersFields, setupTextPartners and the
     * follow and unfollow click paths.
     */
    private TextView textPartnerTv;
    /**
     * Initialised with the profile's video URL in setUsersFields and paused in onPause.
     */
    private VideoPlayerFunctionality videoPlayerFunctionality;

    private View buttonsSpace;

    /**
     * Last ownership flag passed to viewsFromUser. updateInfo uses it to pick between the
     * own-account request and a request by userId, so it must be set before a load;
     * onCreateOptionsMenu, bindPureUser, setUsersFields and the add button also read it.
     */
    @Deprecated
    private boolean isCurrentUser;
    private View btnViewItems;

    /**
     * Data
     */
    private long userId;
    /**
     * Account type from the token holder, read once in initData; setViewPager hides the pager
     * titles when it equals 2.
     */
    private int type;

    /**
     * Created on the first address tap and kept, so later taps only toggle the container and the
     * map is added once.
     */
    private SupportMapFragment mapFragment;


    /**
     * Fields were already bound from the arguments, so the next load only refreshes the counters.
     */
    private boolean additionalRefresh;

    /**
     * Cached own id; isCurrentUser() asks getUserId() again while it is still 0 or -1.
     */
    private long selfUserId;

    /**
     * Profile presentation Model
     */
    UserFullInfo user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the fragment manager, not the inflater, attaches the view to the
        // container.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and neither the edit nor the
        // company menu would appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before any binding so setViewPager can use it once the first load returns.
        type = dataManager().getTokenHolder().getType();
        if (savedInstanceState != null) {
            // Restores the last loaded profile; bindArguments reads the same bundle afterwards and
            // may bind it again.
            user = savedInstanceState.getParcelable(".user");
        }
    }

    @Override
    protected void initUI(View v) {

        rootLayout = v.findViewById(R.id.rootLayout);
        constraintLayout = v.findViewById(R.id.constraintLayout);
        // Owns the basic user fields that bindPureUser fills, including the rating click target.
        userFieldsViewController = new UserFieldsViewController(v, new UserFieldsViewController.Options().setHoverStatusImage(true));
        mHorizontalPagerTitles=v.findViewById(R.id.profile_horizontal_view_pagers);
        scrollView = v.findViewById(R.id.scrollView);
        mapLayout = v.findViewById(R.id.mapLayout);
        itemsContainer = v.findViewById(R.id.itemsContainer);
        itemsDivider = v.findViewById(R.id.items_divider);
        ratingsCommentsLayout = v.findViewById(R.id.ratings_comments_layout);
        ratingCommentsTitler = v.findViewById(R.id.rating_comments_titler);
        ratingCommentsPager = v.findViewById(R.id.rating_comments_pager);

        buttonsLayout = v.findViewById(R.id.buttonsLayout);
        buttonsSpace = v.findViewById(R.id.simpleLayout2);
        videoPlayerFunctionality = new VideoPlayerFunctionality(v);
        addFab = v.findViewById(R.id.profileAddFab);
        followBtn = v.findViewById(R.id.followUserBtn);
        textPartnerTv = v.findViewById(R.id.partnerTextView);
        profileFollowersCount = v.findViewById(R.id.profileFollowersCount);
        profileFollowingCount = v.findViewById(R.id.profileFollowingCount);
        businessDescriptionTV = v.findViewById(R.id.businessDescriptionTV);
        businessTypeTV = v.findViewById(R.id.businessTypeTV);
        businessDescriptionLayout = v.findViewById(R.id.businessDescription);
        businessDescEmptyTV = v.findViewById(R.id.businessDescNoneTV);
        tapToAdd = v.findViewById(R.id.tapToAdd);
        tapToAddBusinessType = v.findViewById(R.id.tapToAddBusinessType);
        mRatingBar = v.findViewById(R.id.ratingView);
        swipeRefreshLayout = v.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Each of these views must be present in the layout, because setClickListeners
        // dereferences every argument; the business description and type views get their listeners
        // after each load.
        setClickListeners(v.findViewById(R.id.user_address), addFab, followBtn, profileFollowersCount, profileFollowingCount,
                v.findViewById(R.id.user_address_container));

    }

    @Override
    protected void setupUI(View v, Bundle savedInstanceState) {
        // bindArguments can call onRefresh before initViewPager assigns the pager, which is why
        // onRefresh checks viewPager for null.
        bindArguments(savedInstanceState);
        initViewPager();
        // Both start hidden; address taps and setupFollowBtn bring them back.
        changeViewVisibility(mapLayout, false);
        changeViewVisibility(followBtn, false);
    }

    /**
     * Saved state takes precedence over the fragment arguments, and both use USER_KEY and
     * USER_ID_KEY. With no parcelable user, the profile for USER_ID_KEY is loaded at once, or the
     * own account when no id is stored. With a User, its id replaces USER_ID_KEY. A UserFullInfo is bound in full and a plain
     * User only through the basic fields, before the full profile is requested.
     */
    private void bindArguments(Bundle savedIntstanceState) {
        Bundle bundle = savedIntstanceState;
        if (savedIntstanceState == null) {
            bundle = getArguments();
        }
        if (bundle == null) {
            return;
        }
        Parcelable user = bundle.getParcelable(USER_KEY);
        userId = bundle.getLong(USER_ID_KEY);
        if (user == null) {
            // userId 0 means no id was stored, so the screen counts as the own account and
            // updateInfo sends the currentUser request. For example, arguments holding only userId
            // 42 while the own id is 7 give viewsFromUser(false) and a request for user 42.
            viewsFromUser(userId == 0 || isCurrentUser());
            onRefresh();
            return;
        }
        if (user instanceof User) {
            User u = (User) user;
            // The parcel's id wins over the stored USER_ID_KEY before ownership is checked.
            userId = u.getId();
            viewsFromUser(isCurrentUser());

            if (user instanceof UserFullInfo) {
                this.user = (UserFullInfo) user;
                setUsersFields(this.user);
            } else {
                bindPureUser(u);
            }

        }
        additionalRefresh = true;
        // A parcelable that is not a User skips all binding and loads by the stored userId,
        // leaving the ownership flag as it was.
        updateInfo();
    }

    private void initViewPager() {

        // Looked up through rootLayout, so initUI must have run first.
        viewPager = rootLayout.findViewById(R.id.itemsPager);

        // Splits gestures between the pager and the parent scroll view: vertical drags go to the
        // parent, everything else stays with the pager.
        viewPager.setOnTouchListener((v, event) -> {
            // DOWN and UP both reset the anchor point, so each new gesture measures distance from
            // its own start.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                return false;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // For example, a press at (100, 200) moving to (104, 230) gives xDiff 4 and yDiff
                // 30, which is vertical and above the threshold; moving to (140, 205) gives xDiff
                // 40 and yDiff 5 and falls through.
                int xDiff = Math.abs((int) event.getRawX() - downX);
                int yDiff = Math.abs((int) event.getRawY() - downY);

                // a mostly vertical drag is handed back to the parent scroll view
                if (yDiff > xDiff && yDiff > dragThreshold) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning true consumes the move so the pager does not page while the parent
                    // scrolls.
                    return true;

                }
            }

            // Short or horizontal moves keep the parent from intercepting, so the pager can finish
            // the swipe.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

    }

    /**
     * Raw pixel distance, not dp, that a vertical drag must exceed before the scroll view takes
     * over.
     */
    private final int dragThreshold = 10;
    private int downX = 0;
    private int downY = 0;

    @Override
    public boolean withTransparentToolbar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the profile again on every resume, so edits made on screens launched from here
        // show up on return.
        updateInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayerFunctionality.pauseVideo();
    }

    @Override
    protected CharSequence getFragmentTitle() {
        // Left empty; the activity title is set from the loaded profile instead.
        return "";
    }

    @Override
    public String getFragmentTag() {
        // Uses a fixed tag until a profile is loaded, then the user's full name.
        return user != null ? user.getFullName() : "ProfileTag";
    }

    /**
     * Resolves ownership by id: negative ids on either side give false, otherwise userId must
     * equal the own id. For example, userId 42 and own id 42 give true; userId -1 always gives
     * false.
     */
    private boolean isCurrentUser() {
        if (selfUserId == 0 || selfUserId == -1) {
            selfUserId = getUserId();
        }

        if (userId < 0) {
            return false;
        }

        if (selfUserId < 0) {
            return false;
        }

        return userId == selfUserId;
    }

    @Override
    public void onRefresh() {
        if (viewPager != null) {
            // Dropping the adapter makes setupViewPager build a new one when the reload succeeds.
            viewPager.setAdapter(null);
        }
        updateInfo();
    }

    final void updateInfo() {
        // The isCurrentUser field, not the method, decides which request goes out below.
        additionalRefresh = false;
        if (isCurrentUser) {
            getActivity().setTitle("My Account");
            // Both requests report back to this fragment's onSuccess or onError.
            dataManager().currentUser(this, true);
        } else {
            dataManager().user(userId, this);
        }
    }

    @Override
    public void onSuccess(UserFullInfo userFullInfo) {
        // Results can arrive after the view, activity or attachment is gone; every step below
        // touches views or the activity, so each case returns early.
        if (getView() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        hideProgress();
        swipeRefreshLayout.setRefreshing(false);
        user = userFullInfo;
        // Taking the id from the result means a load started with userId 0 ends with the real own
        // id.
        userId = user.getId();
        setupUserReviews();
        // setUsersFields also calls setUsersCount, so either branch refreshes the counters.
        if (additionalRefresh) {
            setUsersCount(userFullInfo);
        } else {
            setUsersFields(userFullInfo);
        }
        setupFollowBtn();
        String businessDescription = user.getBusinessDescription();
        ArrayList<SimpleFilterable> businessTypes = user.getBusinessTypes();
        // Ownership is recomputed from the loaded id, so the add button appears only on the own
        // profile.
        addFab.setVisibility(isCurrentUser() ? View.VISIBLE : View.GONE);
        // businessTypeTV loses this listener again in every branch below where it stays visible,
        // leaving only the two tap-to-add prompts clickable.
        setClickListeners(tapToAdd, tapToAddBusinessType, businessTypeTV);
        if (isCurrentUser()) {
            businessDescriptionLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(businessDescription)) {
                tapToAdd.setVisibility(View.GONE);
                businessDescriptionTV.setVisibility(View.VISIBLE);
                businessDescriptionTV.setText(businessDescription);
            } else {
                tapToAdd.setVisibility(View.VISIBLE);
                businessDescriptionTV.setVisibility(View.GONE);
            }

            // getBusinessTypes must return a list, not null; an empty list shows the add prompt on
            // the own profile.
            if (!businessTypes.isEmpty()) {
                tapToAddBusinessType.setVisibility(View.GONE);
                ArrayList<String> types = new ArrayList<>();
                for (Filterable filterable : businessTypes) {
                    types.add(filterable.getName());
                }

                businessTypeTV.setVisibility(View.VISIBLE);
                // Names are joined with a comma and space, so the types A and B show as "A, B".
                businessTypeTV.setText(AppUtils.join(types, ", "));
                businessTypeTV.setOnClickListener(null);
            } else {
                tapToAddBusinessType.setVisibility(View.VISIBLE);
                businessTypeTV.setVisibility(View.GONE);
            }
        } else {
            // Other profiles never get the add prompts: an empty description shows
            // businessDescEmptyTV inside the same layout, and empty types show the not_provided
            // string.
            if (!TextUtils.isEmpty(businessDescription)) {
                businessDescriptionTV.setVisibility(View.VISIBLE);
                businessDescriptionTV.setText(businessDescription);
                businessDescriptionLayout.setVisibility(View.VISIBLE);
            } else {
                businessDescriptionLayout.setVisibility(View.VISIBLE);
                businessDescEmptyTV.setVisibility(View.VISIBLE);
            }

            if (!businessTypes.isEmpty()) {
                ArrayList<String> types = new ArrayList<>();
                for (Filterable filterable : businessTypes) {
                    types.add(filterable.getName());
                }
                businessTypeTV.setVisibility(View.VISIBLE);
                businessTypeTV.setText(AppUtils.join(types, ", "));
            } else {
                businessTypeTV.setVisibility(View.VISIBLE);
                businessTypeTV.setText(R.string.not_provided);
            }
            businessTypeTV.setOnClickListener(null);
            tapToAdd.setVisibility(View.GONE);
            tapToAddBusinessType.setVisibility(View.GONE);
        }
        // Runs after setUsersFields and rebuilds the same partner, follower and following label
        // for other users.
        setupTextPartners();
        setupRatingView();
        setupViewPager();
        // Reapplies ownership by id, which also refreshes the options menu and the button row.
        viewsFromUser(isCurrentUser());
    }

    private void setupRatingView() {
        final float rating = AppUtils.twoPointFloatFrom(user.getRating());
        // The check uses the raw rating while the bar shows the value from twoPointFloatFrom; a
        // zero rating leaves the bar as it was.
        if (user.getRating() != 0) {
            mRatingBar.setVisibility(View.VISIBLE);
            mRatingBar.setRating(rating);
        }
    }

    private void setupUserReviews() {
        if (user == null) return;
        ratingsCommentsLayout.setVisibility(View.VISIBLE);
        ratingCommentsTitler.setVisibility(View.VISIBLE);
        // Only other users with a ratings list get the ratings caption and tab dividers; user is
        // already known to be non-null here.
        if (!isCurrentUser() && user != null&&user.getRatings()!=null) {
            final TabLayout.Tab tab = ratingCommentsTitler.getTabAt(0);
            final LinearLayout tabStrip = (LinearLayout) ratingCommentsTitler.getChildAt(0);
            if (tabStrip != null) {
                tabStrip.setVisibility(View.VISIBLE);
                // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so the 1 by 1 gray drawable is drawn
                // between the tabs with 40 px padding.
                tabStrip.setShowDividers(2);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.GRAY);
                drawable.setSize(1, 1);
                tabStrip.setDividerPadding(40);
                tabStrip.setDividerDrawable(drawable);
            }

            if (tab != null) {
                // With three ratings, the first tab reads the ratings string followed by " (3)".
                tab.setText(getString(R.string.ratings) + " (" + user.getRatings().size() + ")");
            }
        }

        final TabLayout.Tab commentTab = ratingCommentsTitler.getTabAt(1);

        if (commentTab != null)
            commentTab.setText(getString(R.string.comments) + " (" + (user != null ? user.getCountOfReviews() : 0) + ")");

        // The adapter is created again on every load and gets the ownership flag and the current
        // user.
        ratingCommentsPager.setAdapter(
                new ReviewsPagerAdapter(getActivity(), getChildFragmentManager(), isCurrentUser(), user)
        );

        ratingCommentsPager.setVisibility(View.VISIBLE);
        ratingCommentsTitler.setupWithViewPager(ratingCommentsPager);
    }

    private void setupTextPartners() {
        // Partner status replaces the other labels: a partner shows only the partner string, while
        // a non-partner who follows and is followed shows the follower and following strings
        // joined by ", ".
        StringBuilder sb = new StringBuilder();
        if (user.isPartner()) {
            sb.append(getString(R.string.partner));
        }
        if (!user.isPartner() && user.isFollower()) {
            sb.append(getString(R.string.follower));
        }
        if (!user.isPartner() && user.isFollowing()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(getString(R.string.following));
        }

        // An empty label hides the view, so no blank line is left under the header.
        changeViewVisibility(textPartnerTv, sb.length() > 0);
        textPartnerTv.setText(sb.toString());
    }

    private void setupViewPager() {
        if (!isAdded()) {
            return;
        }

        // Builds a new adapter only when there is none or the child fragment manager holds no
        // fragments, which keeps the current page across refreshes that leave the adapter in
        // place.
        if (viewPager.getAdapter() == null || getChildFragmentManager().getFragments() == null || getChildFragmentManager().getFragments().isEmpty()) {
            setViewPager();
        }

        mHorizontalPagerTitles.setOnPageSelectedListener(this);
    }

    private void setViewPager() {
        // Type 2 hides the titles even on the own profile, though the own-profile adapter is still
        // used.
        if(type==2){
            mHorizontalPagerTitles.setVisibility(View.GONE);
        }
        if (isCurrentUser()) {
            // These three titles go with the three pages of ProfileSelfOffersPagerAdapter; a title
            // tap selects the page at the same index.
            final String[] titles = new String[]{getString(R.string.offers), getString(R.string.my_following), getString(R.string.saved)};
            mHorizontalPagerTitles.setTitles(titles);
            itemsPagerAdapter = new ProfileSelfOffersPagerAdapter(getChildFragmentManager(), userId,user);
        } else {
            mHorizontalPagerTitles.setVisibility(View.GONE);
            itemsPagerAdapter = new ProfileUserOffersPagerAdapter(getChildFragmentManager(), userId,user);
        }
        viewPager.setAdapter(itemsPagerAdapter);
    }
    @Override
    public void onPagerTitleSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    private void setupFollowBtn() {
        // The local copy shadows the field, so the button follows the id comparison and not the
        // stored flag.
        boolean isCurrentUser = isCurrentUser();
        changeViewVisibility(followBtn, !isCurrentUser);

        if (isCurrentUser) {
            return;
        }
        toggleFollowButton();
    }

    private void toggleFollowButton() {
        // Text and icon both come from the current isFollowing value, so calling this after the
        // model changes keeps the button in step.
        final int textRes = user.isFollowing() ? R.string.unfollow : R.string.follow;
        final int drawableRes = user.isFollowing() ? R.drawable.ic_unfollow : R.drawable.ic_person_24;
        followBtn.setText(getString(textRes));
        followBtn.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    @Override
    public void onError(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        hideProgress();
        swipeRefreshLayout.setRefreshing(false);

        // Shows the error with error_notfound_profile as the fallback message; the screen keeps
        // its previous content.
        AppDialogMaster.getInstance(getActivity()).showErrorDialog(throwable, R.string.error_notfound_profile);
    }

    @Override
    public void onClick(View view) {
        // Any tap before the first successful load starts a reload instead of acting on a null
        // user.
        if (user == null) {
            // no user data yet, reload it
            onRefresh();
            return;
        }

        switch (view.getId()) {
            case R.id.action_view_items:
                showFragment(AppUISwitcher.usersProductsSwitcher(user));
                break;

            case R.id.followUserBtn:
                // The listener is removed so a second tap cannot send another request; the follow
                // and unfollow callbacks put it back.
                followBtn.setOnClickListener(null);


                // The label is updated at once from the follower flag, before the server answers.
                if (user.isFollowing()) {
                    unfollow(user.getId());
                    if (user.isFollower()) {
                        textPartnerTv.setVisibility(View.VISIBLE);
                        textPartnerTv.setText("Follower");

                    } else {
                        textPartnerTv.setVisibility(View.GONE);
                        textPartnerTv.setText("");
                    }


                } else {
                    follow(user.getId());
                    textPartnerTv.setVisibility(View.VISIBLE);
                    if (user.isFollower()) {
                        textPartnerTv.setText("Follower, Following");
                    } else {
                        textPartnerTv.setText("Following");
                    }
                }


                break;


            case R.id.profileFollowersCount:
                // Passes the loaded count along with the group so the user list can use it.
                goToUsers(UserGroup.FOLLOWER, user.getFollowersCount());
                break;

            case R.id.profileFollowingCount:
                goToUsers(UserGroup.FOLLOWING, user.getFollowingCount());
                break;


            case R.id.tapToAddBusinessType:
            case R.id.businessTypeTV:
                // Both business type views open the editor with false; the description prompt
                // below passes true.
                AppUISwitcher.launchEditProfile(user, getActivity(), false);
                break;

            case R.id.tapToAdd:
                AppUISwitcher.launchEditProfile(user, getActivity(), true);
                break;

            case R.id.profileAddFab: {
                // Uses the stored flag; since the button is only visible on the own profile, the
                // invite screen is the usual path.
                if (isCurrentUser) {
                    AppUISwitcher.startInviteScreen(getActivity());
                } else {
                    showAddDialog();
                }
                break;
            }

            case R.id.user_address:
            case R.id.user_address_container:
                onUserAddressClick(view);
                break;

            case R.id.reviews_tv:
                // The comments screen receives the user id as a string.
                AppUISwitcher.launchCommentsActivity(getActivity(), String.valueOf(userId));
        }
    }

    private void goToUsers(UserGroup userGroup, int groupCount) {
        AppUISwitcher.launchUsers(getActivity(), user.getId(), userGroup, groupCount);
    }


    private void viewsFromUser(boolean isUserAccount) {
        // Store the flag first, because the menu rebuild requested next reads it in
        // onCreateOptionsMenu.
        this.isCurrentUser = isUserAccount;
        getActivity().invalidateOptionsMenu();
        changeViewVisibility(buttonsLayout, !isUserAccount);
        changeViewVisibility(buttonsSpace, !isUserAccount);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // A map that becomes ready before any profile has loaded stays empty.
        if (user == null) {
            return;
        }
        new MapUtil(user.getAddressHolder()).initAndShowMap(getActivity(), googleMap);
    }

    private void onUserAddressClick(View v) {
        // The address view's selected state flips with each tap, in step with the map toggle.
        v.setSelected(!v.isSelected());
        setMapVisibility();
    }

    private void setMapVisibility() {
        AppViewUtils.toggleVisibilityGone(mapLayout);
        // The map fragment is created and added once; getMapAsync later calls onMapReady, which
        // draws the user's address.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            addFragment(mapLayout.getId(), mapFragment);
            mapFragment.getMapAsync(this);
        }
    }

    private void setUsersFields(UserFullInfo info) {
        if (info == null) {
            return;
        }

        // Basic fields and counters are bound first, then the video, title and relationship label.
        bindPureUser(info);
        setUsersCount(info);
        // The callback captures this info object, so each full load installs a new callback with
        // the latest video URL.
        videoPlayerFunctionality.init(new VideoPlayerFunctionality.VideoCallBack() {
            @Override
            public Activity getContextActivity() {
                return getActivity();
            }

            @Override
            public String getVideoUrl() {
                return info.getVideo();
            }
        });
        setVideoViews(info);

        if (!isCurrentUser) {
            getActivity().setTitle(info.getFullName());
        }

        // The id check runs after the field check, so when the two disagree the "My Account" title
        // is the one that stays.
        if (isCurrentUser()) {
            getActivity().setTitle("My Account");
        }

        if (addFab != null) {
            List<String> list = new ArrayList<>();

            // The label is rebuilt only for other users; the own profile leaves textPartnerTv as
            // it was.
            if (!isCurrentUser) {
                if (info.isPartner()) {
                    list.add(getString(R.string.partner));
                }
                if (info.isSalesman()) {
                }
                // A partner gets only the partner label; follower and following are added only for
                // non-partners.
                if (!info.isPartner()) {
                    if (info.isFollower()) {
                        if (dataManager().getTokenHolder().getType() != 2) {
                            list.add(getString(R.string.follower));
                        } else
                            list.add(getString(R.string.follower));
                    }
                    if (info.isFollowing()) {
                        if (dataManager().getTokenHolder().getType() != 2) {
                            list.add(getString(R.string.following));
                        } else
                            list.add(getString(R.string.following));
                    }
                }
                StringBuilder textBuilder = new StringBuilder();

                // Joins with ", " between entries only, so ["Follower", "Following"] becomes
                // "Follower, Following" and a single entry gets no comma.
                for (int i = 0, size = list.size(); i < size; i++) {

                    textBuilder.append(list.get(i));
                    if ((i + 1) < size) {
                        textBuilder.append(", ");
                    }
                }
                textPartnerTv.setText(textBuilder.toString());
                if (TextUtils.isEmpty(textPartnerTv.getText().toString())) {
                    textPartnerTv.setVisibility(View.GONE);
                } else {
                    textPartnerTv.setVisibility(View.VISIBLE);
                }
            }


        }


        // Refreshes the menu so the edit or company item matches the flags set above.
        getActivity().invalidateOptionsMenu();
    }

    private void bindPureUser(final User user) {
        // Passes the stored flag, so the basic fields follow whatever viewsFromUser last set.
        userFieldsViewController.onBind(user, isCurrentUser);
        // The rating click opens the rating screen only when the controller reports that the
        // rating is shown.
        if (userFieldsViewController.isRatingShows()) {
            userFieldsViewController.setRatingClickListener(v -> AppUISwitcher.launchUserRatingActivity(getActivity(), user));
        }
    }

    private void setUsersCount(UserFullInfo info) {
        getString(R.string.formatted_partners_count, info.getPartnersCount());
        final int followersCount = info.getFollowersCount();
        final String followersCountString = getString(R.string.formatted_followers_count, followersCount);
        // A zero count leaves the view unclickable, so no empty user list is opened.
        profileFollowersCount.setClickable(followersCount > 0);
        AppViewUtils.makeFirstRowBold(followersCountString, profileFollowersCount);

        final int followingCount = info.getFollowingCount();
        final String followingCountString = getString(R.string.formatted_following_count, followingCount);
        profileFollowingCount.setClickable(followingCount > 0);
        AppViewUtils.makeFirstRowBold(followingCountString, profileFollowingCount);
    }

    private void setVideoViews(UserFullInfo user) {
        // Both branches need the fragment view, so a result arriving after it is destroyed changes
        // nothing.
        if (user.hasVideo() && getView() != null) {
            videoPlayerFunctionality.showVideoPreview(user.getVideoPreview());
        } else if (getView() != null) {
            videoPlayerFunctionality.hideVideoViews();
        }
    }

    private void showAddDialog() {
        // The dialog reports one action, and each case sends the matching request for the shown
        // user.
        AppDialogMaster.getInstance(getActivity()).showAddToFragment(user, getActivity(), action -> {
            switch (action) {
                case ADD_PARTNER: {
                    addPartner(user.getId());
                    break;
                }
                case REMOVE_PARTNER: {
                    removePartner(user.getId());
                    break;
                }
                case FOLLOW: {
                    follow(user.getId());
                    break;
                }
                case UNFOLLOW: {
                    unfollow(user.getId());
                    break;
                }
                case AUTHENTICATED_USER: {
                    // Tells the user a partnership request was already sent instead of sending
                    // another one.
                    showSnackBarMessage(getView(), getResources().getString(R.string.already_sent_partnership));
                    break;
                }
                case SALESMAN: {
                    addSalesman();
                    break;
                }
                case SHOW_INVINTATION:
                    showAcceptInvintaionDialog();
                    break;
            }
        });
    }

    private void showAcceptInvintaionDialog() {
        // The listeners reach the fragment through this reference and check fragmentWasClosed
        // before touching the UI.
        final ProfileFragment fragment = this;
        new MaterialDialog.Builder(getActivity())
                .content("Your request wasn't sent because you have pending partner invitation from this user. Accept it if you want to be partners.")
                .onPositive((dialog12, which) -> {
                    // Partner state is set before the request, and a successful accept reloads the
                    // whole profile through updateInfo.
                    fragment.user.setIsPartner(1);
                    fragment.dataManager().acceptPartnerInvitation(String.valueOf(fragment.userId), new NetworkCallback<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel data) {
                            if (fragment.fragmentWasClosed()) {
                                return;
                            }

                            fragment.showToast(R.string.success);
                            fragment.updateInfo();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (fragment.fragmentWasClosed()) {
                                return;
                            }
                            fragment.showToast(throwable.getMessage());
                        }
                    });
                })
                .positiveText("Accept")
                .negativeText("Cancel")
                .show();


    }

    /**
     * ADD PARTNER invitation
     *
     * @param id id of the user to invite
     */
    private void addPartner(long id) {
        // The local partner value changes before the request and is set back to 0 by onError.
        user.setIsPartner(3);
        dataManager().addPartner(id, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {

                if (!isAdded()) {
                    return;
                }

                if (data.isSuccess()) {
                    showSnackBarMessage(getView(), getResources().getString(R.string.sent_partnership));
                } else {
                    // A response without success goes through this callback's own onError, which
                    // resets the partner value.
                    this.onError(new RuntimeException());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (fragmentWasClosed()) {
                    return;
                }

                user.setIsPartner(0);
                // A ResponseException with code 144 opens the accept-invitation dialog; other
                // failures only reset the value.
                if (throwable instanceof ResponseException && ((ResponseException) throwable).getCode() == 144) {
                    showAcceptInvintaionDialog();
                }
            }
        });
    }

    private void removePartner(long id) {
        showProgress();
        // Progress is shown and partner state cleared before the request, and hideProgress runs in
        // both callbacks.
        user.setIsPartner(0);
        dataManager().removePartner(id, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                if (!isAdded()) {
                    return;
                }

                hideProgress();
                if (data.isSuccess()) {
                    // The message uses the first and last name from the current model.
                    showSnackBarMessage(getView(), getResources().getString(R.string.formatted_success_partner_remove,
                            user.getFirstName(), user.getLastName()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (fragmentWasClosed()) {
                    return;
                }

                hideProgress();
                showToast(throwable.getMessage());
            }
        });
    }

    private void follow(long id) {
        // Following is set before the request and set back to 0 in onError; a response without
        // success goes through that same path.
        user.setIsFollowing(1);
        dataManager().follow(id, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                if (!isAdded()) {
                    return;
                }

                // Puts the follow button listener back that onClick removed, whatever the result.
                followBtn.setOnClickListener(ProfileFragment.this);
                if (data.isSuccess()) {
                    toggleFollowButton();
                    showSnackBarMessage(getView(), getResources().getString(R.string.formatted_success_follower, user.getFirstName(), user.getLastName()));
                } else {
                    this.onError(new RuntimeException());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (fragmentWasClosed()) {
                    return;
                }
                followBtn.setOnClickListener(ProfileFragment.this);
                hideProgress();
                // Only the cause's message is shown, so a failure with no cause only resets the
                // state.
                Throwable error = throwable.getCause();
                if (error != null) {
                    showToast(error.getMessage());
                }

                user.setIsFollowing(0);
            }
        });
    }

    private void unfollow(long id) {
        // Mirrors follow: following is cleared first and set back to 1 when the request fails.
        user.setIsFollowing(0);
        dataManager().unfollow(id, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                if (!isAdded()) {
                    return;
                }

                followBtn.setOnClickListener(ProfileFragment.this);
                if (data.isSuccess()) {
                    showSnackBarMessage(getView(), getResources().getString(R.string.formatted_success_unfollow, user.getFirstName(), user.getLastName()));
                    toggleFollowButton();
                } else {
                    this.onError(new RuntimeException());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (fragmentWasClosed()) {
                    return;
                }

                hideProgress();
                followBtn.setOnClickListener(ProfileFragment.this);

                Throwable error = throwable.getCause();
                if (error != null) {
                    showToast(error.getMessage());
                }
                user.setIsFollowing(1);

            }
        });
    }

    private void addSalesman() {

        showFragment(AppUISwitcher.storeSettingsFragment());
    }

    private void addFragment(@IdRes int layoutId, Fragment fragment) {
        // Uses the child fragment manager and replace, so whatever was already in the container is
        // swapped out.
        getChildFragmentManager().beginTransaction().replace(layoutId, fragment).commit();
    }

    private void setClickListeners(View... views) {
        // Every view passed in must be non-null.
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The stored flag picks the menu: the edit menu for the own account, the company menu
        // otherwise.
        if (isCurrentUser) {
            inflater.inflate(R.menu.menu_edit, menu);
            MenuItem edit = menu.findItem(R.id.menu_edit);
            if (edit != null) {
                // The title becomes all caps in the accent color before the item is shown.
                CharSequence text = FontUtils.getAllCapsString(edit.getTitle().toString(), getResources().getColor(R.color.colorAccent));
                edit.setTitle(text);
                edit.setVisible(true);
            }

        } else {
            MenuItem contacts;
            // The company menu is inflated only when its contacts item is not already in the menu,
            // so repeated rebuilds do not add it twice.
            if ((contacts = menu.findItem(R.id.menu_contacts)) != null) {
                contacts.setVisible(true);
            } else {
                inflater.inflate(R.menu.menu_company, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit: {
                if (user == null) {
                    // With no profile loaded yet, a tap on edit starts a reload instead of opening
                    // the editor.
                    onRefresh();
                } else {
                    AppUISwitcher.launchEditProfile(user, getActivity(), false);
                }
                break;
            }
            case R.id.company_menu: {
                showBottomSheet();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void showBottomSheet() {
        // Without a loaded profile there is nothing to act on, so no sheet is shown.
        if (user == null) {//incorrect state
            return;
        }
        boolean isBlockeduser = user.isBlockedByMe();
        boolean isFollowing = user.isFollowing();
        // The layout depends on the blocked, partner, salesman and following flags. For example, a
        // partner who is not a salesman and is not blocked gets
        // bottom_sheet_profile_with_remove_partner; the following case is reached only when the
        // user is neither partner nor salesman.
        int sheetLayoutRes = isBlockeduser ? R.layout.bottom_sheet_profile_unblock : R.layout.bottom_sheet_profile;

        if (user.isPartner() && !user.isSalesman()) {
            sheetLayoutRes = isBlockeduser ? R.layout.bottom_sheet_profile_with_remove_partner_unblock : R.layout.bottom_sheet_profile_with_remove_partner;
        } else if (!user.isPartner() && user.isSalesman()) {
            sheetLayoutRes = isBlockeduser ? R.layout.bottom_sheet_profile_remove_salesman_unblock : R.layout.bottom_sheet_profile_remove_salesman;
        } else if (user.isSalesman() && user.isPartner()) {
            sheetLayoutRes = isBlockeduser ? R.layout.bottom_sheet_profile_remove_salesman_remove_partnet_unblock : R.layout.bottom_sheet_profile_remove_salesman_remove_partnet;
        } else if (isFollowing) {
            sheetLayoutRes = isBlockeduser ? R.layout.bottom_sheet_profile_follow : R.layout.bottom_sheet_profile_unfollow_block;
        }

        View sheetView = getLayoutInflater().inflate(sheetLayoutRes, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        // Each action is wired only if its button exists in the chosen layout, so one list of
        // calls serves every sheet variant.
        setUpBottomSheetDialogButton(mBottomSheetDialog, sheetView, R.id.action_remove_partner, view -> removePartner(user.getId()));
        setUpBottomSheetDialogButton(mBottomSheetDialog, sheetView, R.id.action_report_user, view -> showReportUserDialog());
        setUpBottomSheetDialogButton(mBottomSheetDialog, sheetView, R.id.action_block_user, view -> blockUser());
        setUpBottomSheetDialogButton(mBottomSheetDialog, sheetView, R.id.action_unblock_user, view -> unblockUser());
        setUpBottomSheetDialogButton(mBottomSheetDialog, sheetView, R.id.action_remove_salesman, view -> removeSalesman());
        // Unfollowing from the sheet also shows the follow button again and updates the
        // relationship label.
        setUpBottomSheetDialogButton(mBottomSheetDialog, sheetView, R.id.action_unfollow_user, view -> {
            unfollow(user.getId());
            followBtn.setVisibility(View.VISIBLE);
            if (user.isFollower()) {
                textPartnerTv.setText("Follower");

            } else {
                textPartnerTv.setVisibility(View.GONE);
            }
        });

    }

    private void setUpBottomSheetDialogButton(final BottomSheetDialog dialog, View dialogView,
                                              @IdRes int dialogButtonId, View.OnClickListener clickListener) {
        View button = dialogView.findViewById(dialogButtonId);
        // Layouts without this button are skipped silently.
        if (button == null) {
            return;
        }

        button.setOnClickListener(v -> {
            clickListener.onClick(v);
            // The sheet closes after the action has started.
            dialog.dismiss();
        });
    }

    private void removeSalesman() {
        final List<Long> userSalesmanInStores = user.getSalesmanInStores();

        // Callers must only offer this for a user with at least one salesman store; otherwise it
        // throws.
        if (userSalesmanInStores == null || userSalesmanInStores.isEmpty()) {
            throw new IllegalStateException("User is not a salesman");
        }

        // Without a connection only a toast is shown and no request is made.
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        showProgress();
        final ProfileFragment fragment = this;
        // One callback serves both the single-store and the multi-store request.
        NetworkCallback<ResponseModel> callback = new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                if (fragmentWasClosed()) {
                    return;
                }

                fragment.showToast(R.string.success);
                hideProgress();
            }

            @Override
            public void onError(Throwable throwable) {
                if (fragmentWasClosed()) {
                    return;
                }
                fragment.showToast(throwable.getLocalizedMessage());
                hideProgress();
            }
        };
        if (userSalesmanInStores.size() == 1) {
            dataManager().removeSalesmanFromStores(user.getId(), new long[]{userSalesmanInStores.get(0)}, callback);
            // The local store list is cleared as soon as the request starts, before the result
            // arrives.
            user.setSalesmanInStores(null);
        } else {//multiple selection
            // With several stores, the current user's stores are loaded and the user picks which
            // ones to remove the salesman from.
            ZupaMartApp.getInstance().getStoresRepository().getCurrentUserStores(storeItems -> {
                final List<StoreItem> filteredStores = new ArrayList<>(10);
                for (int i = 0, size = storeItems.size(); i < size; i++) {
                    StoreItem store = storeItems.get(i);
                    // Store ids are parsed with Long.parseLong, which throws on a non-numeric id.
                    // For example, salesman stores [5, 7, 9] and own stores [5, 7, 8] offer 5 and
                    // 7 in the picker.
                    if (userSalesmanInStores.contains(Long.parseLong(store.id))) {
                        filteredStores.add(store);
                    }
                }

                AppDialogMaster
                        .getInstance(fragment.getActivity())
                        .getStorePickerDialog(fragment.getActivity(), filteredStores, new AppDialogMaster.MultipleStorePickedCallback() {
                            @Override
                            public void onStorePicked(List<StoreItem> storeItems) {
                                long[] salesmans = new long[storeItems.size()];
                                for (int i = 0; i < salesmans.length; i++) {
                                    salesmans[i] = Long.parseLong(storeItems.get(i).id);
                                    if (fragment.user.getSalesmanInStores().contains(salesmans[i])) {
                                        // Long.valueOf makes the call remove by value, not by
                                        // index, so the picked stores leave the local list before
                                        // the request.
                                        fragment.user.getSalesmanInStores().remove(Long.valueOf(salesmans[i]));
                                    }
                                }
                                fragment.dataManager().removeSalesmanFromStores(fragment.user.getId(), salesmans, callback);
                            }
                        })
                        .show();
            });
        }
    }

    protected void unblockUser() {
        // The blocked flag changes before the request and is set back in onError, which also
        // handles a response without success.
        user.setBlockedByMe(false);
        dataManager()
                .unblockForUser(user.getId(), new NetworkCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel data) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        if (data.isSuccess()) {
                            showToast(R.string.unblock_success);
                        } else {
                            this.onError(new RuntimeException("Error"));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        showToast(throwable.getMessage());
                        user.setBlockedByMe(true);
                    }
                });
    }

    protected void blockUser() {
        // Mirrors unblockUser: the flag is set to true first and put back to false on failure.
        user.setBlockedByMe(true);
        dataManager()
                .blockForUser(user.getId(), new NetworkCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel data) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        if (data.isSuccess()) {
                            showToast(R.string.block_success);
                        } else {
                            this.onError(new RuntimeException("Error"));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        showToast(throwable.getMessage());
                        user.setBlockedByMe(false);
                    }
                });
    }

    private void showReportUserDialog() {
        final ReportUserDialog dialog = new ReportUserDialog();
        final ProfileFragment fragment = this;
        // An empty reason triggers the error listener, which shows a notice whose OK reopens this
        // dialog, so the user can try again until a reason is given.
        dialog.setOkClickListener(() -> fragment.sendUserReport(dialog.getReportMessage()));
        dialog.setErrorListener(() -> showReportUserSpecifyDialog());
        dialog.show(getFragmentManager());
    }

    private void showReportUserSpecifyDialog() {
        BaseDialog dialog = SimpleTextDialog.newInstance(getString(R.string.reason_for_report_empty_text));
        final ProfileFragment fragment = this;
        dialog.setOkClickListener(() -> fragment.showReportUserDialog());
        dialog.show(getFragmentManager());
    }

    private void sendUserReport(String message) {
        dataManager()
                .reportForUser(user.getId(), message, new NetworkCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel data) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        if (data.isSuccess()) {
                            showToast(R.string.report_success);
                        } else {
                            this.onError(new RuntimeException("Error"));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (fragmentWasClosed()) {
                            return;
                        }
                        // Only the cause's message is shown; a failure with no cause ends without
                        // a toast.
                        if (throwable.getCause() != null) {
                            showToast(throwable.getCause().getMessage());
                        }
                    }
                });

    }

    /**
     * The own account leaves the items area untouched. For other users, the items area shows only
     * when products exist. Its bottom padding is 5 passed through DisplayUtils.dpToPx, and 0 when
     * nothing shows.
     */
    @Override
    public void onProductsLoaded(boolean isEmpty) {
        boolean showItems = !isCurrentUser();
        if (showItems) {
            showItems = !isEmpty;
        } else {
            return;
        }

        changeViewVisibility(itemsContainer, showItems);
        // The divider stays invisible in both cases while keeping its space in the layout.
        itemsDivider.setVisibility(View.INVISIBLE);
        constraintLayout.setPadding(0, 0, 0, showItems ? DisplayUtils.dpToPx(getContext(), 5) : 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == BUY_PACKAGE_REQUEST_CODE || requestCode == BUY_FEATURE_REQUEST_CODE)) {
            // A purchase rebuilds the pager even when an adapter is already set, unlike
            // setupViewPager.
            setViewPager();
        }
    }

    @Override
    public void onProductRemoved() {
        onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are read back by initData and bindArguments when the fragment is recreated.
        outState.putLong(USER_ID_KEY, userId);
        outState.putParcelable(USER_KEY, user);
    }

    @Override
    protected void releaseData() {
        if(mHorizontalPagerTitles!=null){
            // Releases the title strip when AbsFragment asks the fragment to free its data.
            mHorizontalPagerTitles.release();
        }
    }
}
