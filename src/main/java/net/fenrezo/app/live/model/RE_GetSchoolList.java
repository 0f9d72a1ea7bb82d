/*
 * Server response listing schools as id and name pairs.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSchoolList extends RE_Result {


    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String id;
        public String name;

        public WrapperBean() {
        }

        /**
         * Lets callers build entries locally as well as through parsing, which uses the
         * no-argument constructor.
         */
        public WrapperBean(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
