/*
 * One job card for a role: a subject or department line, a duty line, and an organization line
 * with an icon. bindData chooses the labels, fallbacks and fields by whether the role is a
 * teaching one, and setTvContent turns blank values into a greyed placeholder.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.model.userDetail.RoleInfoDTO;

public class UserDetailJobItemView extends LinearLayout {

    private TextView mTvDepartmentTitle;
    private TextView mTvDutyTitle;
    private TextView mTvDepartmentContent;
    private TextView mTvDutyContent;
    private TextView mTvOrganizationName;

    public UserDetailJobItemView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailJobItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.im_view_user_detail_job_item, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 20dp of padding on the left and right, none at the top or bottom.
        int padding = DisplayUtil.dip2px(20);
        setPadding(padding, 0, padding, 0);

        mTvDepartmentTitle = findViewById(R.id.tv_job_department_title);
        mTvDepartmentContent = findViewById(R.id.tv_job_department_content);
        mTvDutyTitle = findViewById(R.id.tv_job_duty_title);
        mTvDutyContent = findViewById(R.id.tv_job_duty_content);
        mTvOrganizationName = findViewById(R.id.tv_job_organization_name);
    }

    /**
     * Teacher roles show subject, school and the teacher fallback duty; other roles show
     * department, eduName and the member fallback duty. The organization icon is set on every
     * call, so it always matches the branch taken.
     */
    public void bindData(boolean isTeacher, RoleInfoDTO user) {
        if (isTeacher) {
            mTvDepartmentTitle.setText("主授科目");
            mTvDutyTitle.setText("职务");

           setTvContent(mTvDepartmentContent, user.subjectName);

            // An empty position string falls back to a default duty label instead of leaving the
            // line blank.
            mTvDutyContent.setText(TextUtils.isEmpty(user.getPositionNameStr()) ? "普通教师" : user.getPositionNameStr());

            mTvOrganizationName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.im_ic_user_job_info_school, 0, 0, 0);
            mTvOrganizationName.setText(user.schoolName);
        } else {
            mTvDepartmentTitle.setText("部门");
            mTvDutyTitle.setText("职务");

            setTvContent(mTvDepartmentContent, user.departName);

            mTvDutyContent.setText(TextUtils.isEmpty(user.getPositionNameStr()) ? "普通成员" : user.getPositionNameStr());

            mTvOrganizationName
                    .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.im_ic_user_job_info_organization, 0, 0, 0);
            mTvOrganizationName.setText(user.eduName);
        }
    }

    /**
     * Null or empty text shows a placeholder in grey 0xffb5b7bc, and real text uses 0xff3c4351.
     * Because both branches set the colour, a view bound again never keeps the previous one.
     */
    public void setTvContent(TextView tv, String str){
        if(TextUtils.isEmpty(str)){
            tv.setTextColor(0xffb5b7bc);
            tv.setText("无");
        } else {
            tv.setTextColor(0xff3c4351);
            tv.setText(str);
        }
    }
}
