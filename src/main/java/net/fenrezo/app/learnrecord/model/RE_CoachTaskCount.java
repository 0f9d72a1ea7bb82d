/*
 * Response whose wrapper is a bare int count, which defaults to 0.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CoachTaskCount extends RE_Result {

    /**
     * wrapper : 0
     * errorCode : 0
     * msg : 获取成功
     */
    public int wrapper;
}
