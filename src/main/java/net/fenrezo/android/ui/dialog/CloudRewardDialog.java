/*
 * Shows a floating dialog that reports how many cloud rewards were earned. The caller sets the
 * number after construction through setAwardCloudCount. The receive button only dismisses the
 * dialog.
 */
package net.fenrezo.android.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLDialog;

/**
 * 获取云朵奖励的弹窗
 */

public class CloudRewardDialog extends XLDialog implements View.OnClickListener {

    private final TextView mTvCount;

    public CloudRewardDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_Base_transparentDark_floating);
        setContentView(R.layout.dialog_cloud_reward);

        mTvCount = (TextView) findViewById(R.id.tv_cloud_reward_count);
        TextView tvReceive = (TextView) findViewById(R.id.tv_cloud_reward_receive);

        tvReceive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_cloud_reward_receive) {
            dismiss();
        }
    }

    public void setAwardCloudCount(int count) {
        // The count goes in through %d before the HTML is parsed, so a count of 5 shows as a bold
        // blue 5 inside the surrounding sentence.
        mTvCount.setText(HtmlUtil.fromHtml(String.format("获得<strong><font color ='#228AFF'>%d</font></strong>云朵奖励", count)));
    }

}
