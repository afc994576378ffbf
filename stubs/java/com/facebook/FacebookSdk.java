// Stand-in for the Facebook SDK, which cannot be had here: only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
