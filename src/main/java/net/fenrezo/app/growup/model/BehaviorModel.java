/*
 * Carries two lists of InterestsBean entries in addition to what RE_Result holds. The lists are
 * filled through the setters and stay null until then. InterestsBean also serves for single
 * entries built in code through its three-argument constructor, for example the built-in moods.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * grow/getActionList: the child's behaviors in two groups, sports (type 1) and interests.
 */
public class BehaviorModel extends RE_Result {

    /**
     * Null until set; the caller's list is kept, not a copy.
     */
    private ArrayList<InterestsBean> sports;
    private ArrayList<InterestsBean> interests;

    public ArrayList<InterestsBean> getSports() {
        return sports;
    }

    public void setSports(ArrayList<InterestsBean> sports) {
        this.sports = sports;
    }

    public ArrayList<InterestsBean> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<InterestsBean> interests) {
        this.interests = interests;
    }

    /**
     * One behavior (or mood): actIcon is an icon url, or for the built-in moods a drawable id.
     */
    public static class InterestsBean implements Serializable {
        /**
         * Kept as a string, like every field here.
         */
        private String id;
        private String actionName;
        private String actIcon;
        private String userId;
        /**
         * Kept as the string received; nothing here interprets it.
         */
        private String isDel;

        /**
         * Leaves every field null.
         */
        public InterestsBean() {
        }

        /**
         * userId and isDel stay null for entries built this way.
         */
        public InterestsBean(String id, String actionName, String actIcon) {
            this.id = id;
            this.actionName = actionName;
            this.actIcon = actIcon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getActIcon() {
            return actIcon;
        }

        public void setActIcon(String actIcon) {
            this.actIcon = actIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }
    }
}
