// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig: keeps the platform keys that
// are set; no platform SDK is present to use them.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String fileProvider) {
        CONFIGS.put("weixin_provider", new String[]{fileProvider});
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("qq", new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String fileProvider) {
        CONFIGS.put("qq_provider", new String[]{fileProvider});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    public static String[] getConfig(String platform) {
        return CONFIGS.get(platform);
    }
}
