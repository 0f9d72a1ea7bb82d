/*
 * Holds one AnswerView for a row in the answer lists: bindView creates the view and attaches the
 * listener, and setData forwards each commit record to it, doing nothing until bindView has run.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;

import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.widget.custom.AnswerView;

/**
 * 个人作答图ViewHolder（全部作答sub_view）
 */
public class AnswerViewHolder {
    private final Context mContext;
    private AnswerView mAnswerView;

    public AnswerViewHolder(Context context){
        mContext = context;
    }

    public View bindView(AnswerView.AnswerViewListener listener) {
        mAnswerView = AnswerView.create(mContext);
        mAnswerView.setListener(listener);
        return mAnswerView;
    }

    public void setData(M_CommitUser commitUser){
        if(mAnswerView!=null)
            mAnswerView.setData(commitUser);
    }
}
