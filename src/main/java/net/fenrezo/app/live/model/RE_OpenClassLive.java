/*
 * Server response for an opened class live, giving its HLS address, RTMP push address and RTMP
 * play address.
 */
package net.fenrezo.app.live.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_OpenClassLive extends RE_Result {

    public OpenClassLiveDTO wrapper;

    public static class OpenClassLiveDTO {
        public String hlsUrl;
        public String rtmpPush;
        public String rtmpUrl;
    }
}
