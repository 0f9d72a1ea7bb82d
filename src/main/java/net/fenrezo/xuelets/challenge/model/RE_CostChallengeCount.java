/*
 * Server reply to spending a challenge attempt; isCostSuccess is true only when functionCode
 * equals 1.
 */
package net.fenrezo.xuelets.challenge.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CostChallengeCount extends RE_Result{
    public static final int CHALLENGE_QUESTION = 1;
    public static final int CHALLENGE_PEOPLE = 2;

    public int functionCode;

    // 扣除挑战次数是否成功
    public boolean isCostSuccess() {
        return functionCode == 1;
    }
}
