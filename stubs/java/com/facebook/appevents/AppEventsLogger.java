// Stand-in for the Facebook SDK, which cannot be had here: only the members the app calls.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
