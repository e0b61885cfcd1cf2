/*
 * Shows one chat conversation, or sends the user to the purchase screen and closes when the
 * premium prefs require it. The Conversation comes in as the "ConversationExtra" intent extra and
 * is saved again on state save. bindUserInfo picks the other participant and sets up either the
 * seller or the buyer header actions, and most later handlers read the conversation and toProfile
 * it stores. The shipping-quote and purchase actions replace the chat fragment with a
 * PurchaseWebFragment, and back, the toolbar arrow or onPurchaseEnded bring the chat back. Block,
 * follow and report go through dataManager, with callbacks that change toProfile's local flags and
 * refresh the button labels, while push events update the opponent's online flag.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.User;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.system.realtime.PushProvider;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.fragment.dialogs.BaseDialog;
import com.telredor.android.ui.fragment.dialogs.BlockUserDialog;
import com.telredor.android.ui.fragment.dialogs.ReportUserDialog;
import com.telredor.android.ui.fragment.dialogs.SimpleTextDialog;
import com.telredor.android.ui.fragment.messages.ChatFragment;
import com.telredor.android.ui.fragment.messages.PurchaseWebFragment;
import com.telredor.android.ui.fragment.price_converter.PriceConverterActivity;
import com.telredor.android.utils.CountryUtils;
import com.telredor.android.utils.UserUtils;
import com.telredor.android.widget.adapter.ChatNotificationCallback;
import com.telredor.android.widget.tooltip.ToolTip;
import com.telredor.android.widget.tooltip.ToolTipLayout;

public class ChatActivity extends AbsActivity implements PurchaseWebFragment.QuoteCallback, ChatNotificationCallback {

    /**
     * Kept as a field so leaving the web flow restores this same chat fragment instance instead of
     * building a new one.
     */
    private AbsFragment chatFragment;
    private AbsFragment quoteFragment;

    private ImageView toolbarBackImg;

    private TextView toolbarUserNameTv;
    private TextView premiumTv;
    private TextView toolbarCountryTv;

    private ImageView productImageIV;
    private TextView toolbarProductNameTv;

    private View headerActionsSellerLayout;
    private View headerActionsBuyerLayout;

    private TextView shippingQuoteTv;
    private TextView warningTv;
    private TextView purchaseTv;
    private TextView priceConverterTv;
    private TextView viewMaterialTv;
    private TextView viewProfileTv;
    private TextView reportScamTv;
    private TextView leaveReviewTv;
    private TextView followUserTv;
    private TextView blockUsertv;
    private ToolTipLayout toolTipLayout;

    private Button telredorExportButton;

    /**
     * Set by bindUserInfo and updateConversation; most handlers dereference it without a null
     * check, so they rely on onCreate having bound it.
     */
    private Conversation conversation;
    /**
     * The other participant in the conversation. Block and follow features act only once
     * updateUser has replaced it with a UserFullInfo.
     */
    User toProfile ;
    /**
     * Request code that onActivityResult treats as a signal to reload the conversation and refresh
     * the chat fragment instead of passing the result to super.
     */
    private final int CONVERSATION_CODE = 912;
    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putParcelable("ConversationExtra", conversation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isInPremiumOnly = PrefsHelper.isInPremiumOnly(this);
        boolean isUserPremiumRequired = PrefsHelper.isUserPremiumRequired(this);

        // The user is sent to the purchase screen only when premium is required and the
        // premium-only flag is off. Returning here skips setContentView and every later step.
        if(!isInPremiumOnly && isUserPremiumRequired){
            AppUISwitcher.startPurchaseActivity(this);
            finish();
            return;
        }

        // Writing the saved conversation back into the intent gives the fragment factory and
        // bindUserInfo a single source, whether the activity is freshly launched or recreated.
        if (savedInstanceState != null) {
            intent.putExtra("ConversationExtra",
                    (Conversation) savedInstanceState.getParcelable("ConversationExtra"));
        }
        // The order matters: toolbar and header views must be found before bindUserInfo writes
        // into them, and the chat fragment is built from the same intent.
        setContentView(R.layout.activity_chat);
        initAndSetupToolbar();
        chatFragment = AppUISwitcher.chatFragment(intent);
        showFragment(chatFragment);
        bindUserInfo(intent.getParcelableExtra("ConversationExtra"));
        ZupaMartApp.getInstance().configurateMessagesManagerForNormal();

        // Both subscriptions are removed in onDestroy.
        pushSubscribe("set-online", onlineListener);
        pushSubscribe("set-offline", offlineListener);
        // These run after bindUserInfo because that is where the header action views are found.
        // With no product on the conversation, the views stay null and both methods return early.
        updateBlockUserButton();
        updateFollowUserStatus();
        // Runs last because it reads the product that bindUserInfo has just stored.
        checkAutoPassToQuote(intent);
    }

    /**
     * Opens a quote flow straight away when the intent carries this boolean extra set to true. For
     * example, true with quote type "purchase" calls goToPurchaseFlow. Any other quote type, a
     * missing product or a false flag leaves the chat showing.
     */
    private void checkAutoPassToQuote(Intent intent) {
        if (intent.hasExtra("/shipping/chrobinson/shipping-quote?productId=")) {
            if (intent.getBooleanExtra("/shipping/chrobinson/shipping-quote?productId=", false)
                    && conversation.getProduct() != null
                    && conversation.getProduct().getQuoteType() != null) {
                switch (conversation.getProduct().getQuoteType()) {
                    case "shipping":
                        goToShippingQuote();
                        break;
                    case "purchase":
                        goToPurchaseFlow();
                        break;
                }
            }
        }
    }

    /**
     * Product views are looked up inside the toolbar, while the user name, status, country and
     * both header layouts come from the activity layout.
     */
    private void initAndSetupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        toolbarBackImg = toolbar.findViewById(R.id.chat_back_img);

        productImageIV = toolbar.findViewById(R.id.chat_product_image_iv);
        toolbarProductNameTv = toolbar.findViewById(R.id.product_title_tv);

        toolbarUserNameTv = findViewById(R.id.user_name_tv);
        premiumTv = findViewById(R.id.premium_status_tv);
        toolbarCountryTv = findViewById(R.id.user_company_tv);

        headerActionsSellerLayout = findViewById(R.id.header_actions_seller_layout);
        headerActionsBuyerLayout = findViewById(R.id.header_actions_buyer_layout);

        setSupportActionBar(toolbar);
        final ChatActivity activity = this;
        // Matches onBackPressed: inside the web flow the arrow goes back to the chat, and anywhere
        // else it closes the activity.
        toolbarBackImg.setOnClickListener(view -> {
            if (activity.getCurrentFragment() instanceof PurchaseWebFragment) {
                activity.replaceFragment(chatFragment);
            } else {
                activity.finish();
            }
        });

        toolTipLayout = findViewById(R.id.tooltip_container);
    }

    /**
     * Called with either the seller or the buyer layout, which share view ids. An id missing from
     * the chosen layout leaves its field null, and setupActionView then skips it.
     */
    private void initHeaderActionsViews(View headerActionsLayout) {
        if (headerActionsLayout == null) {
            return;
        }

        shippingQuoteTv = headerActionsLayout.findViewById(R.id.shipping_quote_tv);
        warningTv = headerActionsLayout.findViewById(R.id.warning_tv);
        purchaseTv = headerActionsLayout.findViewById(R.id.purchase_tv);
        priceConverterTv = headerActionsLayout.findViewById(R.id.calculate_tv);
        viewMaterialTv = headerActionsLayout.findViewById(R.id.view_material_tv);
        viewProfileTv = headerActionsLayout.findViewById(R.id.view_profile_tv);
        reportScamTv = headerActionsLayout.findViewById(R.id.report_scam_tv);
        leaveReviewTv = headerActionsLayout.findViewById(R.id.leave_review_tv);
        followUserTv = headerActionsLayout.findViewById(R.id.follow_seller_tv);
        blockUsertv = headerActionsLayout.findViewById(R.id.block_user_tv);

        // The quote type decides which of the two actions is shown. Both shown cases add the
        // tooltip, which is always anchored to shippingQuoteTv. An unknown type or a missing
        // product hides both actions.
        if (shippingQuoteTv != null && purchaseTv != null) {
            if (conversation.getProduct() != null && conversation.getProduct().getQuoteType() != null) {
                switch (conversation.getProduct().getQuoteType()) {
                    case "purchase":
                        purchaseTv.setVisibility(View.VISIBLE);
                        shippingQuoteTv.setVisibility(View.GONE);
                        showShippingTooltip();
                        break;
                    case "shipping":
                        purchaseTv.setVisibility(View.GONE);
                        shippingQuoteTv.setVisibility(View.VISIBLE);
                        showShippingTooltip();
                        break;
                    default:
                        purchaseTv.setVisibility(View.GONE);
                        shippingQuoteTv.setVisibility(View.GONE);
                        break;
                }
            } else {
                purchaseTv.setVisibility(View.GONE);
                shippingQuoteTv.setVisibility(View.GONE);
            }
        }
        // A product status of -1 overrides the choices above and switches the header to the
        // warning state.
        if (conversation.getProduct() != null && conversation.getProduct().getStatus() == -1) {
            showWarning();
        }

        final ChatActivity activity = this;
        setupActionView(shippingQuoteTv, view -> {
            activity.goToShippingQuote();
        });
        setupActionView(purchaseTv, view -> {
            activity.goToPurchaseFlow();
        });

        setupActionView(priceConverterTv, view -> {
            activity.goToPriceConverter();
        });
        setupActionView(viewMaterialTv, view -> {
            activity.goToProductDetail();
        });
        setupActionView(viewProfileTv, view -> {
            activity.goToUserProfile();
        });
        setupActionView(reportScamTv, view -> {
            activity.showReportUserDialog();
        });
        setupActionView(leaveReviewTv, view -> {
            activity.goToCommentActivity();
        });
        setupActionView(followUserTv, view -> {
            activity.toggleFollowUser();
        });
        setupActionView(blockUsertv, view -> {
            activity.toggleBlockUser();
        });

    }

    /**
     * The tooltip points at the centre of shippingQuoteTv. Its negative button saves the
     * per-product setting through disableTooltip, so it is not shown again for that product, and
     * then dismisses it.
     */
    private void showShippingTooltip() {
        if(needShowTooltip()) {
            final ChatActivity activity = this;
            ToolTip toolTip = new ToolTip.Builder(getApplicationContext())
                    .anchor(shippingQuoteTv)
                    .pointerSize(15)
                    .gravity(Gravity.BOTTOM)
                    .offsetX(shippingQuoteTv.getWidth()/2)
                    .setOnNegativeButtonClick(view -> {
                        activity.disableTooltip();
                        activity.toolTipLayout.dismiss();
                    })
                    .color(ContextCompat.getColor(getApplicationContext(), R.color.colorTooltip))
                    .contentView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_tooltip, null))
                    .build();
            toolTipLayout.addTooltip(toolTip);
        }
    }

    /**
     * The tooltip shows when the prefs helper's checkTooltipDisabled returns true for this product
     * id, which is the same key disableTooltip writes.
     */
    private boolean needShowTooltip(){
        return ZupaMartApp.getInstance().getPrefsHelper().checkTooltipDisabled(conversation.getProduct().getId());
    }

    private void disableTooltip (){
        ZupaMartApp.getInstance().getPrefsHelper().disableTooltip(conversation.getProduct().getId());
    }

    /**
     * Leaves only the warning label visible. The first four actions are null-checked because a
     * given header layout may not contain them.
     */
    private void showWarning() {
        if (warningTv == null) {
            return;
        }

        warningTv.setVisibility(View.VISIBLE);
        if (shippingQuoteTv != null) shippingQuoteTv.setVisibility(View.GONE);
        if (purchaseTv != null) purchaseTv.setVisibility(View.GONE);
        if (followUserTv != null) followUserTv.setVisibility(View.GONE);
        if (blockUsertv != null) blockUsertv.setVisibility(View.GONE);
        priceConverterTv.setVisibility(View.GONE);
        viewMaterialTv.setVisibility(View.GONE);
        viewProfileTv.setVisibility(View.GONE);
        reportScamTv.setVisibility(View.GONE);
        leaveReviewTv.setVisibility(View.GONE);
    }

    /**
     * A null view is skipped, so the same wiring code serves both header layouts.
     */
    private void setupActionView(@Nullable View actionView, View.OnClickListener onClickListener) {
        if (actionView == null) {
            return;
        }
        actionView.setSelected(true);
        actionView.setOnClickListener(onClickListener);
    }

    /**
     * The opponent is chosen relative to the current user's id. When that id equals the product's
     * owner id, the seller layout is shown. For example, user 7 on a product owned by 7 sees the
     * seller actions, while user 8 sees the buyer actions. With no product, neither layout is
     * shown.
     */
    public void bindUserInfo(Conversation conversation) {
        this.conversation = conversation;
        long userId = getUserIdFromData();

        toProfile = conversation.getOpponent(userId);
        String userName = toProfile.getFullName();
        setTitle(userName);
        toolbarUserNameTv.setText(userName);

        Product product = conversation.getProduct();

        toolbarCountryTv.setText(toProfile.getCountry());
        if (product != null) {
            toolbarProductNameTv.setText(product.getName());

            if (product.getImage() != null) {
                ImageLoaderFactory.displayCircleImage(Uri.parse(product.getImage()), productImageIV);
            }

            if (userId == product.getUserId()) {
                initHeaderActionsViews(headerActionsSellerLayout);
                headerActionsSellerLayout.setVisibility(View.VISIBLE);
            } else {
                initHeaderActionsViews(headerActionsBuyerLayout);
                headerActionsBuyerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void goToProductDetail() {
        AppUISwitcher.launchProductDetailActivity(this, conversation.getProductId(), conversation.getProduct());
    }

    private void goToUserProfile() {
        AppUISwitcher.launchProfile(toProfile, this);
    }

    /**
     * Works as a toggle: from the chat it opens the web flow in "shipping" mode, and from any
     * other fragment it returns to the chat. It does nothing when there is no conversation or no
     * token holder.
     */
    private void goToShippingQuote() {
        if ((conversation == null) || dataManager().getTokenHolder() == null) {
            return;
        }

        if (getCurrentFragment() instanceof ChatFragment) {
            replaceFragment(PurchaseWebFragment.newInstance(String.valueOf(conversation.getProductId()),
                                                            dataManager().getTokenHolder().getJwtToken(),
                                                            "shipping"));
        } else if (chatFragment != null) {
            replaceFragment(chatFragment);
        }
    }

    /**
     * Same toggle as goToShippingQuote, but it opens the web flow in "purchase" mode.
     */
    private void goToPurchaseFlow() {
        if ((conversation == null) || dataManager().getTokenHolder() == null) {
            return;
        }

        if (getCurrentFragment() instanceof ChatFragment) {
            replaceFragment(PurchaseWebFragment.newInstance(String.valueOf(conversation.getProductId()),
                    dataManager().getTokenHolder().getJwtToken(),
                    "purchase"));
        } else if (chatFragment != null) {
            replaceFragment(chatFragment);
        }
    }

    /**
     * Always returns to the chat. A conversation without a positive id is then matched after a
     * cache refresh, by equal product id and equal opponent id, and the first match replaces it.
     * Errors are ignored, and when nothing matches the conversation stays as it is.
     */
    @Override
    public void onPurchaseEnded() {
        replaceFragment(chatFragment);
        if (conversation.getId() <= 0) {
            ZupaMartApp.getInstance().getMessagesManager().getConversationRepository()
                    .refreshCache(new NetworkCallback<ModelList<Conversation>>() {
                        @Override
                        public void onSuccess(ModelList<Conversation> conversations) {
                            for (Conversation conversation : conversations) {
                                if (ChatActivity.this.conversation.getProductId() == conversation.getProductId()
                                        && ChatActivity.this.conversation.getToProfile().getId() == conversation.getToProfile().getId()) {
                                    updateFullConversation(conversation);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                        }

                    });
        }
    }

    /**
     * Stores the matched conversation, reloads it from the server by its id, then hands it to the
     * chat fragment and asks that fragment to refresh.
     */
    private void updateFullConversation(Conversation linkedConversation){
        updateConversation(linkedConversation);
        reloadConversation();
        try {
            ((ChatFragment) chatFragment).conversation = linkedConversation;
            ((ChatFragment) chatFragment).refreshData();
        } catch (NullPointerException e) {
        }
    }

    private void goToPriceConverter() {
        startActivity(PriceConverterActivity.getIntent(this, conversation.getProduct()));
    }

    private void goToCommentActivity() {
        AppUISwitcher.launchCommentsActivity(this, String.valueOf(toProfile.getId()));
    }

    /**
     * The label follows isBlockedByMe. While toProfile is a plain User, the label is left as it
     * is.
     */
    private void updateBlockUserButton() {
        if (blockUsertv == null) {
            return;
        }

        if (toProfile instanceof UserFullInfo) {
            int textResource = ((UserFullInfo) toProfile).isBlockedByMe() ? R.string.unblock_user : R.string.block_user;
            blockUsertv.setText(getString(textResource));
        }
    }

    /**
     * When either block flag is set, the user is unblocked at once with no dialog. Otherwise
     * blocking waits for confirmation in the dialog.
     */
    private void toggleBlockUser() {
        if (toProfile instanceof UserFullInfo) {
            if (((UserFullInfo) toProfile).isBlocked() || ((UserFullInfo) toProfile).isBlockedByMe()) {
                sendUnblockUser();
            } else {
                showBlockUserDialog();
            }
        }
    }

    private void showBlockUserDialog() {
        BaseDialog dialog = new BlockUserDialog();
        final ChatActivity activity = this;
        dialog.setOkClickListener(() -> {
            activity.sendBlockUser();
        });
        dialog.show(getSupportFragmentManager());
    }

    private void sendBlockUser() {
        dataManager().blockForUser(toProfile.getId(), mBlockUserNetworkCallback);
    }

    private void sendUnblockUser() {
        dataManager().unblockForUser(toProfile.getId(), mBlockUserNetworkCallback);
    }

    /**
     * Shared by block and unblock. On success it flips the local flag instead of reading state
     * from the server, and the toast reflects the new value. For example, with isBlockedByMe
     * false, a successful block sets it to true, shows block_success and changes the label to
     * unblock_user.
     */
    private NetworkCallback<ResponseModel> mBlockUserNetworkCallback = new NetworkCallback<ResponseModel>() {
        @Override
        public void onSuccess(ResponseModel response) {
            if (response.isSuccess()) {
                if (toProfile instanceof UserFullInfo) {
                    boolean isBlockedByMe = ((UserFullInfo) toProfile).isBlockedByMe();
                    ((UserFullInfo) toProfile).setBlockedByMe(!isBlockedByMe);
                    showToast(((UserFullInfo) toProfile).isBlockedByMe() ? R.string.block_success : R.string.unblock_success);
                }
            }
            updateBlockUserButton();
        }

        @Override
        public void onError(Throwable t) {
            // The cause's message is preferred, and the localized message is used only when there
            // is no cause.
            if (t.getCause() != null) {
                showToast(t.getCause().getMessage());
            } else if (t.getLocalizedMessage() != null) {
                showToast(t.getLocalizedMessage());
            }

            // A ResponseException with code 69 marks the user as blocked by me even though the
            // call failed, so the label shows the unblock option.
            if (t instanceof ResponseException
                    && ((ResponseException) t).getCode() == 69
                    && toProfile instanceof UserFullInfo) {
                ((UserFullInfo) toProfile).setBlockedByMe(true);
            }
            updateBlockUserButton();
        }
    };

    /**
     * The label follows isFollowing. While toProfile is not a UserFullInfo, the label is left as
     * it is.
     */
    private void updateFollowUserStatus() {
        if (followUserTv == null) {
            return;
        }

        if (toProfile instanceof UserFullInfo) {
            int textResource = isFollowingUser() ? R.string.unfollow_seller : R.string.follow_seller;
            followUserTv.setText(getString(textResource));
        }
    }

    /**
     * Updates the flag before the request is sent, then picks follow or unfollow from the new
     * value. For example, isFollowing 0 becomes 1 and sendFollowSeller runs. followResponse
     * reverses the change if the request fails.
     */
    private void toggleFollowUser() {
        if (toProfile instanceof UserFullInfo) {
            showProgress();
            int nextFollowState = !isFollowingUser() ? 1 : 0;
            ((UserFullInfo) toProfile).setIsFollowing(nextFollowState);
            if (((UserFullInfo) toProfile).isFollowing()) {
                sendFollowSeller();
            } else {
                sendUnfollowSeller();
            }
        }
    }

    /**
     * Inside the web flow, back returns to the chat. If looking up or replacing the fragment
     * throws, the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getCurrentFragment() instanceof PurchaseWebFragment) {
                replaceFragment(chatFragment);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    /**
     * Treats a profile that is not a UserFullInfo as not followed.
     */
    private boolean isFollowingUser() {
        if (toProfile instanceof UserFullInfo) {
            return ((UserFullInfo) toProfile).isFollowing();
        } else {
            return false;
        }
    }

    private void sendFollowSeller() {
        dataManager().follow(toProfile.getId(), followResponse);
    }

    private void sendUnfollowSeller() {
        dataManager().unfollow(toProfile.getId(), followResponse);
    }

    /**
     * Shared by follow and unfollow. Both paths stop when the activity is no longer valid.
     */
    private NetworkCallback<ResponseModel> followResponse = new NetworkCallback<ResponseModel>() {

        @Override
        public void onSuccess(ResponseModel responseModel) {
            if (!isActivityValid()) {
                return;
            }
            hideProgress();
            if (responseModel.isSuccess()) {
                // The flag was already changed before the request, so it tells which action just
                // succeeded. For example, after a follow it is true and the follower message is
                // shown with the first and last name.
                boolean isFollower = isFollowingUser();
                String message = getString(isFollower ? R.string.formatted_success_follower
                                                      : R.string.formatted_success_unfollow,
                                                      toProfile.getFirstName(),
                                                      toProfile.getLastName());
                showToast(message);
            } else {
                // A response that is not successful goes through the error path with a
                // RuntimeException that has no cause, so no cause toast is shown and the flag is
                // reversed.
                onError(new RuntimeException());
            }

            updateFollowUserStatus();
        }

        @Override
        public void onError(Throwable t) {
            if (!isActivityValid()) {
                return;
            }

            hideProgress();
            Throwable cause = t.getCause();
            if (cause != null) {
                showToast(cause.getMessage());
            }

            if (t instanceof ResponseException) {
                ResponseModel responseModel = ((ResponseException) t).getResponse();
                if (responseModel != null) {
                    // Message code 53 forces the following state and code 54 forces the
                    // not-following state. In both cases the server message is shown and the
                    // reversal below is skipped.
                    if (responseModel.getMessageCode() == 53) {
                        ((UserFullInfo)toProfile).setIsFollowing(1);
                        showToast(responseModel.getMessage());
                        updateFollowUserStatus();
                        return;
                    } else if (responseModel.getMessageCode() == 54) {
                        ((UserFullInfo)toProfile).setIsFollowing(0);
                        showToast(responseModel.getMessage());
                        updateFollowUserStatus();
                        return;
                    }
                }
            }

            // Any other failure undoes the change made in toggleFollowUser. For example, a follow
            // that set the flag to 1 puts it back to 0.
            int nextFollowState = !isFollowingUser() ? 1 : 0;
            ((UserFullInfo)toProfile).setIsFollowing(nextFollowState);
            updateFollowUserStatus();
        }
    };

    /**
     * Requests the product by the conversation's product id and checks that the pickup address,
     * packaging code and product code are all present before the country check. The callback stops
     * when the activity is no longer valid, and errors are ignored.
     */
    private void fetchProduct() {
        dataManager().getProductV3(conversation.getProductId(), new NetworkCallback<ProductV3Response>() {
            @Override
            public void onSuccess(ProductV3Response productResponse) {

                if (!isActivityValid()) {
                    return;
                }

                Product product = productResponse.data;

                if (product.pickupAddressData != null && product.packagingCode != null && product.productCode != null
                        && product.pickupAddressData.address != null && product.pickupAddressData.city != null
                        && product.pickupAddressData.zip != null && product.pickupAddressData.state != null
                        && product.pickupAddressData.country != null) {

                    CountryUtils.isCountryUSA(product.pickupAddressData.country.getId());
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        }
        );
    }


    /**
     * Builds the bottom sheet each time it is called. Every row is optional in the layout, and
     * each action closes the sheet after it runs.
     */
    public void showBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_chat, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        View action = view.findViewById(R.id.view_material_tv);
        if (action != null) {
            final ChatActivity activity = this;
            action.setOnClickListener((View.OnClickListener)(view1 -> {
                activity.goToProductDetail();
                dialog.dismiss();
            }));
        }

        // The opponent id is read once here, so the leave-review row uses the id from the moment
        // the sheet opened.
        String idStr = String.valueOf(toProfile.getId());
        action = view.findViewById(R.id.action_leave_review);
        if (action != null) {
            final ChatActivity activity = this;
            action.setOnClickListener(view1 -> {
                AppUISwitcher.launchCommentsActivity(activity, idStr);
                dialog.dismiss();
            });
        }

        action = view.findViewById(R.id.action_view_user_profile);
        if (action != null) {
            final ChatActivity activity = this;
            action.setOnClickListener(view1 -> {
                activity.goToUserProfile();
                dialog.dismiss();
            });
        }

        action = view.findViewById(R.id.action_report_user);
        if (action != null) {
            final ChatActivity activity = this;
            action.setOnClickListener(view1 -> {
                activity.showReportUserDialog();
                dialog.dismiss();
            });
        }

        // The follow row is hidden when following is not possible. Its action sends the follow
        // request without changing the local flag first.
        action = view.findViewById(R.id.action_follow_user);
        if (action != null) {
            if (canFollowSeller()) {
                action.setOnClickListener(view1 -> {
                    sendFollowSeller();
                    dialog.dismiss();
                });
            } else {
                action.setVisibility(View.GONE);
            }
        }

        action = view.findViewById(R.id.action_cancel_dialog);
        if (action != null) {
            action.setOnClickListener(view1 -> {
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    /**
     * Following is offered only for a full profile that is not already followed.
     */
    private boolean canFollowSeller() {
        return (toProfile instanceof UserFullInfo) && !((UserFullInfo) toProfile).isFollowing();
    }

    /**
     * OK sends the typed message. The error listener opens a notice whose OK reopens this dialog,
     * so the user goes round until a reason is given or the dialog is left.
     */
    private void showReportUserDialog() {
        final ReportUserDialog dialog = new ReportUserDialog();
        final ChatActivity activity = this;
        dialog.setOkClickListener(() -> {
            activity.sendUserReport(dialog.getReportMessage());
        });
        dialog.setErrorListener(() -> {
            activity.showReportUserSpecifyDialog();
        });
        dialog.show(getSupportFragmentManager());
    }

    private void showReportUserSpecifyDialog() {
        BaseDialog dialog = SimpleTextDialog.newInstance(getString(R.string.reason_for_report_empty_text));
        final ChatActivity activity = this;
        dialog.setOkClickListener(() -> {
            activity.showReportUserDialog();
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * A response that is not successful is routed to onError with a RuntimeException that has no
     * cause, so that path shows no toast.
     */
    private void sendUserReport(String message) {
        dataManager().reportForUser(toProfile.getId(), message, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (!isActivityValid()) {
                    return;
                }
                if (responseModel.isSuccess()) {
                    showToast(R.string.report_success);
                } else {
                    onError(new RuntimeException("Error"));
                }
            }

            @Override
            public void onError(Throwable t) {
                if (t.getCause() != null) {
                    showToast(t.getCause().getMessage());
                }
            }
        });
    }

    /**
     * A nonzero id is fetched again from the server, and any error is printed and logged to
     * Crashlytics. A zero id simply stores the current conversation again.
     */
    public void reloadConversation() {
        if (conversation.getId() != 0) {
            ZupaMartApp.getInstance().dataManager().getConversation(conversation.getId(), new NetworkCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation responseModel) {
                    updateConversation(responseModel);
                }

                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                    Crashlytics.logException(t);
                }
            });
        } else {
            updateConversation(conversation);
        }
    }

    /**
     * Uses the same toggle as the quote actions, but passes the conversation id to the
     * two-argument web fragment factory.
     */
    @Override
    public void onClickedNotification(String conversationId) {
        if (getCurrentFragment() instanceof ChatFragment) {
            replaceFragment(PurchaseWebFragment.newInstance(conversationId, dataManager().getTokenHolder().getJwtToken()));
        } else if (chatFragment != null) {
            replaceFragment(chatFragment);
        }
    }

    public void updateConversation(Conversation conv) {
        this.conversation = conv;
    }

    /**
     * Null is ignored. Storing a full profile here enables the block and follow labels, which are
     * refreshed at the end. The status label is hidden when the status text is empty.
     */
    public void updateUser(UserFullInfo profile) {
        if (profile == null) {
            return;
        }
        this.toProfile = profile;
        toolbarCountryTv.setText(toProfile.getCountry());
        String userStatus = UserUtils.getShortestUserStatus(this, profile);
        int indicator = UserUtils.getImageResForUserStatus(profile);
        premiumTv.setCompoundDrawablesWithIntrinsicBounds(indicator, 0, 0, 0);
        premiumTv.setVisibility(TextUtils.isEmpty(userStatus) ? View.GONE : View.VISIBLE);
        premiumTv.setText(userStatus);
        updateBlockUserButton();
        updateFollowUserStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONVERSATION_CODE) {
            reloadConversation();
            if (getCurrentFragment() instanceof ChatFragment) {
                ((ChatFragment)getCurrentFragment()).refreshData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While the web flow is showing, permission results go to that fragment. If this throws, they
     * fall back to the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (getCurrentFragment() instanceof PurchaseWebFragment) {
                getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // The online event carries the user id as an Integer
    private PushProvider.EventListener onlineListener = new PushProvider.EventListener() {
        @Override
        public void onEvent(final Object o) {
            // The payload is an Object array whose first element is compared as text with the
            // opponent's id. For example, a payload of 42 with opponent 42 sets online to true.
            // The update runs on the UI thread.
            runOnUiThread(() -> {
                if (((Integer) ((Object[]) o)[0]).toString().equals(String.valueOf(toProfile.getId()))) {
                    toProfile.setOnline(true);
                }
            });
        }
    };

    // The offline event carries the user id as a String
    private PushProvider.EventListener offlineListener = new PushProvider.EventListener() {
        @Override
        public void onEvent(final Object o) {
            runOnUiThread(() -> {
                // Same string comparison with the opponent id as the online listener. A match
                // clears the online flag.
                if (((String) ((Object[]) o)[0]).equals(String.valueOf(toProfile.getId()))) {
                    toProfile.setOnline(false);
                }
            });
        }
    };

    /**
     * Removes the two push subscriptions added in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        pushUnsubscribe("set-online");
        pushUnsubscribe("set-offline");
        super.onDestroy();
    }
}
