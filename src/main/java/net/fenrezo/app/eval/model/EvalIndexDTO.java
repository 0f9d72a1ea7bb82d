/*
 * Serializable item record held in the lists of RE_EvalIndexList, RE_EvalIndexQues and
 * RE_EvalResultSelfScore.
 */
package net.fenrezo.app.eval.model;

import java.io.Serializable;

public class EvalIndexDTO implements Serializable {
    public int level;
    public String title;
    public boolean isLeaf;
    public String multiLevelCode;
    public String tocId;
    public int selfDescribe;
    public int selfFile;
    public int selfType;
    public String selfCompletion;
    public int selfCompletNum;
    public int selfComplete;
    public String evaCompletion;
    public int evaCompletNum;
    public int teacherNumber;
    public int evaComplete;
    public String summary;
    public String score;
    /**
     * Unlike the other string fields, selfScore starts as an empty string rather than null.
     */
    public String selfScore = "";
    public String evaScore;

}
