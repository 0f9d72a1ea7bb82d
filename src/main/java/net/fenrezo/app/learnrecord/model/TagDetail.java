/*
 * Response model whose wrapper describes one knowledge point: its id, name, description, star and
 * kmd values, its unit and unit group, a list of course resources, and question and error counts
 * kept as strings.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class TagDetail extends RE_Result {
    public KnowledgePointDTO wrapper;

    public static class KnowledgePointDTO {
        public String star;
        public String tId;
        public String tDescription;
        public String tName;
        public List<M_Resource> moocs;
        public float kmd;
        public String unitId;
        public String unitName;
        public String unitGroupId;
        public String unitGroupName;
        public String errorQuestionCount;
        public String questionCount;
    }
}
