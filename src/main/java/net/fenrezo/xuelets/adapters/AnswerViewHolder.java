/*
 * Wraps one AnswerView row. bindView creates the view with the context given at construction and
 * attaches the listener, and setData pushes a submission into it. setData has no effect until
 * bindView has run.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;

import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.view.AnswerView;
import net.fenrezo.xuelets.view.AnswerView.AnswerViewListener;

public class AnswerViewHolder {
    private final Context mContext;
    private AnswerView mAnswerView;

    public AnswerViewHolder(Context context) {
        this.mContext = context;
    }


    public View bindView(AnswerViewListener listener) {
        mAnswerView = AnswerView.create(mContext);
        mAnswerView.setListener(listener);
        return mAnswerView;
    }


    public void setData(M_CommitUser item) {
        if (mAnswerView != null) {
            mAnswerView.setData(item);
        }
    }


}
