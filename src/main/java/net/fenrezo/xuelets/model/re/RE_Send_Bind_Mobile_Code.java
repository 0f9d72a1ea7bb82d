package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 发送绑定手机的验证码
 */
public class RE_Send_Bind_Mobile_Code extends RE_Result {
}
