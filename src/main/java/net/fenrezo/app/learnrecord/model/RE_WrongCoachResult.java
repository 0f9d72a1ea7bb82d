/*
 * Holds a result whose single wrapper object carries two text fields, above and below, and an
 * integer coachType.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachResult extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String above;
        public int coachType;
        public String below;
    }
}
