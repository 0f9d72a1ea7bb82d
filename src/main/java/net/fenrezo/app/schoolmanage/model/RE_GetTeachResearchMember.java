/*
 * Result type that splits members into a headman list and a director list, both of MemberBean; the
 * director list can be handed out with its grade and subject data stripped.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetTeachResearchMember extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public ArrayList<MemberBean> headman;
        public ArrayList<MemberBean> director;

        /**
         * Returns null when director is null; otherwise returns a new list holding the same
         * MemberBean objects, not copies of them.
         */
        public ArrayList<MemberBean> getDirectorWithoutGradeSubject() {
            if (director == null) {
                return null;
            }
            ArrayList<MemberBean> newList = new ArrayList<>();
            for (MemberBean bean : director) {
                // The clearing acts on the shared beans, so after this call the beans in director
                // itself also have grade and subjectNames set to null.
                bean.grade = null;
                bean.subjectNames = null;
                newList.add(bean);
            }

            return newList;
        }

        public static class MemberBean {

            public String userId;
            public String realName;
            public String titleName;

            public int myLeader;
            public List<Integer> grade;
            public List<String> subjectNames;
            public List<String> positionNames;
            public String icon;
        }
    }
}
