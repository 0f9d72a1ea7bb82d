/*
 * A vertical LinearLayout that inflates the cloud_flow_task_item_view card for one task. bindData
 * stores the UserIntegralInfo, sets the name, and chooses one of three looks from finishStatus.
 * Waiting shows a blue card, the cloud icon and a plain point count. Ready and awarded hide the
 * icon and show formatted award text, in orange or gray. A click on the card opens the task's URL
 * in CommonWebViewActivity with the title hidden. bindData must run before any click, because
 * onClick reads mIntegralInfo.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.xuelets.app.user.R;

public class CloudFlowerTaskItemView extends LinearLayout implements View.OnClickListener {


    /**
     * Set by bindData, then read by the show methods and onClick.
     */
    private UserIntegralInfo mIntegralInfo;
    private View mViewTaskContainer;
    private ImageView mIvTaskStatus;
    private ImageView mIvCloudIcon;
    private TextView mTvCloudTaskAward;
    private TextView mTvCloudTaskCount;
    private TextView mTvCloudTaskName;


    public CloudFlowerTaskItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CloudFlowerTaskItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudFlowerTaskItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // With attachToRoot set to true, the children are added to this view and the call returns
        // this view as rootView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.cloud_flow_task_item_view, this, true);

        mViewTaskContainer = rootView.findViewById(R.id.rl_flowerCloud_card);
        mIvTaskStatus = rootView.findViewById(R.id.rl_flowerCloud_status);
        mIvCloudIcon = rootView.findViewById(R.id.iv_flowerCloud_icon);
        mTvCloudTaskAward = rootView.findViewById(R.id.tv_flowerCloud_award);
        mTvCloudTaskCount = rootView.findViewById(R.id.tv_flowerCloud_count);
        mTvCloudTaskName = rootView.findViewById(R.id.tv_flowerCloud_taskNames);
    }

    public void bindData(UserIntegralInfo integralInfo) {
        mIntegralInfo = integralInfo;
        mViewTaskContainer.setOnClickListener(this);
        mTvCloudTaskName.setText(mIntegralInfo.getTaskName());
        int finishStatus = integralInfo.getFinishStatus();
        // Any status other than the three constants falls back to the waiting look.
        switch (finishStatus) {
            case UserIntegralInfo.STATUS_WAITING:
                showWaitStatus();
                break;
            case UserIntegralInfo.STATUS_READY:
                showReady();
                break;
            case UserIntegralInfo.STATUS_GOT_AWARD:
                showHasGot();
                break;
            default:
                showWaitStatus();
                break;
        }
    }

    private void showHasGot() {
        mViewTaskContainer.setBackgroundResource(R.drawable.us_round_rect_white);
        mIvTaskStatus.setImageResource(R.mipmap.cloud_gray_got);

        // The icon is hidden because the award text takes its place; showWaitStatus reverses this,
        // so rebinding after a status change stays consistent.
        mIvCloudIcon.setVisibility(GONE);
        mTvCloudTaskAward.setVisibility(VISIBLE);
        mTvCloudTaskAward.setTextColor(getResources().getColor(R.color.color999999));
        // The point value is doubly enlarged and followed by a small "云朵" (clouds) label; for
        // example, 20 becomes a large "20" with a small "云朵" after it.
        mTvCloudTaskAward.setText(Html.fromHtml(String.format("<big><big>%d</big></big><small>云朵</small>", mIntegralInfo.getTaskIntegral())));

        mTvCloudTaskCount.setVisibility(GONE);
    }

    private void showReady() {
        mViewTaskContainer.setBackgroundResource(R.drawable.us_round_rect_white);
        mIvTaskStatus.setImageResource(R.mipmap.cloud_red_ready);

        mIvCloudIcon.setVisibility(GONE);
        mTvCloudTaskAward.setVisibility(VISIBLE);
        // The same layout as the awarded state; only the status image and the orange text color
        // mark a reward as ready to collect.
        mTvCloudTaskAward.setTextColor(getResources().getColor(R.color.color_ff8400));
        mTvCloudTaskAward.setText(Html.fromHtml(String.format("<big><big>%d</big></big><small>云朵</small>", mIntegralInfo.getTaskIntegral())));

        mTvCloudTaskCount.setVisibility(GONE);
    }

    private void showWaitStatus() {
        mViewTaskContainer.setBackgroundResource(R.drawable.us_round_rect_blue);
        mIvTaskStatus.setImageResource(R.mipmap.cloud_blue_wait);

        mIvCloudIcon.setVisibility(VISIBLE);
        mTvCloudTaskAward.setVisibility(GONE);

        mTvCloudTaskCount.setVisibility(VISIBLE);
        // Concatenating with "" turns the int into text; passing the int to setText directly would
        // make it be read as a string resource id.
        mTvCloudTaskCount.setText("" + mIntegralInfo.getTaskIntegral());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_flowerCloud_card) {
            // The view's context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            CommonWebViewActivity.from((Activity) getContext())
                    .url(mIntegralInfo.getUserTaskUrl())
                    .hideTitle(true)
                    .go();
        }
    }
}
