/*
 * Extends RE_Result with an int isTest flag and a testUrl string, both with plain accessors;
 * isTest reads 0 until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TestSchool extends RE_Result {

    private int isTest;
    private String testUrl;

    public int getIsTest() {
        return isTest;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }
}
