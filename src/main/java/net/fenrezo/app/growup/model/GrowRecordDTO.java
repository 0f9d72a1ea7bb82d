/*
 * One server result record with a numeric type code and a GrownContentDTO body;
 * RE_ClassPerformance builds these with isStudentClassPerformance set to true.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class GrowRecordDTO extends RE_Result implements Serializable {

    public String id;
    public long createTime;
    public int type;
    public String userId;
    public String jumpId;
    public GrownContentDTO contentDTO;

    public boolean isShowDate;
    public boolean isStudentClassPerformance = false;
}
