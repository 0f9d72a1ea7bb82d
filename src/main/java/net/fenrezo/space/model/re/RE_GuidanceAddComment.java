/*
 * Response whose wrapper returns a list of guidance comments as an ArrayList.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_GuidanceComment;

public class RE_GuidanceAddComment extends RE_Result {

    public ArrayList<M_GuidanceComment> wrapper;
}
