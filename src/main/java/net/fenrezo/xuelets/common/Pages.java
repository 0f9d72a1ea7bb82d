/*
 * Maps page names to layout resource ids, so that callers can refer to a screen's layout through
 * one constant.
 */
package net.fenrezo.xuelets.common;

import net.fenrezo.xuelets.R;

public class Pages {
    /**
     * 登录页
     */
    public static final int LOGIN = R.layout.activity_login;

    /**
     * 主页
     */
    public static final int MAIN = R.layout.act_main;


    /**
     * 其他老师学生可点页面
     */
    public static final int CLASSANDOTHER = R.layout.ac_classotherentry;

    /**
     * yunPan页面
     */
    public static final int YUNPAN = R.layout.act_yunpan;

    /**
     * newYun页面
     */
    public static final int NEWYUN = R.layout.act_new_yun_pan;

    /**
     * 云盘-我的资料
     */
    public static final int MYMATERIAL = R.layout.act_my_materia;
}
