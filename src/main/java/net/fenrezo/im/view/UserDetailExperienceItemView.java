/*
 * Builds one ripple-backed, horizontally padded row that shows an ExperienceDTO's address, time
 * and detail in three text views inflated from a layout. It keeps the bound DTO so a parent can
 * read it back when handling a click. Both constructors run initView, so the text views exist
 * before bindData is called.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.userDetail.ExperienceDTO;

public class UserDetailExperienceItemView extends RelativeLayout {
    private ExperienceDTO mData;
    private TextView mTvName;
    private TextView mTvDetail;
    private TextView mTvTime;


    public UserDetailExperienceItemView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailExperienceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.im_view_user_detail_experience_item, this);
        // Converts 20 dp to pixels for the left and right padding; top and bottom padding stay
        // zero.
        int gap = DisplayUtil.dip2px(20);
        setPadding(gap, 0, gap, 0);
        UIUtils.trySetRippleBg(this);
        mTvName = (TextView) findViewById(R.id.tv_experience_place_name);
        mTvDetail = (TextView) findViewById(R.id.tv_experience_detail);
        mTvTime = (TextView) findViewById(R.id.tv_experience_time);
    }

    /**
     * Replaces all three texts and keeps the DTO for getData; data must be non-null, because its
     * fields are read directly.
     */
    public void bindData(ExperienceDTO data) {
        mData = data;
        mTvName.setText(data.address);
        mTvTime.setText(data.time);
        mTvDetail.setText(data.detail);
    }

    public ExperienceDTO getData() {
        return mData;
    }
}
