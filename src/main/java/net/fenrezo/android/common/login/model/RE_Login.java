package net.fenrezo.android.common.login.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Reply to a sign-in: the user, the session token, the kind of password used and the modules the
 * account may not open.
 */
public class RE_Login extends RE_Result {
    /** A partner platform's page the signed-in account must first be joined on (http URL), else empty. */
    public String dockingUrl;
    private int passwordType;
    private int loginStatus;
    private String token;
    private M_User user;
    private ArrayList<String> limitModules;

    public int getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public M_User getUser() {
        return user;
    }

    public void setUser(M_User user) {
        this.user = user;
    }

    public ArrayList<String> getLimitModules() {
        return limitModules;
    }

    public void setLimitModules(ArrayList<String> limitModules) {
        this.limitModules = limitModules;
    }
}
