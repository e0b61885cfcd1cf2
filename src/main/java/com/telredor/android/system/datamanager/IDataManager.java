/*
 * Declares the contract between the screens and the data layer. Every operation returns void and
 * hands its result back later, either through a NetworkCallback typed by the response model or,
 * for paged lists, through a condition object. The session members at the top expose the login
 * state that the other regions work alongside. Paging comes in two shapes, offset plus limit or
 * page plus limit, and the argument order differs between methods. Identifiers are typed as long
 * in some methods and as String or int in others, so a caller must convert to the type each method
 * declares.
 */
package com.telredor.android.system.datamanager;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.telredor.android.model.AddToStreamResponse;
import com.telredor.android.model.AddressDataResponse;
import com.telredor.android.model.AddressHolder;
import com.telredor.android.model.BuyFormRequest;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.ContactsHolder;
import com.telredor.android.model.Country;
import com.telredor.android.model.CurrenciesResponse;
import com.telredor.android.model.FreeChatsCountResponse;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.NewProductMetadata;
import com.telredor.android.model.NewProductResponse;
import com.telredor.android.model.PartnerInvitationsResponse;
import com.telredor.android.model.PaymentsResponse;
import com.telredor.android.model.PricingTermsResponse;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.ProductListResponse;
import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.Rate;
import com.telredor.android.model.ProfileUpdateData;
import com.telredor.android.model.PurchaseOrder;
import com.telredor.android.model.RequestVerificationForm;
import com.telredor.android.model.Review;
import com.telredor.android.model.ReviewResponse;
import com.telredor.android.model.SalesmanInvitationsResponse;
import com.telredor.android.model.SearchResults;
import com.telredor.android.model.StoreMetadata;
import com.telredor.android.model.StoreUpdateResponse;
import com.telredor.android.model.StoresResponse;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UnitsResponse;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserRating;
import com.telredor.android.model.UserSearchResults;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.bargains.ChangeSomeNumberResponse;
import com.telredor.android.model.bargains.ClosedDealsResponse;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.model.bargains.MakeDealResponse;
import com.telredor.android.model.bargains.MakeOfferResponse;
import com.telredor.android.model.bargains.Offer;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.model.notifications.Notification;
import com.telredor.android.model.payments.PaymentFormRequest;
import com.telredor.android.model.payments.RequestMadePurchase;
import com.telredor.android.model.payments.RequestQuoteFormRequest;
import com.telredor.android.model.price_converter.CurrencyResponse;
import com.telredor.android.model.price_converter.PriceConverterResponse;
import com.telredor.android.model.product.ProductCodeResponse;
import com.telredor.android.model.shield.ShieldFormResponse;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.model.product.ProductUpdateItem;
import com.telredor.android.model.product.items.DataResponse;
import com.telredor.android.model.wanted.ProductMatchesResponse;
import com.telredor.android.model.wanted.WantedListResponse;
import com.telredor.android.model.wanted.WantedResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;

import java.util.List;

/**
 * The app's data layer: every server call the screens make. Each call answers through its
 * callback on the main thread. List calls that take a QueryCondition or MessagesCondition answer
 * through the condition's own callback.
 */
public interface IDataManager {

    //region Session

    /**
     * The holder saved by the last login, token login or sign-up, or null when logged out.
     */
    @Nullable
    TokenHolder getTokenHolder();

    /**
     * The logged-in user's id, or -1 without a user.
     */
    long getSelfId();

    /**
     * Returns the holder that counts() fills with badge numbers; because counts() takes no
     * callback, readers get the numbers from this object rather than from an answer.
     */
    CountsChangesManager getCountManager();

    /**
     * Password login; the TokenHolder passed to the callback is the kind of holder
     * getTokenHolder() exposes afterwards.
     */
    void login(String email, String password, NetworkCallback<TokenHolder> callback);

    /**
     * Logs in from a saved token string instead of credentials, and answers with the same
     * TokenHolder type as login.
     */
    void loginWithToken(String token, NetworkCallback<TokenHolder> callback);

    /**
     * The result goes to the callback inside the holder.
     */
    void signUp(SignUpFieldsHolder fields);

    /**
     * Takes no callback, so callers cannot wait for completion. By the session contracts above,
     * getTokenHolder() then gives null and getSelfId() gives -1.
     */
    void logout();

    /**
     * Takes no argument and no callback, so it only informs the data layer; compare confirmEmail,
     * which sends a link and answers.
     */
    void onEmailConfirmed();

    /**
     * Sends the confirmation link string as given and reports the outcome as a plain
     * ResponseModel.
     */
    void confirmEmail(String link, NetworkCallback<ResponseModel> callback);

