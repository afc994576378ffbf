// Stand-in for the StartApp ads SDK, which cannot be had here: only the members the app calls.
// An empty layout where the banner would show; the stand-in shows no ad.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
