/*
 * Result of oa/log/unReadNum, with the count held directly in wrapper.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 读取工作报告未读数量
 */
public class RE_OaLogUnReadNum extends RE_Result {

    public int wrapper;
}
