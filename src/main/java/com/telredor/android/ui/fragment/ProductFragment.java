/*
 * Shows the details of one product, chosen by the productId argument and optionally pre-filled
 * from a parcelled "extra_product" that initUI hands straight to onSuccess. Each onResume loads
 * the lookup lists (categories, pricing terms, payments, currency) and then requests the product
 * from the server, and every result goes through onSuccess. onSuccess fills the fields, sets up
 * the quote button, runs any pin or share that was tapped before the product arrived, and loads
 * two horizontal lists: the seller's other offers and similar offers. Ownership is found by
 * comparing the product's user id with selfId. The owner gets bump-up, sold, edit and delete
 * controls, and other viewers get chat and quote actions. View clicks go through onClick and are
 * attached in onResume.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.ParseError;
import com.google.android.gms.maps.SupportMapFragment;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.Category;
import com.telredor.android.model.Currency;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.OnModelChooseListener;
import com.telredor.android.model.Payment;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductListResponse;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.SupplyType;
import com.telredor.android.model.TargetMarketType;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.Video;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.product.ChatWithType;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NetworkParserHelper;
import com.telredor.android.network.NotFoundException;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.GalleryActivity;
import com.telredor.android.ui.fragment.dialogs.BaseDialog;
import com.telredor.android.ui.fragment.dialogs.DeleteProductDialog;
import com.telredor.android.ui.fragment.dialogs.UpgradePremiumFromBumpDialog;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.utils.CountryUtils;
import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.utils.FontUtils;
import com.telredor.android.utils.UserUtils;
import com.telredor.android.widget.adapter.ProductPagerAdapter;
import com.telredor.android.widget.adapter.ProductsHorizontalAdapter;
import com.telredor.android.widget.adapter.listener.OnRecyclerViewIdlePositionlistener;
import com.telredor.android.widget.viewscontrols.ProductsHorizontalViewController;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that used to display details about {@link Product} by its ID.
 */

public class ProductFragment extends AbsFragment implements NetworkCallback<Product>, View.OnClickListener {

    /**
     * ProductFragment: productId (long) - id of Product
     **/
    private static final String KEY_PRODUCT_ID = "productId";

    /**
     * Id of {@link Product} which details will be displayed.
     */
    private long productId = 0;

    /**
     * Product which details will be displayed.
     */
    @Nullable
    private Product product;

    /**
     * Set only by the current-user callback in getLists, and only while still null, so the first
     * currency received is kept across later resumes.
     */
    @Nullable
    private Currency currency;

    /**
     * User that current {@link Product} belongs to.
     */
    @Nullable
    private UserFullInfo user;

    private NestedScrollView nestedScrollView;
    private TextView pagerIndicator;
    private ImageView mActionPinTv;
    private ImageView mActionShareTv;
    private ViewPager mImagViewPager;

    /**
     * Rebuilt on every call to setupImagesViewPager; goToGallery reads the image list back from
     * it.
     */
    ProductPagerAdapter productPagerAdapter;

    private TextView productPriceTv;
    private TextView productNameTv;
    private TextView productDescriptionTv;

    private View productCodeDividerTopView;
    private View productCodeContainerView;
    private TextView productCodeTv;
    private View packagingDividerTopView;
    private View packagingContainerView;
    private TextView packagingTv;
    private View supplyDividerTopView;
    private View supplyContainerView;
    private TextView productSupplyTv;
    private View usersDividerTopView;
    private View usersContainerView;
    private TextView usersTv;
    private View productPickUpAddressDividerTopView;
    private View productPickUpAddressContainerView;
    private TextView productPickUpAddressTv;
    private TextView geographyTv;
    private TextView storeCategory;
    private TextView productCondition;
    private TextView storePricingTerms;
    private TextView storeQuantity;
    private LinearLayout mStoreLocationLayout;
    private TextView storeInfoLocation;

    private LinearLayout mFooterOwnerLayout;
    private Button mFooterOwnerBumpUpBtn;
    private Button mFooterOwnerSoldBtn;

    private View mProductSellerLayout;
    private View mProductSellerLabelTv;
    private View mProductGetQuoteLayout;
    private View mChatLayout;
    private View mEditLayout;
    private View mapLayout;
    private View mFulFilledLayout;
    private SupportMapFragment mapFragment;
    private View mViewSellerProfile;
    private ImageView sellerStatusImg;
    private TextView sellerStatusTv;
    private @Nullable MenuItem toolbarMenuItem;
    private ImageView sellerOnlineIv;
    /**
     * Each controller wraps one horizontal list layout with its RecyclerView, title, progress
     * indicator and see-all action; both are created in initUI.
     */
    private ProductsHorizontalViewController userProductsController;
    private ProductsHorizontalViewController similarProductsController;
    private ProductsHorizontalAdapter userProductsAdapter;
    private ProductsHorizontalAdapter similarProductsAdapter;
    /**
     * Created in setupUI and handed to userProductsAdapter; it is cleared and refilled in place,
     * then the adapter is notified.
     */
    private List<Product> mUserOffersData;
    /**
     * Same arrangement as mUserOffersData, for similarProductsAdapter.
     */
    private List<Product> mSimilarOffersData;

    /**
     * Name of the product's category, resolved by setCategory and shown by updateCategoryText.
     */
    @Nullable
    private String currentCategoryText;
    private UserFieldsViewController userFieldsViewController;
    /**
     * Null until getLists gets categories from the repository or the network; setCategory does
     * nothing while it is null or empty.
     */
    private CategoriesDataResponse categoryList;
    /**
     * Read from the repository in getLists; setPricingTerm looks up the product's pricing term id
     * in this list.
     */
    private List<PricingTerms> pricingTermsList;
    private List<Payment> paymentsList;

    /**
     * Computed in setProductFields as productUserId == selfId; onCreateOptionsMenu, setSellerInfo,
     * the video click and replaceWithDefaultIfEmpty all read it.
     */
    private boolean isMyProduct;
    /**
     * Id of the signed-in user, taken in initData and compared with the product's owner id.
     */
    private long selfId;
    /**
     * Set when share or pin is requested while product is still null; onSuccess runs the action
     * once the product arrives and clears the flag.
     */
    private boolean pendingShare = false;
    private boolean pendingPin = false;


