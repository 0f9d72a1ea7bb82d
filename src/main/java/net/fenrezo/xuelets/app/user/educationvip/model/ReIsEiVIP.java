/*
 * Response model for the education VIP status request, built on the shared result type. The helper
 * caches it as JSON per child or user, compares isVIP with 1 to decide membership, and treats a
 * non-empty onTryContent as a reason to show a pay hint.
 */
package net.fenrezo.xuelets.app.user.educationvip.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReIsEiVIP extends RE_Result {
    private String isOnTry;
    private long endTime;
    private String onTryContent;

    /**
     * Membership flag that the helper compares with its IS_VIP constant; onBuySuccess sets it to
     * 1.
     */
    private int isVIP;

    public long getEndTime() {
        return endTime;
    }

    public String getIsOnTry() {
        return isOnTry;
    }

    public int getIsVIP() {
        return isVIP;
    }

    public String getOnTryContent() {
        return onTryContent;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsOnTry(String isOnTry) {
        this.isOnTry = isOnTry;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public void setOnTryContent(String onTryContent) {
        this.onTryContent = onTryContent;
    }
}
