/*
 * Holds a result carrying a list of M_Active entries, a single M_Active, a password type, a token
 * and an M_User, all with plain accessors. toJson builds a new JSONObject from state and message
 * inherited from RE_Result plus these fields, nesting each model's own toJson output.
 */
package net.fenrezo.xuelets.ui.model.re;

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
    private int passwordType;
    private String token;
    private M_User user;

    public List<M_Active> getActiveList() {
        return activeList;
    }

    public M_Active getActives() {
        return actives;
    }

    public int getPasswordType() {
        return passwordType;
    }

    public String getToken() {
        return token;
    }

    public M_User getUser() {
        return user;
    }

    public void setActiveList(List<M_Active> activeList) {
        this.activeList = activeList;
    }

    public void setActives(M_Active actives) {
        this.actives = actives;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(M_User user) {
        this.user = user;
    }

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state",getState());
            jsonObject.put("message",getMessage());
            jsonObject.put("passwordType",passwordType);
            jsonObject.put("token",token);
            // user must be set before toJson is called: a null user throws a NullPointerException
            // here, which the JSONException catch below does not handle.
            jsonObject.put("user",user.toJson());
            // actives and activeList are optional, and when null their keys are left out of the
            // object rather than written as null.
            if(null != actives){
                jsonObject.put("actives",actives.toJson());
            }
            if(null != activeList){
                JSONArray objects = new JSONArray();
                for(M_Active a : activeList){
                    objects.put(a.toJson());
                }
                jsonObject.put("activeList",objects);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
