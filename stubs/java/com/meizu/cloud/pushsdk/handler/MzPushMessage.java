// Stand-in for Meizu push's com.meizu.cloud.pushsdk.handler.MzPushMessage.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String selfDefineContentString;

    public String getSelfDefineContentString() { return selfDefineContentString; }
    public void setSelfDefineContentString(String s) { selfDefineContentString = s; }
}
