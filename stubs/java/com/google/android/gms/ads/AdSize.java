// Stand-in for Google AdMob (play-services-ads), which cannot be had here: only the members the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
