/*
 * Shared static values: server endpoints built from one base address, storage folder names, ad
 * placement keys, a download counter and a file-existence check.
 */
package com.taldelor.dslrblurbackground.Utils;

import android.os.Environment;

import java.io.File;

public class CommonUtilities {
    public static final String BaseURL = "http://api-host.example/appAdmin/";
    /**
     * Each endpoint is built from BaseURL, so changing it moves them all; for example,
     * CatalogueURL is BaseURL + "frames/" + "catalogue.json".
     */
    public static final String urlframes = BaseURL + "frames/";
    public static final String CatalogueURL = urlframes + "catalogue.json";
    public static final String SettingsURL = BaseURL + "index.php/api/settings";
    public static final String AppsURL = BaseURL + "index.php/api/apps";
    public static final String SetDownloadURL = BaseURL + "index.php/api/setdownload";
    public static final String Previews = "Previews/";

    // path + SDCardPath + "/" + Frames and SDCardPath1 + Frames name the same folder.
    public static final String SDCardPath = "/DSLRCamera/";
    /**
     * Evaluated once when the class loads, so a storage directory that changes later is not picked
     * up; the tests keep their external storage at one path for this reason.
     */
    public static final String SDCardPath1 = Environment.getExternalStorageDirectory() + SDCardPath;
    public static final String Frames = "Frames/";

    public static final String BG_Native_KEY = "fb-native-frames";
    public static final String BG_BANNER_ON_HOME = "fb-banner-home";
    public static final String BG_INTERSTITIAL = "fb-interstitial";
    public static final String AM_BANNER_ON_HOME = "admob-banner-home";
    public static final String startAppKey = "startapp-app-id";
    public static final String TestDeviceFB = "fb-test-device";
    public static final String TestDeviceID = "admob-test-device";

    // Counts frame download starts.
    public static int Pos = 0;

    /**
     * Returns true for a folder as well as a file, and false when either the folder or the name is
     * missing.
     */
    public static boolean isFileFound(String folder, String name) {
        return new File(folder, name).exists();
    }
}
