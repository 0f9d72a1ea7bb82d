/*
 * Result type listing subjects, each with its book id and name, an efVip int, a lastPraTime
 * string, and expireTime and usedTime as longs. It also carries an introUrl string.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicSubjectList extends RE_Result {

    public List<WrapperBean> wrapper;
    public String introUrl;

    public static class WrapperBean {
        public String subjectId;
        public String subjectName;
        public String bookId;
        public String bookName;
        public int efVip;
        public String lastPraTime;
        public long expireTime;
        public long usedTime;
    }
}
