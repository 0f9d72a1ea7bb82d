/*
 * Base question parameters: task id, subject id and name. It is Serializable, so every subclass's
 * fields are serialized along with these.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class LearnQuestionParam2 implements Serializable {

    public String taskId;
    public String subjectId;
    public String subjectName;
}
