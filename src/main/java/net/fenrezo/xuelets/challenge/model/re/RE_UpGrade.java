/*
 * Reply of ChallengeApi.upGrade: an upgrade flag and a name.
 */
package net.fenrezo.xuelets.challenge.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UpGrade extends RE_Result {
    public boolean upgrade;
    public String upgradeName;
}
