package net.fenrezo.android.common.model;

/**
 * A user as a web page hands it to the JS bridge.
 */
public class JS_UserInfo {
    public String userId;
    public String userName;
    public String userIconUrl;
}
