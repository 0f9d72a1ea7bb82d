/*
 * A challenge question and its answer options, kept in public fields so it can be serialized, plus
 * a lookup from type code to a display label.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;

public class M_ChallengeQuestion implements Serializable {
    /**
     * Fixing the id keeps Java serialization from rejecting stored instances when the class's
     * members change.
     */
    private static final long serialVersionUID = 2164756737977249691L;

    public List<AnswersBean> answers;
    public String content;
    public String qType;
    public String questionId;
    public String translateMsg;
    public String version;
    public String videoUrl;

    public static class AnswersBean implements Serializable {
        private static final long serialVersionUID = 8571611804177707202L;

        public String sortid;
        public String isCorrect;
        public String answerId;
        public String answerContent;
    }

    public String getTypeString(){
        String type;
        // Unlike M_AssignHomeWorkQuestion, codes 4 and 6 and any unknown code give an empty string
        // here, and code 5 always gets the shorter label.
        switch (ConvertUtil.toIntForServer(qType)) {
            case 11:
                type = "单选题";
                break;
            case 2:
                type = "判断题";
                break;
            case 3:
                type = "填空题";
                break;
            case 5:
                type = "口语题";
                break;
            case 8:
                type = "听力题";
                break;
            case 12:
                type = "多选题";
                break;
            default:
                type = "";
                break;
        }
        return type;
    }
}
