/*
 * Holds the full attendance setting: int switches for face, location and WiFi checks, a valid
 * range, the groups, and the allowed locations and WiFi entries. It reuses RE_GetFullCheckRule's
 * detail types.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckSettingDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {

        public String checkId;
        public int useFaceCheck;
        public int useLocationCheck;
        public int useWifiCheck;
        public int validRange;
        public String systemDay;

        public List<CheckGroupDTO> groupList;

        public ArrayList<RE_GetFullCheckRule.OALocationDetail> location;

        public ArrayList<RE_GetFullCheckRule.OAWifiDetail> wifi;
    }
}
