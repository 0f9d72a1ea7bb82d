/*
 * Binds rows for students' subjective homework: avatar, name, class, time used, comment and praise
 * counts, and a score icon, with a group variant that also shows a count. Unlike the other detail
 * adapters, its holder extends EfficientViewHolder directly, so every field is set in its own
 * updateView. The horizontal split view's margins are zeroed once when a holder is created, and
 * each bind then fills the row from the model.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;

public class StudentSubjectiveDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public StudentSubjectiveDetailAdapter(List<M_StudentInfos> dataSet) {
        super(dataSet);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == 0 ? R.layout.item_teacher_student_home_work_normal : R.layout.item_teacher_student_home_work_group;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        Class clazz = null;
        switch (viewType) {
            case 0:
                clazz = NormalViewHolder.class;
                break;
            case 1:
                clazz = GroupViewHolder.class;
                break;
        }
        return clazz;
    }


    public class NormalViewHolder extends EfficientViewHolder<M_StudentInfos> {
        public NormalViewHolder(View itemView) {
            super(itemView);
            // Margins are cleared at construction, not per bind, because they depend only on the
            // layout and never on the model.
            View splitView = findViewByIdEfficient(R.id.teacherStudentHomeWork_horizontalSplit);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) splitView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            splitView.setLayoutParams(params);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos model) {
            ImageView avatarImageView = findViewByIdEfficient(R.id.teacherStudentHomeWork_avatar);
            // An empty head URL falls back to the bundled avatar image, so a recycled row never
            // keeps another student's picture.
            if (TextUtils.isEmpty(model.getUserHead())) {
                avatarImageView.setImageResource(R.mipmap.avatar_blue);
            } else {
                ImageManager.bindImage(avatarImageView, model.getUserHead());
            }

            setText(R.id.teacherStudentHomeWork_studentName, model.getStudentName());
            setText(R.id.teacherStudentHomeWork_className, model.getClassName());
            // Usage time arrives as a string, is converted with toIntForServer and formatted as a
            // clock value, then wrapped in a big tag inside the HTML label.
            setText(R.id.teacherStudentHomeWork_takeTime, Html.fromHtml(String.format("用时  <big>%s</big>", DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toIntForServer(model.getUsageTime())))));
            // Comment and praise counts go through the same conversion before being shown as plain
            // numbers.
            setText(R.id.teacherStudentHomeWork_comment, String.valueOf(ConvertUtil.toIntForServer(model.getCommentAmount())));
            setText(R.id.teacherStudentHomeWork_great, String.valueOf(ConvertUtil.toIntForServer(model.getPraiseAmount())));

            // mScoreDrawable comes from the enclosing adapter, so every row shows the same
            // drawable.
            setImageDrawable(R.id.teacherStudentHomeWork_scoreIcon, mScoreDrawable);
        }
    }

    public class GroupViewHolder extends NormalViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos model) {
            super.updateView(context, model);
            // Group rows add mDataSize to the count view after all normal fields are set.
            setText(R.id.teacherStudentHomeWork_studentCount, String.format("%d 学生", mDataSize));
        }
    }
}
