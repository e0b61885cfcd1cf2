/*
 * Drives push handling end to end under Robolectric: messages and new tokens enter through
 * FCMListenerService the way Firebase calls it, PushService registers the device with the server,
 * and the result shows up in listeners of the push notifications manager and in posted
 * notifications. A shadow of FirebaseInstanceId answers with whatever token a test put into its
 * static field, and an extra server route records the last device token registered for each user
 * so tests can wait for it. The app keeps singletons in static fields, so before each test
 * FCMManager's and LocalBroadcastManager's instances are cleared. Most tests sign someone up and
 * start PushService before delivering pushes.
 */
package com.telredor.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.messages.MessageResponse;
import com.telredor.android.model.pushes.PushIncomingMessage;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.server.SignedUpServerTest;
import com.telredor.android.system.fcm.FCMListenerService;
import com.telredor.android.system.fcm.FCMManager;
import com.telredor.android.system.fcm.PrefsHelper;
import com.telredor.android.system.fcm.PushService;
import com.telredor.android.system.fcm.SaveFCMIdService;
import com.telredor.android.system.fcm.StartListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 88 and 92: push messages and tokens through the Firebase messaging service, PushService, StartListener. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushJobsTest.ShadowInstanceId.class)
public class PushJobsTest extends SignedUpServerTest {

    /** Firebase Instance ID (outside): answers with the token Firebase handed to onNewToken. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowInstanceId {
        /**
         * Static and shared by getInstanceId and getToken; it is null until a test sets it, which
         * must happen before the token reaches the app.
         */
        static String token;

        @Implementation
        protected static FirebaseInstanceId getInstance() {
            // Shadow.newInstanceOf builds the object without running its real constructor, so no
            // Firebase setup is needed for getInstance to return something.
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            // Tasks.forResult yields an already completed task, so any caller adding a listener or
            // reading the result gets it at once.
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "instance";
                }

