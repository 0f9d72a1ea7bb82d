// Stand-in for the live-class messaging SDK's room entry settings (com.baijiayun.brtm.models.BRTMConfig).
package com.baijiayun.brtm.models;

public class BRTMConfig {
    public String roomId;
    public String sig;
    public BRTMUserModel userInfo;
}
