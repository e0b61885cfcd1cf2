package com.telredor.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.telredor.android.R;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.EditProfileActivity;
import com.telredor.android.ui.activity.LocationActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.VerificationActivity;
import com.telredor.android.ui.activity.filter.multi_select.FilterListActivity;
import com.telredor.android.utils.LocationAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Jobs 10 to 13: editing my profile, changing my password, asking for verification, setting my location. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountUiTest {

    private static UserFullInfo me() {
        return ok(cb -> dm().currentUser(cb));
    }

    /** Opens the profile editor as the app does for my profile. */
    private static EditProfileActivity editProfile() {
        AppUISwitcher.launchEditProfile(me(), launch(Activity.class), false);
        return follow(EditProfileActivity.class);
    }

    private static View shownDialog(EditProfileActivity host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getView();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the LocationActivity the place dialog started with a fix at Hamburg's docks. */
    private static void answerLocation(EditProfileActivity host) {
        Intent asked = nextStarted(LocationActivity.class);
        Location fix = new Location("gps");
        fix.setLatitude(53.54);
        fix.setLongitude(9.98);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Dock 4, Hamburg");
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(LocationActivity.RESULT_LOCATION, new LocationAddress(fix, address)));
        await(() -> true);
    }

    @Test
    public void editMyProfile() {
        confirmedUser("Dora", emailFor("Dora"));
        View edit = root(editProfile());
        type(edit, R.id.edit_profile_editable_name, "Dora Quinn");
        type(edit, R.id.business_description_et, "We recycle copper");
        click(edit, R.id.btnDone);

        assertEquals(15, nextStarted(MainActivity.class).getIntExtra("DrawerItem", 0));
        assertEquals(getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        UserFullInfo me = me();
        assertEquals("Dora", me.getFirstName());
        assertEquals("Quinn", me.getLastName());
        assertEquals("We recycle copper", me.getBusinessDescription());
    }

    @Test
    public void aBlankOrOneWordNameIsRefusedBeforeAnyRequest() {
        confirmedUser("Elke", emailFor("Elke"));
        View edit = root(editProfile());
        type(edit, R.id.edit_profile_editable_name, "   ");
        click(edit, R.id.btnDone);
        assertEquals(getString(R.string.error_name_short), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_profile_editable_name, "Elke");
        click(edit, R.id.btnDone);
        assertEquals(getString(R.string.last_name_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals("Tester", me().getLastName());
    }

    @Test
    public void businessTypesArePickedFromTheServersList() {
        confirmedUser("Fay", emailFor("Fay"));
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_businessTypeBtn);
        Intent pick = nextStarted(FilterListActivity.class);
        FilterListActivity list = launch(FilterListActivity.class, pick);
        awaitText(root(list), "Wholesaler");
        View row = findText(root(list), "Wholesaler");
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        click(root(list), R.id.tv_done);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Wholesaler", ((Button) edit.findViewById(R.id.edit_businessTypeBtn)).getText().toString());

        click(root(edit), R.id.btnDone);
        nextStarted(MainActivity.class);
        assertEquals("Wholesaler", me().getBusinessTypes().get(0).getName());
    }

    @Test
    public void changePassword() {
        String email = emailFor("Gia");
        confirmedUser("Gia", email);
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_profile_button_password);
        View dialog = shownDialog(edit, "changePassword");
        type(dialog, R.id.currentPasswordText, PASSWORD);
        type(dialog, R.id.passwordText, "secret9");
        type(dialog, R.id.confirmPasswordText, "secret9");
        click(dialog, R.id.changePasswordButton);

        awaitToast(getString(R.string.change_password_success));
        TokenHolder again = ok(cb -> dm().login(email, "secret9", cb));
        assertEquals(me().getId(), again.getUserId());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersAnswer() {
        String email = emailFor("Hana");
        confirmedUser("Hana", email);
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_profile_button_password);
        View dialog = shownDialog(edit, "changePassword");
        type(dialog, R.id.currentPasswordText, "not-mine");
        type(dialog, R.id.passwordText, "secret9");
        type(dialog, R.id.confirmPasswordText, "secret9");
        click(dialog, R.id.changePasswordButton);

        awaitToast("The old password does not match");
        TokenHolder still = ok(cb -> dm().login(email, PASSWORD, cb));
        assertNotNull(still);
    }

    @Test
    public void newPasswordsThatDoNotMatchKeepTheDialogOpen() {
        confirmedUser("Ivy", emailFor("Ivy"));
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_profile_button_password);
        View dialog = shownDialog(edit, "changePassword");
        type(dialog, R.id.currentPasswordText, PASSWORD);
        type(dialog, R.id.passwordText, "secret9");
        type(dialog, R.id.confirmPasswordText, "secret8");
        click(dialog, R.id.changePasswordButton);

        assertEquals(getString(R.string.error_password_dontmatch),
                String.valueOf(((EditText) dialog.findViewById(R.id.confirmPasswordText)).getError()));
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("changePassword"));
    }

    @Test
    public void requestVerification() {
        TokenHolder user = confirmedUser("Jana", emailFor("Jana"));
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
        JsonObject sent = server.accounts.verificationRequests().get(0);
        assertEquals(user.getUserId(), sent.get("user_id").getAsLong());
        assertEquals("Buyer", sent.getAsJsonObject("UserVerification").get("position_in_company").getAsString());
    }

    @Test
    public void verificationNeedsEveryRequiredField() {
        confirmedUser("Kim", emailFor("Kim"));
        AppUISwitcher.launchVerificationActivity(launch(Activity.class));
        View form = root(follow(VerificationActivity.class));
        await(() -> ((EditText) form.findViewById(R.id.etFullName)).length() > 0);
        click(form, R.id.send_btn);
        awaitDialog("Please, enter your position in company");
    }

    @Test
    public void setMyLocationFromTheProfileEditor() {
        confirmedUser("Lia", emailFor("Lia"));
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_profile_button_location);
        answerLocation(edit);
        click(shownDialog(edit, "Places"), R.id.action_next);
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("Places"));
        assertEquals("Dock 4, Hamburg", ((Button) edit.findViewById(R.id.edit_profile_button_location)).getText().toString());

        click(root(edit), R.id.btnDone);
        nextStarted(MainActivity.class);
        UserFullInfo me = me();
        assertEquals("Dock 4, Hamburg", me.getAddress());
        assertEquals(53.54, me.getLatitude(), 1e-6);
    }

    @Test
    public void nextWithoutAPlaceAsksForOne() {
        confirmedUser("Mae", emailFor("Mae"));
        EditProfileActivity edit = editProfile();
        click(root(edit), R.id.edit_profile_button_location);
        click(shownDialog(edit, "Places"), R.id.action_next);
        assertEquals(getString(R.string.location_please_choose), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTitledPlaceDialogSavesMyLocationOnTheServerOnce() {
        confirmedUser("Noa", emailFor("Noa"));
        EditProfileActivity edit = editProfile();
        AppDialogMaster.getInstance(edit).showGetPlace(edit.getSupportFragmentManager(), true, "Where are you?");
        await(() -> true);
        answerLocation(edit);
        click(shownDialog(edit, "Places"), R.id.action_next);
        awaitToast("Your location has been set");
        assertEquals("Dock 4, Hamburg", me().getAddress());

        AppDialogMaster.getInstance(edit).showGetPlace(edit.getSupportFragmentManager(), true, "Where are you?");
        await(() -> true);
        answerLocation(edit);
        click(shownDialog(edit, "Places"), R.id.action_next);
        await(() -> edit.getSupportFragmentManager().findFragmentByTag("Places") == null);
    }
}
