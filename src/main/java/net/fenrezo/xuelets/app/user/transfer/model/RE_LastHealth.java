/*
 * Latest health record response: each measurement is a String and real is the only flag.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LastHealth extends RE_Result{

    public String height; //身高
    public boolean real; //是否为第一次录入
    public String morming; //体温
    public String night; //体温
    public String weight; //体重
}