    /**
     * Needs no argument, so it works only for the session already held.
     */
    void resendConfirmationCode(NetworkCallback<ResponseModel> callback);

    /**
     * Identified by email alone, so it can be used without a session, unlike changePassword.
     */
    void resetPassword(String email, NetworkCallback<ResponseModel> callback);

    /**
     * Both strings are the same type, so swapping the current and new password still compiles.
     */
    void changePassword(String currentPassword, String newPassword,
                        NetworkCallback<ResponseModel> callback);

    /**
     * Fire-and-forget: with no callback, a failure to register the token cannot reach the caller.
     */
    void registerDeviceToken(String token);

    /**
     * Fetches the badge counts and sets them on getCountManager().
     */
    void counts();

    //endregion

    //region Users and profile

    void currentUser(NetworkCallback<UserFullInfo> callback);

    /**
     * Callers pass refresh true after a change. Every call asks the server, so both forms answer
     * the current state.
     */
    void currentUser(NetworkCallback<UserFullInfo> callback, boolean refresh);

    /**
     * Fetches another user by numeric id; currentUser needs no id because it reads the session's
     * own user.
     */
    void user(long userId, NetworkCallback<UserFullInfo> callback);

    /**
     * Text fields go in one ProfileUpdateData; image and video are sent separately by the methods
     * that follow.
     */
    void updateProfile(ProfileUpdateData data, NetworkCallback<ResponseModel> callback);

    /**
     * The image is an android.net.Uri, while the video in setProfileVideo is a file path String,
     * so callers pass different kinds of reference.
     */
    void setProfileImage(Uri image, NetworkCallback<ResponseModel> callback);

    void setProfileVideo(String videoPath, NetworkCallback<ResponseModel> callback);

    void deleteProfileVideo(NetworkCallback<ResponseModel> callback);

    void setLocation(AddressHolder address, NetworkCallback<ResponseModel> callback);

    /**
     * Answers with the generic DataResponse, the same type as fetchPackagingCodes and
     * fetchUSAStates.
     */
    void fetchBusinessTypes(NetworkCallback<DataResponse> callback);

    void requestVerification(RequestVerificationForm form, NetworkCallback<ResponseModel> callback);

    void sendFeedback(String subject, String message, NetworkCallback<ResponseModel> callback);

    /**
     * Five String parameters in a fixed order (name, email, phone, services, description); the
     * compiler will not catch a transposed pair.
     */
    void sendShieldRequest(String fullName, String email, String phone, String services,
                           String description, NetworkCallback<ShieldFormResponse> callback);

    /**
     * Fetches the whole contacts set in one answer, with no paging.
     */
    void contacts(NetworkCallback<ContactsHolder> callback);

    /**
     * The condition carries the path of the user group (e.g. "profile/partners").
     */
    void getUsers(long userId, QueryCondition<UserFullInfo> condition);

    /**
     * addPartner/removePartner, follow/unfollow and blockForUser/unblockForUser are pairs that
     * each take the same numeric user id.
     */
    void addPartner(long userId, NetworkCallback<ResponseModel> callback);

    void removePartner(long userId, NetworkCallback<ResponseModel> callback);

    void follow(long userId, NetworkCallback<ResponseModel> callback);

    void unfollow(long userId, NetworkCallback<ResponseModel> callback);

    void blockForUser(long userId, NetworkCallback<ResponseModel> callback);

    void unblockForUser(long userId, NetworkCallback<ResponseModel> callback);

    /**
     * Unlike blocking, a report carries a free-text message alongside the user id.
     */
    void reportForUser(long userId, String message, NetworkCallback<ResponseModel> callback);

    /**
     * Invitations are identified by a hash string rather than a numeric id, and each accept method
     * has a matching reject.
     */
    void acceptPartnerInvitation(String hash, NetworkCallback<ResponseModel> callback);

    void rejectPartnerInvitation(String hash, NetworkCallback<ResponseModel> callback);

    void acceptSalesmanInvitation(String hash, NetworkCallback<ResponseModel> callback);

    void rejectSalesmanInvitation(String hash, NetworkCallback<ResponseModel> callback);

    /**
     * Paged by offset then limit, for example offset 20 and limit 10 for the third page of ten.
     */
    void getIncomingPartnerInvitations(int offset, int limit,
                                       NetworkCallback<PartnerInvitationsResponse> callback);

    void getIncomingSalesmanInvitations(int offset, int limit,
                                        NetworkCallback<SalesmanInvitationsResponse> callback);

