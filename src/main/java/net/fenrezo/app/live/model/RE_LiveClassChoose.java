/*
 * Server response listing classes to pick, each with id, name and student count.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LiveClassChoose extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String classId;
        public String className;
        public int studentNum;

        /**
         * Starts false for every new bean unless the parsed data sets it, and holds the pick
         * state.
         */
        public boolean isChecked=false;

    }
}
