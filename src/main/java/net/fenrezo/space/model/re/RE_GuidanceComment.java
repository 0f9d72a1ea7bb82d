/*
 * Response whose wrapper pairs an integer records count with a list of comment rows.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_GuidanceComment;

public class RE_GuidanceComment extends RE_Result {


    public Wrapper wrapper;


    public static class Wrapper {
        public int records;
        public ArrayList<M_GuidanceComment> rows;
    }


}
