/*
 * Serializable response model for a task result. The wrapper holds accuracy as text, a subject id,
 * a use time as long, a status, and question and submit counts. It also holds knowledge entries,
 * each with a change value, star change, kmd and grasp state.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class CoachTaskResultDTO extends RE_Result implements Serializable {


    /**
     * errorCode : 0
     * message : 请求成功
     * wrapper : {"subjectId":"2","useTime":503225,"accuracy":"0.1111","submitNum":2,"questNum":12,"status":-2}
     */

    public WrapperBean wrapper;
    /**
     * A fixed id lets serialized instances be read back while the class stays compatible; changing
     * it makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = -5522890997526796245L;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    /**
     * Also the base of the diagnose result's wrapper, so fields added here appear there too.
     */
    public static class WrapperBean implements Serializable {

        /**
         * accuracy : 40.00
         * subjectId : 3
         * useTime : 503138
         * status : -2
         * questNum : 5
         * submitNum : 2
         */

        public String accuracy;
        public String subjectId;
        public long useTime;
        public String newMasteredCount;
        public int status;
        public int questNum;
        public int submitNum;

        public List<KnowledgesBean> knowledges;

        public static class KnowledgesBean implements Serializable {
            /**
             * changeNum : 5.14
             * knowledgeId : cb74e9ad29e5f465b1e3dce7f306b7c5
             * hasGrasp : false
             * changeStar : 1
             * kmd : 9.51
             * knowledgeName : 升序排列的快捷操作
             * existResource : 1
             */

            public float changeNum;
            public String knowledgeId;
            public boolean hasGrasp;
            public int changeStar;
            public float kmd;
            public String knowledgeName;
            public String existResource;
        }
    }
}
