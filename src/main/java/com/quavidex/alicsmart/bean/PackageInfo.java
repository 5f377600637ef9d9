/*
 * Holds an app entry in one of two shapes: a package name with a resource int and a Class, or a
 * package name with label, icon Drawable, activity name and install flag. Fields are public and
 * also have getters and setters, so both paths reach the same values. It shares its simple name
 * with android.content.pm.PackageInfo, so a file using both must qualify one of them.
 */
package com.quavidex.alicsmart.bean;

import android.graphics.drawable.Drawable;

/**
 * 应用信息实体类
 */
public class PackageInfo {

    public String packageName;
    public String packageLabel;
    public Drawable packageIcon;
    public String packageActivity;
    public boolean isInstall;
    public int    icon;
    public Class<?> mClass;
    
    
    
    /**
     * Leaves packageLabel, packageIcon and packageActivity null and isInstall false.
     */
    public PackageInfo(String packageName, int icon, Class<?> mClass) {
        super();
        this.packageName = packageName;
        this.icon = icon;
        this.mClass = mClass;
    }

    /**
     * Leaves icon at 0 and mClass null.
     */
    public PackageInfo(String packageName, String packageLabel, Drawable packageIcon, String packageActivity, boolean isInstall) {
        this.packageName = packageName;
        this.packageLabel = packageLabel;
        this.packageIcon = packageIcon;
        this.packageActivity = packageActivity;
        this.isInstall = isInstall;
    }

    public int getIcon() {
        return icon;
    }

    public String getPackageActivity() {
        return packageActivity;
    }

    public Drawable getPackageIcon() {
        return packageIcon;
    }

    public String getPackageLabel() {
        return packageLabel;
    }

    public String getPackageName() {
        return packageName;
    }

    public Class<?> getmClass() {
        return mClass;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public void setPackageActivity(String packageActivity) {
        this.packageActivity = packageActivity;
    }

    public void setPackageIcon(Drawable packageIcon) {
        this.packageIcon = packageIcon;
    }

    public void setPackageLabel(String packageLabel) {
        this.packageLabel = packageLabel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setmClass(Class<?> mClass) {
        this.mClass = mClass;
    }

    /**
     * Omits icon and mClass, so entries built with the first constructor print mostly nulls.
     */
    @Override
    public String toString() {
        return "packageInfo [packageName=" + packageName + ", packageLabel=" + packageLabel + ", packageIcon=" + packageIcon + ", packageActivity=" + packageActivity + ", isInstall=" + isInstall
                + "]";
    }

}
