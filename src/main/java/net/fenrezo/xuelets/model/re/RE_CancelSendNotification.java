package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 撤销发送通知
 */
public class RE_CancelSendNotification extends RE_Result {}
