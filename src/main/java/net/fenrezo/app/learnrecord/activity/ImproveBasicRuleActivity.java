/*
 * Shows the rule explanations fetched from the server. initViews passes the container to
 * fetchData. On success, bindData appends a bold title row and a rich-content view for each rule,
 * in list order. A failed request shows an error toast, and the back arrow closes the screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicRuleDesc;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * 规则说明
 */
public class ImproveBasicRuleActivity extends XLBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ImproveBasicRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_basic_rule);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        LinearLayout llImproveBasicRuleContainer = (LinearLayout) bindView(R.id.ll_improveBasic_ruleContainer);
        // The request starts as soon as views are bound; initParams has no intent data to read.
        fetchData(llImproveBasicRuleContainer);
    }

    private void fetchData(final LinearLayout llImproveBasicRuleContainer) {
        LearnRecordApi.ready.improveBasicRuleDesc().requestV2(this, new ReqCallBackV2<RE_ImproveBasicRuleDesc>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicRuleDesc result) {
                // The loading dialog is dismissed only on this success path; the failure path only
                // shows a toast.
                dismissLoadingDlg();
                bindData(llImproveBasicRuleContainer, result.wrapper);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.toastOnError(errCode, errMessage);
            }
        });
    }

    /**
     * Each rule adds two children in order, its title TextView and then its content view, so the
     * titles and bodies interleave. An empty list adds nothing.
     */
    private void bindData(LinearLayout llImproveBasicRuleContainer, List<RE_ImproveBasicRuleDesc.WrapperBean> list) {
        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(list.get(i).rule);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // setTextSize(float) is in sp, while setMargins and the drawable padding are raw
            // pixels: 40 px above each title, 20 px below it, and 10 px between the leading marker
            // drawable and the text.
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#ff3C4351"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 40, 0, 20);
            tv.setLayoutParams(params);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_rule_3b82ff, 0, 0, 0);
            tv.setCompoundDrawablePadding(10);
            llImproveBasicRuleContainer.addView(tv);

            MagicImageTextView mt = new MagicImageTextView(this);
            // MagicImageTextView renders the rule body from the bean's content field.
            mt.bindData(list.get(i).content);
            llImproveBasicRuleContainer.addView(mt);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
