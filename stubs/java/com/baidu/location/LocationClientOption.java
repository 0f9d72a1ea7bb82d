// Stand-in for the Baidu location SDK (com.baidu.location): the request settings.
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    int scanSpan;
    boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
