/*
 * Holds a page of notices split into approved and not-approved lists with their sizes, and keeps
 * totle in step with the inherited paging total.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_OANoticeList extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO extends PageBaseDTO {

        public int approvedSize;
        public int noApprovedSize;
        /**
         * Only setTotle writes it, and no getter here reads it.
         */
        private int totle;
        public List<OANoticeItemDTO> noApprovedList;
        public List<OANoticeItemDTO> approvedList;

        public void setTotle(int totle) {
            this.totle = totle;
            // Forwarding means a totle of 12 also becomes the PageBaseDTO total, so paging code
            // sees 12.
            this.setTotal(totle);
        }


    }


    public static class OANoticeItemDTO {

        public int status;
        /**
         * String fields default to "", so an item built without them reads as empty text rather
         * than null; statusMessage has no such default.
         */
        public String cause = "";
        public int readNum;
        public String id = "";
        public long publishTime;
        public String publishOrgName = "";
        public String realName = "";
        public int sendAllNum;
        public String title = "";
        public String userId = "";
        public long createTime;
        public String icon = "";
        public String orgName = "";
        public String statusMessage;
    }
}
