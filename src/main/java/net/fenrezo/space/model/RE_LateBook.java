/*
 * A result whose wrapper is a list of entries, each carrying only a coach book name.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LateBook extends RE_Result {

    public ArrayList<LateBook> wrapper;

    public static class LateBook {

        public String coachBookName;
    }
}
