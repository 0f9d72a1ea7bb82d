/*
 * Keeps a head question plus an ordered list of added questions and exposes them as one list
 * indexed from zero.
 */
package net.fenrezo.xuelets.model;

import java.util.ArrayList;
import java.util.List;

public class M_SortQuestion {

    private M_Question_work question_work;
    private List<M_Question_work> mQuestionWorks = new ArrayList<>();

    public M_SortQuestion(M_Question_work question_work) {
        this.question_work = question_work;
    }

    public void addItem(M_Question_work entity) {
        mQuestionWorks.add(entity);
    }

    // position 0 is the head question, the rest come from the added items
    public M_Question_work getItem(int position) {
        return position == 0 ? question_work : mQuestionWorks.get(position - 1);
    }

    /**
     * The count is always at least 1. After two addItem calls it is 3, and getItem(2) returns the
     * second added item; a negative position or one past the end throws from ArrayList.get.
     */
    public int getItemCount() {
        return mQuestionWorks.size() + 1;
    }

}
