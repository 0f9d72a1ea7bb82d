/*
 * Fills each teacher row of a resource statistics list with a circular avatar, the teacher's name
 * and subject, and the resource amount.
 */
package net.fenrezo.app.schoolmanage.adapter;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.TeacherResourceStatisticsModel;

public class TeacherResourceStatisticsAdapter extends XLBaseAdapter<TeacherResourceStatisticsModel, XLBaseViewHolder> {

    public TeacherResourceStatisticsAdapter(List<TeacherResourceStatisticsModel> list) {
        super(R.layout.item_teacher_resource_statistics, list);
    }

    @Override
    protected void convert(XLBaseViewHolder cell, TeacherResourceStatisticsModel item) {
        cell.bindImage(R.id.iv_head_teacher, item.teacherIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        cell.setText(R.id.tv_name_teacher, item.teacherName);
        cell.setText(R.id.tv_subject_teacher, item.subjectName);
        // The amount goes through String.valueOf because an int given to setText would be taken as
        // a string resource id.
        cell.setText(R.id.tv_resource_amount_teacher, String.valueOf(item.resourceAmount));
    }
}
