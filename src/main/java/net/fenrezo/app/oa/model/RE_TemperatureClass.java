/*
 * Per-class temperature summary: each WrapperBean carries a class id and name with its notNum,
 * normalNum and abnormalNum int values.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TemperatureClass extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String className;
        public String classId;
        public int notNum;
        public int normalNum;
        public int abnormalNum;

    }
}
