/*
 * Shows one day's attendance: the school time plus entry and leave times, each followed by a
 * coloured status badge. Times are formatted by CheckOnManagerHelper, and each badge's colour
 * comes from that helper based on the status text.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.CheckOnManagerHelper;

public class CheckTimeInOutItemLayout extends RelativeLayout {


    private TextView mTvSchoolTime;

    private TextView mTvInTime;

    private TextView mTvInStatus;

    private TextView mTvOutTime;

    private TextView mTvOutStatus;

    public CheckTimeInOutItemLayout(Context context) {
        super(context);
        initViews();
    }

    public CheckTimeInOutItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckTimeInOutItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaches the item layout directly under this RelativeLayout, and the text views are
        // looked up once here.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.checktime_inout_item, this);

        mTvSchoolTime = (TextView) rootView.findViewById(R.id.tv_checkOn_schoolTime);
        mTvInTime = (TextView) rootView.findViewById(R.id.tv_checkOn_inTime);
        mTvInStatus = (TextView) rootView.findViewById(R.id.tv_checkOn_inStatus);
        mTvOutTime = (TextView) rootView.findViewById(R.id.tv_checkOn_outTime);
        mTvOutStatus = (TextView) rootView.findViewById(R.id.tv_checkOn_outStatus);
    }

    /**
     * An empty status hides the badge with INVISIBLE, so it keeps its space and rows stay aligned.
     * Otherwise the badge gets a 2dp rounded background in the helper's colour for that status.
     */
    private void setCheckStatus(TextView tvStatus, String status) {
        if (TextUtils.isEmpty(status)) {
            tvStatus.setVisibility(View.INVISIBLE);
            return;
        }

        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(status);
        Drawable inStatusBg = XLRoundDrawable.backGroundColor(CheckOnManagerHelper.getStatusColor(status))
                .setAllRoundDp(2.0F)
                .build();
        tvStatus.setBackgroundDrawable(inStatusBg);
    }

    public void bindData(String schoolTime, String inTime, String inStatus, String outTime, String outStatus) {
        // The label is prefixed directly onto the given time string.
        mTvSchoolTime.setText("上学时间:" + schoolTime);

        CheckOnManagerHelper.setCheckTime(mTvInTime, inTime);
        setCheckStatus(mTvInStatus, inStatus);

        CheckOnManagerHelper.setCheckTime(mTvOutTime, outTime);
        setCheckStatus(mTvOutStatus, outStatus);
    }
}
