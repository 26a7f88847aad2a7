/*
 * Covers Facebook sign-in, sign-out, sharing to the timeline or a friend, and user info through
 * the activity's methods, answering each login or share screen with a result intent. setUp starts
 * each test signed out, launches a new activity, points replies at a target with SetCallArgs and
 * empties the messages. reply() takes and removes the single pending message, so each check sees
 * exactly the reply to its own call, or null when the call only opened a screen. GoogleTest reuses
 * these static helpers and the static activity.
 */
package com.belvavia.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.b_2;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Actions of the screens the calls start for a result; answer() checks each of them.
     */
    static final String LOGIN = "com.facebook.LOGIN", SHARE = "com.facebook.SHARE", MESSAGE = "com.facebook.MESSAGE";
    /**
     * LINK is share data with both fields; DONE is the reply to a finished share.
     */
    static final String LINK = "{\"url\":\"https://example.com\",\"quote\":\"hi\"}", DONE = "{\"code\":0,\"msg\":\"\"}";
    /**
     * A login result carrying a token, a user id and a name, read as the signed-in user.
     */
    static final Intent USER = new Intent().putExtra("access_token", "tok").putExtra("user_id", "42").putExtra("name", "Ann");
    static MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Setting no current token before launch means a test's first sign-in or share has to go
        // through the login screen.
        b_2.setCurrentAccessToken(null);
        activity = HostExample.launch();
        // SetCallArgs's own effect on the messages is cleared just after, so it never counts as a
        // reply.
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        UnityPlayer.messages.clear();
    }

    /** The one reply to "cb" since the last, if any; its msg. */
    static String reply() throws Exception {
        if (UnityPlayer.messages.isEmpty()) return null;
        // More than one pending message fails here, which catches a call that answered twice.
        assertEquals(1, UnityPlayer.messages.size());
        // Removing the reply leaves the list empty for the next call.
        JSONObject reply = new JSONObject(UnityPlayer.messages.remove(0)[2]);
        assertEquals("cb", reply.getString("func"));
        return reply.getString("msg");
    }

    static String call(String method, String data) throws Exception {
        HostExample.call(activity, method, data, "cb");
        return reply();
    }

    /** Answers the screen the last call started, which must be action's. */
    static String answer(String action, int resultCode, Intent data) throws Exception {
        // A call that started no screen leaves nothing here, and reading its intent then fails.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return reply();
    }

    static int code(String msg) throws Exception {
        return new JSONObject(msg).getInt("code");
    }

    @Test
    public void signInAsksTheLoginScreenOnceThenUsesTheToken() throws Exception {
        // With no token the call only opens the login screen and answers nothing yet; once signed
        // in, a second call answers at once without a screen.
        assertNull(call("SignInFacebook", ""));
        assertEquals("{\"code\":0,\"id\":\"42\",\"idToken\":\"tok\"}", answer(LOGIN, Activity.RESULT_OK, USER));
        assertEquals("{\"code\":0,\"id\":\"42\",\"idToken\":\"tok\"}", call("SignInFacebook", ""));
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        call("SignInFacebook", "");
        answer(LOGIN, Activity.RESULT_OK, USER);
        assertEquals("logout ok", call("SignOutFacebook", ""));
        assertNull(b_2.c());
        // Signing out with nothing signed in still answers "logout ok".
        assertEquals("logout ok", call("SignOutFacebook", ""));
    }

    @Test
    public void loginCancelErrorAndNoToken() throws Exception {
        call("SignInFacebook", "");
        // A cancelled login answers code 1 with "Cancel".
        assertEquals("{\"code\":1,\"id\":\"\",\"idToken\":\"Cancel\"}", answer(LOGIN, Activity.RESULT_CANCELED, null));
        call("SignInFacebook", "");
        // An "error" extra wins over the result code and answers code 2 with the exception's text.
        assertEquals("{\"code\":2,\"id\":\"\",\"idToken\":\"LoginError:com.facebook.FacebookException: denied\"}",
                answer(LOGIN, Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied")));
        call("SignInFacebook", "");
        // An OK result without an access_token still fails, with code 2.
        assertEquals("{\"code\":2,\"id\":\"\",\"idToken\":\"facebook accessToken is null or expired\"}",
                answer(LOGIN, Activity.RESULT_OK, new Intent().putExtra("user_id", "42")));
    }

    @Test
    public void shareToTimelineLogsInThenShares() throws Exception {
        call("ShareFBTimeline", LINK);
        // Answering the login started by the share posts nothing, while the share screen becomes
        // pending; peek leaves that screen for the next answer.
        assertNull(answer(LOGIN, Activity.RESULT_OK, USER));
        Intent share = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("https://example.com", share.getStringExtra("url"));
        assertEquals("hi", share.getStringExtra("quote"));
        assertEquals(DONE, answer(SHARE, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void shareToFriend() throws Exception {
        // With a token already set, the friend share opens the message screen directly.
        b_2.setCurrentAccessToken(new b_2("tok", "42", Long.MAX_VALUE, null));
        call("ShareFBFriend", LINK);
        assertEquals(DONE, answer(MESSAGE, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void shareCancelErrorAndBadData() throws Exception {
        b_2.setCurrentAccessToken(new b_2("tok", "42", Long.MAX_VALUE, null));
        call("ShareFBTimeline", LINK);
        assertEquals("{\"code\":1,\"msg\":\"\"}", answer(SHARE, Activity.RESULT_CANCELED, null));
        Intent error = new Intent().putExtra("error", "x");
        call("ShareFBTimeline", LINK);
        // Share errors answer 8 on the timeline and 7 for a friend.
        assertEquals(8, code(answer(SHARE, Activity.RESULT_CANCELED, error)));
        call("ShareFBFriend", LINK);
        assertEquals(7, code(answer(MESSAGE, Activity.RESULT_CANCELED, error)));
        // Data without a quote, or without any fields, answers 6 and starts no screen, as the
        // final check confirms.
        assertEquals(6, code(call("ShareFBFriend", "{\"url\":\"https://example.com\"}")));
        assertEquals(6, code(call("ShareFBTimeline", "{}")));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void userInfoAnswersTheAskedFieldsTheTokenKnows() throws Exception {
        call("FBUserInfo", "{\"fields\":\"id,name,birthday\"}");
        // Only the fields the token knows come back, so birthday is dropped; the user JSON arrives
        // as a string inside msg.
        assertEquals("{\"code\":0,\"msg\":\"{\\\"id\\\":\\\"42\\\",\\\"name\\\":\\\"Ann\\\"}\"}", answer(LOGIN, Activity.RESULT_OK, USER));
        // Data that is not JSON answers 6.
        assertEquals(6, code(call("FBUserInfo", "fields")));
        // With no fields asked, only id comes back, using the token from the earlier login and
        // with no screen.
        assertEquals("{\"code\":0,\"msg\":\"{\\\"id\\\":\\\"42\\\"}\"}", call("FBUserInfo", "{}"));
    }
}
