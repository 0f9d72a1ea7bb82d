/*
 * Result for a game round: an id, a url string, an error message and a limit flag, which is read
 * through isLimited.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncGameRand extends RE_Result {
    private String errorMessage;
    private int isLimit;

    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    private String cId;

    public String getCUrl() {
        return cUrl;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    private String cUrl;

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    /**
     * Only exactly 1 counts as limited. The int default 0 and any other value do not.
     */
    public boolean isLimited() {
        return 1 == isLimit;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
