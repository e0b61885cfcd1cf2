/*
 * Runs account jobs against the replacement server through the data manager: sign-up with e-mail
 * confirmation, login and logout, password change and reset, profile fields, profile media and the
 * stored location. Each test acts as one account and checks both what the server accepts and what
 * it refuses. Refusals are checked by the code the server gives, passed to refused or
 * assertRefused. Links the server would mail come from server.accounts.lastMail, which stands
 * between the sign-up or reset call and the login that uses the link's token.
 */
package com.telredor.android.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.telredor.android.model.AddressHolder;
import com.telredor.android.model.ProfileUpdateDataBuilder;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.product.items.DataResponse;
import com.telredor.android.system.datamanager.SignUpFieldsHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountsServerTest extends SignedUpServerTest {

    /**
     * Every upload holds these four bytes, so the bytes the server serves back can be compared
     * exactly.
     */
    private static final byte[] BYTES = {1, 2, 3, 4};

    @Test
    public void signUpNeedsTheMailedLinkBeforeTheAccountCanBeUsed() {
        String email = newEmail("Ann");
        // A person rather than a company sign-up, which is why the full name later reads "Ann
        // Lee".
        SignUpFieldsHolder fields = new SignUpFieldsHolder().isCompany(false)
                .firstname("Ann").lastname("Lee").email(email).password(PASSWORD);
        TokenHolder signedUp = ok(cb -> dm().signUp(fields.callback(cb)));
        // Until the mailed link is used, the account is signed up but unconfirmed: reading the
        // current user is refused, a second sign-up with the same address is refused, and a wrong
        // password is refused.
        assertFalse(signedUp.isEmailConfirmed());
        assertRefused(4, SignedUpServerTest.<UserFullInfo>error(cb -> dm().currentUser(cb)));
        assertRefused(6, SignedUpServerTest.<TokenHolder>error(cb -> dm().signUp(fields.callback(cb))));
        assertRefused(1, SignedUpServerTest.<TokenHolder>error(cb -> dm().login(email, "wrong1", cb)));

        // The confirmation link also carries a "token" query parameter, and logging in with that
        // token gives a confirmed session for the same account.
        String link = server.accounts.lastMail(email);
        done(cb -> dm().confirmEmail(link, cb));
        TokenHolder byLink = ok(cb -> dm().loginWithToken(Uri.parse(link).getQueryParameter("token"), cb));
        assertTrue(byLink.isEmailConfirmed());
        TokenHolder loggedIn = ok(cb -> dm().login(email, PASSWORD, cb));
        assertEquals(signedUp.getUserId(), loggedIn.getUserId());
        assertEquals("Ann Lee", me().getFullName());

        // After logout the client has no session, so the failure is Volley's AuthFailureError
        // rather than a server refusal with a code.
        dm().logout();
        assertTrue(SignedUpServerTest.<UserFullInfo>error(cb -> dm().currentUser(cb)) instanceof AuthFailureError);
    }

    @Test
    public void passwordChangesNeedTheCurrentOneAndResetMailsALoginLink() {
        TokenHolder ann = person("Ann");
        String email = emailOf(ann);
        // A change with the wrong current password is refused; once the change succeeds, the old
        // password no longer logs in.
        refused(50, cb -> dm().changePassword("wrong1", "newsecret", cb));
        done(cb -> dm().changePassword(PASSWORD, "newsecret", cb));
        assertRefused(1, SignedUpServerTest.<TokenHolder>error(cb -> dm().login(email, PASSWORD, cb)));
        TokenHolder withNew = ok(cb -> dm().login(email, "newsecret", cb));
        assertEquals(ann.getUserId(), withNew.getUserId());

        // A reset for an unknown address is refused; for a known one, the mailed link's token logs
        // in as the same user without the password.
        refused(25, cb -> dm().resetPassword("nobody@example.com", cb));
        done(cb -> dm().resetPassword(email, cb));
        String token = Uri.parse(server.accounts.lastMail(email)).getQueryParameter("token");
        TokenHolder byLink = ok(cb -> dm().loginWithToken(token, cb));
        assertEquals(ann.getUserId(), byLink.getUserId());
    }

    @Test
    public void profileEditsMediaAndTheOneTimeLocationShowOnTheUser() throws IOException {
        person("Ann");
        DataResponse types = ok(cb -> dm().fetchBusinessTypes(cb));
        // Picks the first and third business types, joined as "id,id", which is the form the
        // profile builder takes.
        String typeIds = types.data.get(0).getId() + "," + types.data.get(2).getId();
        done(cb -> dm().updateProfile(new ProfileUpdateDataBuilder().setName("Anna Berg", false)
                .setGender("Female").setBirthdate("1990-05-01").setDescription("Scrap metal")
                .setBusinessTypes(typeIds).setLatitude(52.5).setLongitude(13.4)
                .createProfileUpdateData(), cb));
        UserFullInfo me = me();
        assertEquals("Anna Berg", me.getFullName());
        assertEquals(UserFullInfo.FEMALE, me.getGenderType());
        assertEquals("1990-05-01", me.getBirthDateAsString());
        assertEquals("Scrap metal", me.getBusinessDescription());
        // The profile's second business type is the third type fetched, so the server keeps the
        // order of the ids it was sent.
        assertEquals(types.data.get(2).getName(), me.getBusinessTypes().get(1).getName());

        Uri image = Uri.fromFile(file("face.jpg"));
        String video = file("intro.mp4").getPath();
        done(cb -> dm().setProfileImage(image, cb));
        done(cb -> dm().setProfileVideo(video, cb));
        me = me();
        // The image URL the profile reports serves the uploaded BYTES back unchanged, and the
        // video URL lies under the server's own address.
        try (InputStream served = new URL(me.getImage()).openStream()) {
            assertArrayEquals(BYTES, served.readAllBytes());
        }
        assertTrue(me.getVideo().startsWith(server.url()));
        done(cb -> dm().deleteProfileVideo(cb));
        assertFalse(me().hasVideo());

        AddressHolder address = new AddressHolder();
        address.setAddressName("Berlin");
        address.setLatitude(52.5);
        address.setLongitude(13.4);
        done(cb -> dm().setLocation(address, cb));
        // The location can be set only once: the second identical call is refused and the first
        // address stays.
        refused(71, cb -> dm().setLocation(address, cb));
        assertEquals("Berlin", me().getAddress());
    }

    private static File file(String name) throws IOException {
        // The name is used as the temp file's suffix, so the file keeps its ".jpg" or ".mp4"
        // ending.
        File file = File.createTempFile("upload", name);
        Files.write(file.toPath(), BYTES);
        return file;
    }
}
