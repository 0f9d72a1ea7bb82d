/*
 * Holds a login result (token, user, one M_Active and a list of M_Active) and can write itself out
 * as a JSONObject through toJson. toJson copies state and message from RE_Result, then each field,
 * nesting the user and each active through their own toJson calls.
 */
package net.fenrezo.xuelets.model.re;

import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Active;
import net.fenrezo.android.common.login.model.M_User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RE_Login extends RE_Result {
    private List<M_Active> activeList;
    private M_Active actives;
    private String token;
    private M_User user;

    public List<M_Active> getActiveList() {
        return this.activeList;
    }

    public M_Active getActives() {
        return this.actives;
    }

    public String getToken() {
        return this.token;
    }

    public M_User getUser() {
        return this.user;
    }

    public void setActiveList(List<M_Active> activeList) {
        this.activeList = activeList;
    }

    public void setActives(M_Active actives) {
        this.actives = actives;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(M_User user) {
        this.user = user;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("state", getState());
            object.put("message", getMessage());
            object.put("token", this.token);
            // The user is dereferenced without a null check, so user must be set before toJson; a
            // null user throws NullPointerException, which the JSONException handler does not
            // catch.
            object.put("user", this.user.toJson());
            // The "actives" key is written only when an M_Active has been set; otherwise the
            // output has no such key.
            if (this.actives != null) {
                object.put("actives", this.actives.toJson());
            }
            if (this.activeList != null) {
                JSONArray array = new JSONArray();
                Iterator<M_Active> iterator = this.activeList.iterator();
                // Walks the whole list, adding each active's JSON in order, and puts the array
                // under "activeList" only once the iterator is exhausted; an empty list still
                // yields an empty array.
                while (true) {
                    if (!iterator.hasNext()) {
                        object.put("activeList", array);
                        break;
                    }
                    M_Active active = iterator.next();
                    array.put(active.toJson());
                }
            }
        } catch (JSONException e) {
            // On a JSONException the error is only printed, and the method returns the object
            // holding whatever keys were put before the failure.
            e.printStackTrace();
        }
        return object;
    }
}
