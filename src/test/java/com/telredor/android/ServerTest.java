package com.telredor.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telredor.android.model.Currency;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.Model;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.NewProductMetadata;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.Product;
import com.telredor.android.model.ProductCreateResponse;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.ProductV3Response;
import com.telredor.android.model.SalesmanInvitation;
import com.telredor.android.model.SalesmanInvitationsResponse;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.StoreMetadataBuilder;
import com.telredor.android.model.StoreUpdateResponse;
import com.telredor.android.model.TargetMarketType;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.Unit;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.bargains.Bargain;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.model.notifications.Notification;
import com.telredor.android.model.product.ChatWithType;
import com.telredor.android.model.product.ProductCreateItem;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;
import com.telredor.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the tests that drive the app against the replacement server: one server per test class,
 * the app pointed at it through the "telredor.server" setting; people with confirmed e-mails whose
 * session the app switches by logging in, and what they make on the server.
 */
public abstract class ServerTest {

    protected static final String PASSWORD = "secret1";

    protected static StubServer server;

    private static final Map<Long, String> emails = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("telredor.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("telredor.server");
    }

    protected static ZupaMartApp app() {
        return ZupaMartApp.getInstance();
    }

    protected static IDataManager dm() {
        return ZupaMartApp.getInstance().dataManager();
    }

    /** Runs what the main looper has due (await(() -> true) returns at once). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The outcome of one data-manager call. */
    public static final class Result<T> {
        public T value;
        public Throwable error;
        boolean done;
    }

