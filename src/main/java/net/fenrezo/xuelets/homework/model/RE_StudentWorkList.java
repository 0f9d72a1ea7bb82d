/*
 * Holds a list of ChallengeListBean entries as the body of an RE_Result response.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StudentWorkList extends RE_Result {

    public ArrayList<ChallengeListBean> challengeList;

}
