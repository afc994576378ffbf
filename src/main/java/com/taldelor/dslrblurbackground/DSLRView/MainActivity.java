package com.taldelor.dslrblurbackground.DSLRView;

import android.app.Activity;

/**
 * A screen that the given code opens; what it shows is not part of this code.
 */
public class MainActivity extends Activity {
}
