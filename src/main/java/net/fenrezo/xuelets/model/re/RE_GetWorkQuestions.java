/*
 * Groups four separate lists from one response: English spoken infos, listen infos, questions and
 * sync class infos, each with its own element type. Any list is null if its setter never ran, so
 * readers must check each one on its own rather than assume all are filled together.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_TeacherWorkEnglishSpokenInfos;
import net.fenrezo.xuelets.model.M_TeacherWorkListenInfos;
import net.fenrezo.xuelets.model.M_TeacherWorkQuestions;
import net.fenrezo.xuelets.model.M_TeacherWorkSyncClassInfos;

public class RE_GetWorkQuestions extends RE_Result {
    private List<M_TeacherWorkEnglishSpokenInfos> englishSpokenInfos;
    private List<M_TeacherWorkListenInfos> listenInfos;
    /**
     * Stored and returned as the same reference, with no copy in either direction.
     */
    private List<M_TeacherWorkQuestions> questions;
    private List<M_TeacherWorkSyncClassInfos> syncClassInfos;

    public List<M_TeacherWorkEnglishSpokenInfos> getEnglishSpokenInfos() {
        return this.englishSpokenInfos;
    }

    public List<M_TeacherWorkListenInfos> getListenInfos() {
        return this.listenInfos;
    }

    public List<M_TeacherWorkQuestions> getQuestions() {
        return this.questions;
    }

    public List<M_TeacherWorkSyncClassInfos> getSyncClassInfos() {
        return this.syncClassInfos;
    }

    public void setEnglishSpokenInfos(List<M_TeacherWorkEnglishSpokenInfos> englishSpokenInfos) {
        this.englishSpokenInfos = englishSpokenInfos;
    }

    public void setListenInfos(List<M_TeacherWorkListenInfos> listenInfos) {
        this.listenInfos = listenInfos;
    }

    public void setQuestions(List<M_TeacherWorkQuestions> questions) {
        this.questions = questions;
    }

    public void setSyncClassInfos(List<M_TeacherWorkSyncClassInfos> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }
}
