package com.taldelor.dslrblurbackground.Utils;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * Keeps the last screen that made one, and loads Audience Network interstitials for it.
 */
public class AddOptimization {
    private static Activity activity;

    public AddOptimization(Activity activity) {
        AddOptimization.activity = activity;
    }

    public static void loadADAudience() {
        if (activity != null) {
            new InterstitialAd(activity, CommonUtilities.BG_INTERSTITIAL).loadAd();
        }
    }
}
