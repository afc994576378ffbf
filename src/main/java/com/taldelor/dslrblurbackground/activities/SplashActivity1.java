package com.taldelor.dslrblurbackground.activities;

import android.app.Activity;

/**
 * A screen that the given code opens; what it shows is not part of this code.
 */
public class SplashActivity1 extends Activity {
}
