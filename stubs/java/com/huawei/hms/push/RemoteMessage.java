// Stand-in for Huawei push's com.huawei.hms.push.RemoteMessage.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) { this.data = data; }

    public String getData() { return data; }
}
