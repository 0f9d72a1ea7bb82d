/*
 * A vertical section whose heading comes from the inflated title layout and whose rows are added
 * by bindData from a user-detail wrapper. The type code chooses the heading text and which
 * UserDetailReadItemView rows are appended below it: two rows for personal info, and three rows
 * for each role entry for study info.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.model.userDetail.RE_GetUserDetail;
import net.fenrezo.im.model.userDetail.RoleInfoDTO;

public class UserDetailReadLayoutView extends LinearLayout {
    /**
     * Section codes accepted by bindData; any other value adds nothing and leaves the heading as
     * the layout sets it.
     */
    public static final int TYPE_SELF_INFO = 0;
    public static final int TYPE_STUDY_INFO = 6;

    private TextView mTvTitle;

    public UserDetailReadLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailReadLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.im_view_user_detail_common_title, this);
        setOrientation(VERTICAL);
        mTvTitle = (TextView) findViewById(R.id.tv_view_user_detail_common_title);
    }

    /**
     * Appends rows after the heading without clearing earlier ones, so a second call adds the rows
     * again. For example, two study roles give the heading plus 6 rows.
     */
    public void bindData(int type, RE_GetUserDetail.WrapperDTO wrapper) {
        Context context = getContext();
        switch (type) {
            case TYPE_SELF_INFO:
                mTvTitle.setText("个人信息");
                addView(new UserDetailReadItemView(context, "性别", wrapper.getSexStr()));
                addView(new UserDetailReadItemView(context, "生日", wrapper.getBirthdayStr()));
                break;
            case TYPE_STUDY_INFO:
                mTvTitle.setText("就读信息");
                List<RoleInfoDTO> studyRoleInfoList = wrapper.getStudyRoleInfo();
                // With no study roles, the heading is still changed but no rows follow it.
                if (CommonUtil.isEmpty(studyRoleInfoList)) {
                    return;
                }
                for (RoleInfoDTO roleInfoDTO : studyRoleInfoList) {
                    addView(new UserDetailReadItemView(context, "学校", roleInfoDTO.schoolName));
                    addView(new UserDetailReadItemView(context, "行政班级", roleInfoDTO.className));
                    String walkingClassNameStr = roleInfoDTO.getWalkingClassNameStr();
                    // An empty walking-class name shows a fixed fallback text and passes true as
                    // the gray flag, so the fallback uses the muted color. A real name passes
                    // false and gets the normal content color.
                    addView(new UserDetailReadItemView(
                            context,
                            "走读班级",
                            TextUtils.isEmpty(walkingClassNameStr) ? "无" : walkingClassNameStr,
                            TextUtils.isEmpty(walkingClassNameStr)
                    ));

                }
                break;
        }

    }
}
