/*
 * Extends RE_Result with four independent lists: questions, listen infos, sync class infos and
 * English spoken infos, each with a plain setter and getter. Nothing links the lists or checks
 * them, so any one may be null or empty while the others are filled, and code reading them must
 * test each one on its own.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkEnglishSpokenInfos;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkListenInfos;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkQuestions;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkSyncClassInfos;

public class RE_GetWorkQuestions extends RE_Result {

    /**
     * Getters return the stored list itself, not a copy, so changes a caller makes to it show up
     * in this object.
     */
    private List<M_TeacherWorkQuestions> questions;
    private List<M_TeacherWorkListenInfos> listenInfos;
    private List<M_TeacherWorkSyncClassInfos> syncClassInfos;
    private List<M_TeacherWorkEnglishSpokenInfos> englishSpokenInfos;

    public void setQuestions(List<M_TeacherWorkQuestions> questions) {
        this.questions = questions;
    }

    public void setListenInfos(List<M_TeacherWorkListenInfos> listenInfos) {
        this.listenInfos = listenInfos;
    }

    public void setSyncClassInfos(List<M_TeacherWorkSyncClassInfos> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }

    public void setEnglishSpokenInfos(List<M_TeacherWorkEnglishSpokenInfos> englishSpokenInfos) {
        this.englishSpokenInfos = englishSpokenInfos;
    }
    public List<M_TeacherWorkQuestions> getQuestions() {
        return questions;
    }

    public List<M_TeacherWorkListenInfos> getListenInfos() {
        return listenInfos;
    }

    public List<M_TeacherWorkSyncClassInfos> getSyncClassInfos() {
        return syncClassInfos;
    }

    public List<M_TeacherWorkEnglishSpokenInfos> getEnglishSpokenInfos() {
        return englishSpokenInfos;
    }
}
