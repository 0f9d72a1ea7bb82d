/*
 * Holds a list of WiFi entries, each with an id, a name and a MAC string, and turns them into
 * WiFiEntity objects.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.entity.WiFiEntity;

public class RE_AvailableWiFi extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        /**
         * wifiId : 1
         * wifiName : WiFi名称
         * wifiMacid : MAC地址
         */

        public String wifiId;
        public String wifiName;
        public String wifiMacid;

    }

    /**
     * Always returns a new list, which is empty when wrapper is empty; each entry passes its name,
     * its MAC and the flag false to WiFiEntity, and wifiId is dropped.
     */
    public List<WiFiEntity> toWiFiEntityList() {
        List<WiFiEntity> list = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper)) {
            return list;
        }

        for (WrapperBean temp : wrapper) {
            list.add(new WiFiEntity(temp.wifiName, temp.wifiMacid, false));
        }
        return list;
    }
}
