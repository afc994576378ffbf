// Stand-in for the StartApp ads SDK, which cannot be had here: only the members the app calls.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
