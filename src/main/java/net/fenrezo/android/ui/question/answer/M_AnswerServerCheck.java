package net.fenrezo.android.ui.question.answer;

import java.io.Serializable;
import java.util.List;

/**
 * The server's check of one answered question: resultCode "0" when answered right, and the ids of the right
 * answers.
 */
public class M_AnswerServerCheck implements Serializable {
    public String questionId;
    public String resultCode;
    public List<String> rightAnswerIds;
}
