/*
 * Result type holding rule text, begin and end time strings, and a url.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCompetRule extends RE_Result{

    public WrapperBean wrapper;

    public static class WrapperBean {

        /**
         * The fields ladder, tfStuDes and tfTchDes start as empty strings, while tfBeginTime,
         * tfEndTime and url start null.
         */
        public String ladder="";
        public String tfBeginTime;
        public String tfEndTime;
        public String url;
        public String tfStuDes="";
        public String tfTchDes="";
    }
}
