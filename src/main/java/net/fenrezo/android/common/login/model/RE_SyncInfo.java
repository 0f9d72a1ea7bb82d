/*
 * Holds one sync result as an RE_Result subclass with public fields and four nested holders:
 * today's and tomorrow's from/to values in OpenTime, shortcut entries, ad entries and authority
 * entries with grade and subject lists.
 */
package net.fenrezo.android.common.login.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 核心同步信息
 */
public class RE_SyncInfo extends RE_Result{

    public long serverTime;
    public OpenTime openTime;
    public int isGuard;
    public int showGuidanceMenu;
    public int spaceSize;
    public int eyeMinute;
    public int verified;
    public int originalStatus;
    public String userIconUrl;
    public ArrayList<AuthoritiesDTO> authorities;
    public ArrayList<String> allowCode;
    public ArrayList<String> limitCode;
    /**
     * Starts as an empty list, so it can be iterated without a null check unless null is assigned
     * later; authorities, allowCode, limitCode and ad have no initializer and stay null until
     * assigned.
     */
    public ArrayList<ShortcutDTO> shortcut = new ArrayList<>(0);
    public ArrayList<AdDTO> ad;
    public int liveDeviceType;

    public static class OpenTime {
        public long todayFrom;
        public long todayTo;
        public long tomorrowFrom;
        public long tomorrowTo;
    }

    public static class ShortcutDTO implements Serializable{

        public String icon;
        public String url;
        public String shortcutId;
        public String shortcutName = "";
        public String big;
    }

    public static class AdDTO implements Serializable{

        public String adImage;
        public String adUrl;
    }

    public static class AuthoritiesDTO implements Serializable{

        public String authCode;
        public ArrayList<String> grade;
        public ArrayList<String> subject;
    }
}
