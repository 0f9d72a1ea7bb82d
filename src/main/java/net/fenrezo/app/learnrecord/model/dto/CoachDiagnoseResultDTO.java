/*
 * Serializable response model for a diagnose result. Its wrapper extends the task result's
 * wrapper, so it carries accuracy, subject, use time, counts and knowledges from there. It adds a
 * challenge id, result tags, an integer count and a count kept as text.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class CoachDiagnoseResultDTO extends RE_Result implements Serializable {

    /**
     * errorCode : 0
     * message : 请求成功
     * wrapper : {"subjectId":"2","useTime":503225,"accuracy":"0.1111","submitNum":2,"questNum":12}
     */

    public WrapperBean wrapper;

    private static final long serialVersionUID = 6714717715052108967L;

    /**
     * Each nested type implements Serializable because serializing the response also serializes
     * the wrapper and every tag it reaches; a non-serializable one would make that fail.
     */
    public static class WrapperBean extends CoachTaskResultDTO.WrapperBean implements Serializable {

        /**
         * accuracy : 40.00
         * subjectId : 3
         * useTime : 503138
         * questNum : 5
         * submitNum : 2
         * resultTag : [{"hasMoocs":true,"hasGrasp":false,"kmd":33.13,"tId":"0e23aeba387823f40c48d4e162102190","changeStar":0,"tName":"MATLAB的图形绘制（二维图形）","changeNum":21.78},{"hasMoocs":true,"hasGrasp":false,"kmd":46.34,"tId":"351224d7c58ee9d7cfb289664d9c71e0","changeStar":0,"tName":"圆锥","changeNum":12.27}]
         */

        public String challengeId;
        public List<ResultTagBean> resultTag;
        public int itgNum;
        public String newTagNum;

        public static class ResultTagBean implements Serializable {
            /**
             * hasMoocs : true
             * hasGrasp : false
             * kmd : 33.13
             * tId : 0e23aeba387823f40c48d4e162102190
             * changeStar : 0
             * tName : MATLAB的图形绘制（二维图形）
             * changeNum : 21.78
             */

            public boolean hasMoocs;
            public boolean hasGrasp;
            public float kmd;
            public String tId;
            public int changeStar;
            public String tName;
            public float changeNum;
            /**
             * timestamp does not appear in the sample above and stays 0 unless set.
             */
            public long timestamp;

        }
    }
}
