package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * @desc 积极关注/取消关注用 Response 实体类
 */

public class RE_delAttention extends RE_Result {
    /**
     * String codes, so compare them with equals.
     */
    public String attentionStatus;//关注状态 0 未关注 1 已关注
    public String isCanApply;//是否能申请 2不能申请 1能申请
    public String isDefault;//1: 表示默认关注 0：非默认关注
}
