/*
 * Serializable question record used in challenges, holding content, answers, solution, score,
 * difficulty and knowledge-point tags, with a helper that turns the type code into a display
 * label.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;

public class M_ChallengeQuestion implements Serializable{
    private static final long serialVersionUID = 2164756737977249691L;

    public String bookId;
    public String questionId;
    public String wrappedQID;
    public List<AnswersBean> answers;
    public String qType;
    public String content;//题目内容
    public String translateMsg;
    public String solution;//解题过程
    public String solutionUrl;
    public int score;//该题目总分
    public boolean queTimeout;
    public String videoUrl;
    public int difficulty;//题目难度
    public String version;
    public List<M_KnowledgePoint> qTags;

    /**
     * Parses qType with ConvertUtil.toIntForServer and maps 11 to single choice, 12 to multiple
     * choice, 2 to true/false, 3 to fill-in, 52 to listening and 51 to speaking. Any other code
     * returns the empty string.
     */
    public String getTypeString() {
        switch (ConvertUtil.toIntForServer(qType)) {
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 52:
                return "听力题";
            case 51:
                return "口语题";
        }
        return "";
    }
}