    /**
     * Receives the product both from initUI (parcelled argument) and from the getProductV3
     * callback in onResume, so it can run more than once per screen and must redo every view it
     * touches.
     */
    @Override
    public void onSuccess(Product product) {
        // Network results can arrive after the fragment is detached or its view destroyed, and a
        // missing parcelled argument gives null; in these cases nothing is changed.
        if (getActivity() == null) return;
        if (getView() == null) return;
        if (product == null) return;
        this.product = product;
        this.user = this.product.getUser();
        setProductFields(this.product);
        // for purchase / shipping quote types - mProductGetQuoteLayout appears
        if (product.getQuoteType() != null) {
            String quoteType = product.getQuoteType();
            switch (quoteType) {
                case "purchase":
                case "shipping":
                    setupQuoteButton(true);
                    break;
                // Any other quote type hides the quote layout; a null quote type leaves its
                // visibility unchanged.
                default:
                    setupQuoteButton(false);
                    break;
            }
        }
        // Replays a share requested before loading; the flag is cleared afterwards so later
        // results do not share again.
        if (pendingShare) {
            clickShareProduct();
            pendingShare = false;
        }
        // The flag is cleared before the call because clickPinProduct sets it again only when
        // product is null, which cannot happen here.
        if (pendingPin) {
            pendingPin = false;
            clickPinProduct();
        }

        // Server codes are mapped to enum entries whose title is a string resource id.
        geographyTv.setText(getString(TargetMarketType.fetchFromServerCode(this.product.target_market).title));
        usersTv.setText(getString(ChatWithType.fetchFromServerCode(this.product.getOnlyForPremium()).title));
        // A null or empty address both end up as an empty label.
        productPickUpAddressTv.setText(this.product.getAddress() == null || this.product.getAddress().isEmpty() ? ""
                : this.product.getAddress());
        // Both the divider and the supply row are hidden when the supply type is NONE; the first
        // check compares enum identity and the second compares numeric values.
        SupplyType type = SupplyType.fetchFromServer(this.product.supply);
        productSupplyTv.setText(type.getName());
        changeViewVisibility(supplyDividerTopView, type != SupplyType.NONE);
        changeViewVisibility(supplyContainerView, type.getValue() != SupplyType.NONE.getValue());
        // The seller's other offers are only loaded for someone else's product; for the owner
        // setProductFields has already hidden that list.
        if (!isMyProduct) {
            fetchUserProducts();
            if (user != null) {
                userProductsController.setTitle(getString(R.string.offers_by_user, user.getFirstName()));
            }
        }
        fetchSimilarProducts();

        // Runs after setProductFields so that the product field is set before the US-only rows are
        // evaluated.
        setupFieldsForUSA();

        // The fulfilled badge follows the seller's isFullFilled flag, and the view is updated on
        // every product result.
        if (user != null) {
            changeViewVisibility(mFulFilledLayout, user.isFullFilled());
            user.isFullFilled();
        }
    }

    /**
     * Handles three outcomes in order: a NotFoundException shows the removed-item dialog; a
     * ParseError caused by a ResponseException with code 159 shows the server message and leaves
     * the screen; anything else shows a generic error dialog.
     */
    @Override
    public void onError(Throwable exception) {
        exception.printStackTrace();
        if (exception instanceof NotFoundException) {
            showItemRemovedDialog();
        } else {
            if (exception instanceof ParseError) {
                if (exception.getCause() != null &&
                        exception.getCause() instanceof ResponseException) {
                    if (((ResponseException) exception.getCause()).getCode() == 159) {
                        if (getContext() == null) return;
                        // The dialog carries the server's own message and cannot be cancelled, so
                        // the user must press OK.
                        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                                .content(((ResponseException) exception.getCause()).getResponse().getMessage())
                                .positiveText(R.string.ok)
                                .show();
                        dialog.setCancelable(false);
                        // Dismissing it triggers a back press on the hosting activity, which
                        // closes this product screen.
                        dialog.setOnDismissListener(di -> {
                            Context context = getContext();
                            if (context != null) {
                                if (context instanceof Activity) {
                                    ((Activity) context).onBackPressed();
                                }
                            }
                        });
                        return;
                    }
                }
            }
            // Tries to read a ResponseModel out of the error body; when that yields null, the
            // exception's localized message is shown instead.
            ResponseModel responseModel = NetworkParserHelper.parseException(exception, ResponseModel.class);
            String message = (responseModel != null) ?
                    responseModel.getMessage() : exception.getLocalizedMessage();
            AppDialogMaster.getInstance(getActivity()).showErrorDialog(message, true);
        }
    }

