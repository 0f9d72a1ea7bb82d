package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The reply to checking a mobile verification code; the envelope says whether the code is right.
 */
public class RE_CheckMobileVerificationCode extends RE_Result {
}
