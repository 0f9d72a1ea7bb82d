/*
 * Response holding a replacement list of challenge classmates in one public field.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_ChallengeClassmate;

public class RE_ChangeChallengeStudent extends RE_Result {
    public List<M_ChallengeClassmate> classmates;
}
