// Stand-in for Google AdMob (play-services-ads), which cannot be had here: only the members the app calls.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
