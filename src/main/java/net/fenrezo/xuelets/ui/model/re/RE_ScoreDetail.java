/*
 * Exposes scoreList as a public ArrayList of Integer, which is null when unassigned.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ScoreDetail extends RE_Result {

    public ArrayList<Integer> scoreList;

}
