/*
 * Holds a shared-preferences key name and the -1 sentinel used for comparisons.
 */
package net.fenrezo.xuelets.jiaoan.constant;

public class JiaoAnConstants {

    //shared preference的key
    public static final String SP_KEY_TEACHING_PIC_SHOW_VERSION = "SP_KEY_TEACHING_PIC_SHOW_VERSION";

    //无效的变量，用作比较
    public static final int INVALID = -1;
}
