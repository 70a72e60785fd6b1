/*
 * Carries a package name, a user name and a flag saying whether location sharing is turned on.
 */
package com.dravetix.location.bean;

public class SetSharingLocationMsg {
    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String appPackage;
    boolean shareLocation;
    String userName;

    public String getAppPackage() {
        return appPackage;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isShareLocation() {
        return shareLocation;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
