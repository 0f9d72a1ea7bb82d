/*
 * Result holder with an error message, the cUrl and cId strings and an int limit flag that
 * isLimited turns into a boolean.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncGameRand extends RE_Result {

    /**
     * errorMessage : String
     * cUrl : String
     * cId : String
     * isLimit : int
     */

    private String errorMessage;
    private String cUrl;
    private String cId;
    private int isLimit;

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Both accessors for cUrl, and both for cId, use a capital C after get or set, so they pair
     * with the lowercase-c fields only while both keep that form.
     */
    public String getCUrl() {
        return cUrl;
    }

    public String getCId() {
        return cId;
    }

    public int getIsLimit() {
        return isLimit;
    }

    /**
     * True only when isLimit is exactly 1; the int default 0 before any set, or another value such
     * as 2, gives false.
     */
    public boolean isLimited(){
        return 1 == isLimit;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }
}
