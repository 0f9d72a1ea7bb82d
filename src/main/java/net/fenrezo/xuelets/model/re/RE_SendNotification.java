package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 发送通知
 */
public class RE_SendNotification extends RE_Result {

}
