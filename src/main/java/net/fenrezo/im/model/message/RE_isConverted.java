/*
 * Plain result object with public fields for a conversion check. The conversion-state constants
 * run from 1 to 4, and this class does not tie them to any field.
 */
package net.fenrezo.im.model.message;

import net.fenrezo.android.core.http.IExpectApiResult;

public class RE_isConverted implements IExpectApiResult {
    public static final int UN_CONVERT = 1; // 未转换
    public static final int CONVERTING = 2; // 转换中
    public static final int CONVERT_FAIL = 3; // 转换失败
    public static final int CONVERT_SUCCESS = 4; // 转换成功

    public int status;
    public int convertstatus;
    public String url;
    public int newppt;
}
