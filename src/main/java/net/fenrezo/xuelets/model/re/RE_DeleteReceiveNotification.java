package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 删除接收的通知
 */
public class RE_DeleteReceiveNotification extends RE_Result {}
