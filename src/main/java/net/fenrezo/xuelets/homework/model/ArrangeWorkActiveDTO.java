/*
 * Server result carrying one activity entry with a title, page and image URLs, and an integer
 * status.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class ArrangeWorkActiveDTO extends RE_Result {
    public WorkListActivity activity;

    public static class WorkListActivity {
        public String title;
        public String pageUrl;
        public String imgUrl;
        public int activeStatus;
    }
}
