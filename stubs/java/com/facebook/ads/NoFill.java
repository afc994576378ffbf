// Stand-in for the Facebook Audience Network SDK, which cannot be had here: only the members the app calls.
// Every request of the stand-ins answers "no fill", later, on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static void answer(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
