package com.belvavia.phoenix.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belvavia.phoenix.HostExample;
import com.belvavia.phoenix.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
    static final String OK = "{\"code\":0,\"msg\":\"\"}";
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // WebViewHost.instance is static, so a view left by an earlier test is dropped first.
        WebViewHost.instance = null;
        activity = HostExample.launch();
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        HostExample.call(activity, "SetPersistCallArgs", "Keeper", "OnPersist");
        UnityPlayer.messages.clear();
    }

    static String last() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    static String reply(String func, String msg) throws Exception {
        // Replies are expected as {"func":..., "msg":...}, with the inner result JSON carried as a
        // string, so its quotes appear escaped.
        return new org.json.JSONObject().put("func", func).put("msg", msg).toString();
    }

    @Test
    public void webViewShowsPageNotifiesGoesBackAndCloses() throws Exception {
        HostExample.call(activity, "WebviewOpen", "{\"url\":\"https://example.com/a\"}", "cb");
        assertEquals(reply("cb", OK), last());
        WebView web = WebViewHost.instance.webView;
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://example.com/a", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageStarted(web, "https://example.com/b", null);
        // Index 1 follows the open reply at index 0. Page starts go to the persistent
        // Keeper.OnPersist target, with code 20 and the new URL.
        assertArrayEquals(new String[] {"Keeper", "OnPersist", reply("WebviewNotify", "{\"code\":20,\"msg\":\"https:\\/\\/example.com\\/b\"}")},
                UnityPlayer.messages.get(1));
        shadow.setCanGoBack(true);
        // With history, the web view consumes back (true) and turns it into one goBack.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        HostExample.call(activity, "WebviewClose", "", "cb");
        assertEquals(reply("cb", OK), last());
        // Closing detaches the view, so back falls through to the game.
        assertNull(web.getParent());
        assertFalse(WebViewHost.handleBackPressed());
    }

    @Test
    public void unusableDataRepliesNonZeroAndBackGoesToTheGame() throws Exception {
        HostExample.call(activity, "WebviewOpen", "{}", "cb");
        // The check runs inside the escaped msg string. {} has no url, so the open fails with code
        // 1 and leaves no web view to take back.
        assertTrue(last().contains("\\\"code\\\":1"));
        assertFalse(WebViewHost.handleBackPressed());
    }

    /**
     * Both share calls wrap a send intent in a chooser titled by "title", with "content" as its
     * text. The inner intent is returned so its package can be checked.
     */
    static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("T", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("C", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void shareToOthersOpensAChooserForAnyApp() throws Exception {
        HostExample.call(activity, "ShareToOthers", "{\"title\":\"T\",\"content\":\"C\"}", "");
        // No package means any app may take the share.
        assertNull(shared(shadowOf(activity).getNextStartedActivity()).getPackage());
    }

    @Test
    public void shareToWhatsAppToastsNoInstalledOrPinsThePackage() throws Exception {
        String data = "{\"title\":\"T\",\"content\":\"C\",\"noInstalled\":\"No WhatsApp\"}";
        HostExample.call(activity, "ShareToWhatApp", data, "");
        // Without WhatsApp installed, the noInstalled text is toasted and nothing is started.
        assertEquals("No WhatsApp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(info);
        HostExample.call(activity, "ShareToWhatApp", data, "");
        // Once the package manager knows the package, the share is pinned to it.
        assertEquals("com.whatsapp", shared(shadowOf(activity).getNextStartedActivity()).getPackage());
    }
}
