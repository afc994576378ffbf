// Stand-in for the Facebook Audience Network SDK, which cannot be had here: only the members the app calls.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** No listener is set on an interstitial, so its "no fill" reaches nobody. */
    public void loadAd() {
        NoFill.answer(this, null);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
