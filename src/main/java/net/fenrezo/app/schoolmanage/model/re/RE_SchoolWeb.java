/*
 * Holds one school's profile under wrapper: names, area, web addresses, manager and status fields.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SchoolWeb extends RE_Result {

    public SchoolWebDTO wrapper;

    public static class SchoolWebDTO {

        public String about;
        /**
         * A long. Like the int fields sType, status and lengthOfSchool, it reads 0 when absent.
         */
        public long addTime;
        public String area;
        public String customWeb;
        public String englishName;
        public String id;
        public String name;
        public int sType;
        public int status;
        public String web;
        public String manager;
        public String managerName;
        public String areaName;
        public String address;
        public int lengthOfSchool;
    }
}
