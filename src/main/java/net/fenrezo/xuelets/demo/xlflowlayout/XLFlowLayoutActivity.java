/*
 * Demo screen that fills an XLFlowLayout with five MagicImageTextView tags. Each tag's text
 * includes an img tag. The tags alternate between a long label and a short one so the flow
 * wrapping is visible. A single click listener on the whole layout shows a toast.
 */
package net.fenrezo.xuelets.demo.xlflowlayout;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.R;

public class XLFlowLayoutActivity extends XLBaseActivity {
    private XLFlowLayout topicTagsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xlflow_layout);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        topicTagsLayout = (XLFlowLayout) bindView(R.id.xlf_topic_tags);
        // The listener is on the flow layout itself, not on the individual tags.
        topicTagsLayout.setOnClickListener(new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ToastUtil.toastBottom(XLFlowLayoutActivity.this, "测试");
            }
        });

        // This clears any children declared in the layout file, so only the five tags added below
        // are shown.
        topicTagsLayout.removeAllViews();

        for (int i = 0; i < 5; i++) {
            MagicImageTextView tagTv = new MagicImageTextView(this);
            tagTv.setTextSize(13f);
            // Even indexes (0, 2, 4) get a long repeated label and odd indexes (1, 3) get a short
            // one. Both kinds end in an img tag passed to bindData.
            tagTv.bindData(i % 2 == 0 ? "我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲我的骄傲 <img src='http://images.example/tag_a.png' />" : "我的骄傲<img src='http://images.example/tag_b.png' />");
            tagTv.setTextColor(getResources().getColor(R.color.color757575));
            tagTv.setBackgroundResource(R.drawable.round_square_frame_blue_tags);
            topicTagsLayout.addView(tagTv);
        }
    }
}
