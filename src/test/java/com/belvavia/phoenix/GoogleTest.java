/*
 * Covers Google sign-in, sign-out, user info and sending email, using FacebookTest's helpers and
 * its shared static activity. setUp runs FacebookTest's setUp, so every call here replies to "cb"
 * and is read the same way.
 */
package com.belvavia.phoenix;

import static com.belvavia.phoenix.FacebookTest.answer;
import static com.belvavia.phoenix.FacebookTest.call;
import static com.belvavia.phoenix.FacebookTest.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
    static final String SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    /**
     * A sign-in result carrying an id, an id token, an email and a display name.
     */
    static final Intent ACCOUNT = new Intent().putExtra("id", "g1").putExtra("id_token", "gt")
            .putExtra("email", "ann@example.com").putExtra("display_name", "Ann");

    @Before
    public void setUp() throws Exception {
        // The instance exists only to run that setup; the activity it launches sits in the static
        // FacebookTest.activity.
        new FacebookTest().setUp();
    }

    @Test
    public void signInReturnsTheAccountOrTheReason() throws Exception {
        call("SignInGoogle", "");
        assertEquals("{\"code\":0,\"id\":\"g1\",\"idToken\":\"gt\"}", answer(SIGN_IN, Activity.RESULT_OK, ACCOUNT));
        call("SignInGoogle", "");
        // A cancelled Google sign-in answers code 2 with "LoginError:Cancel".
        assertEquals("{\"code\":2,\"id\":\"\",\"idToken\":\"LoginError:Cancel\"}", answer(SIGN_IN, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void signOut() throws Exception {
        // Signing out needs no earlier sign-in.
        assertEquals("logout ok", call("SignOutGoogle", ""));
    }

    @Test
    public void userInfoHoldsTheAccount() throws Exception {
        call("GGUserInfo", "");
        // The msg holds the sign-in reply as a string, whose otherInfo is itself a JSON string
        // with email and name; each level adds a layer of escaping.
        assertEquals("{\"code\":0,\"msg\":\"{\\\"code\\\":0,\\\"id\\\":\\\"g1\\\",\\\"idToken\\\":\\\"gt\\\",\\\"otherInfo\\\":"
                + "\\\"{\\\\\\\"email\\\\\\\":\\\\\\\"ann@example.com\\\\\\\",\\\\\\\"name\\\\\\\":\\\\\\\"Ann\\\\\\\"}\\\"}\"}",
                answer(SIGN_IN, Activity.RESULT_OK, ACCOUNT));
    }

    @Test
    public void sendEmailOpensTheMailAppWithTheFields() throws Exception {
        // The attachment file is never created; only its path is used.
        File file = new File(FacebookTest.activity.getFilesDir(), "a.png");
        String mail = "{\"title\":\"T\",\"content\":\"C\",\"to\":[\"a@b.c\"],\"copy\":[],\"attachment\":\"" + file + "\"}";
        // With no mail app resolving, the call answers 14 and sends nothing.
        assertEquals(14, code(call("GGSendEmail", mail)));
        // The mail app answers ACTION_SEND with the mailto selector (Robolectric matches no selector).
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.mail";
        app.activityInfo.name = "com.mail.Compose";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        shadowOf(FacebookTest.activity.getPackageManager()).addResolveInfoForIntent(send, app);
        // Once the app resolves, the call answers 0 and starts ACTION_SEND with the recipients,
        // subject and text.
        assertEquals(0, code(call("GGSendEmail", mail)));
        Intent sent = shadowOf(FacebookTest.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[] {"a@b.c"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("C", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment goes out as a FileProvider content URI.
        assertEquals("content://com.belvavia.phoenix.fileprovider/files/a.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Mail data missing its other fields answers 6.
        assertEquals(6, code(call("GGSendEmail", "{\"title\":\"T\"}")));
    }
}