                @Override
                public String getToken() {
                    return token;
                }
            });
        }

        @Implementation
        protected String getToken() {
            return token;
        }
    }

    /** Device token last registered per user, as the server received it. */
    private static final Map<Long, String> devices = new ConcurrentHashMap<>();

    /** The server keeps device tokens to itself; this handler stores them as its own does, readable here. */
    @BeforeClass
    public static void recordDevices() {
        // Registered once for the whole class; each POST overwrites the user's earlier token, so a
        // wait compares against the newest registration, and the handler answers with an empty
        // JSON object.
        server.route("POST", "user/register-device", r -> {
            devices.put(r.userId(), r.param("device_token"));
            return new JsonObject();
        });
    }

    /** One application per test: drop the singletons an earlier test's application left behind. */
    @Before
    public void forgetEarlierApplications() {
        // Without clearing these, a test would reuse the FCM manager and broadcast manager created
        // for an earlier test's application.
        ReflectionHelpers.setStaticField(FCMManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** The push as Firebase delivers it to the messaging service. */
    private static void deliver(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are read as key, value pairs: ("type", "1", "data", "{...}") puts two strings
        // into the bundle; an odd count reads past the end and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh listener service is created for every push and handed the bundle wrapped as a
        // RemoteMessage, as Firebase would deliver it.
        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        idle();
    }

    private static List<String> listenToPushes() {
        // A thread-safe list, since pushes may be recorded while the test is polling it.
        List<String> pushes = new CopyOnWriteArrayList<>();
        app().getPushNotificationsManager().addListener(new PushNotificationsManager.PushCallbackAdapter() {
            @Override
            public void onAnyPushReceived(@NonNull PushType pushType, @NonNull String push) {
                // Each typed push is recorded as its type and raw text, and each message push as
                // "conversation " plus its id, so one list covers both callbacks.
                pushes.add(pushType + " " + push);
            }

            @Override
            public void onMessageReceived(@NonNull PushIncomingMessage push) {
                pushes.add("conversation " + push.id);
            }
        });
        return pushes;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Notifications are looked up by the push type's value as their id, so a newer push of the
     * same type replaces the earlier notification.
     */
    private static String notificationText(PushType type) {
        return String.valueOf(shadowOf(notifications()).getNotification(type.getValue()).extras
                .getCharSequence("android.text"));
    }

    private static PushService startPushService() {
        // Created and started with start id 1, the way the system starts the service after a start
        // request.
        return Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void aNewMessagePushReachesTheListenersAndPostsTheNotification() {
        TokenHolder ann = person("Ann");
        TokenHolder bob = person("Bob");
        // Bob writes to Ann and the app then acts as Ann; the push of type "1" carries only the
        // conversation id in its data.
        MessageResponse sent = write(bob, ann, 0, "Hi Ann");
        as(ann);
        startPushService();
        List<String> pushes = listenToPushes();

        deliver("type", "1", "data", "{\"id\":\"" + sent.getConversationId() + "\"}");

        // The notification is posted asynchronously, so its appearance is awaited before the text
        // and the listener's record of the conversation id are checked.
        await(() -> shadowOf(notifications()).getNotification(PushType.INCOMING_MESSAGE.getValue()) != null);
        assertEquals("New message from Bob Lee", notificationText(PushType.INCOMING_MESSAGE));
        assertTrue(pushes.contains("conversation " + sent.getConversationId()));
    }

    @Test
    public void aNewTokenIsSavedAndRegisteredWithTheServer() {
        TokenHolder tia = person("Tia");
        startPushService();
        // System.nanoTime makes the token differ from any token an earlier test registered, so the
        // wait below cannot pass on an old value.
        ShadowInstanceId.token = "token-" + System.nanoTime();

        Robolectric.buildService(FCMListenerService.class).create().get().onNewToken(ShadowInstanceId.token);
        // onNewToken only asks for SaveFCMIdService to start; the test takes that intent from the
        // shadow application and runs the service itself.
        Intent save = shadowOf(app()).getNextStartedService();
        assertEquals(SaveFCMIdService.class.getName(), save.getComponent().getClassName());
        Robolectric.buildService(SaveFCMIdService.class, save).create().startCommand(0, 1);

        // Registration is complete once the server holds the new token for Tia; the same token
        // must also be stored through PrefsHelper and in AppSettings under KEY_GCM_TOKEN.
        await(() -> ShadowInstanceId.token.equals(devices.get(tia.getUserId())));
        assertEquals(ShadowInstanceId.token, PrefsHelper.getFCMToken(app()));
        assertTrue(PrefsHelper.hasFCMToken(app()));
        assertEquals(ShadowInstanceId.token, AppSettings.getInstance().getString(PushNotificationsManager.KEY_GCM_TOKEN));
    }

    @Test
    public void pushServiceRegistersTheLoggedInUsersDevice() {
        TokenHolder pia = person("Pia");
        String token = "token-" + System.nanoTime();
        // The token is saved before the service starts, so PushService registers it for Pia
        // without any onNewToken call.
        PrefsHelper.saveFCMToken(app(), token);

        PushService service = startPushService();

        await(() -> token.equals(devices.get(pia.getUserId())));
        // With a user logged in, the service keeps running in the foreground under notification id
        // 101 instead of stopping.
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void withNoUserPushServiceStopsItself() {
        // Only created, never started: with nobody logged in, creation alone is enough for the
        // service to stop itself.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startListenerIsRegisteredForBootCompleted() {
        // Resolves the boot broadcast within the app's own package; StartListener must be the
        // first receiver that answers it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName());
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(boot, 0);
        assertEquals(StartListener.class.getName(), receivers.get(0).activityInfo.name);
    }

    @Test
    public void aPushWithoutAKnownTypeReachesNoListener() {
        person("Una");
        startPushService();
        List<String> pushes = listenToPushes();

        // One push has no type at all and the other has type "14"; neither may reach any listener.
        deliver("data", "{\"id\":\"5\"}");
        deliver("type", "14", "data", "{\"id\":\"5\"}");

        assertTrue(pushes.isEmpty());
    }

    @Test
    public void theComeBackPushShowsItsTextOnlyWhileSomeoneIsLoggedIn() {
        person("Ida");
        startPushService();

        // A type "24" push shows its message field as the notification text while Ida is logged
        // in.
        deliver("type", "24", "message", "We miss you");
        assertEquals("We miss you", notificationText(PushType.NOT_USE_APP_TO_LONG));

        // Clears the first notification so the check after logout cannot find it; after logging
        // out, the same push must post nothing.
        notifications().cancelAll();
        dm().logout();
        deliver("type", "24", "message", "We miss you");
        assertNull(shadowOf(notifications()).getNotification(PushType.NOT_USE_APP_TO_LONG.getValue()));
    }
}
