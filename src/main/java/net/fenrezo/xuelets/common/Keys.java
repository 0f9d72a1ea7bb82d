/*
 * Preference key strings for the last login's logged-in flag, user id and password.
 */
package net.fenrezo.xuelets.common;

public class Keys {
    public static final String LAST_LOGIN_ISLOGINED  = "last_login_islogined";
    public static final String LAST_LOGIN_USERID     = "last_login_userid";
    public static final String LAST_LOGIN_PASSWORD   = "last_login_password";
}
