/*
 * Response model for one picture, giving its title, its URL and an index.
 */
package net.fenrezo.xuelets.jiaoan.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LessonPlanPicInfo extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String title;
        public String url;
        public int index;
    }

}
