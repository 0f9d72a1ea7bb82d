/*
 * One answer option of a challenge question; every field, the flags included, is kept as a String.
 */
package net.fenrezo.xuelets.challenge.model;

public class ChallengeAnswerDTO {

    public String sort;
    public String sortId;
    public String sContent;
    public String answerId;
    public String answerContent;
    public String isCorrect;
    public String isStuans;
    public String userAnswerResult;
}
