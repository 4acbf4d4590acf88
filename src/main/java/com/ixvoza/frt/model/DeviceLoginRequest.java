/*
 * Mutable bean for a device login request. It carries user credentials, a grant type and a
 * description of the handset: app version, OS name, type and version, model and network address.
 * Every value is a string stored through a plain setter and returned unchanged by its getter.
 * Nothing here validates or fills in a field, so unset fields stay null.
 */
package com.ixvoza.frt.model;

public class DeviceLoginRequest {


    private String appVersion;


    private String fcmkey;

    /**
     * The underscore spelling is kept in the field and in its accessors. Anything that maps this
     * object by field name will therefore see grant_type as the key.
     */
    private String grant_type;

    private String macAddress;

    private String mobilemodel;

    private String osName;

    private String osType;

    private String osVersion;

    private String password;

    private String username;


    public String getAppVersion() {
        return appVersion;
    }

    public String getFcmkey() {
        return fcmkey;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMobilemodel() {
        return mobilemodel;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setFcmkey(String fcmkey) {
        this.fcmkey = fcmkey;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMobilemodel(String mobilemodel) {
        this.mobilemodel = mobilemodel;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
