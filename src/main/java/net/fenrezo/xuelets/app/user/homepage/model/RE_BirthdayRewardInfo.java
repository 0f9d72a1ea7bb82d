/*
 * Response for the birthday reward query: whether today has a reward and how large it is, with the
 * flag read through CommonUtil.isOne.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_BirthdayRewardInfo extends RE_Result {

    public WrapperBean wrapper;

    public class WrapperBean {
        //是否有今天的生日奖励
        public int has;
        //生日奖励数目
        public int integral;

        public boolean isHas() {
            return CommonUtil.isOne(has);
        }
    }
}
