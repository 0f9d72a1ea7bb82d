package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.M_Question;

public class RE_PracticeDetail extends RE_Result {
    /**
     * cTime : 57秒
     * questInfoDTOs : [{"solutionId":"233637","content":"<p>\u3000\u3000\u3000\u3000China&nbsp;has<u class=\"fill-blank\"><span data-info=\"1\"  class=\"tag\">______<\/span><\/u>fi<u class=\"fill-blank\"><span data-info=\"2\"  class=\"tag\">______<\/span><\/u>Olympic Games, which is likely to be the<u class=\"fill-blank\"><span data-info=\"3\"  class=\"tag\">______<\/span><\/u>outstanding.<\/p>","solution":"<p><\/p><p>hosted the finest host<\/p>","version":"5","questionId":"933180","wrappedQID":"933180","videoUrl":"","qType":"BK","rw":"mult","sort":"1","answers":[{"isCorrect":false,"index":"2","content":"<p><\/p><p>host\u3000\u3000the most\u3000\u3000finest<\/p>"},{"isCorrect":true,"index":"1","content":"<p><\/p><p>hosted\u3000\u3000the finest\u3000\u3000host<\/p>"}]}]
     * rate : 100.00%
     * score : -
     * scoreContext : -
     * wQNum : 0
     * rQNum : 1
     */

    public String cTime;
    public String rate;
    /**
     * score and scoreContext may be "-" instead of a value.
     */
    public String score;
    public String scoreContext;
    /**
     * The right and wrong counts are ints, while the other totals are strings. For example, rQNum
     * 1 with wQNum 0 comes with rate "100.00%".
     */
    public int wQNum;
    public int rQNum;
    public List<QuestInfoDTOsBean> questInfoDTOs;

    /**
     * content, solution and each answer's content are HTML fragments with fill-blank markers. They
     * need HTML rendering, not plain text.
     */
    public static class QuestInfoDTOsBean {
        /**
         * solutionId : 233637
         * content : <p>　　　　China has<u class="fill-blank"><span data-info="1"  class="tag">______</span></u>fi<u class="fill-blank"><span data-info="2"  class="tag">______</span></u>Olympic Games, which is likely to be the<u class="fill-blank"><span data-info="3"  class="tag">______</span></u>outstanding.</p>
         * solution : <p></p><p>hosted the finest host</p>
         * version : 5
         * questionId : 933180
         * wrappedQID : 933180
         * videoUrl :
         * qType : BK
         * rw : mult
         * sort : 1
         * answers : [{"isCorrect":false,"index":"2","content":"<p></p><p>host　　the most　　finest</p>"},{"isCorrect":true,"index":"1","content":"<p></p><p>hosted　　the finest　　host</p>"}]
         */

        public String solutionId;
        public String content;
        public String solution;
        public String version;
        public String questionId;
        /**
         * wrappedQID equals questionId in the sample but is carried as a separate field.
         */
        public String wrappedQID;
        public String videoUrl;
        public String qType;
        public String rw;
        /**
         * sort is a string, so ordering by it as text puts "10" before "2".
         */
        public String sort;
        public List<M_Question.AnswersEntity> answers;
        public List<M_KnowledgePoint> qTags;
        public String queTime;
    }
}
