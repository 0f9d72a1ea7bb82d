/*
 * Reply of ChallengeApi.redPointOfDefend, a single boolean flag.
 */
package net.fenrezo.xuelets.challenge.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeRedPoint extends RE_Result {
    /**
     * 砍人是否有红点
     */
    public boolean wrapper;
}
