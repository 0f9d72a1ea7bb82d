/*
 * Produces the Chinese status lines shown during question challenges. Names, skills and numbers
 * are wrapped in font tags with colour attributes. EndlessTip keeps no state, while NormalTip
 * holds one name that is put into its question line. Both build the skill text from the question's
 * tag names through getKnowledge.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;

public class LearnQuestionTipHelper {
    /**
     * Joins the tag names with commas and no spaces, so tags A and B give "A,B". A null question
     * or an empty tag list gives "", which callers check to choose a shorter message.
     */
    private static String getKnowledge(M_LearnQuestion question) {
        if (question == null || CommonUtil.isEmpty(question.getqTags())) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        List<M_KnowledgePoint> kps = question.getqTags();
        for (int i = 0; i < kps.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(kps.get(i).gettName());
        }
        return builder.toString();
    }


    public static class EndlessTip {
        public String start() {
            return "成功进入无尽大陆，开始挑战";
        }

        public String think() {
            return "你正在思考如何解答...";
        }

        /**
         * When no skill text exists, it uses the shorter attack line that names only the enemy.
         */
        public String enemyKnowledge(String name, M_LearnQuestion question) {
            String knowledge = getKnowledge(question);
            if (TextUtils.isEmpty(knowledge)) {
                return String.format(Locale.CHINESE, "<font color='#ffea02'>%s</font>突然向你攻来", name);
            }
            return String.format(Locale.CHINESE, "<font color='#ffea02'>%s</font>使出一招[<font color='#ffea02'>%s</font>]向你攻来", name, knowledge);
        }

        public String wrong() {
            return "<font color='#ff7f66'>破解失败</font>，结束了本次挑战之旅！";
        }


        /**
         * The result depends on the arguments in this order. If isFirst is false, it is the damage
         * line whatever couldC is. If isFirst is true and couldC is 0, it is the no-spoils line.
         * Otherwise the name appears twice and couldC is the reward count, so ("X", 3, true)
         * reports 3 clouds taken from X.
         */
        public String right(String name, int couldC, boolean isFirst) {
            if (!isFirst) {
                return String.format(Locale.CHINESE, "破解成功，对<font color='#ffea02'>%s</font>造成了伤害！", name);
            }
            if (couldC == 0) {
                return String.format(Locale.CHINESE, "<font color='#7bf300'>破解成功</font>，战胜了<font color='#ffea02'>%s</font>，结果没有找到战利品", name);
            }
            return String.format(Locale.CHINESE, "<font color='#7bf300'>破解成功</font>，战胜了<font color='#ffea02'>%s</font>，并且获得了<font color='#ffea02'>%s</font>珍藏的<font color='#ffea02'>%d</font>个云朵", name, name, couldC);
        }

        public String meetEnemy(String name, String enemy) {
            return String.format(Locale.CHINESE, "遇到擅长<font color='#ffea02'>%s</font>的<font color='#ffea02'>%s</font>", name, enemy);
        }

        public String cutTime(int cutTime) {
            return String.format(Locale.CHINESE, " 遭遇机关，导致每次破解时间减少<font color='#ffea02'>%d</font>秒", cutTime);
        }

        public String changeQue(String enemy) {
            return String.format(Locale.CHINESE, "使用了道具，迫使<font color='#ffea02'>%s</font>更换了一招向你攻来", enemy);
        }

        public String addTime(int addTime) {
            return String.format(Locale.CHINESE, "使用了道具增加<font color='#ffea02'>%d</font>秒挑战时间", addTime);
        }

        public String timeOut() {
            return "挑战时间耗尽，挑战失败";
        }
    }

    public static class NormalTip {
        private String name;

        public NormalTip(String name) {
            this.name = name;
        }

        public String think() {
            return "你正在思考如何解答...";
        }

        /**
         * Returns "" when the question has no tags, so there is no question line to show. Only %s
         * is used, so no locale is passed.
         */
        public String question(M_LearnQuestion question) {
            String knowledge = getKnowledge(question);
            if (TextUtils.isEmpty(knowledge)) {
                return "";
            }
            return String.format("%s出了一题<font color='#ffea02'>%s</font>", name, knowledge);
        }

        /**
         * Visible only within the package; other callers reach these four lines through answer and
         * lastAnswer.
         */
        String wrong() {
            return "<font color='#ff7f66'>解答错误</font>，不要沮丧！";
        }

        String right() {
            return "<font color='#7bf300'>解答正确</font>，并有所感悟！";
        }

        String lastWrong() {
            return "<font color='#ff7f66'>解答错误</font>，完成训练！";
        }

        String lastRight() {
            return "<font color='#7bf300'>解答正确</font>，完成训练！";
        }

        public String answer(boolean isRight) {
            return isRight ? right() : wrong();
        }

        /**
         * Used for the final question, where the line ends the training instead of encouraging
         * another try.
         */
        public String lastAnswer(boolean isRight) {
            return isRight ? lastRight() : lastWrong();
        }
    }
}
