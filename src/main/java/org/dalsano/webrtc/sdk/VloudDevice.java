/*
 * Answers device and runtime queries from native code; every method is marked @CalledByNative and
 * returns a string, int or boolean. Fixed values come from constants, Build fields or a new random
 * UUID. The metric getters call CpuUtil, NetworkUtil and WifiUtil with the stored context and
 * return 0 or an empty string when those calls throw.
 */
package org.dalsano.webrtc.sdk;

import android.content.Context;
import android.os.Build;

import com.baijiayun.CalledByNative;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.util.UUID;

import org.dalsano.webrtc.sdk.util.CpuUtil;
import org.dalsano.webrtc.sdk.util.NetworkUtil;
import org.dalsano.webrtc.sdk.util.WifiUtil;

public class VloudDevice {

    private Context context;

    public VloudDevice(Context context) {
        this.context = context;
    }

    @CalledByNative
    String getDevice() {
        // Joined with no separator, so manufacturer "Acme" and model "X1" give "AcmeX1".
        return Build.MANUFACTURER + Build.MODEL;
    }

    @CalledByNative
    String getVersion() {
        return "1.9.3004";
    }

    @CalledByNative
    String getPlatform() {
        return "Android";
    }

    @CalledByNative
    String getOpenGLVersion() {
        return "";
    }

    @CalledByNative
    String getHardCodecInfo() {
        return "";
    }

    @CalledByNative
    String getIP() {
        return "";
    }

    @CalledByNative
    String getEID(){
        // A new random UUID is generated on every call, so repeated calls return different ids.
        return UUID.randomUUID().toString();
    }

    @CalledByNative
    String getRole() {
        return "anchor";
    }

    @CalledByNative
    String getUA() {
        return "";
    }

    @CalledByNative
    int getSysCpu() {
        // If CpuUtil throws, 0 is returned, which looks the same as a real reading of zero.
        int usage = 0;
        try {
            usage = CpuUtil.getSystemCpuUsage();
        }catch (Exception e) {
            // ignore
        }

        return usage;
    }

    @CalledByNative
    int getAppCpu() {
        int usage = 0;
        try {
            usage = CpuUtil.getAppCpuUsage();
        }catch (Exception e) {
            // ignore
        }
        return usage;
    }

    @CalledByNative
    int getMemUsage() {
        int usage = 0;
        try {
            // Memory usage is read through the context passed to the constructor.
            usage = CpuUtil.getMemUsage(context);
        }catch (Exception e) {
            // ignore
        }

        return usage;
    }

    @CalledByNative
    String getNetwork() {
        // If NetworkUtil throws, an empty string is returned.
        String type = "";
        try {
            type = NetworkUtil.getNetworkType(context);
        }catch (Exception e) {
            // ignore
        }
        return type;
    }

    @CalledByNative
    int getWifiStrength() {
        int strength = 0;
        try {
            // The WifiUtil instance is fetched on each call; if anything throws, 0 is returned.
            strength = WifiUtil.getInstance(context).getWifiStrength();
        }catch (Exception e) {
            // ignore
        }
        return strength;
    }

    @CalledByNative
    boolean getBuiltInAECSupported() {
        // This and the two checks below delegate to JavaAudioDeviceModule's static support
        // queries, without a try/catch.
        return JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported();
    }

    @CalledByNative
    boolean getBuiltInAGCSupported() {
        return JavaAudioDeviceModule.isBuiltInAutomaticGainControlSupported();
    }

    @CalledByNative
    boolean getBuiltInNSSupported() {
        return JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported();
    }
}
