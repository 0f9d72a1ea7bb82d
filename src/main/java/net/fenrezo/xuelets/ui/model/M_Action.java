/*
 * Holds an action string paired with an allow string, both plain text with no validation, and null
 * until set.
 */
package net.fenrezo.xuelets.ui.model;

public class M_Action {
    private String action;
    private String allow;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }
}