    /**
     * Writing a rating takes a Rate object, while reading one back (getUserRatings) takes the long
     * user id and answers with a UserRating.
     */
    void rateUser(Rate rate, NetworkCallback<ResponseModel> callback);

    void getUserRatings(long userId, NetworkCallback<UserRating> callback);

    /**
     * Here the user id is a String and paging is by page number only, unlike the long ids and
     * offset/limit pairs used elsewhere.
     */
    void getProfileReviews(String userId, int page, NetworkCallback<ReviewResponse> callback);

    void postReview(String userId, String review, NetworkCallback<ResponseModel> callback);

    /**
     * Takes the comment's own String id, not the profile's user id.
     */
    void removeComment(String commentId, NetworkCallback<ResponseModel> callback);

    /**
     * The results come back with the given hash, so a caller can drop stale answers.
     */
    void searchUsers(int page, int limit, long hash, String name,
                     NetworkCallback<UserSearchResults> callback);

    /**
     * Overload driven by a SearchCondition; unlike the hash form above, it answers with generic
     * SearchResults of UserFullInfo.
     */
    void searchUsers(SearchCondition<?> condition,
                     NetworkCallback<SearchResults<UserFullInfo>> callback);

    //endregion

    //region Products

    void searchItems(SearchCondition<?> condition, NetworkCallback<SearchResults<Product>> callback);

    /**
     * The three Filterable lists narrow by country, category and condition, and the two booleans
     * narrow by video and fulfilled; results go to the condition's callback.
     */
    void products(QueryCondition<Product> condition, List<Filterable> countries,
                  List<Filterable> categories, List<Filterable> conditions, boolean video,
                  boolean fulfilled);

    /**
     * Pinned, user and partner product lists answer through their conditions, so callers supply
     * the paging state in those objects.
     */
    void pinnedProducts(QueryCondition<Product> condition);

    void usersProducts(long userId, QueryCondition<Product> condition);

    void userPartnersProducts(long userId, QueryCondition<Product> condition);

    /**
     * Takes limit before page, so a call for page 2 of 10 passes 10 then 2.
     */
    void similarProducts(String productId, int limit, int page,
                         NetworkCallback<ProductListResponse> callback);

    /**
     * Three read forms exist: getProduct by long gives a Product, getProductFullInfo by String
     * gives FullProductInfo, and getProductV3 by long gives the V3 response.
     */
    void getProduct(long productId, NetworkCallback<Product> callback);

    void getProductFullInfo(String productId, NetworkCallback<FullProductInfo> callback);

    void getProductV3(long productId, NetworkCallback<ProductV3Response> callback);

    /**
     * Takes the product id as a String, although getProductV3 reads it as a long, and answers with
     * the refreshed V3 response.
     */
    void updateProductV3(String productId, ProductUpdateItem item,
                         NetworkCallback<ProductV3Response> callback);

    /**
     * The two createProduct overloads are chosen by argument type, and each answers with its own
     * response type.
     */
    void createProduct(ProductCreateItem item, NetworkCallback<ProductCreateResponse> callback);

    void createProduct(NewProductMetadata data, NetworkCallback<NewProductResponse> callback);

    /**
     * Needs both the existing FullProductInfo and the new metadata, so a caller must fetch the
     * full info before updating.
     */
    void updateProduct(FullProductInfo product, NewProductMetadata data,
                       NetworkCallback<ResponseModel> callback);

    /**
     * Sends many local paths at once and answers only with a status; the two methods below add one
     * file each and answer with the updated FullProductInfo.
     */
    void addMediaFilesToProduct(long productId, List<String> filePaths,
                                NetworkCallback<ResponseModel> callback);

    void addMoreImagesToProduct(long productId, String imagePath,
                                NetworkCallback<FullProductInfo> callback);

    void addMoreVideoToProduct(long productId, String videoPath,
                               NetworkCallback<FullProductInfo> callback);

    /**
     * Images are addressed by product id plus image name, whereas deleteProductVideo needs only
     * the video's own id.
     */
    void deleteProductImage(String productId, String imageName,
                            NetworkCallback<ResponseModel> callback);

    void deleteProductVideo(String videoId, NetworkCallback<ResponseModel> callback);

    /**
     * Names the image the same way as deleteProductImage, but takes a long product id here.
     */
    void setAsMainImage(long productId, String imageName, NetworkCallback<ResponseModel> callback);

    void deleteProduct(long productId, NetworkCallback<ResponseModel> callback);

    /**
     * Takes the whole Product rather than an id, as pinUnpinProduct does, so the product must
     * already be loaded.
     */
    void restoreProduct(Product product, NetworkCallback<ResponseModel> callback);

