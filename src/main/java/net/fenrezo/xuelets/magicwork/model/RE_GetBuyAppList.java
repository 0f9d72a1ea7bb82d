/*
 * Result listing bought apps, one BuyAppListItem per app, with price, type and subject kept as
 * strings.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetBuyAppList extends RE_Result {

    public List<BuyAppListItem> buyAppDTOList;

    public static class BuyAppListItem {

        public String cover;
        public String price;
        public String appIntro;
        public String productionName;
        public String provider;
        public String appId;
        /**
         * forever and expire are separate flags kept beside endTime, and nothing here derives one
         * from another.
         */
        public boolean forever;
        public boolean expire;
        public long endTime;
        public String subjectName;
        public String appType;
        public String appTypeName;
        public String subjectId;
        public String bookId;
    }
}
