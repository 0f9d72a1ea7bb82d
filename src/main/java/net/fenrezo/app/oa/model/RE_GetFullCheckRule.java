/*
 * Holds a check rule with check-in and check-out times and a list of locations. It also defines
 * the location and WiFi detail types that RE_GetCheckSettingDetail uses. All three nested types
 * are Serializable.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetFullCheckRule extends RE_Result {

    /**
     * id : 401
     * checkInTime : 09:00
     * checkOutTime : 18:00
     * location : [{"id":"401","locationGps":"26.24,117.11","locationName":"离我家最远的地点"}]
     */

    public GetFullCheckRuleDetail wrapper;

    public static class GetFullCheckRuleDetail implements Serializable{
        public int id;
        public String checkInTime;
        public String checkOutTime;

        public ArrayList<OALocationDetail> location;

    }

    public static class OALocationDetail implements Serializable{
        /**
         * id : 401
         * locationGps : 26.24,117.11
         * locationName : 离我家最远的地点
         */

        public String id;
        /**
         * Two numbers in one string, separated by a comma as in the sample above, so callers must
         * split and parse it.
         */
        public String locationGps;
        public String locationName;
    }

    public static class OAWifiDetail implements Serializable{
        /**
         * wifiId : 1
         * wifiName : WiFi名称
         * wifiMacid : MAC地址
         */
        public String wifiId;
        public String wifiName;
        /**
         * A MAC kept as a plain string, with no format checked here.
         */
        public String wifiMacid;
    }
}
