package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 绑定验证
 */
public class RE_Bind_Mobile_Success_By_Verification extends RE_Result {

}
