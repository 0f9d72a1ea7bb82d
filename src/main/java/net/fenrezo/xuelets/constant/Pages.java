/*
 * Names the layout resource ids for the login and class-entry screens.
 */
package net.fenrezo.xuelets.constant;

import net.fenrezo.xuelets.R;

public class Pages {
    public final static int LOGIN = R.layout.ac_login;

    //添加班级
    public final static int CLASSANDOTHER = R.layout.ac_classotherentry;

}
