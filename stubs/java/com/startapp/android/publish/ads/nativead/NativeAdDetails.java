// Stand-in for the StartApp ads SDK, which cannot be had here: only the members the app calls.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
    void sendImpression(Context context);

    Bitmap getImageBitmap();
}
