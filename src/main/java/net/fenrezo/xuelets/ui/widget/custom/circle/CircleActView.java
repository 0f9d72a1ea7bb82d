/*
 * Fills an activity detail block from one RE_ActivityDetail.WrapperBean, showing the time span,
 * address, number of participants and an expandable content text.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.RE_ActivityDetail;
import net.fenrezo.xuelets.ui.widget.custom.MoreOrLessLayout;

public class CircleActView extends LinearLayout {
    @BindView(R.id.tv_act_address)
    TextView mTvAddress;
    @BindView(R.id.tv_act_time)
    TextView mTvTime;

    public CircleActView(Context context) {
        this(context, null);
    }

    public CircleActView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Twelve dp of top padding, converted to pixels for the current screen.
        setPadding(0, DisplayUtil.dip2px(12), 0, 0);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_act, this);
        ButterKnife.bind(this);
    }

    public void bindData(RE_ActivityDetail.WrapperBean data) {

        // Cleared first so that a rebind with no start or end time does not keep the previous
        // text.
        mTvTime.setText("");
        if (!TextUtils.isEmpty(data.getStartTime())) {
            mTvTime.setText(DateTimeUtil.longToDateStr(data.getStartTime(), "MM月dd日 ahh:mm"));
        }
        if (!TextUtils.isEmpty(data.getEndTime())) {
            // Appends to the start time, so an empty start time leaves the text beginning with "-".
            mTvTime.append("-" + DateTimeUtil.longToDateStr(data.getEndTime(), "MM月dd日 ahh:mm"));
        }
        // A missing address shows the placeholder "无" instead of an empty field.
        mTvAddress.setText(TextUtils.isEmpty(data.getAddress()) ? "无" : data.getAddress());
        TextView tvJoin = (TextView) findViewById(R.id.tv_act_joined);
        // The participant count goes through "%s", so a count of 12 shows as "12人".
        tvJoin.setText(String.format("%s人", data.getUserCount()));
        // Looked up on each bind instead of bound with ButterKnife; the content text goes to
        // MoreOrLessLayout.
        MoreOrLessLayout mol = (MoreOrLessLayout) findViewById(R.id.mol_act);
        mol.bindData(data.getContent());
    }
}
