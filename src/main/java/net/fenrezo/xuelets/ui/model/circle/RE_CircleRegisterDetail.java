/*
 * Response extending RE_Result whose wrapper is one M_CircleRegisterDetail.
 */
package net.fenrezo.xuelets.ui.model.circle;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 组织报名详情
 */
public class RE_CircleRegisterDetail extends RE_Result {
    public M_CircleRegisterDetail wrapper;
}
