/*
 * Response listing application records; each entry holds the operator, a numeric status, a
 * creation time and the related users.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 申请记录
 */
public class RE_ApplyRecord extends RE_Result {

    public static class WrapperBean {

        public String spaceId;
        public String operatorId;
        public String operatorName;
        public int status;
        public String createTime;
        /**
         * Users tied to this record, each reduced to id, name and icon.
         */
        public List<RelateBean> relate;

        public static class RelateBean {

            public String userId;
            public String userName;
            public String icon;
        }
    }

    public ArrayList<WrapperBean> wrapper;
}
