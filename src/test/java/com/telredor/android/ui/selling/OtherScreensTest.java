/*
 * Opens each drawer page and the stand-alone screens under Robolectric, then checks what the
 * screen shows, which activity it starts, or what the test server recorded. Drawer pages are
 * reached through openPage. Activities they start are taken from nextStarted and launched by hand
 * with that intent. Form submissions are read back as JSON from server.accounts, and counting
 * entries before and after shows when nothing was sent. Device data such as contacts comes from
 * test content providers registered under the platform authority.
 */
package com.telredor.android.ui.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.telredor.android.R;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.payments.RequestQuoteFormRequest;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.DescriptionSectionActivity;
import com.telredor.android.ui.activity.DrawerActivity;
import com.telredor.android.ui.activity.FulfilledDescriptionActivity;
import com.telredor.android.ui.activity.FullscreenVideoActivity;
import com.telredor.android.ui.activity.GalleryActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.MapActivity;
import com.telredor.android.ui.activity.ProductPictureActivity;
import com.telredor.android.ui.activity.ShieldActivity;
import com.telredor.android.ui.activity.TocActivity;
import com.telredor.android.ui.activity.invite.InviteActivity;
import com.telredor.android.ui.fragment.AboutFragment;
import com.telredor.android.ui.fragment.HowItWorksFragment;
import com.telredor.android.ui.fragment.StoreSettingsFragment;
import com.telredor.android.ui.fragment.StreamFragment;
import com.telredor.android.ui.fragment.messages.ConversationFragment;
import com.telredor.android.ui.fragment.search.SearchFragment;
import com.telredor.android.ui.fragment.subscriptions.SubscriptionFragment;
import com.telredor.android.ui.po.POBaseFragment;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

