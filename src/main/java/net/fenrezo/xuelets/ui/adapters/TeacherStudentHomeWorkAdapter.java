/*
 * Binds student homework rows for a teacher's screen. The base adapter marks position 0 as
 * GROUP_ITEM and every other position as NORMAL_ITEM, and this subclass maps each type to a layout
 * and a holder class. NormalViewHolder fills in the avatar, name, class, time used, comment and
 * praise counts, and the shared score icon. GroupViewHolder does the same and adds a student
 * count. Both read mScoreDrawable and mDataSize from the base adapter, so setScoreDrawable and
 * setDataSize should run before binding; otherwise the icon is null and the count shows 0.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;

public class TeacherStudentHomeWorkAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public TeacherStudentHomeWorkAdapter(List<M_StudentInfos> data) {
        super(data);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // Any type other than NORMAL_ITEM, including GROUP_ITEM, gets the group layout.
        switch (viewType) {
            case NORMAL_ITEM:
                return R.layout.item_teacher_student_home_work_normal;
            case GROUP_ITEM:
            default:
                return R.layout.item_teacher_student_home_work_group;
        }
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        // This switch has no fallback holder, so only the two declared types map to a class.
        switch (viewType) {
            case NORMAL_ITEM:
                return NormalViewHolder.class;
            case GROUP_ITEM:
                return GroupViewHolder.class;
            default:
                return null;
        }
    }

    public class NormalViewHolder extends EfficientViewHolder<M_StudentInfos> {

        public NormalViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos studentInfos) {
            ImageView imageView = findViewByIdEfficient(R.id.teacherStudentHomeWork_avatar);
            // A null or empty head URL shows the bundled blue avatar instead of loading an image.
            if (TextUtils.isEmpty(studentInfos.getUserHead())) {
                imageView.setImageResource(R.mipmap.avatar_blue);
            } else {
                ImageManager.bindImage(imageView, studentInfos.getUserHead());
            }

            setText(R.id.teacherStudentHomeWork_studentName, studentInfos.getStudentName());
            setText(R.id.teacherStudentHomeWork_className, studentInfos.getClassName());

            // The server string is converted to an int and formatted as clock text. The result is
            // wrapped in <big> and parsed by Html.fromHtml, so only the value is enlarged, not the
            // label.
            int usageTime = ConvertUtil.toIntForServer(studentInfos.getUsageTime());
            String takeTime = DateTimeUtil.smartFormatMillionForClock(usageTime);
            setText(R.id.teacherStudentHomeWork_takeTime, Html.fromHtml(String.format("用时  <big>%s</big>", takeTime)));

            // Both counts go through toIntForServer and back to String, so the row shows the
            // converted integer rather than the raw server text.
            setText(R.id.teacherStudentHomeWork_comment, String.valueOf(ConvertUtil.toIntForServer(studentInfos.getCommentAmount())));
            setText(R.id.teacherStudentHomeWork_great, String.valueOf(ConvertUtil.toIntForServer(studentInfos.getPraiseAmount())));

            // Every row shows the same adapter-wide drawable, not a per-student one.
            setImageDrawable(R.id.teacherStudentHomeWork_scoreIcon, mScoreDrawable);
        }
    }

    /**
     * Inherits every normal binding, so the first row shows a full student entry plus the count.
     */
    public class GroupViewHolder extends NormalViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos studentInfos) {
            super.updateView(context, studentInfos);
            // The count comes from setDataSize, not from the list size; for example,
            // setDataSize(12) renders "12 学生".
            setText(R.id.teacherStudentHomeWork_studentCount, String.format("%d 学生", mDataSize));
        }
    }
}
