/*
 * Lists participating teachers with avatar and name, colours the teacher whose id matches the one
 * given to setParam, and marks which teachers have completed; setParam must run before binding or
 * no name matches and the status is 0.
 */
package net.fenrezo.app.eval.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.TeacherCompleteDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

/**
 * 描述：参评老师列表
 */
public class EvalIndexTeacherListAdapter extends XLBaseAdapter<TeacherCompleteDTO, XLBaseViewHolder> {

    private String mUserId;
    private int mStatus;

    public EvalIndexTeacherListAdapter() {
        super(R.layout.sm_item_teacher_index_eval);
    }

    public void setParam(String userId, int status) {
        this.mUserId = userId;
        this.mStatus = status;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, TeacherCompleteDTO item) {


        //加载头像
        helper.bindImage(R.id.iv_teacher_avatar, item.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());

        TextView tvName = helper.getView(R.id.tv_teacher_name);
        tvName.setText(item.userName);
        // The matching teacher is shown in #228AFF and every other name in #3C4351.
        tvName.setTextColor(Color.parseColor(CommonUtil.equals(item.userId, mUserId) ? "#228AFF" : "#3C4351"));



        // The completion mark shows only when complete is one and the status is not finished; once
        // finished, no row shows it.
        helper.setVisibility(R.id.tv_teacher_completeSign, CommonUtil.isOne(item.complete) && !TeacherEvalHelper.isFinished(this.mStatus) ? View.VISIBLE : View.GONE);
    }
}
