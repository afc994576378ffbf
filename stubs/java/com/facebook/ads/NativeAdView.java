// Stand-in for the Facebook Audience Network SDK, which cannot be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    /** A loaded ad's view; the stand-in loads none, so this is an empty layout. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new FrameLayout(context);
    }
}
