/*
 * Shows per-school statistics in one of four views fixed at construction: school, family, teacher
 * or student. Every row shows the school name, and mType decides which of the description, middle
 * and right columns are filled or hidden.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_GetUnderSchoolDescription;

public class ManageListAdapter extends XLBaseAdapter<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp, XLBaseViewHolder> {

    /**
     * Set only in the constructor, so every row of one adapter takes the same branch and the views
     * hidden with GONE stay consistent across recycled rows.
     */
    private int mType;

    // 将要请求的类型 0：学校，  1：家庭，   2:老师， 3：学生
    public static final int TYPE_SCHOOL = 0;
    public static final int TYPE_FAMILY = 1;
    public static final int TYPE_TEACHER = 2;
    public static final int TYPE_STUDENT = 3;

    public ManageListAdapter(@Nullable List<RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp> data, int type) {
        super(R.layout.item_manage_list, data);
        mType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp item) {

        helper.setText(R.id.tv_name_manage_list, item.schoolName);
        // A type outside 0 to 3 matches no case, so only the name is set.
        switch (mType) {
            case TYPE_SCHOOL:
                showSchool(helper, item);
                break;
            case TYPE_FAMILY:
            case TYPE_STUDENT:
                showFamilyOrStudent(helper, item);
                break;
            case TYPE_TEACHER:
                showTeacher(helper, item);
                break;
        }
    }

    private void showSchool(XLBaseViewHolder helper, RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp item) {
        // An empty or null principal name is replaced by a placeholder inside the same prefix.
        helper.setText(R.id.tv_desp_manage_list, String.format("校长：%s", (TextUtils.isEmpty(item.schoolMaster) ? "暂无" : item.schoolMaster)));
        helper.setText(R.id.tv_middle_manage_list, String.valueOf(item.teacherAmount));
        helper.setText(R.id.tv_right_manage_list, String.valueOf(item.studentAmount));
    }

    /**
     * Family and student views share this layout: no description, the parent count in the middle
     * and the student count on the right.
     */
    private void showFamilyOrStudent(XLBaseViewHolder helper, RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp item) {
        helper.setVisibility(R.id.tv_desp_manage_list, View.GONE);
        helper.setText(R.id.tv_middle_manage_list, String.valueOf(item.parentAmount));
        helper.setText(R.id.tv_right_manage_list, String.valueOf(item.studentAmount));
    }

    /**
     * Only the right column is left, and it holds the teacher count.
     */
    private void showTeacher(XLBaseViewHolder helper, RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp item) {
        helper.setVisibility(R.id.tv_desp_manage_list, View.GONE);
        helper.setVisibility(R.id.tv_middle_manage_list, View.GONE);
        helper.setText(R.id.tv_right_manage_list, String.valueOf(item.teacherAmount));
    }
}
