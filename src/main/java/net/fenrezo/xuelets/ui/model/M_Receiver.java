/*
 * Holds one message receiver's read and reply counts, a state code, an avatar URL, a position, a
 * class range and a receiver type, each as a string behind a plain getter and setter.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_Receiver implements Serializable {
    /**
     * The codes on sendCount, readCount, state and receiverType are strings, so compare them with
     * equals, not ==, and parse the counts before any arithmetic.
     */
    private String sendCount;//0：没有阅读,没有回复
    private String readCount;//0：已读，未回复
    private String state;//-1：超过3天未读,1：已回复, 2：超过三天已回复
    private String headUrl;
    private String position;
    private String rangId;//班级ID
    private String rangName;
    /**
     * rangeType and rangName are stored apart from rangId, and nothing here keeps the three
     * consistent with each other.
     */
    private String rangeType;
    private String receiverType;//1：老师 ,2：学生

    public String getHeadUrl() {
        return headUrl;
    }

    public String getPosition() {
        return position;
    }

    public String getRangId() {
        return rangId;
    }

    public String getRangName() {
        return rangName;
    }

    public String getRangeType() {
        return rangeType;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public String getSendCount() {
        return sendCount;
    }

    public String getState() {
        return state;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRangId(String rangId) {
        this.rangId = rangId;
    }

    public void setRangName(String rangName) {
        this.rangName = rangName;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public void setSendCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public void setState(String state) {
        this.state = state;
    }
}
