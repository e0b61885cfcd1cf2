/*
 * Implements every server call of the app on one Volley queue that the constructor builds and
 * starts. Each public method fills a RequestBuilder from get or post, which attach the current
 * JWT, then hands it to send, or to upload when it carries files; JSON form bodies go through
 * sendForm or sendFormV3 instead. None of them waits for the answer. The session lives in
 * tokenHolder: restored from default preferences at construction, saved after a successful login
 * or sign-up, and cleared by logout. The first wrapper lets a successful answer update local
 * state, such as stored stores or counts, before the caller's callback runs.
 */
package com.telredor.android.system.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.reflect.TypeToken;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AddToStreamResponse;
import com.telredor.android.model.AddressDataResponse;
import com.telredor.android.model.AddressHolder;
import com.telredor.android.model.BuyFormRequest;
import com.telredor.android.model.CategoriesDataResponse;
import com.telredor.android.model.ContactsHolder;
import com.telredor.android.model.CountriesResponse;
import com.telredor.android.model.Country;
import com.telredor.android.model.CountsHolder;
import com.telredor.android.model.CurrenciesResponse;
import com.telredor.android.model.FreeChatsCountResponse;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.Model;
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
import com.telredor.android.model.AllowedFileType;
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
import com.telredor.android.model.payments.PaymentRegisterRequest;
import com.telredor.android.model.payments.RequestMadePurchase;
import com.telredor.android.model.payments.RequestQuoteFormRequest;
import com.telredor.android.model.price_converter.CurrencyResponse;
import com.telredor.android.model.price_converter.PriceConverterResponse;
import com.telredor.android.model.product.ProductCodeResponse;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.model.product.ProductUpdateItem;
import com.telredor.android.model.product.items.DataResponse;
import com.telredor.android.model.shield.ShieldFormResponse;
import com.telredor.android.model.wanted.ProductMatchesResponse;
import com.telredor.android.model.wanted.WantedItemResponse;
import com.telredor.android.model.wanted.WantedListResponse;
import com.telredor.android.model.wanted.WantedResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.MessagesCondition;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.network.request.FormJsonRequest;
import com.telredor.android.network.request.RequestBuilder;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.callbacks.SimpleCallback;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's IDataManager. Every call is one request on the server at RequestBuilder.host:
 * RequestBuilder requests (GET sends its params in the query, POST as a JSON object of strings,
 * uploads as multipart form data) or FormJsonRequest for the form objects, which go as their JSON.
 * Once logged in, every request carries the JWT in the Authorization header.
 */
public class DataManager implements IDataManager {

    /**
     * Only sendFormV3 uses this, handing it to RequestBuilder.host to form the base that
     * "/api/v3/" is appended to.
     */
    private static final String SHOP_HOST = "https://shop.example";
    /**
     * Key in the default preferences under which saveTokenHolder keeps the session as JSON and
     * from which the constructor reads it back.
     */
    private static final String KEY_TOKEN_HOLDER = "data_manager.token_holder";

    /**
     * Kept for fileFrom, which needs it to resolve a Uri to a file path.
     */
    private final Context context;
    /**
     * One queue for every request made here; it is started in the constructor and not stopped
     * anywhere in this class.
     */
    private final RequestQueue requestQueue;
    /**
     * The app's default preferences file, a different file from the one AppSettings writes to.
     */
    private final SharedPreferences preferences;
    /**
     * Created once per DataManager; counts() writes into it and getCountManager hands out this
     * same instance.
     */
    private final CountsChangesManager countsChangesManager = new CountsChangesManager();
    /**
     * Null while logged out. Requests read it through jwt() when they are built, so a change
     * affects later requests and not ones already queued.
     */
    @Nullable
    private TokenHolder tokenHolder;

    /**
     * The queue is started and the session restored before the constructor returns, so a request
     * made right after construction already carries the stored JWT.
     */
    public DataManager(Context context) {
        this.context = context;
        // Built by hand rather than with Volley.newRequestQueue, whose fallback for old devices
        // needs the Apache HTTP client that current Android no longer ships.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Without start the queue has no running dispatchers, and added requests would never be
        // sent.
        requestQueue.start();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no session was ever saved or logout removed it, which leaves the object logged
        // out.
        String json = preferences.getString(KEY_TOKEN_HOLDER, null);
        // parseTokenHolder with a String turns the JSON back into a holder; saveTokenHolder uses
        // the overload that goes the other way.
        tokenHolder = json == null ? null : ParsingFactory.parseTokenHolder(json);
    }

    //region Request helpers

    private RequestBuilder get(String path) {
        // Every GET starts authorized, so no public method has to add the header itself.
        return authorized(new RequestBuilder().method(RequestBuilder.GET).urlPath(path));
    }

    private RequestBuilder post(String path) {
        // Same as get but POST; with RequestBuilder, POST params travel as a JSON object of
        // strings.
        return authorized(new RequestBuilder().method(RequestBuilder.POST).urlPath(path));
    }

    /**
     * The header is read from the session at the moment the builder is made.
     */
    private RequestBuilder authorized(RequestBuilder builder) {
        // While logged out no Authorization header is added at all, rather than an empty one.
        String jwt = jwt();
        if (jwt != null) {
            // The token goes as the whole header value, with no scheme word put in front of it.
            builder.addHeader("Authorization", jwt);
        }
        return builder;
    }

    @Nullable
    private String jwt() {
        // Null without a session; otherwise whatever token the holder carries.
        return tokenHolder == null ? null : tokenHolder.getJwtToken();
    }

    /**
     * Builds a plain request; every method here that adds a file calls upload instead.
     */
    private void send(RequestBuilder builder) {
        requestQueue.add(builder.createRequest());
    }

    private void upload(RequestBuilder builder) {
        // Multipart request, so the builder's addFile entries are sent as file parts next to the
        // params.
        requestQueue.add(builder.createMultipartRequest());
    }

    /**
     * POSTs the form object as JSON to the v2 base; the reply arrives as ResponseModel.
     */
    private void sendForm(String path, Object body, NetworkCallback<ResponseModel> callback) {
        // The JSON conversion of the body happens while the request is made, so its failure
        // surfaces here.
        try {
            requestQueue.add(FormJsonRequest.newInstance(path, body, jwt(), callback));
        } catch (JSONException e) {
            // The error reaches the callback at once, on the calling thread, and nothing is
            // queued.
            callback.onError(e);
        }
    }

    /**
     * POSTs the form object as JSON to the v3 base; the reply is parsed into the given type.
     */
    private <R extends ResponseModel> void sendFormV3(String path, Object body,
                                                      NetworkCallback<R> callback, Class<R> type) {
        try {
            // The v3 base is built on every call, and type tells FormJsonRequest which class to
            // parse the reply into, so it must match the callback's R.
            requestQueue.add(FormJsonRequest.newTypeableInstance(RequestBuilder.POST, path,
                    RequestBuilder.host(SHOP_HOST) + "/api/v3/", body, jwt(), callback, type));
        } catch (JSONException e) {
            // As in sendForm, a body that cannot become JSON is reported straight away and nothing
            // is sent.
            callback.onError(e);
        }
    }

