/*
 * Shows the editors already added to a lesson plan, one row per editor with avatar, name, subject
 * and school. The only interaction is the menu icon, which is registered through
 * addOnClickListener so the host decides what the menu does.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_EditorList;

public class TeachPlanAddedTeacherAdapter extends XLBaseAdapter<RE_EditorList.WrapperBean, XLBaseViewHolder> {

    public TeachPlanAddedTeacherAdapter() {
        super(R.layout.sm_item_teach_plan_added_teacher);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_EditorList.WrapperBean bean) {
        holder.bindImage(R.id.iv_teacher_head, bean.editorIconUrl,
                ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_teacher_name, bean.editorName);
        holder.setText(R.id.tv_teacher_subject, bean.subjectName);
        holder.setText(R.id.tv_teacher_school, bean.schoolName);
        holder.addOnClickListener(R.id.iv_teacher_menu);
        // The ripple background is requested through UIUtils.trySetRippleBg on the menu icon only.
        UIUtils.trySetRippleBg(new View[]{holder.getView(R.id.iv_teacher_menu)});
    }
}