/** The drawer's pages; jobs 80–87: about and terms, how it works, feedback, invites, live chat, Shield, full-screen media, fulfilled. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends SellingTest {

    /** The item view at the position of the list, scrolled to and laid out. */
    private static View item(RecyclerView list, int position) {
        // Scrolling alone does not create the holder; it appears only after the list lays out.
        // awaitFrames drives that by advancing the main looper 20 ms at a time until a holder for
        // the position is found.
        list.scrollToPosition(position);
        awaitFrames(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDrawerListsEachPageAndATapOpensIt() {
        signUp("Reader");
        MainActivity main = launch(MainActivity.class);
        // Each row pairs a drawer item id with the fragment class that tapping it must show on the
        // main screen. The loop taps them in order on the same activity.
        Object[][] pages = {{DrawerActivity.MESSAGES, ConversationFragment.class},
                {DrawerActivity.STORE_SETTINGS, StoreSettingsFragment.class},
                {DrawerActivity.PURCHASE_ORDERS, POBaseFragment.class}, {DrawerActivity.STREAM, StreamFragment.class},
                {DrawerActivity.SEARCH, SearchFragment.class}, {DrawerActivity.SUBSCRIPTION, SubscriptionFragment.class},
                {DrawerActivity.HOW_IT_WORKS, HowItWorksFragment.class}, {DrawerActivity.ABOUT_APP, AboutFragment.class}};
        for (Object[] page : pages) {
            assertTrue(tapDrawerItem(main, (Integer) page[0]));
            assertEquals(page[1], main.getCurrentFragment().getClass());
        }
        // Shield is checked separately because it starts its own activity instead of swapping the
        // fragment.
        assertTrue(tapDrawerItem(main, DrawerActivity.SHIELD));
        nextStarted(ShieldActivity.class);
    }

    @Test
    public void readAboutAndOpenTheTerms() {
        signUp("Reader");
        MainActivity main = openPage(DrawerActivity.ABOUT_APP);
        assertTrue(((TextView) main.findViewById(R.id.about_version)).getText().toString().contains("1.0.99.11"));

        TextView about = main.findViewById(R.id.about_linkify_decription);
        Spanned text = (Spanned) about.getText();
        // The first clickable span in the description is clicked as a touch on it would be. It
        // must start TocActivity, which loads the terms page from the app's assets.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(about);

        TocActivity terms = launch(TocActivity.class, nextStarted(TocActivity.class));
        assertEquals("file:///android_asset/toc_updated.html",
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void readHowItWorks() {
        signUp("Reader");
        MainActivity main = openPage(DrawerActivity.HOW_IT_WORKS);

        // Item 2 of the how-it-works list holds the card for the selling section. Its page must
        // show the sell description, with the sell string as its toolbar title.
        item(main.findViewById(R.id.recycler), 2).findViewById(R.id.storeSettingsCardView).performClick();

        DescriptionSectionActivity section = launch(DescriptionSectionActivity.class, nextStarted(DescriptionSectionActivity.class));
        awaitText(root(section), main.getString(R.string.sell_description));
        assertEquals(main.getString(R.string.sell),
                ((TextView) section.findViewById(R.id.activity_toolbar_title)).getText().toString());
    }

    @Test
    public void sendFeedback() {
        TokenHolder me = signUp("Reader");
        MainActivity main = openPage(DrawerActivity.FEEDBACK);

        type(root(main), R.id.subject, "Search");
        type(root(main), R.id.message, "Please add a filter by city.");
        tap(main, R.id.send_btn);

        awaitToast(main.getString(R.string.feedback_sent));
        // The newest entry in the server's feedback list is the one just sent. Its user id,
        // subject and text must match the signed-up account and the typed fields.
        JsonObject sent = server.accounts.feedback().get(server.accounts.feedback().size() - 1);
        assertEquals(String.valueOf(me.getUserId()), sent.get("user_id").getAsString());
        assertEquals("Search", sent.get("subject").getAsString());
        assertEquals("Please add a filter by city.", sent.get("text").getAsString());
    }

    @Test
    public void feedbackWithoutAMessageIsNotSent() {
        signUp("Reader");
        MainActivity main = openPage(DrawerActivity.FEEDBACK);
        // Counting first lets the test show that tapping send with an empty message adds no entry.
        // The message field shows an error instead.
        int before = server.accounts.feedback().size();
        type(root(main), R.id.subject, "Search");

        tap(main, R.id.send_btn);

        assertNotNull(((EditText) main.findViewById(R.id.message)).getError());
        assertEquals(before, server.accounts.feedback().size());
    }

    /** The device's address book: one contact with a name and a phone number. */
    public static class DeviceContacts extends DeviceProvider {
        /**
         * MatrixCursor.addRow needs one value per column, so each row fits a three-column
         * projection of contact id, mime type and data. Both rows share one contact id, giving a
         * single contact with a name and a phone number whatever the query asks.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Hans Becker"});
            cursor.addRow(new Object[]{"7", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+49 40 1234"});
            return cursor;
        }
    }

    @Test
    public void inviteAContactBySms() {
        signUp("Reader");
        // The contacts permission is granted and this provider registered under the contacts
        // authority before the invite page opens, so the list has something to load.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        openPage(DrawerActivity.INVITE);
        InviteActivity invite = launch(InviteActivity.class, nextStarted(InviteActivity.class));

        View list = invite.findViewById(R.id.list);
        awaitFrames(() -> findText(list, "Hans Becker") != null);
        item(find(list, RecyclerView.class), 0).findViewById(R.id.btn_invite).performClick();

        // Tapping invite must start a send-to intent whose data is the contact's number behind
        // smsto:. Its body must contain the app link string.
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+49 40 1234", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(invite.getString(R.string.app_link)));
    }

    @Test
    public void withoutTheContactsPermissionTheInviteScreenAsksForIt() {
        signUp("Reader");
        // Launched directly without the contacts grant, the screen shows the permission notice and
        // requests READ_CONTACTS first.
        InviteActivity invite = launch(InviteActivity.class, new Intent(app(), InviteActivity.class));

        awaitText(root(invite), invite.getString(R.string.permission_need));
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(invite).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void openTheLiveSupportChat() {
        signUp("Reader");
        openPage(DrawerActivity.ZOPIM);

        // The chat library's activity is started by the drawer item. Here it shows the unavailable
        // message instead of a chat.
        ZopimChatActivity chat = launch(ZopimChatActivity.class, nextStarted(ZopimChatActivity.class));
        awaitText(root(chat), "Live chat is not available here.");
    }

    @Test
    public void requestShieldProtection() {
        TokenHolder me = signUp("Buyer");
        openPage(DrawerActivity.SHIELD);
        ShieldActivity shield = launch(ShieldActivity.class, nextStarted(ShieldActivity.class));
        // The first tap on send opens the request form in the fragment container; the second one
        // submits it.
        tap(shield, R.id.send_btn);

        RecyclerView form = find(shield.findViewById(R.id.fragment_container), RecyclerView.class);
        String[] answers = {"Ann Buyer", "ann@mail.example", "+44 20 7946 0000"};
        for (int i = 0; i < answers.length; i++) {
            // Items 1 to 3 of the form take the three answers in order, item 6 is a checkbox and
            // item 9 holds the free text. These positions follow the form's row layout.
            type(item(form, 1 + i), R.id.edittext_description, answers[i]);
        }
        ((CheckBox) item(form, 6).findViewById(R.id.checkbox)).setChecked(true);
        type(item(form, 9), R.id.edittext_description, "20 t of copper from Hamburg");
        tap(shield, R.id.send_btn);

        // The screen finishes after a successful send. The last recorded request must carry the
        // user's id, the name typed into item 1, the escrow service label as subject and the free
        // text.
        await(shield::isFinishing);
        assertEquals(shield.getString(R.string.shield_request_sent), ShadowToast.getTextOfLatestToast());
        List<JsonObject> requests = server.accounts.shieldRequests();
        JsonObject sent = requests.get(requests.size() - 1);
        assertEquals(String.valueOf(me.getUserId()), sent.get("user_id").getAsString());
        assertEquals("Ann Buyer", sent.get("full_name").getAsString());
        assertEquals(shield.getString(R.string.shield_service_escrow), sent.get("subject").getAsString());
        assertEquals("20 t of copper from Hamburg", sent.get("text").getAsString());
    }

    @Test
    public void anIncompleteShieldRequestIsNotSent() {
        signUp("Buyer");
        ShieldActivity shield = launch(ShieldActivity.class, new Intent(app(), ShieldActivity.class));
        int before = server.accounts.shieldRequests().size();
        tap(shield, R.id.send_btn);

        // The second tap submits the form with every field empty. It must end in the
        // required-field toast and add no request on the server.
        tap(shield, R.id.send_btn);

        assertEquals(shield.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.accounts.shieldRequests().size());
    }

    @Test
    public void viewPhotosFullScreen() {
        // Two image URLs on the test server with start index 1, so the pager must hold two pages,
        // stand on the second, and show the title in its toolbar.
        Activity gallery = launch(GalleryActivity.class, GalleryActivity.getIntent(new String[]{
                server.url() + "/media/1.jpg", server.url() + "/media/2.jpg"}, 1, "Copper wire",
                app()));

        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Copper wire", ((Toolbar) gallery.findViewById(R.id.gallery_toolbar)).getTitle().toString());
    }

    @Test
    public void playAVideoFullScreen() {
        // A gallery screen with no images serves as the calling activity that
        // launchVideoFullscreen needs.
        Activity caller = launch(GalleryActivity.class, GalleryActivity.getIntent(new String[0], 0, null,
                app()));
        AppUISwitcher.launchVideoFullscreen(caller, server.url() + "/media/clip.mp4");
        FullscreenVideoActivity player = launch(FullscreenVideoActivity.class, nextStarted(FullscreenVideoActivity.class));

        // The video_view id names a container, and the VideoView is its first child.
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(server.url() + "/media/clip.mp4", shadow.getVideoURIString());
        // The prepared listener is called by hand, as the player would call it once the clip is
        // ready, and playback must start. The close button then finishes the screen.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        tap(player, R.id.btnClose);
        assertTrue(player.isFinishing());
    }

    @Test
    public void showAPointOnTheMap() {
        // Coordinates, title and snippet go in through the intent. The title becomes the
        // activity's title, and the map fragment must be in place.
        MapActivity map = launch(MapActivity.class, MapActivity.getIntent(app(),
                53.55, 9.99, "Pickup", "Dock 4, Hamburg"));

        assertEquals("Pickup", map.getTitle().toString());
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
    }

    @Test
    public void confirmAPickedPicture() throws Exception {
        Uri picked = Uri.fromFile(picture("bale.jpg"));
        ProductPictureActivity preview = launch(ProductPictureActivity.class,
                new Intent(app(), ProductPictureActivity.class).setData(picked));

        // The confirm menu item must finish with RESULT_OK and hand back the same picture Uri it
        // was given.
        shadowOf(preview).clickMenuItem(R.id.product_picture_menu);

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(picked, shadowOf(preview).getResultIntent().getData());
    }

    @Test
    public void fulfilledAppearsInTheDrawerAfterAQuoteRequest() {
        TokenHolder me = member("Reader");
        // Before any quote request the drawer has no fulfilled item, so tapDrawerItem returns
        // false. After a request through the data manager and a switch back to the reader with
        // as(me), the item opens the fulfilled description page.
        assertFalse(tapDrawerItem(launch(MainActivity.class), DrawerActivity.FULFILLED));
        done(cb -> dm().requestQuoteForm(new RequestQuoteFormRequest(), cb));
        as(me);
        openPage(DrawerActivity.FULFILLED);

        FulfilledDescriptionActivity page = launch(FulfilledDescriptionActivity.class, nextStarted(FulfilledDescriptionActivity.class));
        awaitText(root(page), "offers are stored, packed and shipped by Telredor");
    }

    @Test
    public void anEmptyStreamSaysSo() {
        signUp("Reader");
        MainActivity main = openPage(DrawerActivity.STREAM);

        // A new account has no posts, so the stream page must show its empty text.
        awaitText(root(main), "No posts yet");
    }
}
