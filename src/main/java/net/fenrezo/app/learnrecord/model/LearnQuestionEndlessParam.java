/*
 * Endless-mode question parameters: a challenge id and a maximum count added to the base
 * parameters.
 */
package net.fenrezo.app.learnrecord.model;

public class LearnQuestionEndlessParam extends LearnQuestionParam2 {

    public String challengeId;

    public int maxNum;
}
