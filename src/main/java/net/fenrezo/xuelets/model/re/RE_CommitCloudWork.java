package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 学生提交作业
 */
public class RE_CommitCloudWork extends RE_Result{}
