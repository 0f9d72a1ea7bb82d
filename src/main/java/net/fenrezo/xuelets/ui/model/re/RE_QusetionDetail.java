package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Question_work;

/**
 * Holds one question. The sample sends score and modeType as numbers but pointCount as a string,
 * so the value types inside are mixed.
 */
public class RE_QusetionDetail extends RE_Result {


    /**
     * question : {"uuid":"c67ac1b4-4b51-11e6-b5a2-000c29284291","score":10,"keypoint":{"keypoint6":"Unit 2 I think that mooncakes are delicious.","keypoint5":"to be similar to","keypoint8":"communicate with others","keypoint7":"here and there; everywhere","keypoint2":"think that...","keypoint1":"Unit 2 I think that mooncakes are delicious.","keypoint4":"work as","keypoint3":"... great deal of ..."},"questionImg":[{"uuid":"cf1c856d4b5111e6b5a2000c29284291_FromPhone","keypoint":"[填词题]","pointCount":"2"}],"questionType":"填词题","modeType":0}
     */

    private M_Question_work question;

    public M_Question_work getQuestion() {
        return question;
    }

    public void setQuestion(M_Question_work question) {
        this.question = question;
    }
}
