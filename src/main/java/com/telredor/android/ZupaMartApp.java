/*
 * Application subclass that builds the app's single set of managers and repositories in onCreate
 * and hands them out through the static getInstance() and plain getters. One SocketProvider is
 * shared: MessagesManager and BargainEventManager are both built on it, connectToSocket connects
 * it and re-subscribes them, and decrementActivityDestroyCount disconnects it. The same
 * dataManager backs the conversation and stores repositories, the message controllers and the
 * login check. Activities are expected to pair the increment and decrement calls on the destroy
 * counter, because persisting the product cache and closing the socket happen only when that count
 * returns to exactly zero.
 */
package com.telredor.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.telredor.android.model.TokenHolder;
import com.telredor.android.system.ErrorHandler;
import com.telredor.android.system.GlobalCacheImplementation;
import com.telredor.android.system.GlobalRepository;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.system.InvitationsHandler;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.system.analytics.AppsFlyerTracker;
import com.telredor.android.system.datamanager.DataManager;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.CategoriesRepository;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.system.datamanager.cache.CurrenciesRepository;
import com.telredor.android.system.datamanager.cache.MemoryConversationRepository;
import com.telredor.android.system.datamanager.cache.MemoryStoresRepository;
import com.telredor.android.system.datamanager.cache.PaymentsRepository;
import com.telredor.android.system.datamanager.cache.PaymentsRepositoryImpl;
import com.telredor.android.system.datamanager.cache.PricingTermsRepository;
import com.telredor.android.system.datamanager.cache.PricingTermsRepositoryImpl;
import com.telredor.android.system.datamanager.cache.StoresRepository;
import com.telredor.android.system.datamanager.cache.UnitsRepository;
import com.telredor.android.system.datamanager.cache.UnitsRepositoryImpl;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.system.fcm.PushService;
import com.telredor.android.system.messages.BargainMessageController;
import com.telredor.android.system.messages.MessagesManager;
import com.telredor.android.system.messages.NormalMessageController;
import com.telredor.android.system.realtime.BargainEventManager;
import com.telredor.android.system.realtime.PushProvider;
import com.telredor.android.system.realtime.SocketProvider;
import com.telredor.android.system.video.VideoUploadCoordinator;
import com.telredor.android.system.video.VideoUploadCoordinatorIMpl;
import com.telredor.android.ui.NotificationsPresenter;

/**
 * The application: creates the app's managers once and hands them out.
 */
public class ZupaMartApp extends Application {

    /**
     * Set at the start of onCreate, so getInstance returns null to anything that runs before it.
     */
    private static ZupaMartApp instance;

    /**
     * Whether the upgrade banner was shown in this session.
     */
    public static boolean upgradeBannerShown;

    /**
     * The home feed starts filtered by the user's preselected country until the user changes a
     * filter.
     */
    public boolean showFirstCountryFilter = true;

    private boolean needUpgradeApp;
    /**
     * Activities reported as created minus those reported destroyed. The cleanup in
     * decrementActivityDestroyCount fires only when this equals exactly 0, so each increment needs
     * one matching decrement; an unmatched decrement steps past zero and the cleanup does not run.
     */
    private int activityDestroyCount;
    private int activityVisibleCount;

    private PrefsHelper prefsHelper;
    private ErrorHandler errorHandler;
    private IDataManager dataManager;
    /**
     * Kept as the concrete SocketProvider so connect and disconnect can be called, while
     * getPushProvider exposes it only as PushProvider. This one instance goes to both
     * MessagesManager and BargainEventManager, so they share one connection.
     */
    private SocketProvider pushProvider;
    private MessagesManager messagesManager;
    private BargainEventManager bargainEventManager;
    private NotificationsPresenter notificationsPresenter;
    private PushNotificationsManager pushNotificationsManager;
    private GlobalRepository globalRepository;
    private StoresRepository storesRepository;
    private UnitsRepository unitsRepository;
    private PricingTermsRepository pricingTermsRepository;
    private PaymentsRepository paymentsRepository;
    private CategoriesRepository categoriesRepository;
    private ConditionsRepository conditionsRepository;
    private CountriesRepository countriesRepository;
    private CurrenciesRepository currenciesRepository;
    private VideoUploadCoordinator videoUploadCoordinator;
    private AppsFlyerTracker appsFlyerTracker;
    private InvitationsHandler invitationsHandler;

    public static ZupaMartApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any manager is built, so a constructor below that calls getInstance
        // already gets this app.
        instance = this;
        ImageLoaderFactory.initSimpleImageLoader(this);

