/*
 * Question parameters for normal mode, extending the base task and subject fields. bindSubjectDTO
 * copies those three from a subject entry, and isSelfModel tells task-driven runs from self-chosen
 * ones by whether taskId is set.
 */
package net.fenrezo.app.learnrecord.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class LearnQuestionNormalParam extends LearnQuestionParam2 {

    public String rate;
    public int mRestNum;
    public long mUseTime;
    public int mAnswerNum;

    public String challengeId;
    public String mContinueTaskId;
    public ArrayList<String> tagsId;

    public String parentRole;
    public String parentIcon;

    public void bindSubjectDTO(RE_SubjectIslandList.SubjectIslandDTO subjectDTO) {
        // Copies taskId as well, so binding a subject that has a task id makes isSelfModel return
        // false.
        taskId = subjectDTO.taskId;
        subjectId = subjectDTO.subjectId;
        subjectName = subjectDTO.subjectName;
    }

    //是否是自主入口
    public boolean isSelfModel() {
        // Returns true when taskId is null or "", for example when no subject with a task has been
        // bound.
        return TextUtils.isEmpty(taskId);
    }
}
