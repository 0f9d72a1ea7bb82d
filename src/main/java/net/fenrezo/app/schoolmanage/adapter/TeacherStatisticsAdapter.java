/*
 * Binds each TeacherStatisticsVO to one row of item_teacher_statistics, showing a circular avatar
 * from userIcon and four text fields. The list given to the constructor becomes the adapter data,
 * and convert fills one visible row per item.
 */
package net.fenrezo.app.schoolmanage.adapter;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.TeacherStatisticsVO;

/**
 * 老师统计 Adapter
 */
public class TeacherStatisticsAdapter extends XLBaseAdapter<TeacherStatisticsVO, XLBaseViewHolder> {


    public TeacherStatisticsAdapter(@Nullable List<TeacherStatisticsVO> data) {
        super(R.layout.item_teacher_statistics, data);
    }


    @Override
    protected void convert(XLBaseViewHolder helper, TeacherStatisticsVO item) {

        helper.bindImage(R.id.iv_head_teacher, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_name_teacher, item.teacherName);
        helper.setText(R.id.tv_desp_teacher, item.desp);
        // The right-part string goes into the subject view and the middle-part string into the
        // amount view.
        helper.setText(R.id.tv_subject_teacher, item.rightPartStr);
        helper.setText(R.id.tv_amount_teacher, item.middlePartStr);

    }
}
