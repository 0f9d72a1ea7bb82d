// Stand-in for the live-class RTC SDK's device manager (org.jaltavia.sdk.BRTCDeviceManager): camera choice only.
package org.jaltavia.sdk;

public class BRTCDeviceManager {
    private boolean frontCamera = true;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }
}
