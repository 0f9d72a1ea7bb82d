/*
 * Presents a fixed question followed by added questions as one positional list.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.ArrayList;
import java.util.List;


public class M_SortQuestion {
    private List<M_Question_work> mQuestionWorks=new ArrayList<>();
    private M_Question_work question_work;

    public M_SortQuestion(M_Question_work question_work) {
        this.question_work = question_work;
    }

    public void addItem(M_Question_work mQuestionWork) {
        mQuestionWorks.add(mQuestionWork);
    }
    public M_Question_work getItem(int position){
        // Position 0 returns the constructor's question; position 3 returns the third added item,
        // index 2.
        return position==0?question_work:mQuestionWorks.get(position-1);
    }
    public int getItemCount() {
        return 1 + mQuestionWorks.size();
    }

}
