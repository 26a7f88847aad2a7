/*
 * Checks PurchasePaytm and CancelPaytm in both modes. The "Pay_Web" request adds a layout whose
 * WebView posts a form to transaction_url; the result is decided by the URLs passed to its
 * WebViewClient, and the layout is removed afterwards. The "Pay_Android" request starts the
 * net.one97.paytm activity for a result, and the result decides the outcome. Outcomes reach the
 * SetCallArgs channel as PAID or FAILED payloads. PaytmHelper's static instance is cleared before
 * each check so no earlier purchase carries over.
 */
package com.belvavia.phoenix.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvavia.phoenix.HostExample;
import com.belvavia.phoenix.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaytmTest {
    /**
     * The web request carries the callback and transaction URLs that navigate and webPage rely on.
     */
    static final String WEB = "{\"pay_type\":\"Pay_Web\",\"mid\":\"M\",\"website\":\"W\",\"industry_type_id\":\"I\","
            + "\"channel_id\":\"C\",\"order_id\":\"O1\",\"cust_id\":\"U\",\"txn_amount\":\"1.00\",\"callback_url\":\"https://shop.test/done\","
            + "\"checkSumHash\":\"H\",\"transaction_url\":\"https://pay.test/process\",\"pay_environment\":\"S\",\"refresh_tips\":\"Wait\"}";
    static final String APP = "{\"pay_type\":\"Pay_Android\",\"mid\":\"M\",\"order_id\":\"O2\",\"txn_token\":\"T\",\"txn_amount\":\"1.00\"}";
    /**
     * PAID and FAILED are the full payloads expected for func "pay", with status and resCode
     * nested as a string.
     */
    static final String PAID = "{\"func\":\"pay\",\"msg\":\"{\\\"status\\\":\\\"TXN_SUCCESS\\\",\\\"resCode\\\":\\\"10001\\\"}\"}";
    static final String FAILED = "{\"func\":\"pay\",\"msg\":\"{\\\"status\\\":\\\"TXN_FAILURE\\\",\\\"resCode\\\":\\\"10008\\\"}\"}";
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        PaytmHelper.instance = null;
        activity = HostExample.launch();
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        UnityPlayer.messages.clear();
    }

    static String last() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    /** Opens the web checkout and returns the layout that holds its WebView. */
    ViewGroup webPage() throws Exception {
        HostExample.call(activity, "PurchasePaytm", WEB, "pay");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The checkout layout is taken to be the last child added to the content view, with the
        // WebView as its first child.
        ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // The page is loaded as data whose form action is the transaction_url.
        assertTrue(shadowOf((WebView) layout.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("action='https://pay.test/process'"));
        return layout;
    }

    void navigate(ViewGroup layout, String url) {
        WebView web = (WebView) layout.getChildAt(0);
        // Calls the client's shouldOverrideUrlLoading directly, as if the page had navigated to
        // url.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void webPageReachingCallbackUrlPaysAndCancelTransactionFails() throws Exception {
        ViewGroup layout = webPage();
        // Reaching the callback URL gives PAID and takes the layout down.
        navigate(layout, "https://shop.test/done?ORDERID=O1");
        assertEquals(PAID, last());
        assertNull(layout.getParent());
        layout = webPage();
        // A URL ending in cancelTransaction gives FAILED and takes the layout down.
        navigate(layout, "https://pay.test/cancelTransaction");
        assertEquals(FAILED, last());
        assertNull(layout.getParent());
    }

    @Test
    public void cancelPaytmTakesTheWebPageDown() throws Exception {
        ViewGroup layout = webPage();
        // Cancelling while the page is open fails the payment and removes the page.
        HostExample.call(activity, "CancelPaytm", "", "pay");
        assertEquals(FAILED, last());
        assertNull(layout.getParent());
    }

    Intent appOpened() throws Exception {
        HostExample.call(activity, "PurchasePaytm", APP, "pay");
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The app request targets the net.one97.paytm package and passes the order id in a "bill"
        // bundle.
        assertEquals("net.one97.paytm", intent.getComponent().getPackageName());
        assertEquals("O2", intent.getBundleExtra("bill").getString("orderid"));
        return intent;
    }

    @Test
    public void paytmAppPaysOnlyWhenItAnswersSuccess() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // A cancelled result gives FAILED.
        shadow.receiveResult(appOpened(), Activity.RESULT_CANCELED, null);
        assertEquals(FAILED, last());
        // An OK result whose response JSON has STATUS TXN_SUCCESS gives PAID.
        shadow.receiveResult(appOpened(), Activity.RESULT_OK, new Intent().putExtra("response", "{\"STATUS\":\"TXN_SUCCESS\"}"));
        assertEquals(PAID, last());
    }

    @Test
    public void cancelPaytmWhileTheAppIsOpenFailsOnce() throws Exception {
        Intent intent = appOpened();
        HostExample.call(activity, "CancelPaytm", "", "pay");
        assertEquals(FAILED, last());
        // After CancelPaytm, a late successful result adds no second message.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"STATUS\":\"TXN_SUCCESS\"}"));
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void paytmAppAbsentFails() throws Exception {
        // With checkActivities on, starting an activity that nothing handles fails, so the app
        // counts as absent and the reply is FAILED.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HostExample.call(activity, "PurchasePaytm", APP, "pay");
        assertEquals(FAILED, last());
    }
}
