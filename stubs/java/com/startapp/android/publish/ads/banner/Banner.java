// Stand-in for the StartApp ads SDK, which cannot be had here: only the members the app calls.
// A plain View where the banner would show; the stand-in shows no ad.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }
}
