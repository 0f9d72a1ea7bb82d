/*
 * Holds a challengeId string next to a private list of question models from
 * net.fenrezo.android.ui.question, which is exposed through a plain getter and setter.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_GetSmartQuestions extends RE_Result {
    public String challengeId;

    private List<net.fenrezo.android.ui.question.M_Question> wrapper;

    public List<net.fenrezo.android.ui.question.M_Question> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<net.fenrezo.android.ui.question.M_Question> wrapper) {
        this.wrapper = wrapper;
    }

}
