/*
 * Response whose wrapper is one RE_GroupBean: a group name, id and use time as strings, plus a
 * list of LearnGroupChildBean children.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupDetail extends RE_Result {

    public RE_GroupBean wrapper;

    public static class RE_GroupBean implements Serializable{
        /**
         * A fixed serialVersionUID keeps serialized RE_GroupBean data readable only as long as
         * this value stays unchanged.
         */
        private static final long serialVersionUID = -677154736430128106L;

        public String groupName;//分组名称
        public String groupId;//分组id
        public String useTime;//任务进行的时间
        public List<LearnGroupChildBean> groupChilds;//列表数据
    }

}
