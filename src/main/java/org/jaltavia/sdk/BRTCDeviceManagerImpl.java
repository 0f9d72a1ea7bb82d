/*
 * Presents one camera and audio device interface over two engines. Calls go to the VloudRtcAdapter
 * when the attached adapter is BRTC, or to the TXDeviceManager when it is TRTC. setBRTCAdapter
 * must run first; until then, or while the target for the current engine is null, each method
 * returns 0 or false and does nothing. Enum arguments are translated to their TX equivalents only
 * on the TRTC path.
 */
package org.jaltavia.sdk;

import com.tencent.liteav.device.TXDeviceManager;

import org.jaltavia.sdk.adapter.AbstractRtcEngine;
import org.jaltavia.sdk.adapter.boomcore.VloudRtcAdapter;
import org.jaltavia.sdk.adapter.txcore.TXRTC;
import org.jaltavia.sdk.defs.EngineDefs.EngineType;

public class BRTCDeviceManagerImpl implements BRTCDeviceManager {
    private static final String TAG = "BRTCDeviceManagerImpl";
    /**
     * Set only for a TXRTC adapter; while it is null, TRTC-mode calls fall through to the default
     * return.
     */
    private TXDeviceManager txDeviceManager;
    /**
     * Holds the whole adapter, since the BRTC device calls are methods on the adapter itself.
     */
    private VloudRtcAdapter boomRTC;
    /**
     * Chooses the branch every method takes; an adapter of neither type leaves it and the stored
     * targets unchanged.
     */
    private EngineType engineType = EngineType.BRTC;

    public void setBRTCAdapter(AbstractRtcEngine mRTCAdapter) {
        if (mRTCAdapter instanceof TXRTC) {
            engineType = EngineType.TRTC;
            txDeviceManager = ((TXRTC) mRTCAdapter).getDeviceManager();
        } else if (mRTCAdapter instanceof VloudRtcAdapter) {
            engineType = EngineType.BRTC;
            boomRTC = ((VloudRtcAdapter) mRTCAdapter);
        }
    }

    @Override
    public int enableCameraAutoFocus(boolean enable) {
        // Every method checks BRTC first, but engineType holds one value at a time, so only one
        // branch can run.
        if (engineType == EngineType.BRTC && boomRTC != null) {
            return boomRTC.enableCameraAutoFocus(enable);
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.enableCameraAutoFocus(enable);
        }
        // Reached when the target for the current engine is null.
        return 0;
    }

    @Override
    public boolean enableCameraTorch(boolean enable) {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            return boomRTC.enableTorch(enable);
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.enableCameraTorch(enable);
        }
        return false;
    }

    @Override
    public float getCameraZoomMaxRatio() {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            return boomRTC.getCameraZoomMaxRatio();
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.getCameraZoomMaxRatio();
        }
        return 0;
    }

    @Override
    public boolean isAutoFocusEnabled() {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            return boomRTC.isAutoFocusEnabled();
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.isAutoFocusEnabled();
        }
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            return boomRTC.isFrontCamera();
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.isFrontCamera();
        }
        return false;
    }

    @Override
    public int setAudioRoute(BRTCDef.BRTCAudioRoute route) {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            // The BRTC adapter takes the BRTCDef route as is, and 0 is returned without any result
            // from the adapter.
            boomRTC.setAudioRoute(route);
            return 0;
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            // Any route other than earpiece, including null, falls back to speakerphone.
            TXDeviceManager.TXAudioRoute txRoute = TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
            if (route == BRTCDef.BRTCAudioRoute.BRTCAudioModeSpeakerphone) {
                txRoute = TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
            } else if (route == BRTCDef.BRTCAudioRoute.BRTCAudioModeEarpiece) {
                txRoute = TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
            }
            // On the TRTC path the TX manager's own return value is passed back.
            return txDeviceManager.setAudioRoute(txRoute);

        }
        return 0;
    }

    @Override
    public int setCameraFocusPosition(int x, int y) {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            return boomRTC.setCameraFocusPosition(x, y);
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.setCameraFocusPosition(x, y);
        }
        return 0;
    }

    @Override
    public int setCameraZoomRatio(float zoomRatio) {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            // The BRTC adapter takes an integer zoom, so the ratio is truncated, e.g. 2.7 becomes
            // 2 and 1.5 becomes 1.
            boomRTC.setZoom((int) zoomRatio);
            // This path returns 1 whatever setZoom does, while the TRTC path returns the TX
            // manager's result.
            return 1;
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.setCameraZoomRatio(zoomRatio);
        }
        return 0;
    }

    @Override
    public int setSystemVolumeType(BRTCDef.BRTCSystemVolumeType type) {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            // Passes the BRTCDef type unchanged, and 0 is returned without any result from the
            // adapter.
            boomRTC.setSystemVolumeType(type);
            return 0;
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            // Auto is the starting value, so a null or unmapped type also maps to Auto.
            TXDeviceManager.TXSystemVolumeType txType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;
            if (type == BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto) {
                txType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;
            } else if (type == BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeVOIP) {
                txType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeVOIP;
            } else if (type == BRTCDef.BRTCSystemVolumeType.BRTCSystemVolumeTypeMedia) {
                txType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia;
            }
            return txDeviceManager.setSystemVolumeType(txType);
        }
        return 0;
    }

    @Override
    public int switchCamera(boolean frontCamera) {
        if (engineType == EngineType.BRTC && boomRTC != null) {
            return boomRTC.switchCamera(frontCamera);
        }
        if (engineType == EngineType.TRTC && txDeviceManager != null) {
            return txDeviceManager.switchCamera(frontCamera);
        }
        return 0;
    }

}
