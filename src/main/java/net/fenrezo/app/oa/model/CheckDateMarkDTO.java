/*
 * Serializable mark for one special date; WORK_YES and WORK_NO are the values for work.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class CheckDateMarkDTO implements Serializable {
    public static final int WORK_YES = 1;
    public static final int WORK_NO = 0;

    public String specialDay; //特殊日期, "20180718"
    public int work; //1:标记工作日 0：标记为休息日
}
