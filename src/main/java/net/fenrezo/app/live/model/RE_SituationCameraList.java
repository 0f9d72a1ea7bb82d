/*
 * Server response listing situation cameras, each with an id, device name, device number and
 * channel id.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SituationCameraList extends RE_Result {
    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String id;
        public String deviceName;
        public String deviceNum;
        public String channelId;
    }
}