    /** Makes the call, waits for its callback and returns what it delivered. */
    public static <T extends Model> Result<T> call(Consumer<NetworkCallback<T>> call) {
        Result<T> result = new Result<>();
        call.accept(new NetworkCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.value = value;
                result.done = true;
            }

            @Override
            public void onError(Throwable error) {
                result.error = error;
                result.done = true;
            }
        });
        await(() -> result.done);
        return result;
    }

    /** Makes the call and returns its value, failing the test if the call fails. */
    public static <T extends Model> T ok(Consumer<NetworkCallback<T>> call) {
        Result<T> result = call(call);
        if (result.error != null) {
            throw new AssertionError("call failed", result.error);
        }
        return result.value;
    }

    /** Makes the call and returns its error, failing the test if the call succeeds. */
    public static <T extends Model> Throwable error(Consumer<NetworkCallback<T>> call) {
        Result<T> result = call(call);
        assertNotNull("call succeeded", result.error);
        return result.error;
    }

    /** Makes a call answered by a plain ResponseModel, failing the test if it fails. */
    protected static void done(Consumer<NetworkCallback<ResponseModel>> call) {
        ok(call);
    }

    /** A fresh e-mail address for the name; unique per call, as the server lives for the whole test class. */
    protected static String newEmail(String firstName) {
        return firstName.toLowerCase() + emails.size() + "." + System.nanoTime() + "@mail.example";
    }

    /**
     * Signs up the person "firstName Lee", or for a company "firstName Tester" of "firstName Ltd",
     * with the e-mail; the app is then logged in as it, unconfirmed.
     */
    protected static TokenHolder signUp(String firstName, String email, boolean company) {
        SignUpFieldsHolder fields = new SignUpFieldsHolder().isCompany(company).firstname(firstName);
        if (company) {
            fields.companyname(firstName + " Ltd").lastname("Tester");
        } else {
            fields.lastname("Lee");
        }
        return ok(cb -> dm().signUp(fields.callback(cb).email(email).password(PASSWORD)));
    }

    /** Confirms the address through the link the server mailed to it. */
    protected static void confirm(String email) {
        ResponseModel confirmed = ok(cb -> dm().confirmEmail(server.accounts.lastMail(email), cb));
        assertNotNull(confirmed);
    }

    /** Signs up a person or a company, confirms its e-mail and logs it in again, making the app act as it. */
    protected static TokenHolder confirmedUser(String firstName, boolean company) {
        String email = newEmail(firstName);
        TokenHolder user = signUp(firstName, email, company);
        confirm(email);
        emails.put(user.getUserId(), email);
        return as(user);
    }

    /** A private person "firstName Lee" with a confirmed e-mail; the app is then logged in as them. */
    protected static TokenHolder person(String firstName) {
        return confirmedUser(firstName, false);
    }

    /** Logs the user in again, making the app act as them. */
    protected static TokenHolder as(TokenHolder user) {
        return ok(cb -> dm().login(emails.get(user.getUserId()), PASSWORD, cb));
    }

    /** Ann and Bob sign up and Bob asks Ann to be partners; leaves Ann logged in and returns Bob. */
    protected static TokenHolder bobInvitesAnn() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        done(cb -> dm().addPartner(ann.getUserId(), cb));
        as(ann);
        return bob;
    }

    protected static String emailOf(TokenHolder user) {
        return emails.get(user.getUserId());
    }

    protected static UserFullInfo me() {
        return ok(cb -> dm().currentUser(cb));
    }

    /** The user as the logged-in user sees them. */
    protected static UserFullInfo user(TokenHolder who) {
        return ok(cb -> dm().user(who.getUserId(), cb));
    }

    /** The user's "partners", "followers", "followings" or "salesamans" list. */
    protected static ModelList<UserFullInfo> users(String group, TokenHolder of) {
        return ok(cb -> {
            QueryCondition<UserFullInfo> condition = new QueryCondition<>();
            condition.setmCallback(cb);
            condition.setUrlPath("profile/" + group);
            dm().getUsers(of.getUserId(), condition);
        });
    }

    /** A product of 5 kg at 10 USD a kg, condition "Scrap", picked up at Dock 4 in the country. */
    protected static ProductCreateItem listing(String name, String categoryId, String countryId) {
        ProductCreateItem item = new ProductCreateItem();
        item.name = name;
        item.description = name + " for sale";
        item.categoryId = categoryId;
        item.conditionId = "3";
        item.price = "10";
        item.currencyId = "1";
        item.unitId = "1";
        item.quantity = "5";
        item.pricingTermsId = "1";
        item.pickupData.address = "Dock 4";
        item.pickupData.country_id = countryId;
        return item;
    }

    /** The logged-in user lists the product; returns its id. */
    protected static long listProduct(ProductCreateItem item) {
        ProductCreateResponse created = ok(cb -> dm().createProduct(item, cb));
        return created.data.productId;
    }

    protected static long listProduct(String name, String categoryId, String countryId) {
        return listProduct(listing(name, categoryId, countryId));
    }

    /** What the old listing form hands over for used aluminium cans ("Crushed cans"), picked up at Dock 4. */
    protected static NewProductMetadata aluminiumCans() {
        Currency usd = new Currency();
        usd.id = "1";
        PricingTerms exw = new PricingTerms();
        exw.id = "1";
        Unit kg = new Unit();
        kg.id = "1";
        NewProductMetadata data = new NewProductMetadata("Aluminium cans",
                new SimpleFilterable("12", "Aluminium").toCategory(), new SimpleFilterable("2", "Used").toCondition(),
                usd, "3", "Crushed cans", "Dock 4", 0, exw, null, 0, "2.5", kg,
                TargetMarketType.ALL_COUNTRIES, ChatWithType.WITH_EVERYONE);
        data.setType(ProductType.Product);
        return data;
    }

    /** The file name at the end of the URL. */
    protected static String nameOf(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    protected static Product product(long id) {
        ProductV3Response response = ok(cb -> dm().getProductV3(id, cb));
        return response.data;
    }

    protected static FullProductInfo fullInfo(long id) {
        return ok(cb -> dm().getProductFullInfo(String.valueOf(id), cb));
    }

    /** The user's products as the logged-in user sees them, newest first. */
    @SuppressWarnings("unchecked")
    protected static ModelList<Product> productsOf(TokenHolder user) {
        return ok(cb -> dm().usersProducts(user.getUserId(), new QueryCondition<Product>().callback(cb)));
    }

    /** The products the logged-in user saved. */
    @SuppressWarnings("unchecked")
    protected static ModelList<Product> pinned() {
        return ok(cb -> dm().pinnedProducts(new QueryCondition<Product>().callback(cb)));
    }

    @SuppressWarnings("unchecked")
    protected static ModelList<Conversation> conversations() {
        return ok(cb -> dm().conversations(new QueryCondition<Conversation>().callback(cb)));
    }

    /** The logged-in user writes to the other about the product (0 for none). */
    protected static MessageResponse write(TokenHolder from, TokenHolder to, long productId, String text) {
        Message message = Message.createNewMessage(new Conversation(user(to)), from.getUserId(), text);
        return ok(cb -> dm().sendMessage(message, productId, cb));
    }

    /** The id of the logged-in user's newest active bargain. */
    protected static long activeBargainId() {
        ModelList<Bargain> bargains = ok(cb -> dm().getBargains(10, 0, "active", cb));
        return bargains.get(0).getId();
    }

    /** A store's metadata: the name, at Berlin, selling products, shipping worldwide, two open bargains. */
    protected static StoreMetadataBuilder store(String name) {
        return new StoreMetadataBuilder().setName(name).setLatitude(52.5).setLongitude(13.4)
                .setProductType(ProductType.Product).setShipping("Worldwide").setBargainOpen(2);
    }

    /** The logged-in user makes the store; returns its id. */
    protected static String createStore(StoreMetadataBuilder store) {
        StoreUpdateResponse created = ok(cb -> dm().createNewStore(store.build(), cb));
        return created.updatedStore.getId();
    }

    protected static List<SalesmanInvitation> salesmanInvitations() {
        SalesmanInvitationsResponse invitations = ok(cb -> dm().getIncomingSalesmanInvitations(0, 10, cb));
        return invitations.getItems();
    }

    /** The "all", "invitations" or "updates" notifications. */
    protected static ModelList<Notification> notifications(String type) {
        return ok(cb -> {
            QueryCondition<Notification> condition = new QueryCondition<>();
            condition.setmCallback(cb);
            condition.setType(type);
            dm().notifications(condition);
        });
    }
}
