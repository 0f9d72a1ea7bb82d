package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 删除发送的通知
 */
public class RE_DeleteSendNotification extends RE_Result {}