    void soldOut(long productId, NetworkCallback<ResponseModel> callback);

    void bumpUp(long productId, NetworkCallback<ResponseModel> callback);

    /**
     * Pins the product when it is not pinned, and unpins it when it is.
     */
    void pinUnpinProduct(Product product, NetworkCallback<ResponseModel> callback);

    /**
     * Categories and conditions share CategoriesDataResponse, so a parser for one fits the other.
     */
    void fetchCategories(NetworkCallback<CategoriesDataResponse> callback);

    void fetchConditions(NetworkCallback<CategoriesDataResponse> callback);

    void fetchPackagingCodes(NetworkCallback<DataResponse> callback);

    void fetchProductCodes(NetworkCallback<ProductCodeResponse> callback);

    void fetchUSAStates(NetworkCallback<DataResponse> callback);

    void fetchLatestAddress(NetworkCallback<AddressDataResponse> callback);

    /**
     * Countries that have products, as opposed to the full list from fetchCountriesAsync.
     */
    void fetchCountriesWithProductsAsync(NetworkCallback<ModelList<Country>> callback);

    void fetchCountriesAsync(NetworkCallback<ModelList<Country>> callback);

    void fetchCurrenciesAsync(NetworkCallback<CurrenciesResponse> callback);

    void fetchPaymentMethodsAsync(NetworkCallback<PaymentsResponse> callback);

    void fetchPricingTerms(NetworkCallback<PricingTermsResponse> callback);

    /**
     * Two unrelated UnitsResponse types exist; the fully qualified name on units keeps the
     * price-converter type apart from this one.
     */
    void fetchUnitsAsync(NetworkCallback<UnitsResponse> callback);

    void units(NetworkCallback<com.telredor.android.model.price_converter.UnitsResponse> callback);

    /**
     * Answers with the price-converter CurrencyResponse, not the CurrenciesResponse of
     * fetchCurrenciesAsync.
     */
    void currencies(NetworkCallback<CurrencyResponse> callback);

    /**
     * The price travels as a String and the unit and currency as String ids, so the caller formats
     * the price before sending.
     */
    void convert(long productId, int quantity, String unitId, String price, String currencyId,
                 NetworkCallback<PriceConverterResponse> callback);

    //endregion

    //region Stores

    void getStores(NetworkCallback<StoresResponse> callback);

    /**
     * Create and update share StoreMetadata and StoreUpdateResponse, so the chosen method decides
     * which action the metadata drives.
     */
    void createNewStore(StoreMetadata store, NetworkCallback<StoreUpdateResponse> callback);

    void updateStore(StoreMetadata store, NetworkCallback<StoreUpdateResponse> callback);

    /**
     * Deletion takes a String store id, while setStorePaymentMethods takes a long.
     */
    void deleteStore(String storeId, NetworkCallback<ResponseModel> callback);

    /**
     * The payment ids go as an array alongside a separate PayPal email string.
     */
    void setStorePaymentMethods(long storeId, long[] paymentIds, String paypalEmail,
                                NetworkCallback<ResponseModel> callback);

    /**
     * A single call detaches one user from several stores, listed in storeIds.
     */
    void removeSalesmanFromStores(long userId, long[] storeIds,
                                  NetworkCallback<ResponseModel> callback);

    //endregion

    //region Bargains and deals

    void getBargain(String bargainId, NetworkCallback<GetBargainResponse> callback);

    /**
     * Takes limit before offset, the reverse of getIncomingPartnerInvitations; type is a free
     * string that selects the bargain list.
     */
    void getBargains(int limit, int offset, String type,
                     NetworkCallback<ModelList<Bargain>> callback);

    /**
     * The noticeShown flag travels with the offer.
     */
    void makeBargainOffer(Offer offer, boolean noticeShown,
                          NetworkCallback<MakeOfferResponse> callback);

    void makeDeal(long bargainId, NetworkCallback<MakeDealResponse> callback);

    void requestPrice(long bargainId, NetworkCallback<ResponseModel> callback);

    void quitBargain(long bargainId, NetworkCallback<ResponseModel> callback);

    /**
     * Limit and quantity changes answer with ChangeSomeNumberResponse rather than a plain
     * ResponseModel.
     */
    void setBargainsLimit(long bargainId, int limit,
                          NetworkCallback<ChangeSomeNumberResponse> callback);

    void setBargainsQuantity(long bargainId, int quantity,
                             NetworkCallback<ChangeSomeNumberResponse> callback);

    /**
     * The address string travels together with its latitude and longitude.
     */
    void setShippingLocation(long bargainId, String address, double latitude, double longitude,
                             NetworkCallback<ResponseModel> callback);

