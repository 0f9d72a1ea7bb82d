package net.fenrezo.android.ui.question;

import java.io.Serializable;

/**
 * One answer option of a question as the server sends it; the flags are "1" or "0".
 */
public class AnswersBean implements Serializable {
    public String answerId;
    public String answerContent;
    public String isCorrect;
    //学生是否选了此项
    public String isStuans;
    public String sort;
    public String sortid;
}
