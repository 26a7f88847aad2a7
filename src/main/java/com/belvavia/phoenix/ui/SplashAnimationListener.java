/*
 * Handles the end of the splash animation in two stages. The first end event can chain a second
 * animation; the final end event removes the splash view and calls finishSplash(true).
 */
package com.belvavia.phoenix.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class SplashAnimationListener implements Animation.AnimationListener {

    final SplashHelper owner;

    SplashAnimationListener(SplashHelper owner_) {
        owner = owner_;
    }

    @Override
    public void onAnimationStart(Animation animation_) {

    }

    @Override
    public void onAnimationEnd(Animation animation_) {
        // The flag is cleared first, so the next end event that reaches this listener takes the
        // removal branch instead of chaining again.
        if(owner.gradualPending) {
            owner.gradualPending = false;
            // Finds the anim resource named gradually at run time; a missing resource gives id 0,
            // which loadAnimation rejects with an exception.
            int id = owner.activity.getResources().getIdentifier("gradually","anim", owner.activity.getPackageName());
            Animation animGradually = AnimationUtils.loadAnimation(owner.activity, id);
            animGradually.setAnimationListener(owner.animationListener);
            owner.splashView.startAnimation(animGradually);
        }else{
            // The null check lets this branch still finish the splash when the view was already
            // removed, for example by SplashCleanupTask.
            if (owner.splashView != null) {
                owner.splashView.clearAnimation();
                owner.container.removeView(owner.splashView);
                owner.splashView = null;
            }
            owner.finishSplash(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation_) {

    }
}