    /**
     * Paged by limit then offset.
     */
    void getTransactionsHistory(int limit, int offset, NetworkCallback<ClosedDealsResponse> callback);

    /**
     * Takes the whole Deal object rather than an id.
     */
    void deleteTransactionHistory(Deal deal, NetworkCallback<ResponseModel> callback);

    //endregion

    //region Purchase orders and payments

    void fetchPO(long purchaseOrderId, NetworkCallback<PurchaseOrder> callback);

    void fetchPOs(int limit, int offset, NetworkCallback<ModelList<PurchaseOrder>> callback);

    /**
     * The sold flag picks which list of orders comes back; the shorter overload omits it.
     */
    void fetchPOs(boolean sold, int limit, int offset,
                  NetworkCallback<ModelList<PurchaseOrder>> callback);

    /**
     * Takes the whole PurchaseOrder plus the payer's email.
     */
    void payViaPayPal(PurchaseOrder order, String email, NetworkCallback<ResponseModel> callback);

    void requestPaymentForm(PaymentFormRequest request, NetworkCallback<ResponseModel> callback);

    /**
     * Passes the terms-acceptance flag with the conversation id.
     */
    void connectPayment(boolean acceptTerms, long conversationId,
                        NetworkCallback<ResponseModel> callback);

    void requestQuoteForm(RequestQuoteFormRequest request, NetworkCallback<ResponseModel> callback);

    void requestBuyForm(BuyFormRequest request, NetworkCallback<ResponseModel> callback);

    void requestMadePurchase(RequestMadePurchase request, NetworkCallback<ResponseModel> callback);

    /**
     * Answers with the free-chat count for the given user id.
     */
    void fetchFreeChatsCount(long userId, NetworkCallback<FreeChatsCountResponse> callback);

    //endregion

    //region Chat

    void conversations(QueryCondition<Conversation> condition);

    /**
     * Uses its own MessagesCondition type and answers through that condition.
     */
    void messages(MessagesCondition condition);

    void getConversation(long conversationId, NetworkCallback<Conversation> callback);

    void deleteConversation(Conversation conversation, NetworkCallback<ResponseModel> callback);

    /**
     * Regular messages carry a product id; bargain messages use sendMessageBargain, which has no
     * product id.
     */
    void sendMessage(Message message, long productId, NetworkCallback<MessageResponse> callback);

    void sendMessageBargain(Message message, NetworkCallback<MessageResponse> callback);

    //endregion

    //region Notifications

    void notifications(QueryCondition<Notification> condition);

    /**
     * Takes no callback, so the caller cannot learn whether marking as read succeeded.
     */
    void markNotificationRead(Notification notification);

    void deleteNotification(long notificationId, NetworkCallback<ResponseModel> callback);

    //endregion

    //region Stream

    void getStreamList(int limit, int offset, NetworkCallback<ModelList<StreamPost>> callback);

    void getStreamPostDetail(String postId, NetworkCallback<StreamPost> callback);

    /**
     * The video is a path string and the image a Uri, combined with text in one post.
     */
    void addStreamPost(String videoPath, Uri image, String text,
                       NetworkCallback<AddToStreamResponse> callback);

    /**
     * Deletion takes a long post id, while the detail, share and comment methods take it as a
     * String.
     */
    void deleteStreamPost(long postId, NetworkCallback<ResponseModel> callback);

    void sharePostWithPartners(String postId, String text, NetworkCallback<ResponseModel> callback);

    void postCommentToStream(String postId, String text, NetworkCallback<ResponseModel> callback);

    /**
     * Comments are paged by page number and come back as Review items.
     */
    void getCommentsStream(String postId, int page, NetworkCallback<ModelList<Review>> callback);

    //endregion

    //region Wanted items

    void fetchWantedList(NetworkCallback<WantedListResponse> callback);

    /**
     * Wanted items use int ids, unlike the long ids used for products.
     */
    void fetchWantedById(int wantedId, NetworkCallback<WantedResponse> callback);

    /**
     * Create and update take the same WantedDataItem, so the method chosen decides which action is
     * performed.
     */
    void createWanted(WantedDataItem item, NetworkCallback<ResponseModel> callback);

    void updateWanted(WantedDataItem item, NetworkCallback<ResponseModel> callback);

    void deleteWanted(int wantedId, NetworkCallback<ResponseModel> callback);

    /**
     * Takes limit before page, as similarProducts does.
     */
    void wantedMatches(int wantedId, int limit, int page,
                       NetworkCallback<ProductMatchesResponse> callback);

    //endregion
}
