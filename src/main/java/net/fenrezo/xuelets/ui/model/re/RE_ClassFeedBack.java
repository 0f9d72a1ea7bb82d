/*
 * Lists photo groups, one per student, each CFbStuPhoto pairing a student's id and name with
 * M_Resource items.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassFeedBack extends RE_Result {
    public ArrayList<CFbStuPhoto> cFbStuPhotoList;

    /**
     * CFbStuPhoto is a non-static inner class, so each instance is tied to an enclosing
     * RE_ClassFeedBack and is built as outer.new CFbStuPhoto().
     */
    public class CFbStuPhoto {
        public String studentId;
        public String studentName;
        public ArrayList<M_Resource> resources;
    }
}
