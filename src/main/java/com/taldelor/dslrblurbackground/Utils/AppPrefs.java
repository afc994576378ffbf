/*
 * Typed getters and setters over the private preferences file named by PREFS_NAME. Setters use
 * apply, so a value is readable at once and written to disk later. getDownloadURL falls back to
 * CommonUtilities.CatalogueURL until SettingService stores one; the other getters return "" when
 * nothing is stored.
 */
package com.taldelor.dslrblurbackground.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences. The home screen keeps the chosen CategoryName here.
 */
public class AppPrefs {
    public static final String PREFS_NAME = "AppPrefs";
    private SharedPreferences prefs;

    public AppPrefs(Context context) {
        // Every instance opens the same file, so a value written through one instance is seen by
        // all others.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDownloadURL() {
        return prefs.getString("DownloadURL", CommonUtilities.CatalogueURL);
    }

    public void setDownloadURL(String url) {
        prefs.edit().putString("DownloadURL", url).apply();
    }

    public String getCategoryName() {
        return prefs.getString("CategoryName", "");
    }

    public String getSetName() {
        return prefs.getString("SetName", "");
    }

    public void setSetName(String setName) {
        prefs.edit().putString("SetName", setName).apply();
    }

    public void setIsFirstTimeLoading(String value) {
        prefs.edit().putString("IsFirstTimeLoading", value).apply();
    }

    public void setPipName(String pipName) {
        prefs.edit().putString("PipName", pipName).apply();
    }
}
