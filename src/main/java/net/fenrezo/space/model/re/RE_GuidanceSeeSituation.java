/*
 * Splits users into those who have watched and those who have not, with the counts seeNum,
 * notSeeNum and total, and per-user SeesBean entries in sees and notSee. The wrapper is a public
 * field and is also reached through getWrapper and setWrapper, which read and write the same
 * reference.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceSeeSituation extends RE_Result {
    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int seeNum;
        public int notSeeNum;
        public int total;
        public List<SeesBean> sees;
        public List<SeesBean> notSee;

        public static class SeesBean {
            public String userId;
            public String icon;
            public String userName;
            public long duration;
            public int watchTimes;//播放时 观看次数
        }
    }


}
