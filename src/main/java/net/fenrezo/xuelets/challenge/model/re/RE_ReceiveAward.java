/*
 * Reply of ChallengeApi.getCloudAward: the granted AccAwardDTO and a received flag.
 */
package net.fenrezo.xuelets.challenge.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;

public class RE_ReceiveAward extends RE_Result {
    public AccAwardDTO accAwardDTO;
    public boolean received;

}