    /**
     * Sends page and limit when set, plus the condition's search text and type, and delivers the
     * ModelList to the condition's callback.
     */
    private void sendList(RequestBuilder builder, QueryCondition<?> condition, Type listType) {
        // modelType rather than modelClass, because a generic list type cannot be given as a
        // Class; the reply goes to the condition's own callback, not to one passed in.
        send(addPage(builder, condition)
                .addParam("type", condition.getType())
                .modelType(listType)
                .callback(condition.getCallback()));
    }

    /**
     * Page and limit when set, and the condition's search text.
     */
    private static RequestBuilder addPage(RequestBuilder builder, QueryCondition<?> condition) {
        // A negative page or limit means not set and leaves the parameter out, while 0 is sent:
        // page 0 with limit -1 adds only page=0.
        if (condition.getPage() >= 0) {
            builder.addParam("page", condition.getPage());
        }
        if (condition.getLimit() >= 0) {
            builder.addParam("limit", condition.getLimit());
        }
        // search is added on every call, whatever text the condition holds.
        return builder.addParam("search", condition.getSearchCondition());
    }

    /**
     * Adds the pairs in array order; an empty array adds nothing.
     */
    private static RequestBuilder addParams(RequestBuilder builder, Pair<String, String>[] params) {
        for (Pair<String, String> param : params) {
            builder.addParam(param.first, param.second);
        }
        return builder;
    }

    /**
     * Builds the generic type at runtime so Gson knows the element class: listOf(Bargain.class)
     * gives ModelList<Bargain>.
     */
    private static Type listOf(Class<? extends Model> itemClass) {
        return TypeToken.getParameterized(ModelList.class, itemClass).getType();
    }

    private static String joinIds(@Nullable List<Filterable> items) {
        // Null and empty lists both give null rather than an empty string.
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>(items.size());
        for (Filterable item : items) {
            ids.add(item.getId());
        }
        // Items with ids "3" and "7" give "3,7".
        return TextUtils.join(",", ids);
    }

