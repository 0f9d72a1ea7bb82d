/*
 * Carries one mutable coach VIP content string, written and read through a plain setter and
 * getter.
 */
package net.fenrezo.app.learnrecord.event;

/**
 * 在线诊断状态 变化 消息
 */
public class CoachStatusChangedEvent {

    private String mCoachVipContent;

    public String getCoachVipContent() {
        return mCoachVipContent;
    }

    public void setCoachVipContent(String mCoachVipContent) {
        this.mCoachVipContent = mCoachVipContent;
    }
}
