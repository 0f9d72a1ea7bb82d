/*
 * Server response for one class video: stream addresses, class name, live id, whether the current
 * time is inside an allowed slot, a permission flag and the slot texts.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LiveVedeoYingshi extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public String rtmp;
        public String hls;
        public String className;
        public boolean inTimeSlot;
        public String liveId;
        public boolean jurisdiction;

        public List<String> timeSlot;

    }
}