    /**
     * The array must not be null; {4, 9, 12} gives "4,9,12" and an empty array gives "".
     */
    private static String join(long[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // A comma goes before every value but the first, so there is none at either end.
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * The Uri's file, as AppFileUtil.getPath finds it (a content:// Uri may be copied to the cache).
     */
    private File fileFrom(Uri uri) throws IOException {
        // The path comes from AppFileUtil, so whether a file exists there is not checked here.
        String path = AppFileUtil.getPath(context, uri);
        // A Uri that cannot be resolved becomes an IOException, which both callers pass to onError
        // before any request is made.
        if (path == null) {
            throw new IOException("Cannot read " + uri);
        }
        return new File(path);
    }

    //endregion

    //region Session

    @Nullable
    @Override
    public TokenHolder getTokenHolder() {
        return tokenHolder;
    }

    @Override
    public long getSelfId() {
        // -1 while logged out, so it never matches a real user id from the server.
        return tokenHolder == null ? -1 : tokenHolder.getUserId();
    }

    @Override
    public CountsChangesManager getCountManager() {
        return countsChangesManager;
    }

    /**
     * Memory is updated before the write, so requests built right after this already use the new
     * token; apply() writes to disk later.
     */
    private void saveTokenHolder(@Nullable TokenHolder holder) {
        tokenHolder = holder;
        // Putting null under the key removes it, which is how logout clears the stored session.
        preferences.edit()
                .putString(KEY_TOKEN_HOLDER, holder == null ? null : ParsingFactory.parseTokenHolder(holder))
                .apply();
    }

    /**
     * Runs the action on a successful answer before the caller hears of it.
     */
    private <T extends Model> NetworkCallback<T> first(final SimpleCallback<T> action, final NetworkCallback<T> callback) {
        // On success the action runs first, then the caller; if the action throws, the caller
        // never hears of the answer. On error the action is skipped.
        return new NetworkCallback<T>() {
            @Override
            public void onSuccess(T model) {
                action.result(model);
                callback.onSuccess(model);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        };
    }

    /**
     * Stores the holder of a successful login before the caller hears of it.
     */
    private NetworkCallback<TokenHolder> storing(final NetworkCallback<TokenHolder> callback) {
        return first(holder -> {
            // A null success leaves the stored session as it was, though the caller still gets
            // onSuccess(null).
            if (holder != null) {
                saveTokenHolder(holder);
            }
        }, callback);
    }

    @Override
    public void login(String email, String password, NetworkCallback<TokenHolder> callback) {
        // storing saves the holder before the caller's callback, so a request the caller makes
        // from onSuccess already carries the new JWT.
        send(post("user/login")
                .addParam("email", email)
                .addParam("password", password)
                .modelClass(TokenHolder.class)
                .callback(storing(callback)));
    }

    @Override
    public void loginWithToken(String token, NetworkCallback<TokenHolder> callback) {
        // Same reply and storing as login; only the credential sent differs.
        send(post("user/login-token")
                .addParam("token", token)
                .modelClass(TokenHolder.class)
                .callback(storing(callback)));
    }

    @Override
    public void signUp(SignUpFieldsHolder fields) {
        // The callback comes from the fields holder, and a successful sign-up is stored as a
        // session just like a login.
        send(post("user/signup")
                .addParam("is_company", fields.isCompany())
                .addParam("company_name", fields.getCompanyname())
                .addParam("firstname", fields.getFirstname())
                .addParam("lastname", fields.getLastname())
                .addParam("email", fields.getEmail())
                .addParam("password", fields.getPassword())
                .modelClass(TokenHolder.class)
                .callback(storing(fields.getCallback())));
    }

    /**
     * Tells the server first, with the JWT still in the header, then forgets the session.
     */
    @Override
    public void logout() {
        // Built while the session still exists, so the logout request carries the JWT; clearing
        // first would send it without the header. No callback is set, so its answer is ignored.
        send(post("user/logout"));
        // From here on requests go out without an Authorization header.
        saveTokenHolder(null);
        // The prefs helper keeps its own copy of the JWT, which must be cleared as well.
        ZupaMartApp.getInstance().getPrefsHelper().saveJWT(null);
    }

    @Override
    public void onEmailConfirmed() {
        // Local only, with no request; a no-op while logged out.
        if (tokenHolder != null) {
            tokenHolder.setEmailConfirmed(true);
            // Saved again so the flag survives a restart.
            saveTokenHolder(tokenHolder);
        }
    }

    @Override
    public void confirmEmail(String link, NetworkCallback<ResponseModel> callback) {
        // Sends the link from the confirmation mail; the local flag is changed only by
        // onEmailConfirmed.
        send(post("user/confirm-email")
                .addParam("link", link)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void resendConfirmationCode(NetworkCallback<ResponseModel> callback) {
        send(post("user/resend-confirmation")
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void resetPassword(String email, NetworkCallback<ResponseModel> callback) {
        send(post("user/reset-password")
                .addParam("email", email)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void changePassword(String currentPassword, String newPassword,
                               NetworkCallback<ResponseModel> callback) {
        // Both the current and the new password are sent as params in one POST.
        send(post("user/change-password")
                .addParam("current_password", currentPassword)
                .addParam("new_password", newPassword)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void registerDeviceToken(String token) {
        // No model class or callback, so the server's answer is never read.
        send(post("user/register-device")
                .addParam("device_token", token)
                .addParam("device_type", "android"));
    }

    @Override
    public void counts() {
        // Refreshes the shared counts; whoever watches countsChangesManager learns the new values,
        // not a caller.
        send(get("user/counts")
                .modelClass(CountsHolder.class)
                .callback(new NetworkCallback<CountsHolder>() {
                    @Override
                    public void onSuccess(CountsHolder counts) {
                        // A null answer leaves the previous counts in place.
                        if (counts != null) {
                            countsChangesManager.setCountsHolder(counts);
                        }
                    }

                    // Errors are dropped, so the old counts simply stay.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }

    //endregion

    //region Users and profile

    @Override
    public void currentUser(NetworkCallback<UserFullInfo> callback) {
        // Passes false; the other overload asks the server either way.
        currentUser(callback, false);
    }

    /**
     * Every call asks the server, so the answer is always fresh whatever refresh says.
     */
    @Override
    public void currentUser(NetworkCallback<UserFullInfo> callback, boolean refresh) {
        send(get("user/current")
                .modelClass(UserFullInfo.class)
                .callback(callback));
    }

    @Override
    public void user(long userId, NetworkCallback<UserFullInfo> callback) {
        // Same reply type as currentUser, but for any user id.
        send(get("user/view")
                .addParam("user_id", userId)
                .modelClass(UserFullInfo.class)
                .callback(callback));
    }

    @Override
    public void updateProfile(ProfileUpdateData data, NetworkCallback<ResponseModel> callback) {
        // Every field is sent on every call, so the data object must hold the whole profile, not
        // only the changed parts.
        send(post("user/update")
                .addParam("firstname", data.getFirstName())
                .addParam("lastname", data.getLastName())
                .addParam("company_name", data.getCompanyName())
                .addParam("gender", data.getGender())
                .addParam("latitude", data.getLatitude())
                .addParam("longitude", data.getLongitude())
                .addParam("birthdate", data.getBirthdate())
                .addParam("address", data.getTextAddress())
                .addParam("description", data.getDescription())
                .addParam("business_types", data.getBusinessTypes())
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void setProfileImage(Uri image, NetworkCallback<ResponseModel> callback) {
        // The file is resolved before anything is queued, so a bad Uri costs no request.
        File file;
        try {
            file = fileFrom(image);
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        // upload, because the image goes as the multipart part "image".
        upload(post("user/set-image")
                .addFile("image", file)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void setProfileVideo(String videoPath, NetworkCallback<ResponseModel> callback) {
        // The path is used as given, unlike the image, which goes through fileFrom.
        upload(post("user/set-video")
                .addFile("video", new File(videoPath))
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void deleteProfileVideo(NetworkCallback<ResponseModel> callback) {
        send(post("user/delete-video")
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void setLocation(AddressHolder address, NetworkCallback<ResponseModel> callback) {
        // address_img is sent along with the text address and coordinates.
        send(post("user/set-location")
                .addParam("address", address.getAddressName())
                .addParam("address_img", address.getAddressImg())
                .addParam("latitude", address.getLatitude())
                .addParam("longitude", address.getLongitude())
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void fetchBusinessTypes(NetworkCallback<DataResponse> callback) {
        send(get("user/business-types")
                .modelClass(DataResponse.class)
                .callback(callback));
    }

    @Override
    public void requestVerification(RequestVerificationForm form,
                                    NetworkCallback<ResponseModel> callback) {
        // The form goes as its own JSON through sendForm, and the reply is a ResponseModel.
        sendForm("user/request-verification", form, callback);
    }

    @Override
    public void sendFeedback(String subject, String message, NetworkCallback<ResponseModel> callback) {
        send(post("user/feedback")
                .addParam("subject", subject)
                .addParam("message", message)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void sendShieldRequest(String fullName, String email, String phone, String services,
                                  String description, NetworkCallback<ShieldFormResponse> callback) {
        // services arrives as one string that the caller has already built.
        send(post("shield/request")
                .addParam("full_name", fullName)
                .addParam("email", email)
                .addParam("phone", phone)
                .addParam("services", services)
                .addParam("description", description)
                .modelClass(ShieldFormResponse.class)
                .callback(callback));
    }

    @Override
    public void contacts(NetworkCallback<ContactsHolder> callback) {
        send(get("user/contacts")
                .modelClass(ContactsHolder.class)
                .callback(callback));
    }

    /**
     * The path comes from the condition: "profile/partners", "profile/followers",
     * "profile/followings" or "profile/salesamans".
     */
    @Override
    public void getUsers(long userId, QueryCondition<UserFullInfo> condition) {
        // user_id is added before sendList, so it precedes the paging params.
        sendList(get(condition.getUrlPath()).addParam("user_id", userId),
                condition, ParsingFactory.typeForUsersList());
    }

    @Override
    public void addPartner(long userId, NetworkCallback<ResponseModel> callback) {
        // Partner, follow, block and report calls all take only the user id and answer with a
        // ResponseModel.
        send(post("partner/add")
                .addParam("user_id", userId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void removePartner(long userId, NetworkCallback<ResponseModel> callback) {
        send(post("partner/remove")
                .addParam("user_id", userId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void follow(long userId, NetworkCallback<ResponseModel> callback) {
        send(post("user/follow")
                .addParam("user_id", userId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void unfollow(long userId, NetworkCallback<ResponseModel> callback) {
        send(post("user/unfollow")
                .addParam("user_id", userId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void blockForUser(long userId, NetworkCallback<ResponseModel> callback) {
        send(post("user/block")
                .addParam("user_id", userId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void unblockForUser(long userId, NetworkCallback<ResponseModel> callback) {
        send(post("user/unblock")
                .addParam("user_id", userId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void reportForUser(long userId, String message, NetworkCallback<ResponseModel> callback) {
        send(post("user/report")
                .addParam("user_id", userId)
                .addParam("message", message)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void acceptPartnerInvitation(String hash, NetworkCallback<ResponseModel> callback) {
        // Invitations are answered by their hash, not by a user id.
        send(post("partner/accept")
                .addParam("hash", hash)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void rejectPartnerInvitation(String hash, NetworkCallback<ResponseModel> callback) {
        send(post("partner/reject")
                .addParam("hash", hash)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void acceptSalesmanInvitation(String hash, NetworkCallback<ResponseModel> callback) {
        // Same hash scheme as partners, but under the store paths.
        send(post("store/accept-salesman")
                .addParam("hash", hash)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void rejectSalesmanInvitation(String hash, NetworkCallback<ResponseModel> callback) {
        send(post("store/reject-salesman")
                .addParam("hash", hash)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void getIncomingPartnerInvitations(int offset, int limit,
                                              NetworkCallback<PartnerInvitationsResponse> callback) {
        // Invitations page by offset and limit, not by page number.
        send(get("partner/invitations")
                .addParam("offset", offset)
                .addParam("limit", limit)
                .modelClass(PartnerInvitationsResponse.class)
                .callback(callback));
    }

    @Override
    public void getIncomingSalesmanInvitations(int offset, int limit,
                                               NetworkCallback<SalesmanInvitationsResponse> callback) {
        send(get("store/salesman-invitations")
                .addParam("offset", offset)
                .addParam("limit", limit)
                .modelClass(SalesmanInvitationsResponse.class)
                .callback(callback));
    }

    @Override
    public void rateUser(Rate rate, NetworkCallback<ResponseModel> callback) {
        // Each rate is cast to int before it is added, so any fractional part is dropped (4.7
        // would go as 4).
        send(post("rating/rate")
                .addParam("bargain_id", rate.getBargainId())
                .addParam("type", rate.getType().getValue())
                .addParam("rate_0", (int) rate.getRate0())
                .addParam("rate_1", (int) rate.getRate1())
                .addParam("rate_2", (int) rate.getRate2())
                .addParam("rate_3", (int) rate.getRate3())
                .addParam("rate_4", (int) rate.getRate4())
                .addParam("rate_5", (int) rate.getRate5())
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void getUserRatings(long userId, NetworkCallback<UserRating> callback) {
        send(get("rating/user")
                .addParam("user_id", userId)
                .modelClass(UserRating.class)
                .callback(callback));
    }

    @Override
    public void getProfileReviews(String userId, int page, NetworkCallback<ReviewResponse> callback) {
        // Reviews page by page number and take the user id as a string.
        send(get("review/list")
                .addParam("user_id", userId)
                .addParam("page", page)
                .modelClass(ReviewResponse.class)
                .callback(callback));
    }

    @Override
    public void postReview(String userId, String review, NetworkCallback<ResponseModel> callback) {
        // A review is posted under the given user id; removeComment deletes it by its comment id.
        send(post("review/add")
                .addParam("user_id", userId)
                .addParam("review", review)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    /**
     * Removes a profile review or a comment on a stream post.
     */
    @Override
    public void removeComment(String commentId, NetworkCallback<ResponseModel> callback) {
        send(post("comment/delete")
                .addParam("comment_id", commentId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    /**
     * The server answers a plain array of users; the hash is put on the results here.
     */
    @Override
    public void searchUsers(int page, int limit, final long hash, String name,
                            final NetworkCallback<UserSearchResults> callback) {
        // The hash is not sent to the server; it is only copied onto the results that come back.
        send(get("user/search")
                .addParam("page", page)
                .addParam("limit", limit)
                .addParam("name", name)
                .modelClass(UserSearchResults.class)
                .callback(new NetworkCallback<UserSearchResults>() {
                    @Override
                    public void onSuccess(UserSearchResults results) {
                        // A null answer is still passed on, only without the hash.
                        if (results != null) {
                            results.setHash(hash);
                        }
                        // The caller hears of the answer only after the hash has been set on it.
                        callback.onSuccess(results);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }
                }));
    }

    @Override
    public void searchUsers(SearchCondition<?> condition,
                            NetworkCallback<SearchResults<UserFullInfo>> callback) {
        // Users and products share search; the condition decides the path and the element type.
        search(condition, callback);
    }

    //endregion

    //region Products

    @Override
    public void searchItems(SearchCondition<?> condition,
                            NetworkCallback<SearchResults<Product>> callback) {
        search(condition, callback);
    }

    /**
     * GET product/search with the condition's parameters (searchType first), its search text,
     * page and limit.
     */
    private void search(SearchCondition<?> condition, NetworkCallback<?> callback) {
        // The path comes from condition.getUrlPath() and the reply type from typeForItems(), and
        // the condition's own params are added before page, limit and search.
        send(addPage(addParams(get(condition.getUrlPath()), condition.getParams()), condition)
                .modelType(condition.typeForItems())
                .callback(callback));
    }

    /**
     * Each filter list goes as comma-separated ids, and is left out when empty.
     */
    @Override
    public void products(QueryCondition<Product> condition, List<Filterable> countries,
                         List<Filterable> categories, List<Filterable> conditions, boolean video,
                         boolean fulfilled) {
        // video and fulfilled are sent on every call, false as well as true.
        sendList(get("product/list")
                        .addParam("countries", joinIds(countries))
                        .addParam("categories", joinIds(categories))
                        .addParam("conditions", joinIds(conditions))
                        .addParam("video", video)
                        .addParam("fulfilled", fulfilled),
                condition, ParsingFactory.typeForProductList());
    }

    @Override
    public void pinnedProducts(QueryCondition<Product> condition) {
        sendList(get("product/pinned"), condition, ParsingFactory.typeForProductList());
    }

    @Override
    public void usersProducts(long userId, QueryCondition<Product> condition) {
        // Same list handling as product/list, filtered to one user's products.
        sendList(get("product/user").addParam("user_id", userId),
                condition, ParsingFactory.typeForProductList());
    }

    @Override
    public void userPartnersProducts(long userId, QueryCondition<Product> condition) {
        sendList(get("product/partners").addParam("user_id", userId),
                condition, ParsingFactory.typeForProductList());
    }

    @Override
    public void similarProducts(String productId, int limit, int page,
                                NetworkCallback<ProductListResponse> callback) {
        // Pages with its own limit and page arguments and replies through the given callback, not
        // through sendList.
        send(get("product/similar")
                .addParam("product_id", productId)
                .addParam("limit", limit)
                .addParam("page", page)
                .modelClass(ProductListResponse.class)
                .callback(callback));
    }

    @Override
    public void getProduct(long productId, NetworkCallback<Product> callback) {
        send(get("product/view")
                .addParam("product_id", productId)
                .modelClass(Product.class)
                .callback(callback));
    }

    @Override
    public void getProductFullInfo(String productId, NetworkCallback<FullProductInfo> callback) {
        send(get("product/full-info")
                .addParam("product_id", productId)
                .modelClass(FullProductInfo.class)
                .callback(callback));
    }

    @Override
    public void getProductV3(long productId, NetworkCallback<ProductV3Response> callback) {
        // Same path as getProduct, but API_V3 makes the builder use the v3 base and the reply is
        // parsed as ProductV3Response.
        send(get("product/view")
                .setApiVersion(RequestBuilder.API_V3)
                .addParam("product_id", productId)
                .modelClass(ProductV3Response.class)
                .callback(callback));
    }

    /**
     * v3: the item is the JSON body, the product id goes in the query.
     */
    @Override
    public void updateProductV3(String productId, ProductUpdateItem item,
                                NetworkCallback<ProductV3Response> callback) {
        // The id goes into the path as a query string: "42" gives product/update?product_id=42.
        sendFormV3("product/update?product_id=" + productId, item, callback,
                ProductV3Response.class);
    }

    /**
     * v3: the item is the JSON body.
     */
    @Override
    public void createProduct(ProductCreateItem item, NetworkCallback<ProductCreateResponse> callback) {
        // The v3 create sends the item as JSON with no files; images travel only in the multipart
        // create further below.
        sendFormV3("product/create", item, callback, ProductCreateResponse.class);
    }

    /**
     * The listing fields of the older create and edit flows.
     */
    private RequestBuilder addProductParams(RequestBuilder builder, NewProductMetadata data) {
        // Type, category, unit and pricing terms are dereferenced without a check, so the data
        // must have all of them set.
        builder.addParam("name", data.getName())
                .addParam("type", data.getType().getValue())
                .addParam("category_id", data.getCategory().getId())
                .addParam("currency_id", data.getStoreCurrencyId())
                .addParam("quantity", data.getQuantity())
                .addParam("unit_id", data.getUnit().getId())
                .addParam("price", data.getPrice())
                .addParam("free_price", data.getFreePrice())
                .addParam("description", data.getDescription())
                .addParam("address", data.getStoreAddress())
                .addParam("store_id", data.getStoreId())
                .addParam("payment_id", data.getStorePaymentId())
                .addParam("pricing_terms", data.getPricingTerms().getId())
                .addParam("auto_negotiation", data.getAutoNegotiation())
                .addParam("target_market", data.getTargetMarket())
                .addParam("only_for_premium", data.isChatWithPremium());
        // The condition is optional and is left out when absent.
        if (data.getCondition() != null) {
            builder.addParam("condition_id", data.getCondition().id);
        }
        if (data.getImages() != null) {
            for (int i = 0; i < data.getImages().size(); i++) {
                // Files are named by position, images[0], images[1] and so on, in the list's
                // order.
                builder.addFile("images[" + i + "]", new File(data.getImages().get(i)));
            }
        }
        return builder;
    }

    @Override
    public void createProduct(NewProductMetadata data, NetworkCallback<NewProductResponse> callback) {
        RequestBuilder builder = addProductParams(post("product/add"), data);
        // product_flow is added only to a create, as the text of the earlier uploaded products.
        if (data.getPreviouslyUploadedProducts() != null) {
            builder.addParam("product_flow", data.getPreviouslyUploadedProducts().toString());
        }
        // upload even when there are no images, so this create always goes out as multipart.
        upload(builder
                .modelClass(NewProductResponse.class)
                .callback(callback));
    }

    @Override
    public void updateProduct(FullProductInfo product, NewProductMetadata data,
                              NetworkCallback<ResponseModel> callback) {
        // The listing fields go first, then the id of the product being edited.
        RequestBuilder builder = addProductParams(post("product/edit"), data)
                .addParam("product_id", product.id);
        if (data.getImagesToBeDeleted() != null) {
            // The names to delete go as one comma-separated string, e.g. "a.jpg,b.jpg".
            builder.addParam("delete_images", TextUtils.join(",", data.getImagesToBeDeleted()));
        }
        upload(builder
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void addMediaFilesToProduct(long productId, List<String> filePaths,
                                       NetworkCallback<ResponseModel> callback) {
        RequestBuilder builder = post("product/add-media").addParam("product_id", productId);
        // Parts are named files[0], files[1] and so on; an empty list still sends the product id.
        for (int i = 0; i < filePaths.size(); i++) {
            builder.addFile("files[" + i + "]", new File(filePaths.get(i)));
        }
        upload(builder
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void addMoreImagesToProduct(long productId, String imagePath,
                                       NetworkCallback<FullProductInfo> callback) {
        // The answer is the whole updated product, not a bare status.
        upload(post("product/add-image")
                .addParam("product_id", productId)
                .addFile("image", new File(imagePath))
                .modelClass(FullProductInfo.class)
                .callback(callback));
    }

    @Override
    public void addMoreVideoToProduct(long productId, String videoPath,
                                      NetworkCallback<FullProductInfo> callback) {
        upload(post("product/add-video")
                .addParam("product_id", productId)
                .addFile("video", new File(videoPath))
                .modelClass(FullProductInfo.class)
                .callback(callback));
    }

    @Override
    public void deleteProductImage(String productId, String imageName,
                                   NetworkCallback<ResponseModel> callback) {
        // The image is named by its file name, the same way setAsMainImage names it.
        send(post("product/delete-image")
                .addParam("product_id", productId)
                .addParam("image", imageName)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void deleteProductVideo(String videoId, NetworkCallback<ResponseModel> callback) {
        // Videos are deleted by their own id, with no product id.
        send(post("product/delete-video")
                .addParam("video_id", videoId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void setAsMainImage(long productId, String imageName,
                               NetworkCallback<ResponseModel> callback) {
        send(post("product/set-main-image")
                .addParam("product_id", productId)
                .addParam("image", imageName)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void deleteProduct(long productId, NetworkCallback<ResponseModel> callback) {
        send(post("product/delete")
                .addParam("product_id", productId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void restoreProduct(Product product, NetworkCallback<ResponseModel> callback) {
        // Only the product's id is read from the object.
        send(post("product/restore")
                .addParam("product_id", product.getId())
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void soldOut(long productId, NetworkCallback<ResponseModel> callback) {
        send(post("product/sold-out")
                .addParam("product_id", productId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void bumpUp(long productId, NetworkCallback<ResponseModel> callback) {
        send(post("product/bump-up")
                .addParam("product_id", productId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    /**
     * pin is "true" to pin and "false" to unpin.
     */
    @Override
    public void pinUnpinProduct(Product product, NetworkCallback<ResponseModel> callback) {
        // Sends the opposite of isPinned(), so a pinned product goes with pin false and the call
        // works as a toggle.
        send(post("product/pin")
                .addParam("product_id", product.getId())
                .addParam("pin", !product.isPinned())
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void fetchCategories(NetworkCallback<CategoriesDataResponse> callback) {
        // Categories and conditions share one reply type.
        send(get("product/categories")
                .modelClass(CategoriesDataResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchConditions(NetworkCallback<CategoriesDataResponse> callback) {
        send(get("product/conditions")
                .modelClass(CategoriesDataResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchPackagingCodes(NetworkCallback<DataResponse> callback) {
        send(get("product/packaging-codes")
                .modelClass(DataResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchProductCodes(NetworkCallback<ProductCodeResponse> callback) {
        send(get("product/product-codes")
                .modelClass(ProductCodeResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchUSAStates(NetworkCallback<DataResponse> callback) {
        // Reaches the states list through the country path, not the product one.
        send(get("country/usa-states")
                .modelClass(DataResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchLatestAddress(NetworkCallback<AddressDataResponse> callback) {
        send(get("product/latest-address")
                .modelClass(AddressDataResponse.class)
                .callback(callback));
    }

    /**
     * The server answers a plain array of countries.
     */
    @Override
    public void fetchCountriesWithProductsAsync(NetworkCallback<ModelList<Country>> callback) {
        // Asks for the countries that have products, while fetchCountriesAsync asks for all of
        // them.
        send(get("country/with-products")
                .modelClass(CountriesResponse.class)
                .callback(callback));
    }

    /**
     * All countries; the server answers a plain array.
     */
    @Override
    public void fetchCountriesAsync(NetworkCallback<ModelList<Country>> callback) {
        send(get("country/list")
                .modelClass(CountriesResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchCurrenciesAsync(NetworkCallback<CurrenciesResponse> callback) {
        send(get("product/currencies")
                .modelClass(CurrenciesResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchPaymentMethodsAsync(NetworkCallback<PaymentsResponse> callback) {
        // Payment methods for listings; the converter's lists come from its own paths below.
        send(get("payment/methods")
                .modelClass(PaymentsResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchPricingTerms(NetworkCallback<PricingTermsResponse> callback) {
        send(get("product/pricing-terms")
                .modelClass(PricingTermsResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchUnitsAsync(NetworkCallback<UnitsResponse> callback) {
        // The product form's units, a different UnitsResponse class from the converter's units
        // below.
        send(get("product/units")
                .modelClass(UnitsResponse.class)
                .callback(callback));
    }

    @Override
    public void units(NetworkCallback<com.telredor.android.model.price_converter.UnitsResponse> callback) {
        // Fully qualified because the product UnitsResponse is already imported under that name.
        send(get("converter/units")
                .modelClass(com.telredor.android.model.price_converter.UnitsResponse.class)
                .callback(callback));
    }

    @Override
    public void currencies(NetworkCallback<CurrencyResponse> callback) {
        send(get("converter/currencies")
                .modelClass(CurrencyResponse.class)
                .callback(callback));
    }

    @Override
    public void convert(long productId, int quantity, String unitId, String price, String currencyId,
                        NetworkCallback<PriceConverterResponse> callback) {
        // A GET, so the values travel in the query; unit, price and currency go as the strings
        // given.
        send(get("converter/convert")
                .addParam("product_id", productId)
                .addParam("quantity", quantity)
                .addParam("unit_id", unitId)
                .addParam("price", price)
                .addParam("currency_id", currencyId)
                .modelClass(PriceConverterResponse.class)
                .callback(callback));
    }

    //endregion

    //region Stores

    @Override
    public void getStores(NetworkCallback<StoresResponse> callback) {
        // The reply is passed straight to the caller, with no caching.
        send(get("store/list")
                .modelClass(StoresResponse.class)
                .callback(callback));
    }

    /**
     * The store fields of create and update; salesmans and payment_methods are comma-separated.
     */
    private RequestBuilder addStoreParams(RequestBuilder builder, StoreMetadata store) {
        // Fields are sent as given; the optional ones below are added only when set.
        builder.addParam("name", store.getName())
                .addParam("latitude", store.getLatitude())
                .addParam("longitude", store.getLongitude())
                .addParam("shipping", store.getShipping())
                .addParam("return_refund", store.getReturnAndRefund())
                .addParam("terms", store.getTermsAndConditions())
                .addParam("payment", store.getPayment())
                .addParam("bargain_open", store.getBargainOpen())
                .addParam("paypal_email", store.getSelectedPaymentEmail());
        if (store.getProductType() != null) {
            // The enum's server value is sent, not its name.
            builder.addParam("product_type", store.getProductType().getValue());
        }
        if (store.getCurrency() != null) {
            builder.addParam("currency_id", store.getCurrency().getId());
        }
        if (store.getSalesmans() != null) {
            // TextUtils.join uses each salesman's string form, e.g. three entries give "a,b,c".
            builder.addParam("salesmans", TextUtils.join(",", store.getSalesmans()));
        }
        if (store.getSelectedPaymentMethods() != null) {
            // The selected ids become one string, e.g. {1, 5} gives "1,5".
            builder.addParam("payment_methods", join(store.getSelectedPaymentMethods()));
        }
        return builder;
    }

    /**
     * Puts the saved store into the app's stores repository before the caller hears of it.
     */
    private NetworkCallback<StoreUpdateResponse> caching(final NetworkCallback<StoreUpdateResponse> callback) {
        // Runs only on success, and the repository gets the store from the answer, not the
        // metadata that was sent.
        return first(response -> ZupaMartApp.getInstance().getStoresRepository()
                .insertOrUpdate(response.getUpdatedStore()), callback);
    }

    @Override
    public void createNewStore(StoreMetadata store, NetworkCallback<StoreUpdateResponse> callback) {
        // Create and update share addStoreParams and the caching callback.
        send(addStoreParams(post("store/create"), store)
                .modelClass(StoreUpdateResponse.class)
                .callback(caching(callback)));
    }

    @Override
    public void updateStore(StoreMetadata store, NetworkCallback<StoreUpdateResponse> callback) {
        // store_id is added after the shared fields; create leaves it out.
        send(addStoreParams(post("store/update"), store)
                .addParam("store_id", store.getId())
                .modelClass(StoreUpdateResponse.class)
                .callback(caching(callback)));
    }

    @Override
    public void deleteStore(String storeId, NetworkCallback<ResponseModel> callback) {
        send(post("store/delete")
                .addParam("store_id", storeId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void setStorePaymentMethods(long storeId, long[] paymentIds, String paypalEmail,
                                       NetworkCallback<ResponseModel> callback) {
        // The ids go as one comma-separated string, e.g. {2, 3} gives "2,3".
        send(post("store/payment-methods")
                .addParam("store_id", storeId)
                .addParam("payment_ids", join(paymentIds))
                .addParam("paypal_email", paypalEmail)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void removeSalesmanFromStores(long userId, long[] storeIds,
                                         NetworkCallback<ResponseModel> callback) {
        // One call removes the salesman from every listed store.
        send(post("store/remove-salesman")
                .addParam("user_id", userId)
                .addParam("store_ids", join(storeIds))
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    //endregion

    //region Bargains and deals

    @Override
    public void getBargain(String bargainId, NetworkCallback<GetBargainResponse> callback) {
        send(get("bargain/view")
                .addParam("bargain_id", bargainId)
                .modelClass(GetBargainResponse.class)
                .callback(callback));
    }

    @Override
    public void getBargains(int limit, int offset, String type,
                            NetworkCallback<ModelList<Bargain>> callback) {
        // Offset paging with an element type, so the callback gets ModelList<Bargain>.
        send(get("bargain/list")
                .addParam("limit", limit)
                .addParam("offset", offset)
                .addParam("type", type)
                .modelType(listOf(Bargain.class))
                .callback(callback));
    }

    @Override
    public void makeBargainOffer(Offer offer, boolean noticeShown,
                                 NetworkCallback<MakeOfferResponse> callback) {
        // notice_shown is sent alongside the offer value and both user ids.
        send(post("bargain/make-offer")
                .addParam("bargain_id", offer.getBargId())
                .addParam("user_id", offer.getUserId())
                .addParam("opponent_id", offer.getOpponentId())
                .addParam("offer", offer.getOfferValue())
                .addParam("notice_shown", noticeShown)
                .modelClass(MakeOfferResponse.class)
                .callback(callback));
    }

    @Override
    public void makeDeal(long bargainId, NetworkCallback<MakeDealResponse> callback) {
        send(post("bargain/make-deal")
                .addParam("bargain_id", bargainId)
                .modelClass(MakeDealResponse.class)
                .callback(callback));
    }

    @Override
    public void requestPrice(long bargainId, NetworkCallback<ResponseModel> callback) {
        send(post("bargain/request-price")
                .addParam("bargain_id", bargainId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void quitBargain(long bargainId, NetworkCallback<ResponseModel> callback) {
        send(post("bargain/quit")
                .addParam("bargain_id", bargainId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void setBargainsLimit(long bargainId, int limit,
                                 NetworkCallback<ChangeSomeNumberResponse> callback) {
        // Limit and quantity both answer with ChangeSomeNumberResponse.
        send(post("bargain/set-limit")
                .addParam("bargain_id", bargainId)
                .addParam("limit", limit)
                .modelClass(ChangeSomeNumberResponse.class)
                .callback(callback));
    }

    @Override
    public void setBargainsQuantity(long bargainId, int quantity,
                                    NetworkCallback<ChangeSomeNumberResponse> callback) {
        send(post("bargain/set-quantity")
                .addParam("bargain_id", bargainId)
                .addParam("quantity", quantity)
                .modelClass(ChangeSomeNumberResponse.class)
                .callback(callback));
    }

    @Override
    public void setShippingLocation(long bargainId, String address, double latitude,
                                    double longitude, NetworkCallback<ResponseModel> callback) {
        // Coordinates are sent as numbers next to the text address.
        send(post("bargain/set-shipping-location")
                .addParam("bargain_id", bargainId)
                .addParam("address", address)
                .addParam("latitude", latitude)
                .addParam("longitude", longitude)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void getTransactionsHistory(int limit, int offset,
                                       NetworkCallback<ClosedDealsResponse> callback) {
        send(get("bargain/history")
                .addParam("limit", limit)
                .addParam("offset", offset)
                .modelClass(ClosedDealsResponse.class)
                .callback(callback));
    }

    @Override
    public void deleteTransactionHistory(Deal deal, NetworkCallback<ResponseModel> callback) {
        // The history entry is deleted by the deal's id sent as bargain_id.
        send(post("bargain/delete-history")
                .addParam("bargain_id", deal.getId())
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    //endregion

    //region Purchase orders and payments

    @Override
    public void fetchPO(long purchaseOrderId, NetworkCallback<PurchaseOrder> callback) {
        send(get("po/view")
                .addParam("po_id", purchaseOrderId)
                .modelClass(PurchaseOrder.class)
                .callback(callback));
    }

    @Override
    public void fetchPOs(int limit, int offset, NetworkCallback<ModelList<PurchaseOrder>> callback) {
        // Sends no sold param at all, so the server's default picks which orders come back.
        send(get("po/list")
                .addParam("limit", limit)
                .addParam("offset", offset)
                .modelType(listOf(PurchaseOrder.class))
                .callback(callback));
    }

    /**
     * sold "true" lists the orders where the user sells, "false" those where the user buys.
     */
    @Override
    public void fetchPOs(boolean sold, int limit, int offset,
                         NetworkCallback<ModelList<PurchaseOrder>> callback) {
        // Same path as the other overload, with sold added before the paging.
        send(get("po/list")
                .addParam("sold", sold)
                .addParam("limit", limit)
                .addParam("offset", offset)
                .modelType(listOf(PurchaseOrder.class))
                .callback(callback));
    }

    @Override
    public void payViaPayPal(PurchaseOrder order, String email,
                             NetworkCallback<ResponseModel> callback) {
        // The order is named by its id, with the payer email next to it.
        send(post("po/pay-paypal")
                .addParam("po_id", order.getId())
                .addParam("email", email)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void requestPaymentForm(PaymentFormRequest request,
                                   NetworkCallback<ResponseModel> callback) {
        // The payment forms below all go as JSON to the v2 base through sendForm.
        sendForm("payment/request-form", request, callback);
    }

    @Override
    public void connectPayment(boolean acceptTerms, long conversationId,
                               NetworkCallback<ResponseModel> callback) {
        // Builds the form from the two arguments, so callers need not know its class.
        PaymentRegisterRequest request = new PaymentRegisterRequest();
        request.setConversationId(conversationId);
        request.setAccTerms(acceptTerms);
        sendForm("payment/connect", request, callback);
    }

    @Override
    public void requestQuoteForm(RequestQuoteFormRequest request,
                                 NetworkCallback<ResponseModel> callback) {
        sendForm("shipping/request-quote", request, callback);
    }

    @Override
    public void requestBuyForm(BuyFormRequest request, NetworkCallback<ResponseModel> callback) {
        sendForm("product/buy-request", request, callback);
    }

    @Override
    public void requestMadePurchase(RequestMadePurchase request,
                                    NetworkCallback<ResponseModel> callback) {
        sendForm("subscription/purchase", request, callback);
    }

    @Override
    public void fetchFreeChatsCount(long userId, NetworkCallback<FreeChatsCountResponse> callback) {
        // Lives under the messages path though it concerns chats.
        send(get("messages/free-chats")
                .addParam("user_id", userId)
                .modelClass(FreeChatsCountResponse.class)
                .callback(callback));
    }

    //endregion

    //region Chat

    @Override
    public void conversations(QueryCondition<Conversation> condition) {
        // Conversations page through sendList like the other condition lists.
        sendList(get("messages/conversations"), condition,
                ParsingFactory.typeForConversationList());
    }

    /**
     * The message controller sets the path ("messages/messages" or "bargain/load-actions") and
     * the parameter names on the condition.
     */
    @Override
    public void messages(MessagesCondition condition) {
        // The condition's own params go first, then page, limit, search and type.
        sendList(addParams(get(condition.getUrlPath()), condition.getParams()), condition,
                ParsingFactory.typeForMessageList());
    }

    @Override
    public void getConversation(long conversationId, NetworkCallback<Conversation> callback) {
        // One conversation by id; the page of its messages comes from messages().
        send(get("messages/conversation")
                .addParam("conversation_id", conversationId)
                .modelClass(Conversation.class)
                .callback(callback));
    }

    @Override
    public void deleteConversation(Conversation conversation,
                                   NetworkCallback<ResponseModel> callback) {
        send(post("messages/delete-conversation")
                .addParam("conversation_id", conversation.getId())
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    /**
     * Only these three types count as files; every other type goes as text.
     */
    private static boolean isFile(Message message) {
        return message.getType() == AllowedFileType.IMAGE
                || message.getType() == AllowedFileType.VIDEO
                || message.getType() == AllowedFileType.DOCUMENT;
    }

    /**
     * A conversation id of 0 starts a new conversation with the opponent about the product. A
     * file message uploads the file, whose path is the message text, as "file" instead of text.
     */
    @Override
    public void sendMessage(Message message, long productId,
                            NetworkCallback<MessageResponse> callback) {
        // Math.max turns a negative id into 0, the new-conversation case: -1 is sent as 0.
        RequestBuilder builder = post("messages/send")
                .addParam("conversation_id", Math.max(message.getConversationId(), 0))
                .addParam("opponent_id", message.getOpponentId())
                .addParam("product_id", productId)
                .modelClass(MessageResponse.class)
                .callback(callback);
        // The builder and its callback are the same either way; only the text or file part and
        // send or upload differ.
        if (isFile(message)) {
            // The message text is read as a local path here.
            upload(builder.addFile("file", new File(message.getText())));
        } else {
            send(builder.addParam("text", message.getText()));
        }
    }

    /**
     * A file message uploads the file, whose path is the message text, as "file" instead of text.
     */
    @Override
    public void sendMessageBargain(Message message, NetworkCallback<MessageResponse> callback) {
        // The message's conversation id is sent as the bargain id, along with the action code.
        RequestBuilder builder = post("bargain/send-message")
                .addParam("bargain_id", message.getConversationId())
                .addParam("action_id", message.getActionCode())
                .modelClass(MessageResponse.class)
                .callback(callback);
        if (isFile(message)) {
            // Same file rule as sendMessage, through upload.
            upload(builder.addFile("file", new File(message.getText())));
        } else {
            send(builder.addParam("text", message.getText()));
        }
    }

    //endregion

    //region Notifications

    @Override
    public void notifications(QueryCondition<Notification> condition) {
        // Notifications page through sendList with their own list type.
        sendList(get("notification/list"), condition, ParsingFactory.typeForNotificationList());
    }

    @Override
    public void markNotificationRead(Notification notification) {
        // No callback, so neither success nor failure is seen.
        send(post("notification/read")
                .addParam("notification_id", notification.getId()));
    }

    @Override
    public void deleteNotification(long notificationId, NetworkCallback<ResponseModel> callback) {
        send(post("notification/delete")
                .addParam("notification_id", notificationId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    //endregion

    //region Stream

    @Override
    public void getStreamList(int limit, int offset, NetworkCallback<ModelList<StreamPost>> callback) {
        // Offset paging with an element type, so the callback gets ModelList<StreamPost>.
        send(get("stream/list")
                .addParam("limit", limit)
                .addParam("offset", offset)
                .modelType(listOf(StreamPost.class))
                .callback(callback));
    }

    @Override
    public void getStreamPostDetail(String postId, NetworkCallback<StreamPost> callback) {
        send(get("stream/view")
                .addParam("post_id", postId)
                .modelClass(StreamPost.class)
                .callback(callback));
    }

    /**
     * Text alone, or text with either a video file or an image.
     */
    @Override
    public void addStreamPost(String videoPath, Uri image, String text,
                              NetworkCallback<AddToStreamResponse> callback) {
        // Text is always sent; with no video and no image the post still goes as multipart through
        // upload.
        RequestBuilder builder = post("stream/add").addParam("text", text);
        if (videoPath != null) {
            // The video path is used as given; the image goes through fileFrom.
            builder.addFile("video", new File(videoPath));
        }
        // When both are given, both parts are added.
        if (image != null) {
            try {
                builder.addFile("image", fileFrom(image));
            } catch (IOException e) {
                // An unreadable image ends the call before anything is queued, even when a video
                // was added.
                callback.onError(e);
                return;
            }
        }
        upload(builder
                .modelClass(AddToStreamResponse.class)
                .callback(callback));
    }

    @Override
    public void deleteStreamPost(long postId, NetworkCallback<ResponseModel> callback) {
        // Posts are deleted by numeric id, while view, share and comment take it as a string.
        send(post("stream/delete")
                .addParam("post_id", postId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void sharePostWithPartners(String postId, String text,
                                      NetworkCallback<ResponseModel> callback) {
        send(post("stream/share")
                .addParam("post_id", postId)
                .addParam("text", text)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void postCommentToStream(String postId, String text,
                                    NetworkCallback<ResponseModel> callback) {
        send(post("stream/comment")
                .addParam("post_id", postId)
                .addParam("text", text)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void getCommentsStream(String postId, int page, NetworkCallback<ModelList<Review>> callback) {
        // Comments page by page number and are parsed as Review items.
        send(get("stream/comments")
                .addParam("post_id", postId)
                .addParam("page", page)
                .modelType(listOf(Review.class))
                .callback(callback));
    }

    //endregion

    //region Wanted items

    @Override
    public void fetchWantedList(NetworkCallback<WantedListResponse> callback) {
        // The reply wraps the list, so no element type is needed.
        send(get("wanted/list")
                .modelClass(WantedListResponse.class)
                .callback(callback));
    }

    @Override
    public void fetchWantedById(int wantedId, NetworkCallback<WantedResponse> callback) {
        send(get("wanted/view")
                .addParam("wanted_id", wantedId)
                .modelClass(WantedResponse.class)
                .callback(callback));
    }

    /**
     * The item in the server's WantedItemResponse shape. A category or condition that is not set
     * goes as -1, which WantedDataAdapter reads back as "All"; all countries go as no countries.
     */
    @NonNull
    private static WantedItemResponse toWantedBody(WantedDataItem item) {
        WantedItemResponse body = new WantedItemResponse();
        // An empty id is left unset, as for a new item; a non-numeric id throws
        // NumberFormatException before any request.
        if (!TextUtils.isEmpty(item.id)) {
            body.setId(Integer.parseInt(item.id));
        }
        body.setUserId(item.userId);
        body.setMaterial(item.material);
        // Category and condition ids arrive as strings and are parsed to int.
        body.setCategoryId(item.category == null ? -1 : Integer.parseInt(item.category.getId()));
        body.setConditionId(item.condition == null ? -1 : Integer.parseInt(item.condition.getId()));
        // The boolean goes as 1 or 0.
        body.setNotificationFlag(item.notificationEnabled ? 1 : 0);
        body.setNotificationMethod(item.notificationType);
        // countryAll wins over any listed ids, and null ids also give an empty array.
        body.setCountries(item.countryAll || item.countryIds == null ? new int[0] : item.countryIds);
        return body;
    }

    @Override
    public void createWanted(WantedDataItem item, NetworkCallback<ResponseModel> callback) {
        // Create and update share toWantedBody; only the path differs.
        sendForm("wanted/create", toWantedBody(item), callback);
    }

    @Override
    public void updateWanted(WantedDataItem item, NetworkCallback<ResponseModel> callback) {
        // Relies on item.id being set, since the body carries it only then.
        sendForm("wanted/update", toWantedBody(item), callback);
    }

    @Override
    public void deleteWanted(int wantedId, NetworkCallback<ResponseModel> callback) {
        // Deleted by its int id, the same id that view and matches take.
        send(post("wanted/delete")
                .addParam("wanted_id", wantedId)
                .modelClass(ResponseModel.class)
                .callback(callback));
    }

    @Override
    public void wantedMatches(int wantedId, int limit, int page,
                              NetworkCallback<ProductMatchesResponse> callback) {
        // Matches page by page number with their own limit.
        send(get("wanted/matches")
                .addParam("wanted_id", wantedId)
                .addParam("limit", limit)
                .addParam("page", page)
                .modelClass(ProductMatchesResponse.class)
                .callback(callback));
    }

    //endregion
}
