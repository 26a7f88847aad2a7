/*
 * Unity activity that bridges the game and Android. Unity calls its public methods by name, each
 * taking a data string and a callback function name, and most pass the work to helper singletons.
 * Replies go back through callUnityFunc or callUnityPerFunc, which wrap the function name and
 * message in JSON and send it to the Unity object and method stored by SetCallArgs or
 * SetPersistCallArgs. The static activity field, set first in onCreate, is the context the helpers
 * use. Activity and permission results are forwarded to ActivityResultHelper so that the listeners
 * registered with each request can receive them.
 */
package com.belvavia.phoenix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.belvavia.phoenix.action.FacebookHandler;
import com.belvavia.phoenix.action.EmailHandler;
import com.belvavia.phoenix.action.ShareToOthersHelper;
import com.belvavia.phoenix.action.WhatsAppHandler;
import com.belvavia.phoenix.files.AliyunOssHelper;
import com.belvavia.phoenix.files.PhotoManager;
import com.belvavia.phoenix.files.PicTool;
import com.belvavia.phoenix.firebase.FirebaseHelper;
import com.belvavia.phoenix.network.NetworkHelper;
import com.belvavia.phoenix.payment.PaytmHelper;
import com.belvavia.phoenix.signal.SignalMonitor;
import com.belvavia.phoenix.ui.SplashHelper;
import com.belvavia.phoenix.webview.WebViewHost;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Optional hook that sees each function name and message sent by callUnityFunc or
     * callUnityPerFunc before the Unity send.
     */
    public static StringPairCallback unityListener;
    /**
     * The target for ordinary replies; it holds no real object or method until SetCallArgs assigns
     * both.
     */
    private static String unityObjectName = "";
    private static String unityMethodName = "";
    /**
     * Sends {"func": func, "msg": msg} as text to the stored Unity target; for example func
     * "onLogin" and msg "ok" give {"func":"onLogin","msg":"ok"}. The hook is told first, and on a
     * JSON error the trace is printed and nothing is sent.
     */
    public static final void callUnityFunc(String func, String msg) {
        // Read into a local so the null check and the call see the same listener.
        StringPairCallback listener = unityListener;
        if (listener != null) {
            listener.onStringPair(func, msg);
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("func", func);
            obj.put("msg", msg);
            UnityPlayer.UnitySendMessage(unityObjectName, unityMethodName, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Wraps a code and message as {"code":..,"msg":..} and sends that text as the msg of
     * callUnityFunc, so Unity gets nested JSON: code 0 with msg "" becomes msg {"code":0,"msg":""}
     * inside the outer object.
     */
    public static final void callUnityFuncCode(int code, String func, String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", msg);
            MainActivity.callUnityFunc(func, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second reply target, set by SetPersistCallArgs, so persistent messages can go to a
     * different Unity object and method than ordinary replies.
     */
    private static String persistObjectName = "";
    private static String persistMethodName = "";
    /**
     * Works like callUnityFunc but sends to the persistent target; the hook sees these messages
     * too.
     */
    public static final void callUnityPerFunc(String func, String msg) {
        StringPairCallback listener = unityListener;
        if (listener != null) {
            listener.onStringPair(func, msg);
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("func", func);
            obj.put("msg", msg);
            UnityPlayer.UnitySendMessage(persistObjectName, persistMethodName, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Code-wrapping variant for the persistent target, built the same way as callUnityFuncCode.
     */
    public static final void callUnityPerFuncCode(int code, String func, String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", msg);
            MainActivity.callUnityPerFunc(func, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final String logTag = "--- main";
    /**
     * Set at the start of onCreate and read by checkPermission and by most bridge methods; it
     * stays null until the first onCreate runs.
     */
    public static Activity activity;
    public static boolean checkPermission(String name) {
        return AppUtils.hasPermission(MainActivity.activity, name);
    }

    /**
     * The static activity and the launch report come before super.onCreate; the splash is set up
     * after it because it uses mUnityPlayer from the Unity activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainActivity.activity = this;
        LaunchReporter.getInstance().doReport();
        super.onCreate(savedInstanceState);
        SplashHelper.getInstance().init(this, this.mUnityPlayer);
        SplashHelper.getInstance().show();
        FirebaseHelper.getInstance().requestToken();
        AppStarter.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the web view host handles it; otherwise normal key handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && WebViewHost.handleBackPressed()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "--- onActivityResult, requestCode:" + requestCode);
        // Every result goes to ActivityResultHelper, so listeners passed to its
        // startActivityForResult, such as the ones using codes 21006 and 21001, can receive it.
        ActivityResultHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers, such as the one for code 31001, reach the listeners registered
        // through ActivityResultHelper the same way.
        ActivityResultHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Expects data such as {"time":500} and reads the delay in milliseconds, with a floor of 200,
     * so {"time":50} schedules the relaunch 200 ms ahead. If "time" is missing or not an integer,
     * only the trace is printed and no restart happens.
     */
    public void RestartApplication(String data, String callbackFunc) {
        try {
            JSONObject obj = new JSONObject(data);
            int delay = obj.getInt("time");
            if (delay < 200) delay = 200;
            Log.d("Unity" , "========restart " + delay);
            Intent it = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // FLAG_CANCEL_CURRENT drops any pending intent left by an earlier restart request, so
            // the newest one is the one the alarm fires.
            PendingIntent pi = PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // The alarm has to be registered before finish and killSelf, because it is what
            // relaunches the app afterwards; RTC counts from wall-clock time.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pi);
            finish();
            AppUtils.killSelf();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sign-in and sign-out bridges pass only the Unity callback name to SignInManager, which
     * reports sign-in results through callUnityFunc.
     */
    public void SignOutFacebook(String data, String callbackFunc) {
        SignInManager.getInstance().signOutFacebook(callbackFunc);
    }

    public void SignInFacebook(String data, String callbackFunc) {
        SignInManager.getInstance().signInFacebook(callbackFunc);
    }

    public void SignInGoogle(String data, String callbackFunc) {
        SignInManager.getInstance().signInGoogle(callbackFunc);
    }

    public void SignOutGoogle(String data, String callbackFunc) {
        SignInManager.getInstance().signOutGoogle(callbackFunc);
    }

    /**
     * Starts a location lookup with the raw data string; LocationHelper gets callbackFunc for its
     * reply.
     */
    public void GoogleLoc(String data, String callbackFunc) {
        LocationHelper.startLocation(data, callbackFunc);
    }

    public void OpenLocSettions(String data, String callbackFunc) {
        AppUtils.openLocationSettings();
    }

    /**
     * data is the toast text itself, not JSON.
     */
    public void Toast(String data, String callbackFunc) {
        AppUtils.showToast(MainActivity.activity, data);
    }

    public void KillSelf(String data, String callbackFunc) {
        AppUtils.killSelf();
    }

    /**
     * Starts network listening bound to callbackFunc; NetCheckStop ends it.
     */
    public void NetCheckStart(String data, String callbackFunc) {
        NetworkHelper.getInstance().startListening(callbackFunc);
    }

    public void NetCheckStop(String data, String callbackFunc) {
        NetworkHelper.getInstance().stopListening();
    }

    /**
     * The settings result reaches Unity as text, made by appending it to an empty string.
     */
    public void AppSettings(String data, String callbackFunc) {
        AppUtils.openAppSettings(MainActivity.activity, arg -> {
            MainActivity.callUnityFunc(callbackFunc, arg + "");
        });
    }

    public void ShareFBTimeline(String data, String callbackFunc) {
        FacebookHandler.getInstance().shareToTimeline(data, callbackFunc);
    }

    public void ShareFBFriend(String data, String callbackFunc) {
        FacebookHandler.getInstance().shareToFriend(data, callbackFunc);
    }

    public void WebviewOpen(String data, String callbackFunc) {
        // Web view outcomes arrive as a code and message and reach Unity wrapped by
        // callUnityFuncCode.
        WebViewHost.openWebView(this, data, (code, msg) -> {
            MainActivity.callUnityFuncCode(code, callbackFunc, msg);
        });
    }

    public void WebviewClose(String data, String callbackFunc) {
        // Closing reports code 0 with an empty message once the host runs this completion.
        WebViewHost.closeWebView(this, () -> {
            MainActivity.callUnityFuncCode(0, callbackFunc, "");
        });
    }

    public void OpenUrl(String data, String callbackFunc) {
        // Replies at once with the value openUrl returned, turned into text.
        MainActivity.callUnityFunc(callbackFunc, AppUtils.openUrl(MainActivity.activity, data) + "");
    }

    public void ShareToWhatApp(String data, String callbackFunc) {
        WhatsAppHandler.getInstance().shareToWhatsApp(this, data);
    }

    public void ShareToOthers(String data, String callbackFunc) {
        ShareToOthersHelper.getInstance().share(this, data);
    }

    public void GotoAction(String data, String callbackFunc) {
        // data describes the target action, and the result goes to callbackFunc as text.
        AppUtils.gotoAction(MainActivity.activity, data, arg -> {
            MainActivity.callUnityFunc(callbackFunc, arg + "");
        });
    }

    /**
     * Progress, tips and hiding act on the splash that onCreate set up and showed.
     */
    public void SetProgress(String data, String callbackFunc) {
        SplashHelper.getInstance().setProgress(data);
    }

    public void ProgressTips(String data, String callbackFunc) {
        SplashHelper.getInstance().showProgressTips(data);
    }

    public void HideSplash(String data, String callbackFunc) {
        SplashHelper.getInstance().hide();
    }

    public void CheckPerm(String data, String callbackFunc) {
        // data is a single permission name, and the reply is "true" or "false".
        MainActivity.callUnityFunc(callbackFunc, AppUtils.hasPermission(MainActivity.activity, data) + "");
    }

    public void ReqPerms(String data, String callbackFunc) {
        // data names the permissions to request, and the reply string is passed on unchanged.
        AppUtils.requestPermissions(MainActivity.activity, data, arg -> {
            MainActivity.callUnityFunc(callbackFunc, arg);
        });
    }

    /**
     * Replaces the target for every later callUnityFunc; Unity should call this before it expects
     * replies.
     */
    public void SetCallArgs(String objectName, String methodName) {
        unityObjectName = objectName;
        unityMethodName = methodName;
    }

    /**
     * Sets the target used by callUnityPerFunc, kept separate from the ordinary one.
     */
    public void SetPersistCallArgs(String objectName, String methodName) {
        persistObjectName = objectName;
        persistMethodName = methodName;
    }

    public void CheckNotificationOpen(String data, String callbackFunc) {
        // Replies with the notification check as text.
        MainActivity.callUnityFunc(callbackFunc, AppUtils.isNotificationEnabled(MainActivity.activity) + "");
    }

    public void GoogleMarket(String data, String callbackFunc) {
        MainActivity.callUnityFunc(callbackFunc, AppUtils.openGooglePlay(MainActivity.activity, data) + "");
    }

    public void FBUserInfo(String data, String callbackFunc) {
        FacebookHandler.getInstance().getUserInfo(data, callbackFunc);
    }

    /**
     * Dialogs have to be built on the Android UI thread, not on the thread Unity calls arrive on,
     * so the work is posted with runOnUiThread.
     */
    public void Tips01(String data, String callbackFunc) {
        activity.runOnUiThread(new TipsTask(this, data, callbackFunc));
    }

    /**
     * Shows a tip dialog that yields a value; TipsWithValueTask sends that value to callbackFunc
     * as text.
     */
    public void Tips03(String data, String callbackFunc) {
        activity.runOnUiThread(new TipsWithValueTask(this, data, callbackFunc));
    }

    public void CancelPaytm(String data, String callbackFunc) {
        PaytmHelper.getInstance().cancel(data, callbackFunc);
    }

    public void PurchasePaytm(String data, String callbackFunc) {
        PaytmHelper.getInstance().purchase(data, callbackFunc);
    }

    public void UploadImage(String data, String callbackFunc) {
        // Image upload and download both get this activity, the raw data and the callback name.
        AliyunOssHelper.getInstance().uploadImage(this, data, callbackFunc);
    }

    public void DownloadImage(String data, String callbackFunc) {
        AliyunOssHelper.getInstance().downloadImage(this, data, callbackFunc);
    }

    public void CopyText(String data, String callbackFunc) {
        AppUtils.copyText(MainActivity.activity, data);
    }

    public void GetClipboardContent(String data, String callbackFunc) {
        // Replies with the clipboard content as returned, with no conversion.
        MainActivity.callUnityFunc(callbackFunc, AppUtils.getClipboardContent(MainActivity.activity));
    }

    /**
     * data is a JSON spec such as {"func":"Toast","typeArr":["string","string"]}; since this class
     * declares Toast(String, String), the reply is "true". Unity can use this to test for a bridge
     * method before calling it.
     */
    public void IsFuncExist(String data, String callbackFunc) {
        boolean result = UnityMethodChecker.hasMethodSpec(this, data);
        MainActivity.callUnityFunc(callbackFunc, result + "");
    }

    public void SigalStart(String data, String callbackFunc) {
        // Resumes or pauses signal monitoring; SigalCheck asks the monitor to notify callbackFunc.
        SignalMonitor.getInstance().resume();
    }

    public void SigalStop(String data, String callbackFunc) {
        SignalMonitor.getInstance().pause();
    }

    public void SigalCheck(String data, String callbackFunc) {
        SignalMonitor.getInstance().notifyUnity(callbackFunc);
    }

    public void InstallApk(String data, String callbackFunc) {
        // The installer's reply string goes to callbackFunc unchanged.
        AppUtils.installApk(this, data, arg -> MainActivity.callUnityFunc(callbackFunc, arg));
    }

    public void GGUserInfo(String data, String callbackFunc) {
        EmailHandler.getInstance().getUserInfo(data, callbackFunc);
    }

    public void GGSendEmail(String data, String callbackFunc) {
        EmailHandler.getInstance().sendEmailIntent(data, callbackFunc);
    }

    /**
     * destroyCat, openCat and fixCat each end the process through AppUtils.killSelf.
     */
    public void destroyCat() {
        AppUtils.killSelf();
    }

    public void openCat() {
        AppUtils.killSelf();
    }

    public void fixCat() {
        AppUtils.killSelf();
    }

    public void ImageFromImageGrapsExt(String data, String callbackFunc) {
        // The Ext variants go through PicTool; the other two go through PhotoManager with this
        // activity.
        PicTool.getInstance().pickImage(data, callbackFunc);
    }

    public void ImageFromCameraExt(String data, String callbackFunc) {
        PicTool.getInstance().takePhoto(data, callbackFunc);
    }

    public void ImageFromImageGraps(String data, String callbackFunc) {
        PhotoManager.getInstance().openGallery(this, data, callbackFunc);
    }

    public void ImageFromCamera(String data, String callbackFunc) {
        PhotoManager.getInstance().openCamera(this, data, callbackFunc);
    }
}
