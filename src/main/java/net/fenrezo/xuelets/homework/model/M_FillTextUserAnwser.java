/*
 * Pairs an answer identifier with the text a user entered.
 */
package net.fenrezo.xuelets.homework.model;

public class M_FillTextUserAnwser {
    public String answerId;
    public String userAnswer;
}
