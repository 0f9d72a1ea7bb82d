/*
 * Shows circle classes as list rows with an icon, teacher and student counts, a name and the
 * person in charge, and supplies grade labels for the fast scroller bubble. Rows whose gradeNum is
 * "0" are treated as school level: the charge line uses the principal title and the scroller text
 * stays empty.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_CircleClass;

public class CircleClassAdapter extends EfficientRecyclerAdapter
        implements RecyclerViewFastScroller.ScrollBarTextGetter {

    /**
     * Placeholder image used by ImageManager for the class icon.
     */
    private ImageOption mImageOption = new ImageOption(R.mipmap.ic_default_image);
    private Context mContext;

    public CircleClassAdapter(List<M_CircleClass> list, Context context) {
        super(R.layout.item_school_circle, CircleClassViewHolder.class, list);
        mContext = context;
    }

    public class CircleClassViewHolder extends EfficientViewHolder<M_CircleClass> {
        private ImageView ivSchoolGradeIcon;
        private TextView tvTeacherCount, tvStudentCount, tvSchoolName;
        private TextView tvTeacherName;

        public CircleClassViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void updateView(Context context, M_CircleClass mcc) {

            // The views are looked up again on each update instead of once in the constructor.
            ivSchoolGradeIcon = (ImageView) findViewByIdEfficient(R.id.iv_school_grade_icon);
            tvTeacherCount = (TextView) findViewByIdEfficient(R.id.tv_teacher_count);
            tvStudentCount = (TextView) findViewByIdEfficient(R.id.tv_student_count);
            tvTeacherName = (TextView) findViewByIdEfficient(R.id.tv_teacher_name);
            tvSchoolName = (TextView) findViewByIdEfficient(R.id.tv_school_name);
            ImageManager.bindImage(ivSchoolGradeIcon, mcc.mImage, mImageOption);
            tvTeacherCount.setText(mcc.teacherNumber);
            tvStudentCount.setText(mcc.studentNumber);
            tvSchoolName.setText(mcc.name);
            // The title depends on gradeNum: "0" gives the principal label "校长： " and any other
            // value the head teacher label "班主任： ", and an empty chargeName is replaced with "无"
            // (none), so gradeNum "2" with no name shows "班主任： 无".
            if (!TextUtils.isEmpty(mcc.chargeName)) {
                tvTeacherName.setText("0".equals(mcc.gradeNum) ? "校长： " + mcc.chargeName : "班主任： " + mcc.chargeName);
            } else {
                tvTeacherName.setText("0".equals(mcc.gradeNum) ? "校长： " + "无" : "班主任： " + "无");
            }
        }
    }

    @Override
    public String getTextToShowInText(int position) {
        String gradeNum = ((M_CircleClass) get(position)).gradeNum;
        // An empty or "0" gradeNum gives empty bubble text; any other value is placed into "%s年级",
        // so "3" becomes "3年级" (grade 3).
        return TextUtils.isEmpty(gradeNum) || gradeNum.equals("0") ? "" : String.format("%s年级", gradeNum);
    }
}
