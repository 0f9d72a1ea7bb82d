/*
 * Server response listing the people of a class live, each with name, icon, school, class and a
 * watch status code.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassLivePeople extends RE_Result {
    public List<ClassLivePeopleDTO> wrapper;

    public static class ClassLivePeopleDTO {
        public String educationalName;
        public String identityId;
        public String userIcon;
        public String userName;
        public int watchStatus;
        public String schoolName;
        public String className;
    }

}
