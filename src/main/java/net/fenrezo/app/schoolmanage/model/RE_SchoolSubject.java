/*
 * Result type carrying a list of SchoolSubject entries, each holding a summaryName string and a
 * summaryCode string.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SchoolSubject extends RE_Result {

    public List<SchoolSubject> wrapper;

    public static class SchoolSubject {

        public String summaryName;
        public String summaryCode;
    }
}
