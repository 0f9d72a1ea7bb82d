/*
 * Carries one page of spaces: pageIndex, the allcount total across pages, and the entries of this
 * page in wrapper.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_InterestedSpaces extends RE_Result {

    public int pageIndex;
    /**
     * 分页查询得到的空间总数
     */
    public int allcount;
    public List<InterestedSpace> wrapper;

    public static class InterestedSpace
        implements Serializable {

        /**
         * Fixed so that InterestedSpace instances serialized earlier stay readable after the class
         * changes; altering the value makes them fail with InvalidClassException.
         */
        private static final long serialVersionUID = 7486280484869033094L;

        public String id;
        public String name;
        public String unit;
        public String type;
        public String icon;
        public String smallIcon;
        public String smallIconInfo;
        public String isGraduate;
        public String graduateIcon;
        public String userName;
        public String userIcon;
        public String dutyName;
        /**
         * Counts such as dcount, fcount and weightcount are strings here and must be parsed before
         * any arithmetic.
         */
        public String dcount;
        public String fcount;
        public String weightcount;
        public String attentionStatus;//当前用户是否去关注过
        public String isCert;//该空间是否认证
        public String banner;
    }

}
