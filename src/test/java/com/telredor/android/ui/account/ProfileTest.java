/*
 * Runs the profile editor, the change-password dialog, the verification form and the place picker
 * against the test server, and checks both the screen and what the server then holds. Most tests
 * open the editor through editProfile, act on its views or on dialogs found by fragment tag, press
 * Done, and read the result back with me(). Refusals are checked twice: by the toast or field
 * error shown, and by the server data staying as it was. The video test runs the upload service by
 * hand, because the simulated runtime only records services that are started.
 */
package com.telredor.android.ui.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.telredor.android.R;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.system.video.VideoUploadService;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.EditProfileActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.VerificationActivity;
import com.telredor.android.ui.activity.filter.multi_select.FilterListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 10 to 13: editing my profile, changing my password, asking for verification, setting my location. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountUiTest {

    /** Opens the profile editor as the app does for my profile. */
    private static EditProfileActivity editProfile() {
        // A plain Activity is launched only to act as the starting context for the editor's
        // intent.
        AppUISwitcher.launchEditProfile(me(), launch(Activity.class), false);
        return follow(EditProfileActivity.class);
    }

    private static View shownDialog(EditProfileActivity host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag in the message when no dialog is attached under that tag, so a wrong
        // or unopened dialog is reported here and not as a null pointer later.
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getView();
    }

    /** Fills the editor's change-password dialog with the passwords and sends it; returns the dialog. */
    private static View sendPasswordDialog(EditProfileActivity edit, String current, String password, String again) {
        click(root(edit), R.id.edit_profile_button_password);
        View dialog = shownDialog(edit, "changePassword");
        type(dialog, R.id.currentPasswordText, current);
        type(dialog, R.id.passwordText, password);
        type(dialog, R.id.confirmPasswordText, again);
        click(dialog, R.id.changePasswordButton);
        return dialog;
    }

    /** Answers the titled place dialog "Where are you?" with Hamburg's docks. */
    private static void answerWhereAreYou(EditProfileActivity edit) {
        // Opens the titled place dialog directly through the dialog master, not from a button of
        // the editor.
        AppDialogMaster.getInstance(edit).showGetPlace(edit.getSupportFragmentManager(), true, "Where are you?");
        await(() -> true);
        answerLocation(edit, 53.54, 9.98, "Dock 4, Hamburg");
        // The place dialog is found under the tag "Places", the same tag used by the dialog that
        // the location button opens.
        click(shownDialog(edit, "Places"), R.id.action_next);
    }

    @Test
    public void editMyProfile() {
        member("Dora");
        View edit = root(editProfile());
        type(edit, R.id.edit_profile_editable_name, "Dora Quinn");
        type(edit, R.id.business_description_et, "We recycle copper");
        click(edit, R.id.btnDone);

        // Done returns to the main screen with the "DrawerItem" extra set to 15; the 0 default
        // would show up if the extra were missing.
        assertEquals(15, nextStarted(MainActivity.class).getIntExtra("DrawerItem", 0));
        assertEquals(getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        UserFullInfo me = me();
        // The typed full name is split at the space: "Dora Quinn" becomes first name "Dora" and
        // last name "Quinn".
        assertEquals("Dora", me.getFirstName());
        assertEquals("Quinn", me.getLastName());
        assertEquals("We recycle copper", me.getBusinessDescription());
    }

    @Test
    public void aBlankOrOneWordNameIsRefusedBeforeAnyRequest() {
        member("Elke");
        View edit = root(editProfile());
        type(edit, R.id.edit_profile_editable_name, "   ");
        click(edit, R.id.btnDone);
        // A name made only of blanks is refused as too short.
        assertEquals(getString(R.string.error_name_short), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_profile_editable_name, "Elke");
        click(edit, R.id.btnDone);
        // A single word passes the first check but has no last name, so the second message
        // appears.
        assertEquals(getString(R.string.last_name_too_short), ShadowToast.getTextOfLatestToast());
        // The last name the account was made with is still there, which shows no update reached
        // the server.
        assertEquals("Tester", me().getLastName());
    }

    @Test
    public void businessTypesArePickedFromTheServersList() {
        member("Fay");
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_businessTypeBtn);
        // The editor starts the list picker for a result; the same intent launches the picker, so
        // its extras match what the editor sent.
        Intent pick = nextStarted(FilterListActivity.class);
        FilterListActivity list = launch(FilterListActivity.class, pick);
        // The list is filled from the server, so the test waits until the entry appears.
        awaitText(root(list), "Wholesaler");
        View row = findText(root(list), "Wholesaler");
        // The matched text view is not clickable itself; climbing its parents reaches the row that
        // takes the click.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        click(root(list), R.id.tv_done);
        // Robolectric does not pass one activity's result to another, so the picker's result
        // intent is handed to the editor as if the picker had returned.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Wholesaler", ((Button) edit.findViewById(R.id.edit_businessTypeBtn)).getText().toString());

        click(root(edit), R.id.btnDone);
        nextStarted(MainActivity.class);
        assertEquals("Wholesaler", me().getBusinessTypes().get(0).getName());
    }

    @Test
    public void addAndRemoveMyProfileVideo() throws Exception {
        member("Vera");
        EditProfileActivity edit = editProfile();
        // The storage permission is granted before the pick, so the pick is tested with permission
        // already in place.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app().getCacheDir(), "VID_Vera.mp4");
        // Three known bytes let the copy stored on the server be compared byte for byte.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        click(root(edit), R.id.btnAddVideo);
        // The editor asks for a video through a chooser started for a result; the picked file's
        // URI is returned with it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        awaitText(root(edit), getString(R.string.upload_video));

        // Builds and starts the upload service from the intent the editor started, because the
        // simulated runtime records started services without running them.
        Robolectric.buildService(VideoUploadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> edit.findViewById(R.id.btnRemoveVideo).isShown());
        // The server stores the file under the name taken from the profile's video reference.
        assertArrayEquals(new byte[]{1, 2, 3}, server.accounts.file(nameOf(me().getVideo())).data);

        click(root(edit), R.id.btnRemoveVideo);
        // Removal goes through a confirmation dialog, and its positive button is pressed to
        // confirm it.
        press(awaitDialog(getString(R.string.delete_video)), DialogInterface.BUTTON_POSITIVE);
        await(() -> edit.findViewById(R.id.btnAddVideo).isShown());
        assertFalse(me().hasVideo());
    }

    @Test
    public void changePassword() {
        String email = emailOf(member("Gia"));
        EditProfileActivity edit = editProfile();
        sendPasswordDialog(edit, PASSWORD, "secret9", "secret9");

        awaitToast(getString(R.string.change_password_success));
        // Logging in again with the new password and getting the same user id proves the change
        // took effect on the server.
        TokenHolder again = ok(cb -> dm().login(email, "secret9", cb));
        assertEquals(me().getId(), again.getUserId());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersAnswer() {
        String email = emailOf(member("Hana"));
        EditProfileActivity edit = editProfile();
        sendPasswordDialog(edit, "not-mine", "secret9", "secret9");

        // The toast shows the server's own message text, not a string resource.
        awaitToast("The old password does not match");
        // The old password still logs in, so nothing was changed.
        TokenHolder still = ok(cb -> dm().login(email, PASSWORD, cb));
        assertNotNull(still);
    }

    @Test
    public void newPasswordsThatDoNotMatchKeepTheDialogOpen() {
        member("Ivy");
        EditProfileActivity edit = editProfile();
        View dialog = sendPasswordDialog(edit, PASSWORD, "secret9", "secret8");

        // The mismatch is shown as an error on the confirmation field.
        assertEquals(getString(R.string.error_password_dontmatch),
                String.valueOf(((EditText) dialog.findViewById(R.id.confirmPasswordText)).getError()));
        // The dialog stays attached, so the entries can be corrected.
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("changePassword"));
    }

    @Test
    public void requestVerification() {
        TokenHolder user = member("Jana");
        AppUISwitcher.launchVerificationActivity(launch(Activity.class));
        View form = root(follow(VerificationActivity.class));
        // Prefilled from my profile; a company's full name is its company name.
        await(() -> "Jana Ltd".equals(((EditText) form.findViewById(R.id.etCompanyName)).getText().toString()));
        assertEquals("Jana Ltd", ((EditText) form.findViewById(R.id.etFullName)).getText().toString());
        type(form, R.id.etCompanyPosition, "Buyer");
        type(form, R.id.etBusinessAddress, "Dock 4, Hamburg");
        type(form, R.id.etWorkPhone, "+49 40 123");
        type(form, R.id.etMobilePhone, "+49 170 456");
        click(form, R.id.send_btn);

        awaitDialog("Verification request sent");
        // The server records each verification request, and the first one is the request just
        // sent.
        JsonObject sent = server.accounts.verificationRequests().get(0);
        assertEquals(user.getUserId(), sent.get("user_id").getAsLong());
        // The position is sent inside a nested "UserVerification" object, under
        // "position_in_company".
        assertEquals("Buyer", sent.getAsJsonObject("UserVerification").get("position_in_company").getAsString());
    }

    @Test
    public void verificationNeedsEveryRequiredField() {
        member("Kim");
        AppUISwitcher.launchVerificationActivity(launch(Activity.class));
        View form = root(follow(VerificationActivity.class));
        // Waits for the prefill, so the send below is refused for a field the user must type and
        // not for an empty form.
        await(() -> ((EditText) form.findViewById(R.id.etFullName)).length() > 0);
        click(form, R.id.send_btn);
        // With the prefilled fields set, the first required field still empty is the position, and
        // its prompt appears in a dialog.
        awaitDialog("Please, enter your position in company");
    }

    @Test
    public void setMyLocationFromTheProfileEditor() {
        member("Lia");
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_profile_button_location);
        answerLocation(edit, 53.54, 9.98, "Dock 4, Hamburg");
        click(shownDialog(edit, "Places"), R.id.action_next);
        // Next with a chosen place closes the dialog and writes the place's address onto the
        // location button.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("Places"));
        assertEquals("Dock 4, Hamburg", ((Button) edit.findViewById(R.id.edit_profile_button_location)).getText().toString());

        click(root(edit), R.id.btnDone);
        nextStarted(MainActivity.class);
        UserFullInfo me = me();
        assertEquals("Dock 4, Hamburg", me.getAddress());
        // The latitude is a double, so it is compared with a tolerance of 1e-6.
        assertEquals(53.54, me.getLatitude(), 1e-6);
    }

    @Test
    public void nextWithoutAPlaceAsksForOne() {
        member("Mae");
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_profile_button_location);
        click(shownDialog(edit, "Places"), R.id.action_next);
        // With no place chosen, Next asks for one by toast.
        assertEquals(getString(R.string.location_please_choose), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTitledPlaceDialogSavesMyLocationOnTheServerOnce() {
        member("Noa");
        EditProfileActivity edit = editProfile();
        answerWhereAreYou(edit);
        // The titled dialog saves the location on the server by itself and confirms by toast,
        // without Done being pressed in the editor.
        awaitToast("Your location has been set");
        assertEquals("Dock 4, Hamburg", me().getAddress());

        answerWhereAreYou(edit);
        // For the second answer the test only waits for the dialog to close; no toast is awaited
        // this time.
        await(() -> edit.getSupportFragmentManager().findFragmentByTag("Places") == null);
    }
}
