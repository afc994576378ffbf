/*
 * Holds one promoted app's name, package name and icon string, set once here and then only read
 * back through the getters.
 */
package com.taldelor.dslrblurbackground.exit.bean;

/**
 * One promoted app.
 */
public class AppBean {
    private String AppName;
    private String PackageName;
    private String AppIcon;

    /**
     * No setters exist, so these values stay fixed for the object's life; null arguments are
     * stored as given.
     */
    public AppBean(String appName, String packageName, String appIcon) {
        AppName = appName;
        PackageName = packageName;
        AppIcon = appIcon;
    }

    public String getAppName() {
        return AppName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getAppIcon() {
        return AppIcon;
    }
}
