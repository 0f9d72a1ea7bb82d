// Stand-in for the live-class RTC SDK's org.jaltavia.sdk.BRTCDef (its parameter and value types); only what the app uses.
package org.jaltavia.sdk;

public class BRTCDef {

    public static class BRTCParams {
        public String appId;
        public String roomId;
        public String user;
        public String sign;

        public BRTCParams(String appId, String roomId, String user, String sign) {
            this.appId = appId;
            this.roomId = roomId;
            this.user = user;
            this.sign = sign;
        }
    }

    public enum BRTCVideoStreamType {BRTCVideoStreamTypeBig, BRTCVideoStreamTypeSmall, BRTCVideoStreamTypeSub}

    public enum BRTCVideoFillMode {BRTCVideoFillMode_Fill, BRTCVideoFillMode_Fit}

    public static class BRTCRenderParams {
        public BRTCVideoFillMode fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fill;
        public int rotation;
    }

    public static class BRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
