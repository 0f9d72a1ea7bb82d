/*
 * Carries the reset result as a single string in the public pwd field.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 重置密码Response实体类
 *
 */
public class RE_ResetPassword extends RE_Result {

    public String pwd;

}
