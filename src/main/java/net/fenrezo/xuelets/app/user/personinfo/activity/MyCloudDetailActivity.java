/*
 * Shows the cloud ledger for the current month. bindDatas formats this month, requests
 * getCloudDetail and fills a summary of the balance with today's and this month's gains and uses.
 * It then rebuilds the list with one text row per entry. It asks no more than once per bindDatas
 * call and keeps no state between loads.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_CloudDetailList;
import net.fenrezo.xuelets.app.user.util.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The cloud ledger of this month: balance, today's and the month's gains and uses, one row per entry. */
public class MyCloudDetailActivity extends XLBaseActivity {
    private TextView mTvSummary;
    private LinearLayout mLlList;

    public static void show(Context context) {
        context.startActivity(new Intent(context, MyCloudDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_my_cloud_detail);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mTvSummary = (TextView) bindView(R.id.tv_cloudDetail_summary);
        mLlList = (LinearLayout) bindView(R.id.ll_cloudDetail_list);
    }

    @Override
    public void bindDatas() {
        // Gives the year and a zero-padded month; for example, month 3 becomes 03.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        // The second argument is passed as null; only the month selects the entries.
        Api.ready.getCloudDetail(month, null).requestV2(this, new ReqCallBackV2<RE_CloudDetailList>() {
            @Override
            public void onReqSuccess(RE_CloudDetailList result) {
                RE_CloudDetailList.CloudDetailList list = result.wrapper;
                // Without a wrapper, the summary and any earlier rows stay as they were.
                if (list == null) {
                    return;
                }
                // The summary is updated even when the list of entries is missing.
                mTvSummary.setText(getString(R.string.us_cloud_detail_summary, list.hasIntegral,
                        list.todayGetIntegral, list.todayConsumeIntegral, list.monthGetIntegral, list.monthConsumeIntegral));
                // Old rows are cleared before the null check, so an empty reply leaves an empty
                // list rather than stale rows.
                mLlList.removeAllViews();
                if (list.detailList == null) {
                    return;
                }
                for (RE_CloudDetailList.CloudDetailList.CloudDetailDTO dto : list.detailList) {
                    TextView row = new TextView(MyCloudDetailActivity.this);
                    // Padding values are raw pixels, not dp.
                    row.setPadding(0, 16, 0, 16);
                    // %+d always writes a sign; for example, num 5 shows as +5 and num -3 as -3.
                    row.setText(String.format(Locale.CHINA, "%s  %s  %+d", dto.timeString, dto.detail, dto.num));
                    mLlList.addView(row);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
