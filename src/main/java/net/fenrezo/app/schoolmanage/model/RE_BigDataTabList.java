/*
 * Server result listing big-data tabs with an integer head-master flag; each tab has a url, a
 * name, a role list and an integer onlyToday flag.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_BigDataTabList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<BidDataTabItem> tabList;
        public int isHeadMaster;
    }

    public static class BidDataTabItem {
        public int onlyToday;
        public String url;
        public String name;
        public ArrayList<String> roles;
    }
}
