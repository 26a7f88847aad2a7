package com.belvavia.phoenix.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvavia.phoenix.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the splash art over the Unity view with the loading overlay beneath it. The art fades in,
 * then out ("gradually"), and is removed; the overlay's progress (ProgressHelper) stays until hide().
 */
public class SplashHelper {
    static final String TAG = "--- SplashHelper";

    static SplashHelper instance;

    public static SplashHelper getInstance() {
        if (instance == null) {
            instance = new SplashHelper();
        }
        return instance;
    }

    Activity activity;
    ViewGroup container;
    View splashView;
    LinearLayout splashOverlay;
    boolean gradualPending;
    final SplashAnimationListener animationListener = new SplashAnimationListener(this);
    ProgressHelper progress;

    public void init(Activity activity_, ViewGroup container_) {
        activity = activity_;
        container = container_;
    }

    public void show() {
        activity.runOnUiThread(new SplashTask(this));
    }

    void startSplash() {
        splashOverlay = new LinearLayout(activity);
        splashOverlay.setOrientation(LinearLayout.VERTICAL);
        splashOverlay.setGravity(Gravity.BOTTOM);
        splashOverlay.setBackgroundColor(Color.BLACK);
        container.addView(splashOverlay);
        progress = new ProgressHelper(splashOverlay);

        ImageView image = new ImageView(activity);
        image.setImageResource(R.drawable.splash);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashView = image;
        container.addView(splashView);

        gradualPending = true;
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(1000);
        anim.setAnimationListener(animationListener);
        splashView.startAnimation(anim);
    }

    /**
     * Called once the splash art is gone: the loading progress starts showing.
     */
    void finishSplash(boolean done) {
        Log.d(TAG, "--- finishSplash: " + done);
        activity.runOnUiThread(new ShowProgressTask(progress));
    }

    void release() {
        activity.runOnUiThread(new HideProgressTask(progress));
    }

    public void hide() {
        new CloseSplashTask(this).run();
    }

    /**
     * data is {"target":4550,"label":"Loading"}: the bar moves toward target (hundredths of a
     * percent) and shows "Loading (45%)". The newest target leads.
     */
    public void setProgress(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            progress.items.add(0, new ProgressHelper.ProgressItem(obj.getInt("target"), obj.getString("label")));
        } catch (JSONException e) {
            Log.e(TAG, "--- setProgress, err:" + e.getMessage());
        }
    }

    public void showProgressTips(String data) {
        progress.statusHandler.obtainMessage(0, data).sendToTarget();
    }
}
