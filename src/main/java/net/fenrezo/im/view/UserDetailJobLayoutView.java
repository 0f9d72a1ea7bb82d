/*
 * Stacks one job card per role under a common title, with teacher roles first and other roles
 * after them. Each card gets the isTeacher flag that matches its list, and that flag picks its
 * labels.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.model.userDetail.RoleInfoDTO;

public class UserDetailJobLayoutView extends LinearLayout {

    public UserDetailJobLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailJobLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.im_view_user_detail_common_title, this);
        setOrientation(VERTICAL);
    }

    /**
     * Each call appends new cards after the existing children and removes none, so a second call
     * adds a second set; a null or empty list adds nothing.
     */
    public void bindData(List<RoleInfoDTO> teacherList, List<RoleInfoDTO> rolelList) {
        UserDetailJobItemView itemView;
        if (!CommonUtil.isEmpty(teacherList)) {
            for (RoleInfoDTO user : teacherList) {
                itemView = new UserDetailJobItemView(getContext());
                itemView.bindData(true, user);
                addView(itemView);
            }
        }

        if (!CommonUtil.isEmpty(rolelList)) {
            for (RoleInfoDTO user : rolelList) {
                itemView = new UserDetailJobItemView(getContext());
                itemView.bindData(false, user);
                addView(itemView);
            }
        }
    }
}
