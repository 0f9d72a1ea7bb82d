/*
 * Serializable per-teacher record shared by several responses; counts are ints, while score, rank
 * and completion are strings.
 */
package net.fenrezo.app.eval.model;

import java.io.Serializable;

public class EvalMemberDTO implements Serializable {
    public int evalTopic;
    public int selfTopic;
    public int topicNum;
    public String userIcon;
    public String userId;
    public String userName;
    public String firstLetter;
    public String rank;
    public String evaCompletion;
    public String selfCompletion;
    public String score;
}
