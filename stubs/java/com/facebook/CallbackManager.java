// Stand-in for the Facebook SDK, which cannot be had here: only the members the app calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether a Facebook result was handled; the stand-in starts none, so never. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
