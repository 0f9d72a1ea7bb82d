/*
 * Binds one teacher row in the add-teacher list: avatar, name, subject and school, plus a select
 * button whose icon follows the DTO's selected state. Taps on that button are registered through
 * addOnClickListener for the host to handle, and the icon is redrawn from isSelected on the next
 * bind.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.TeacherDTO;

public class TeachPlanAddTeacherAdapter extends XLBaseAdapter<TeacherDTO, XLBaseViewHolder> {


    public TeachPlanAddTeacherAdapter() {
        super(R.layout.sm_item_teach_plan_add_teacher);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, TeacherDTO dto) {
        holder.bindImage(R.id.iv_teacher_head, dto.userIconUrl,
                ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_teacher_name, dto.userName);
        holder.setText(R.id.tv_teacher_subject, dto.subjectName);
        holder.setText(R.id.tv_teacher_school, dto.schoolName);
        // Both branches set an icon, so a recycled row never keeps the previous teacher's state.
        if (dto.isSelected()) {
            holder.setImageResource(R.id.iv_teacher_select, R.mipmap.sm_jiaoan_ic_teach_selected);
        } else {
            holder.setImageResource(R.id.iv_teacher_select, R.mipmap.sm_jiaoan_ic_teacher_add);
        }
        holder.addOnClickListener(R.id.iv_teacher_select);
        UIUtils.trySetRippleBg(new View[]{holder.getView(R.id.iv_teacher_select)});
    }
}