        prefsHelper = new PrefsHelper(this);
        errorHandler = new ErrorHandler();
        // Built before the objects that take it: the conversation repository and the stores
        // repository below both receive this instance, so moving this line down would pass them
        // null.
        dataManager = new DataManager(this);
        pushProvider = new SocketProvider();
        messagesManager = new MessagesManager(pushProvider, new MemoryConversationRepository(dataManager));
        bargainEventManager = new BargainEventManager(pushProvider);
        notificationsPresenter = new NotificationsPresenter(this);
        pushNotificationsManager = new PushNotificationsManager(this);
        globalRepository = new GlobalCacheImplementation(this);
        storesRepository = new MemoryStoresRepository(dataManager);
        unitsRepository = new UnitsRepositoryImpl(this);
        pricingTermsRepository = new PricingTermsRepositoryImpl(this);
        paymentsRepository = new PaymentsRepositoryImpl(this);
        categoriesRepository = new CategoriesRepository(this);
        conditionsRepository = new ConditionsRepository(this);
        countriesRepository = new CountriesRepository(this);
        currenciesRepository = new CurrenciesRepository(this);
        videoUploadCoordinator = new VideoUploadCoordinatorIMpl(this);
        appsFlyerTracker = new AppsFlyerTracker();
        invitationsHandler = new InvitationsHandler(this);

        // NotificationChannel and createNotificationChannel exist only from API 26 (O); older
        // platforms have no channels, so the block is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel that the app's notifications and foreground services post to.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.notification_channel_id), getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The push service runs only for a logged-in user. ContextCompat uses
        // startForegroundService on API 26 and up, where the service must then call
        // startForeground within the platform's time limit, and plain startService below that.
        if (isUserLogin()) {
            ContextCompat.startForegroundService(this, new Intent(this, PushService.class));
        }
    }

    public IDataManager dataManager() {
        return dataManager;
    }

    public boolean isUserLogin() {
        // Logged in means only that a token holder exists; its contents are not checked.
        return dataManager.getTokenHolder() != null;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline; a network that is still connecting already counts as connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public boolean isNeedUpgradeApp() {
        return needUpgradeApp;
    }

    public void setNeedUpgradeApp(boolean needUpgradeApp) {
        this.needUpgradeApp = needUpgradeApp;
    }

    /**
     * Connects the socket for the logged-in user. SocketProvider registers handlers only while
     * connected, so the realtime subscriptions are made again after each connect.
     */
    public void connectToSocket() {
        // Read once and captured, so the callback uses the holder the socket was connected with.
        // The callback calls getUserId on it, so this method must run only while isUserLogin is
        // true.
        final TokenHolder tokenHolder = dataManager.getTokenHolder();
        pushProvider.connect(tokenHolder, connected -> {
            // After a failed connect nothing is subscribed; messages and bargain events stay
            // unsubscribed until a later connectToSocket succeeds.
            if (connected) {
                messagesManager.init(tokenHolder.getUserId());
                bargainEventManager.setPushProvider(pushProvider);
            }
        });
    }

    public void configurateMessagesManagerForNormal() {
        // Each call installs a new controller, and whichever of this and
        // configurateMessagesManagerForBargain ran last decides how MessagesManager handles
        // messages.
        messagesManager.setMessageController(new NormalMessageController(dataManager));
    }

    public void configurateMessagesManagerForBargain() {
        messagesManager.setMessageController(new BargainMessageController(dataManager));
    }

    public void onProductFilterUpdated() {
        // One-way switch: no shown code sets the flag back to true, so once any filter changes the
        // country preselection is not applied again while the process lives.
        showFirstCountryFilter = false;
    }

    public void incrementActivityDestroyCount() {
        activityDestroyCount++;
    }

    /**
     * When the last activity is gone, the product cache is written to disk and the socket closed.
     */
    public void decrementActivityDestroyCount() {
        activityDestroyCount--;
        if (activityDestroyCount == 0) {
            // The cache is written before the socket closes; reconnecting later needs another
            // connectToSocket so the managers are subscribed again.
            globalRepository.persist();
            pushProvider.disconnect();
        }
    }

    public void incrementActivityVisibleCount() {
        // Counted like the destroy counter, but reaching zero here triggers nothing.
        activityVisibleCount++;
    }

    public void decrementActivityVisibleCount() {
        activityVisibleCount--;
    }

    public PrefsHelper getPrefsHelper() {
        return prefsHelper;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public PushProvider getPushProvider() {
        return pushProvider;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public BargainEventManager getBargainEventManager() {
        return bargainEventManager;
    }

    public NotificationsPresenter getNotificationsPresenter() {
        return notificationsPresenter;
    }

    public PushNotificationsManager getPushNotificationsManager() {
        return pushNotificationsManager;
    }

    public GlobalRepository getGlobalRepository() {
        return globalRepository;
    }

    public StoresRepository getStoresRepository() {
        return storesRepository;
    }

    public UnitsRepository getUnitsRepository() {
        return unitsRepository;
    }

    public PricingTermsRepository getPricingTermsRepository() {
        return pricingTermsRepository;
    }

    public PaymentsRepository getPaymentsRepository() {
        return paymentsRepository;
    }

    public CategoriesRepository getCategoriesRepository() {
        return categoriesRepository;
    }

    public ConditionsRepository getConditionsRepository() {
        return conditionsRepository;
    }

    public CountriesRepository getCountriesRepository() {
        return countriesRepository;
    }

    public CurrenciesRepository getCurrenciesRepository() {
        return currenciesRepository;
    }

    public VideoUploadCoordinator getVideoUploadCoordinator() {
        return videoUploadCoordinator;
    }

    public AppsFlyerTracker getAppsFlyerTracker() {
        return appsFlyerTracker;
    }

    public InvitationsHandler getInvitationsHandler() {
        return invitationsHandler;
    }
}