    /**
     * Pressing OK finishes the whole hosting activity, so the user cannot stay on the removed
     * product.
     */
    private void showItemRemovedDialog() {
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog)
                .setTitle("Item removed")
                .setMessage("This item was removed by the seller.")
                .setPositiveButton("Ok", (di, i) -> getActivity().finish())
                .create()
                .show();

    }

    /**
     * Requests page 0 of the seller's products with a limit of 10. Sold-out items and the product
     * being shown are removed, at most 10 are kept, and the list is shown only when something
     * remains. Does nothing when the seller is unknown.
     */
    private void fetchUserProducts() {
        if (user == null) return;
        QueryCondition<Product> queryCondition = new QueryCondition<>();
        queryCondition.setLimit(10);
        queryCondition.setPage(0);
        queryCondition.callback(new NetworkCallback<ModelList<Product>>() {

            @Override
            public void onSuccess(ModelList<Product> products) {
                if (fragmentWasClosed()) return;
                // Cleared before the empty check, so a reload that returns nothing leaves no stale
                // cards behind.
                mUserOffersData.clear();
                removeSoldOutProducts(products);
                if (!products.isEmpty()) {
                    // Only the first entry with the current productId is removed; the break stops
                    // the loop right after the removal.
                    for (int i = 0; i < products.size(); ++i) {
                        if (products.get(i).getId() == productId) {
                            products.remove(i);
                            break;
                        }
                    }
                    // If the server returns more than the requested 10, only the first 10 are
                    // displayed; for example 12 results keep items 0 to 9.
                    if (products.size() > 10) {
                        mUserOffersData.addAll(products.subList(0, 10));
                    } else {
                        mUserOffersData.addAll(products);
                    }
                    // The progress starts at 1 for a single item and at 2 otherwise, and then the
                    // scroll listener updates it; with 5 products, for example, the maximum is 5
                    // and the start value is 2.
                    userProductsController.setProgressMax(products.size());
                    userProductsController.setProgress(products.size() < 2 ? 1 : 2);
                    userProductsController.rv.getAdapter().notifyDataSetChanged();
                }
                userProductsController.show(!products.isEmpty());
            }

            @Override
            public void onError(Throwable exception) {
                exception.printStackTrace();
                // On failure the list stays visible only if it still holds data from an earlier
                // load.
                if (fragmentWasClosed()) return;
                if (userProductsController != null) {
                    userProductsController.show(!mUserOffersData.isEmpty());
                }
            }
        });
        // user was taken from product.getUser() in onSuccess and checked above, so this is the
        // same owner id.
        dataManager().usersProducts(product.getUser().getId(), queryCondition);
    }

    /**
     * Loads up to 10 similar products (page 0) for the current id; sold-out items are dropped, but
     * no cap or self-exclusion is applied here.
     */
    private void fetchSimilarProducts() {

        dataManager().similarProducts(String.valueOf(productId), 10, 0, new NetworkCallback<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse items) {
                if (fragmentWasClosed()) return;

                mSimilarOffersData.clear();
                List<Product> data = items.getData();
                removeSoldOutProducts(data);
                if (!data.isEmpty()) {
                    mSimilarOffersData.addAll(data);
                    similarProductsController.rv.getAdapter().notifyDataSetChanged();
                    similarProductsController.setProgressMax(data.size());
                    similarProductsController.setProgress(data.size() < 2 ? 1 : 2);
                }
                // Visibility follows the backing list, so an empty reply hides the section.
                similarProductsController.show(!mSimilarOffersData.isEmpty());
            }

            @Override
            public void onError(Throwable exception) {
                exception.printStackTrace();
                if (fragmentWasClosed()) return;
                similarProductsController.show(!mSimilarOffersData.isEmpty());
            }
        });
    }

    /**
     * Mutates the given list in place, dropping every product whose quantity is zero or negative.
     * Matches are collected first so that the indexed loop never shifts while it runs. Null or
     * empty lists are ignored.
     */
    private void removeSoldOutProducts(@Nullable List<Product> products) {
        if (products == null || products.isEmpty()) return;

        List<Product> soldOutProducts = new ArrayList<>();
        for(int i = 0; i < products.size(); i++){
            if(products.get(i).getQuantity() <= 0) soldOutProducts.add(products.get(i));
        }
        if (!soldOutProducts.isEmpty()) {
            products.removeAll(soldOutProducts);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the owner's delete item can appear.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    protected void initData(Bundle arguments) {
        // setProductFields compares the product owner's id with this value to decide isMyProduct.
        selfId = getUserId();
    }

    /**
     * Binds every view, creates the two list controllers, then reads the arguments; a parcelled
     * product is rendered at once through onSuccess while the network copy is still pending.
     */
    @Override
    protected void initUI(final View view) {
        nestedScrollView = view.findViewById(R.id.productNestedScrollView);
        pagerIndicator = view.findViewById(R.id.indicator);
        mImagViewPager = view.findViewById(R.id.product_pictures_view_pager);
        mActionPinTv = view.findViewById(R.id.action_product_pin);
        mActionShareTv = view.findViewById(R.id.action_product_share);

        UserFieldsViewController.Options userFieldsViewControllerOpt = new UserFieldsViewController.Options()
                .setStatusImageOpt(UserFieldsViewController.STATUS_IMAGE_OPT.HOVER_GREY);
        userFieldsViewController = new UserFieldsViewController(view, userFieldsViewControllerOpt);

        productPriceTv = view.findViewById(R.id.product_per_price_tv);
        productNameTv = view.findViewById(R.id.product_name_tv);
        productDescriptionTv = view.findViewById(R.id.product_description_tv);
        productCodeDividerTopView = view.findViewById(R.id.product_code_divider_top_view);
        productCodeTv = view.findViewById(R.id.product_code_tv);
        productCodeContainerView = view.findViewById(R.id.product_code_container);
        packagingDividerTopView = view.findViewById(R.id.product_packaging_divider_top_view);
        packagingTv = view.findViewById(R.id.product_packaging_tv);
        packagingContainerView = view.findViewById(R.id.product_packaging_container);
        supplyDividerTopView = view.findViewById(R.id.product_container_supply_divider_top_view);
        productSupplyTv = view.findViewById(R.id.product_supply_tv);
        supplyContainerView = view.findViewById(R.id.product_supply_container);
        usersDividerTopView = view.findViewById(R.id.product_users_divider_top_view);
        usersTv = view.findViewById(R.id.product_users_tv);
        usersContainerView = view.findViewById(R.id.product_users_container);
        productPickUpAddressDividerTopView = view.findViewById(R.id.pick_up_address_divider_top);
        productPickUpAddressContainerView = view.findViewById(R.id.pick_up_address_container);
        productPickUpAddressTv = view.findViewById(R.id.pick_up_address_tv);
        geographyTv = view.findViewById(R.id.product_geography_tv);
        storeCategory = view.findViewById(R.id.store_category);
        productCondition = view.findViewById(R.id.productCondition);
        storePricingTerms = view.findViewById(R.id.store_pricing_terms);
        storeQuantity = view.findViewById(R.id.store_quantity);
        mStoreLocationLayout = view.findViewById(R.id.store_location_container);
        storeInfoLocation = view.findViewById(R.id.store_location_name);
        mapLayout = view.findViewById(R.id.mapLayout);
        mFooterOwnerLayout = view.findViewById(R.id.footer_owner_layout);
        mFooterOwnerBumpUpBtn = view.findViewById(R.id.footer_owner_bump_up_btn);
        mFooterOwnerSoldBtn = view.findViewById(R.id.footer_owner_sold_btn);
        mProductSellerLayout = view.findViewById(R.id.product_seller_layout);
        mViewSellerProfile = view.findViewById(R.id.view_seller_profile);
        mProductGetQuoteLayout = view.findViewById(R.id.get_quote_layout);
        mProductSellerLabelTv = view.findViewById(R.id.product_seller_label_tv);
        mChatLayout = view.findViewById(R.id.bargain_layout);
        mEditLayout = view.findViewById(R.id.product_edit_layout);
        mFulFilledLayout = view.findViewById(R.id.product_fulfilled_view);
        sellerStatusImg = view.findViewById(R.id.seller_status_img);
        sellerStatusTv = view.findViewById(R.id.seller_status_tv);
        sellerOnlineIv = view.findViewById(R.id.seller_online_status_iv);



        View userProducts = view.findViewById(R.id.product_user_products_layout);
        userProductsController = new ProductsHorizontalViewController(userProducts);

        View similarProducts = view.findViewById(R.id.product_similar_products_layout);
        similarProductsController = new ProductsHorizontalViewController(similarProducts);

        increaseMarginBottomRootInfo(true, 0);

        final Bundle args = getArguments();
        if (args != null) {
            // A missing productId argument gives -1, and this id is used for all product requests
            // and for the similar-products and self-exclusion checks.
            productId = args.getLong(KEY_PRODUCT_ID, -1);
            if (args.containsKey("extra_product")) {
                onSuccess(args.getParcelable("extra_product"));
            }
        }
    }

    /**
     * Shows the product-code and packaging rows only when the pickup address's country is the USA.
     * Rows whose code is null keep the visibility they already had, and a missing country id is
     * passed to CountryUtils as null.
     */
    private void setupFieldsForUSA() {
        String countryId = null;
        if(product.pickupAddressData != null && product.pickupAddressData.country != null) {
            countryId = product.pickupAddressData.country.getId();
        }
        boolean isUSA = CountryUtils.isCountryUSA(countryId);
        int visibility = isUSA ? View.VISIBLE : View.GONE;
        if (product == null) return;

        if (product.productCode != null) {
            productCodeDividerTopView.setVisibility(visibility);
            productCodeContainerView.setVisibility(visibility);
            productCodeTv.setText(product.productCode.getName());
        }

        if (product.packagingCode != null) {
            packagingDividerTopView.setVisibility(visibility);
            packagingContainerView.setVisibility(visibility);
            packagingTv.setText(product.packagingCode.getName());
        }
    }

    /**
     * Both adapters get half the screen width and are backed by the lists created here, which the
     * fetch callbacks later refill.
     */
    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        mImagViewPager.setClickable(true);
        int width = DisplayUtils.getScreenWidth(getActivity()) / 2;

        // user products
        mUserOffersData = new ArrayList<>();
        userProductsAdapter = new ProductsHorizontalAdapter(mUserOffersData, width);
        userProductsAdapter.setLoading(false);
        // Stable ids let the RecyclerView keep item identity when notifyDataSetChanged is called
        // after a refill.
        userProductsAdapter.setHasStableIds(true);
        userProductsAdapter.setOnItemChooseListener(userProductsController.rv, listProductClickListener);
        userProductsController.setupRecyclerView(userProductsAdapter);

        // similar products
        mSimilarOffersData = new ArrayList<>();
        similarProductsAdapter = new ProductsHorizontalAdapter(mSimilarOffersData, width);
        similarProductsAdapter.setLoading(false);
        similarProductsAdapter.setHasStableIds(true);
        similarProductsAdapter.setOnItemChooseListener(similarProductsController.rv, listProductClickListener);
        similarProductsController.setupRecyclerView(similarProductsAdapter);
        similarProductsController.setTitle(getString(R.string.similar_offers));
    }

    /**
     * With true, this fragment becomes the click listener of every action view and the shared
     * scroll listener is added to both lists. With false, the click listeners are cleared and the
     * scroll listener is removed. The see-all listeners are set in both cases.
     */
    @Override
    protected void setupListeners(boolean isSetup) {
        View.OnClickListener listener = isSetup ? this : null;
        mActionPinTv.setOnClickListener(listener);
        mActionShareTv.setOnClickListener(listener);
        mStoreLocationLayout.setOnClickListener(listener);
        mFooterOwnerBumpUpBtn.setOnClickListener(listener);
        mFooterOwnerSoldBtn.setOnClickListener(listener);
        mChatLayout.setOnClickListener(listener);
        mEditLayout.setOnClickListener(listener);
        mProductSellerLayout.setOnClickListener(listener);
        mViewSellerProfile.setOnClickListener(listener);
        mProductGetQuoteLayout.setOnClickListener(listener);
        userProductsController.setSeeAllClickListener(v -> goToUserOffers());
        similarProductsController.setSeeAllClickListener(v -> goToSimilarOffers());
        if (isSetup) {
            userProductsController.rv.addOnScrollListener(rvScrollListener);
            similarProductsController.rv.addOnScrollListener(rvScrollListener);
        } else {
            userProductsController.rv.removeOnScrollListener(rvScrollListener);
            similarProductsController.rv.removeOnScrollListener(rvScrollListener);
        }

    }

    /**
     * Each resume reloads the lookup lists and asks for the product again, so changes made on
     * other screens (edit, sold, pin) show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupListeners(true);
        getLists();

        dataManager().getProductV3(productId, new NetworkCallback<ProductV3Response>() {
            @Override
            public void onSuccess(ProductV3Response model) {
                // Forwards the response's data field to the shared onSuccess, whose null guard
                // drops an empty payload.
                ProductFragment.this.onSuccess(model.data);
            }

            @Override
            public void onError(Throwable exception) {
                exception.printStackTrace();
                ProductFragment.this.onError(exception);
            }
        });
    }

    /**
     * Works out a MIME type from the file extension of the path resolved from the URL, and opens
     * it with an ACTION_VIEW intent. An unresolved path gives an empty file name, and MimeTypeMap
     * returns null for an unknown extension, so the intent then has no type.
     */
    public void onClickVideo(String playUrl) {
        Intent playIntent = new Intent(Intent.ACTION_VIEW);
        String filePath = AppFileUtil.getPath(getContext(), Uri.parse(playUrl));
        String fileName = (filePath != null) ? AppFileUtil.getFileName(filePath) : "";
        String extension = AppFileUtil.extension(fileName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        playIntent.setDataAndType(Uri.parse(playUrl), mimeType);
        startActivity(playIntent);
    }

    /**
     * Only the owner gets the menu_edit item, retitled with the delete string in the accent color
     * and in capitals. invalidateOptionsMenu in setProductFields makes this run again once
     * isMyProduct is known.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isMyProduct) {
            inflater.inflate(R.menu.menu_edit, menu);
            toolbarMenuItem = menu.findItem(R.id.menu_edit);

            if(toolbarMenuItem != null) {
                toolbarMenuItem.setVisible(true);
                String title = getString(R.string.delete);
                int accentColor = getResources().getColor(R.color.colorAccent);
                CharSequence spannableTitle = FontUtils.getAllCapsString(title, accentColor);
                toolbarMenuItem.setTitle(spannableTitle);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the delete confirmation for the selected item, then returns whatever the
        // superclass returns.
        showDeleteProductDialog();
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteProductDialog() {
        DeleteProductDialog dialog = new DeleteProductDialog();
        dialog.show(getChildFragmentManager());
        // Confirming in the dialog calls sendDeleteProduct.
        dialog.setOkClickListener(this::sendDeleteProduct);
    }

    /**
     * Shows progress while deleting. On success it starts the main home screen; on failure it only
     * hides the progress, with no message.
     */
    private void sendDeleteProduct() {
        showProgress();
        dataManager().deleteProduct(productId, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (fragmentWasClosed() || getActivity() == null) return;
                hideProgress();
                startActivity(AppUISwitcher.getMainActivityHomeIntent(getActivity()));
            }

            @Override
            public void onError(Throwable exception) {
                if (fragmentWasClosed()) return;
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a product has been loaded, because every action below needs its
        // data.
        if (product == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.store_location_container:
                clickMapLocation(v);
                break;

            case R.id.action_product_pin:
                clickPinProduct();
                break;
            case R.id.action_product_share:
                clickShareProduct();
                break;
            case R.id.bargain_layout:
                clickBargain(false);
                break;
            case R.id.get_quote_layout:
                clickBargain(true);
                break;
            case R.id.footer_owner_bump_up_btn:
                clickBumpUp();
                break;
            case R.id.footer_owner_sold_btn:
                clickSold();
                break;
            case R.id.product_seller_layout:
            // The seller block and the view-profile link both open the same profile screen.
            case R.id.view_seller_profile:
                AppUISwitcher.launchProfile(product.getUser(), getActivity());
                break;

            case R.id.product_edit_layout:
                goToEditProduct();
                break;

        }
    }

    private void clickMapLocation(View v) {
    }

    /**
     * Asks the server to toggle the pin. When the response reports success, the local pinned flag
     * is flipped, the pin icon is repainted and a toast is shown. For example, a pinned product
     * becomes unpinned, gets a white tint and shows the unsave message. Before the product loads,
     * the request is deferred through pendingPin.
     */
    public void clickPinProduct() {
        if (product == null) {
            pendingPin = true;
            return;
        }

        dataManager().pinUnpinProduct(product, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                if (model.isSuccess()) {
                    boolean isPinned = product.isPinned();
                    if (isPinned) {
                        product.setPinned(false);
                        onPinProduct(false);
                        showToast(R.string.product_unsave);
                    } else {
                        product.setPinned(true);
                        onPinProduct(true);
                        showToast(R.string.product_save);
                    }
                }
            }

            @Override
            public void onError(Throwable exception) {
                if (fragmentWasClosed()) return;
                showErrorDialog(exception.getMessage());
            }
        });
    }


    /**
     * Before the product loads, the share is deferred through pendingShare; afterwards it shares
     * the product's share URL.
     */
    private void clickShareProduct() {

        if (product == null) {
            pendingShare = true;
            return;
        }

        AppUISwitcher.shareProduct(getActivity(), product.getShareUrl());
    }


    /**
     * doBuy is true from the quote layout and false from the chat layout. First fetches the
     * current user, who needs non-empty business types and a business description, or else a
     * dialog asks them to complete the profile. If the seller is fulfilled, chat opens; otherwise
     * chat opens only when the viewer's account is premium or the product's only-for-premium value
     * is not 1, and the purchase screen opens instead.
     */
    private void clickBargain(boolean doBuy) {


        ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo model) {

                if (model.getBusinessTypes() != null && !model.getBusinessTypes().isEmpty() &&
                        model.getBusinessDescription() != null && !model.getBusinessDescription().isEmpty()) {


                    if (user == null) return;
                    if (user.isFullFilled()) {
                        // Clearing the chat click listener blocks repeated taps from opening
                        // several chats; setupListeners(true) restores it on the next resume.
                        mChatLayout.setOnClickListener(null);
                        ZupaMartApp.getInstance().getAppsFlyerTracker().onChatWithSellerClick();
                        startChatWithUser(user, doBuy);
                    } else {
                        if (UserUtils.isMyAccountPremium(getActivity()) || product.getOnlyForPremium() != 1) {
                            mChatLayout.setOnClickListener(null);
                            ZupaMartApp.getInstance().getAppsFlyerTracker().onChatWithSellerClick();
                            startChatWithUser(user, doBuy);
                        } else {
                            AppUISwitcher.startPurchaseActivity(getContext(), 12, 1);
                        }
                    }
                } else {
                    AppDialogMaster.getBusinessTypeRequiredDialog(getActivity(), getString(R.string.complete_profile_to_proceed),
                            getString(R.string.text_business_type_chat), model
                    ).show();
                }
            }

            @Override
            public void onError(Throwable exception) {
                if (fragmentWasClosed()) return;
                showErrorDialog(exception.getMessage());
            }
        });

    }

    /**
     * With the premium-only preference set, the button is disabled and the bump-up request is
     * sent; otherwise the bump-up purchase screen opens.
     */
    private void clickBumpUp() {
        if (PrefsHelper.isInPremiumOnly(getContext())) {
            mFooterOwnerBumpUpBtn.setClickable(false);
            sendBumpUpProduct();
        } else {
            startSubscriptionBumpupFragment();
        }
    }

    /**
     * Disables the sold button and hides the delete item before the request, so neither can be
     * used again while it runs.
     */
    private void clickSold() {
        mFooterOwnerSoldBtn.setClickable(false);
        hideEditMenuItem();
        sendSoldOut(productId);
    }

    /**
     * Does nothing when the menu item was never inflated, which is the case for non-owners or
     * before onCreateOptionsMenu runs.
     */
    private void hideEditMenuItem() {

        if (toolbarMenuItem == null) return;
        toolbarMenuItem.setVisible(false);
    }

    /**
     * Reuses or creates the conversation with the seller for this product and attaches the product
     * to it. A seller who is not fulfilled and has a verified tag sends a non-premium viewer to
     * the purchase screen instead of the chat.
     */
    private void startChatWithUser(UserFullInfo user, boolean doBuy) {
        Conversation conversation = ZupaMartApp.getInstance().getMessagesManager().findOrCreateConversation(user, productId);
        conversation.setProductId(productId);
        conversation.setProduct(product);

        if (user.isFullFilled()) {
            AppUISwitcher.launchChatActivity(getAbsActivity(), conversation, true, doBuy);
        } else {
            if (user.hasVerifiedTag() && !UserUtils.isMyAccountPremium(getActivity())) {
                AppUISwitcher.startPurchaseActivity(getActivity(), 1, 5);
            } else {
                AppUISwitcher.launchChatActivity(getAbsActivity(), conversation, true, doBuy);
            }
        }
    }

    /**
     * The button is re-enabled on both outcomes. On success the product is marked as not due for
     * bump-up, and setupFieldsForMyProduct then hides the bump button and may collapse the footer.
     */
    private void sendBumpUpProduct() {
        dataManager().bumpUp(productId, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                mFooterOwnerBumpUpBtn.setClickable(true);
                if (product != null) {
                    product.setTimeToBumpUp(false);
                    setupFieldsForMyProduct();
                }
                showDialog("Offer bumped up", "You have bumped your offer to the top of the feed. You can bump it up again in 6 hours.");
            }

            @Override
            public void onError(Throwable exception) {
                mFooterOwnerBumpUpBtn.setClickable(true);
                Log.e("", "onSuccess: ");
                showErrorDialog(exception.getMessage());
            }
        });
    }

    private void startSubscriptionBumpupFragment() {
        AppUISwitcher.startPurchaseForBumpUpActivity(getContext());
    }

    private void startSubscriptionVideoFragment() {
        AppUISwitcher.startPurchaseActivity(getContext(), 311, 7);
    }

    /**
     * The OK action starts a purchase with 125, the same request code that onActivityResult
     * checks.
     */
    private void showUpgradeToPremiumDialog() {
        BaseDialog dialog = new UpgradePremiumFromBumpDialog();
        dialog.setOkClickListener(() -> {
            AppUISwitcher.startPurchaseActivity(getActivity(),
                    125);
        });
        dialog.show(getFragmentManager());
    }


    /**
     * The footer is shown while either owner button is not GONE, and the pin icon is then made
     * INVISIBLE so that it keeps its space. For example, once sold succeeds and the bump button is
     * already GONE, the footer hides and the pin shows again.
     */
    private void toggleFooterOwnerMode() {
        boolean footerVisible = mFooterOwnerBumpUpBtn.getVisibility() != View.GONE ||
                mFooterOwnerSoldBtn.getVisibility() != View.GONE;
        mFooterOwnerLayout.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
        mActionPinTv.setVisibility(footerVisible ? View.INVISIBLE : View.VISIBLE);
        increaseMarginBottomRootInfo(footerVisible, 0);
    }

    /**
     * A non-cancellable message dialog whose OK button only dismisses it; Builder.show builds and
     * shows its own dialog.
     */
    private void showDialog(String title, String msg) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (di, i) -> di.dismiss());
        builder.create();
        builder.show();
    }

    /**
     * On success it hides the sold button, recomputes the footer, tells the user, and sets an
     * activity result carrying the product id. On failure it hides the delete item again and
     * re-enables the button.
     */
    private void sendSoldOut(long productId) {
        dataManager().soldOut(productId, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                mFooterOwnerSoldBtn.setClickable(true);
                mFooterOwnerSoldBtn.setVisibility(View.GONE);
                toggleFooterOwnerMode();
                showDialog("Offer is marked as sold", "You have marked your offer as sold out, so it won’t appear in the feed and search");
                setResultActivity(productId);
            }

            @Override
            public void onError(Throwable exception) {
                hideEditMenuItem();

                mFooterOwnerSoldBtn.setClickable(true);
            }
        });
    }

    private void setResultActivity(long productId) {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent resultIntent = new Intent();
        // The caller of this activity receives the sold product id under the key ".product_id"
        // with RESULT_OK.
        resultIntent.putExtra(".product_id", productId);
        activity.setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Uses the cached product categories when the repository has them. Otherwise it asks the
     * repository to refresh and fetches the categories over the network, storing them when they
     * arrive; setProductFields then reads them through setCategory. Payments and pricing terms are
     * read from their repositories at once, and the currency is filled once from the current user.
     */
    private void getLists() {
        if (ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(ProductType.Product) == null) {
            ZupaMartApp.getInstance().getCategoriesRepository().refreshCategoriesIfNeeded();
            ZupaMartApp.getInstance().dataManager().fetchCategories(new NetworkCallback<CategoriesDataResponse>() {
                @Override
                public void onSuccess(CategoriesDataResponse model) {
                    categoryList = model;
                }

                @Override
                public void onError(Throwable exception) {
                    ZupaMartApp.getInstance().getCategoriesRepository().refreshCategoriesIfNeeded();
                }
            });
        } else {
            categoryList =  ZupaMartApp.getInstance().getCategoriesRepository().fetchCategories(ProductType.Product);
        }

        // Assumes both repositories return a non-null holder from fetch(); the item lists they
        // give are kept as is.
        paymentsList = ZupaMartApp.getInstance().getPaymentsRepository().fetch().getItems();
        pricingTermsList = ZupaMartApp.getInstance().getPricingTermsRepository().fetch().getItems();

        ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo model) {
                if(currency == null) {
                    currency = model.getCurrency();
                }
            }

            @Override
            public void onError(Throwable exception) {

            }
        });
    }


    /**
     * Fills the static product fields, decides ownership and sets up the owner or viewer controls.
     * The pricing term and category lookups depend on the lists loaded by getLists and leave their
     * labels untouched when those lists are not ready.
     */
    private void setProductFields(Product product) {
        setActivityTitle(product.getName());
        // Quantity and unit are joined with a space, for example "5" and "kg" give "5 kg";
        // String.format writes a null value as "null".
        storeQuantity.setText(String.format("%s %s", product.convertedQuantity, product.convertedUnit));

        this.product = product;
        productNameTv.setText(product.getName());
        productDescriptionTv.setText(SpannableString.valueOf(product.getDescription()));

        setCondition();
        setPrice(product);
        setPricingTerm(product.getPricingTerms());
        setPaymentMethod(product.getPaymentMethod(), product.getPaymentId());
        setCategory();

        // A pickup address replaces the store-location row; without one, the store location is
        // shown and the pickup row is hidden.
        if(product.pickupAddressData != null && product.pickupAddressData.address != null) {
            mStoreLocationLayout.setVisibility(View.GONE);
            productPickUpAddressContainerView.setVisibility(View.VISIBLE);
        } else {
            mStoreLocationLayout.setVisibility(View.VISIBLE);
            productPickUpAddressContainerView.setVisibility(View.GONE);
        }

        storeInfoLocation.setText(product.getAddress());

        long userId = product.getUserId();
        // Must be set before setupFieldsForMyProduct, updateUserProfile's binding and
        // invalidateOptionsMenu, all of which depend on it.
        isMyProduct = userId == selfId;
        updateUserProfile(userId);
        setupImagesViewPager();
        onPinProduct(product.isPinned());
        if (isMyProduct) {
            setupFieldsForMyProduct();
            userProductsController.show(false);
        } else {
            changeViewVisibility(mChatLayout, true);
        }
        // Rebuilds the options menu so that onCreateOptionsMenu sees the new isMyProduct value.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Fills the seller's status text, status icon and online dot; skipped for the owner's own
     * product or when the user is null.
     */
    private void setSellerInfo(UserFullInfo user) {
        if (user == null || isMyProduct) return;
        sellerStatusTv.setText(UserUtils.getShortestUserStatus(getActivity(), user));
        sellerStatusImg.setImageResource(UserUtils.getImageResForUserStatus(user));
        sellerOnlineIv.setImageResource(user.isOnline() ? R.drawable.ic_online : R.drawable.circle_red_border);
    }

    /**
     * Hides the seller block even when product is null. The bump button is shown only when a
     * bump-up is due, and the footer is then recomputed from the buttons' visibility.
     */
    private void setupFieldsForMyProduct() {
        mProductSellerLabelTv.setVisibility(View.GONE);
        mProductSellerLayout.setVisibility(View.GONE);
        if (product == null) return;
        changeViewVisibility(mFooterOwnerBumpUpBtn, product.isTimeToBumpUp());
        toggleFooterOwnerMode();
        mEditLayout.setVisibility(View.VISIBLE);
    }

    private void setupQuoteButton(boolean isPurchase) {
        mProductGetQuoteLayout.setVisibility(isPurchase ? View.VISIBLE : View.GONE);
    }



    /**
     * Builds the pager's list from the product's images. If that list is empty, the single image
     * field is added. With a video, its thumbnail is put first; otherwise the main image is moved
     * to the front. For example, [a, b, c] with main image b and no video becomes [b, a, c], and a
     * video thumbnail t gives [t, a, b, c].
     */
    private void setupImagesViewPager() {
        if (product == null) {
            return;
        }
        List<String> productImages = product.getImages();
        if (productImages.isEmpty() && !TextUtils.isEmpty(product.getImage())) {
            productImages.add(product.getImage());
        }

        Video productVideo = product.getVideo();
        if (productVideo != null) {
            productImages.add(0, product.getVideo().getThumb());
        } else {
            if (product.getImage() != null) {
                productImages.remove(product.getImage());
                productImages.add(0, product.getImage());
            }
        }

        productPagerAdapter = new ProductPagerAdapter(productImages, product.getVideo() != null);
        // The int passed to the listener is the tapped position. A video plays for a fulfilled
        // seller, or when the premium-only preference is set and the viewer is not the owner;
        // otherwise the video purchase screen opens. Images open the gallery at that position.
        productPagerAdapter.setOnItemClickListener((bitmap, itemView) -> {
            if (productPagerAdapter.isElementVideo(bitmap)) {
                if (user != null && user.isFullFilled()) {
                    onClickVideo(product.getVideo().getUrl());
                } else {
                    boolean hasPackagesAvailable = PrefsHelper.isInPremiumOnly(getContext());
                    if (hasPackagesAvailable && !isMyProduct) {
                        onClickVideo(product.getVideo().getUrl());
                    } else {
                        startSubscriptionVideoFragment();
                    }
                }

            } else {
                goToGallery(bitmap);
            }
        });
        mImagViewPager.setAdapter(productPagerAdapter);
        // setupImagesViewPager runs on every onSuccess, so old page listeners are cleared to keep
        // them from stacking.
        mImagViewPager.clearOnPageChangeListeners();
        mImagViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes start at 0, so selecting index 2 of 5 pages shows "3/5".
                pagerIndicator.setText((i + 1) + "/" + productPagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerIndicator.setText("1/" + productPagerAdapter.getCount());
    }

    /**
     * Loads the full seller profile by id and binds it to the user fields and the seller status
     * views; errors are ignored and the views keep their earlier content.
     */
    private void updateUserProfile(long userId) {
        dataManager().user(userId, new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo model) {
                if (fragmentWasClosed()) return;
                userFieldsViewController.onBind(model, isMyProduct);
                setSellerInfo(model);
            }

            @Override
            public void onError(Throwable exception) {

            }
        });
    }

    /**
     * Checks in order: negotiable, free, a converted price of exactly the string "0", then a
     * numeric price. The last case rounds down to at most two decimals and forces two decimals
     * when there is a fractional part, so "12.5" gives "12.50", "12.999" gives "12.99" and "12"
     * stays "12". Commas from the locale are replaced with dots, the optional currency symbol goes
     * in front, and the symbol and price are drawn bold at 1.5x size, as in "$ 12.50 / kg".
     */
    private void setPrice(Product product) {
        if (product.getIsNegotiable() == 1) {
            productPriceTv.setTypeface(Typeface.DEFAULT_BOLD);
            productPriceTv.setText(getString(R.string.negotiable));
        } else if (product.getFreePrice() == 1) {
            productPriceTv.setTypeface(Typeface.DEFAULT_BOLD);
            productPriceTv.setText(getString(R.string.price_free_hint));
        } else if (TextUtils.equals(product.convertedPrice, "0")) {
            productPriceTv.setTypeface(Typeface.DEFAULT_BOLD);
            String additionalInfo = String.format("%s / %s", getString(R.string.less_than_0, product.convertedCurrency != null ? product.convertedCurrency.currencySymbol : ""), product.convertedUnit);
            productPriceTv.setText(additionalInfo);
        } else {
            // A null converted price leaves whatever text the view already had.
            if(product.convertedPrice == null) return;
            productPriceTv.setTypeface(Typeface.DEFAULT);
            DecimalFormat format = new DecimalFormat("##.##");
            format.setRoundingMode(RoundingMode.DOWN);
            if (Double.valueOf(product.convertedPrice) % 1 > 0) {
                format.setMinimumFractionDigits(2);
            }

            final String price = format.format(Double.valueOf(product.convertedPrice)).replace(",", ".");
            String operator = price;
            if (product.convertedCurrency != null && product.convertedCurrency.currencySymbol != null) {
                operator = product.convertedCurrency.currencySymbol;
                operator = String.format("%s %s", operator, price);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(operator).append(" / ").append(product.convertedUnit);
            ssb.setSpan(new RelativeSizeSpan(1.5f), 0, operator.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, operator.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            productPriceTv.setText(ssb);
        }
    }

    /**
     * Scans the loaded pricing terms for the product's term id; when there is no match or no list,
     * the label keeps its previous text, and with duplicate ids the last match wins.
     */
    private void setPricingTerm(String pricingTermId) {

        if (pricingTermsList != null && pricingTermsList.size() > 0) {
            for (int index = 0; index < pricingTermsList.size(); index++) {
                PricingTerms pricingTerms = pricingTermsList.get(index);
                if (pricingTerms.getId().equals(pricingTermId)) {
                    storePricingTerms.setText(pricingTerms.getName());
                }
            }
        }
    }

    private void setPaymentMethod(Payment payment, String paymentId) {
    }

    /**
     * Any missing piece (product, list, data, categories, product category or a match by id) stops
     * silently, leaving the previous category text.
     */
    private void setCategory() {
        if (product == null) return;
        if (categoryList == null) return;
        if (categoryList.getData() == null) return;
        if (categoryList.getData().getCategories() == null) return;
        if (categoryList.getData().getCategories().isEmpty()) return;
        Category category = product.getCategory();
        if (category == null) return;
        String categoryId = category.getId();
        SimpleFilterable item = categoryList.findById(categoryId);
        if (item == null) return;
        currentCategoryText = item.getName();
        updateCategoryText();
    }

    private void updateCategoryText() {
        if (storeCategory == null) return;
        storeCategory.setText(currentCategoryText);
    }

    private void setCondition() {
        boolean hasCondition = (product != null && product.getCondition() != null);
        // Products without a condition show the literal text "None".
        String text = hasCondition ? product.getCondition().getName() : "None";
        productCondition.setText(text);
    }

    /**
     * Opens the gallery with the pager's images. When the first element is a video, its thumbnail
     * is removed and the start position is shifted back one; for example, tapping index 2 opens
     * the gallery at index 1. Nothing opens if no images remain.
     */
    private void goToGallery(int startPos) {
        if (product == null) return;
        if (getActivity() == null) return;
        List<String> images = productPagerAdapter.getImages();

        if (productPagerAdapter.isElementVideo(0)) {
            images.remove(0);
            startPos--;
        }
        if (images.isEmpty()) return;
        Intent galleryActivityIntent = GalleryActivity.getIntent(
                images.toArray(new String[]{}),
                startPos,
                product.getName(),
                getActivity());
        getActivity().startActivity(galleryActivityIntent);
    }


    private void goToUserOffers() {
        final long userId = user.getId();
        // The seller's offers screen reuses the title this list shows, such as the "offers by
        // user" text set in onSuccess.
        final String offersStatusTitle = userProductsController.getTitle();
        AppUISwitcher.startUserProductActivity(getActivity(), userId, user, offersStatusTitle);
    }

    private void goToSimilarOffers() {
        final String productId = String.valueOf(this.productId);
        AppUISwitcher.startSimilarProductsActivity(getActivity(), productId);
    }

    /**
     * Only the owner of a loaded product can open the editor; the id is passed as a string.
     */
    private void goToEditProduct() {
        if (!isMyProduct) return;
        if (product == null) return;
        if (getActivity() == null) return;
        AppUISwitcher.launchEditProduct(getActivity(), String.valueOf(product.getId()));
    }

    /**
     * Only a RESULT_OK for request code 125, the code used by showUpgradeToPremiumDialog, is
     * handled; every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = resultCode == Activity.RESULT_OK;
        if (ok) {
            if (requestCode == 125) {
                resultActivityPurchasePremium();
            }
        }
    }


    /**
     * Turns on premium mode in the preferences after a successful purchase, but only when a seller
     * has been loaded.
     */
    private void resultActivityPurchasePremium() {
        if (user == null) return;
        PrefsHelper.setEnablePremiumMode(getContext(), true);
    }

    /**
     * Returns the text when it has anything other than whitespace. Blank text gives the
     * not-specified message for a viewer; for the owner it gives the prompt for the first flag
     * that is set. For example, "  " from the owner with shipping set gives the shipping-terms
     * prompt, and with no flag set the blank text comes back unchanged.
     */
    private String replaceWithDefaultIfEmpty(@Nullable String text,
                                             boolean shipping,
                                             boolean returnAndRefund, boolean payment) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) return text;
        if (!isMyProduct) return getString(R.string.not_specified_by_seller);
        if (shipping) return getString(R.string.enter_shipping_terms);
        if (returnAndRefund) return getString(R.string.enter_return_and_refund);
        if (payment) return getString(R.string.enter_payment_methods);
        return text;
    }

    private void makeFirstRowDarker(String text, TextView textView) {
        AppViewUtils.makeFirstRowDarker(text.trim(), textView);
    }

    /**
     * Tints the pin drawable with the accent color when pinned and white when not, but only while
     * a drawable and context exist; the selected state is always updated.
     */
    protected void onPinProduct(boolean isPinned) {
        if (mActionPinTv.getDrawable() != null && getContext() != null) {
            int tintColor = ContextCompat.getColor(getContext(), isPinned ? R.color.accent : R.color.white);
            mActionPinTv.getDrawable().setTint(tintColor);
        }
        mActionPinTv.setSelected(isPinned);
    }

    private void increaseMarginBottomRootInfo(boolean increase, int value) {
    }

    /**
     * A tap on either horizontal list opens another product screen, passing both the id and the
     * chosen product object.
     */
    private OnModelChooseListener<Product> listProductClickListener = new OnModelChooseListener<Product>() {
        @Override
        public void onModelChoose(Product product) {
            AppUISwitcher.launchProductDetailActivity(getActivity(), product.getId(), product);
        }

        @Override
        public void onModelLongClick(Product model) {

        }
    };

    /**
     * One listener serves both lists, telling them apart by RecyclerView identity; the progress
     * becomes the last visible position plus one, so position 3 gives 4.
     */
    private RecyclerView.OnScrollListener rvScrollListener = new OnRecyclerViewIdlePositionlistener() {
        @Override
        protected void onScrolledPositions(@NonNull RecyclerView rv, int firstVisiblePosition, int lastVisiblePosition) {
            if (rv == userProductsController.rv) {
                userProductsController.setProgress(lastVisiblePosition + 1);
            } else if (rv == similarProductsController.rv) {
                similarProductsController.setProgress(lastVisiblePosition + 1);
            }
        }
    };

    /**
     * The null checks cover the case where initUI never created the controllers.
     */
    @Override
    protected void releaseData() {
        super.releaseData();
        if (userProductsController != null) {
            userProductsController.release();
        }
        if (similarProductsController != null) {
            similarProductsController.release();
        }
    }
}
