/*
 * Holds one notice's detail under wrapper: publishing data, read counts, attachment fields and the
 * audit steps as CheckProcessDTO entries.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.CheckProcessDTO;

public class RE_OaDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public long publishTime;
        public String publishOrgName;
        public String realName;
        public int sendAllNum;
        public String title;
        /**
         * An int here, while the list item's id in RE_OANoticeList is a String, so the two cannot
         * be compared directly.
         */
        public int id;
        public String userId;
        public long createTime;
        public String orgName;
        public int readNum;
        public String icon;
        public int status;
        public String cause;
        public String fileUrl;
        /**
         * Sits beside the single fileUrl and fileName, and each of them is null when absent.
         */
        public List<String> urlList;
        public String fileName;
        public long size;
        public List<CheckProcessDTO> auditProcessVOS;
        public int masterNum; //主送
        public int salveNum; //抄送
    }
}
