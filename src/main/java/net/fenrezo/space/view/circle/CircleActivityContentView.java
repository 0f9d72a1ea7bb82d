/*
 * Shows a list card summarising one activity: a fixed-height banner image, topic, start time,
 * address, a participant description and a status line. The status line depends on the stale flag
 * and the join flag. bindData ignores a null bean and otherwise rewrites each field, though some
 * values leave earlier content in place.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;

public class CircleActivityContentView extends LinearLayout {

    TextView mTvTopic;
    TextView mTvTime;
    TextView mTvAddress;
    TextView mTvJoin;
    TextView mTvCheck;
    ImageView mImageView;

    public CircleActivityContentView(Context context) {
        this(context, null);
    }

    public CircleActivityContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActivityContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {

        View.inflate(getContext(), R.layout.item_circle_act, this);
        mTvTopic = (TextView) findViewById(R.id.tv_act_topic);
        mTvTime = (TextView) findViewById(R.id.tv_act_time);
        mTvAddress = (TextView) findViewById(R.id.tv_act_address);
        mTvJoin = (TextView) findViewById(R.id.tv_act_join);
        mTvCheck = (TextView) findViewById(R.id.tv_check_detail);
        mImageView = (ImageView) findViewById(R.id.iv_act);
    }


    public void bindData(M_ActivityBean data) {
        if (data == null) {
            return;
        }

        // Forces the banner to full width and 120 dp, converted to pixels, with zero margins,
        // replacing whatever the inflated layout set.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(120F));
        params.setMargins(0, 0, 0, 0);

        mImageView.setLayoutParams(params);

        // With no picture URL, nothing is loaded, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(data.getPicture())) {
            ImageManager.bindImage(mImageView, data.getPicture());
        }
        mTvTopic.setText(data.getTopic());

        mTvTime.setText(DateTimeUtil.longToDateStr(data.getStartTime(), "yyyy年MM月dd日 HH:mm"));

        mTvAddress.setText(TextUtils.isEmpty(data.getAddress()) ? "无" : data.getAddress());

        mTvCheck.setGravity(Gravity.LEFT);

        mTvJoin.setText(data.getUserDescription());

        // A finished activity takes precedence over its join state, and the early return skips the
        // join branches.
        if (CommonUtil.isOne(data.getStale())) {
            mTvCheck.setCompoundDrawablePadding(DisplayUtil.dip2px(8F));
            mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);
            mTvCheck.setText("已结束");
            mTvCheck.setTextColor(getResources().getColor(R.color.color757575));
            return;
        } else if (CommonUtil.isZero(data.getIsJoin())) {
            mTvCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvCheck.setText("未参加");
            mTvCheck.setTextColor(getResources().getColor(R.color.color1567f0));
        } else {
            mTvCheck.setTextColor(getResources().getColor(R.color.color757575));
            mTvCheck.setCompoundDrawablePadding(DisplayUtil.dip2px(8F));
            if (CommonUtil.isOne(data.getIsJoin())) {
                mTvCheck.setText("已参加");
                mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_work_status_right, 0, 0, 0);
            } else if (TextUtils.equals("2", data.getIsJoin())) {
                mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_grey_clock, 0, 0, 0);
                mTvCheck.setText("待审核");
            }
        }

    }
}
