/*
 * Serializable summary of one guidance question, with the asker, the answerer, their creation
 * times and the title.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class GuidanceAskBaseDTO implements Serializable {

    public String questionId;
    public long askCreateTime;
    public long answerCreateTime;
    public String askTitle;
    public String answerUserName;
    public String askUserName;

}
