/*
 * Field-only record of one challenge question with its content, reading time, hints, solution,
 * difficulty, answer options and knowledge-point tags; numeric-looking values such as queTime and
 * sort stay Strings.
 */
package net.fenrezo.xuelets.challenge.model;

import java.util.List;

import net.fenrezo.android.ui.question.M_KnowledgePoint;

public class ChallengeQuestionInfoDTO {

    // 问题ID
    public String questionId;

    // 问题类型
    public String qType;

    // 问题内容
    public String content;

    public String sContent;

    public String wrappedQID;

    // 小题的读题时间
    public String queTime;
    /**
     * Set independently of queTime; nothing here keeps the two in step.
     */
    public boolean queTimeout;

    // 视频提示URL
    public String videoUrl;

    public String solutionId;

    // 解题思路
    public String solution;

    // 解题思路视频的URL
    public String solutionUrl;

    public String version;

    /**
     * 小题在大题中的排序
     */
    public String sort;
    public String desc;

    // 题目难度
    public int difficulty;

    public String rw;

    // 习题答案
    public List<ChallengeAnswerDTO> answers;

    // 翻译消息
    public String translateMsg;

    public int score;
    public String bookId;
    public List<M_KnowledgePoint> qTags;

}
