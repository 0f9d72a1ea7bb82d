/*
 * Wraps a paged list of comments. Each RowsBean exposes its raw fields through ICommentItem, so
 * shared comment views can show text, time, icon and name without knowing this shape.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.ICommentItem;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_LogCommentList extends RE_Result {

    public WrapperBean wrapper;


    /**
     * Paging values are inherited from PageBaseDTO; this class adds only rows.
     */
    public static class WrapperBean extends PageBaseDTO {

        /**
         * cclid : 1
         * userid : 2
         * context : 测试数据1
         * usertype : 5
         * createtime : 1484637708000
         * useridentity : 9
         * usericon :
         * username :
         */

        public List<RowsBean> rows;


        public static class RowsBean implements ICommentItem {
            public String cclid;
            public String userid;
            public String context;
            public String usertype;
            /**
             * A long because values like the sample's 1484637708000 exceed the int range of
             * 2147483647.
             */
            public long createtime;
            public String useridentity;
            public String usericon;
            public String username;
            public String id;
            public String schoolid;

            @Override
            public String getCommentContext() {
                return context;
            }

            @Override
            public String getCommentTime() {
                // Formatting is left to DateTimeUtil.messageTimeFormat, and a missing createtime
                // passes 0 to it.
                return DateTimeUtil.messageTimeFormat(createtime);
            }

            @Override
            public String getIconUrl() {
                return usericon;
            }

            @Override
            public String getName() {
                // A fixed suffix is appended by string concatenation, so a null username appears
                // as the text null.
                return username + "点评了授课";
            }
        }

    }
}
