/*
 * Binds teacher list rows with an avatar, a name and an index column, and highlights the current
 * user's name.
 */
package net.fenrezo.app.eval.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.schoolmanage.R;

public class TeacherEvalListAdapter extends XLBaseAdapter<EvalMemberDTO, XLBaseViewHolder> {

    private String mCurUserId;

    /**
     * This is fixed at construction. A value of 2 makes the index column show firstLetter, and any
     * other value shows rank.
     */
    private int mSort;

    public TeacherEvalListAdapter(int sort) {
        super(R.layout.sm_view_list_eval_teacher);
        this.mSort = sort;
    }

    public void setCurUserId(String curUserId) {
        mCurUserId = curUserId;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, EvalMemberDTO item) {
        holder.bindImage(R.id.iv_teacherList_avatar, item.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        holder.setText(R.id.tv_teacherList_name, item.userName);
        holder.setText(R.id.tv_teacherList_index, mSort == 2 ? item.firstLetter : item.rank);
        // Names whose userId matches mCurUserId under CommonUtil.equals are blue, and all others
        // are dark. mCurUserId stays null until setCurUserId is called.
        holder.setTextColor(R.id.tv_teacherList_name, CommonUtil.equals(mCurUserId, item.userId) ? Color.parseColor("#228AFF") : Color.parseColor("#3C4351"));
    }
}
