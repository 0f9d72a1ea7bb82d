/*
 * Response with a list of challenge questions, the bookId they belong to, and a randomKey string.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;

public class RE_ChallengeQuestion extends RE_Result {
    public ArrayList<M_ChallengeQuestion> questionList;
    public String bookId;
    public String randomKey;
}
