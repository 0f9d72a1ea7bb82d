/*
 * Shows the available WiFi list, loaded from OAApi through an XLRecyclerViewHelper that drives the
 * list's data, empty and error states. initViews wires the adapter and helper, and bindDatas sends
 * the request; the error-reload listener calls bindDatas again. A successful response with no
 * wrapper is turned into a failure, so the same error state and retry path apply.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WiFiAdapter;
import net.fenrezo.app.oa.model.RE_AvailableWiFi;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.XLLocationManager;

public class AvailableWiFiActivity extends XLBaseActivity implements XLLocationManager.ILocationMonitor {

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, AvailableWiFiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_available_wifi);
        WiFiAdapter adapter = new WiFiAdapter();
        mXLRecyclerView.setAdapter(adapter);
        // Retry from the error state repeats the whole request through bindDatas.
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        // Built after the adapter is set; bindDatas needs this helper, so it must not run before
        // initViews.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, adapter, this);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerViewHelper.query(OAApi.ready.getAvailableWiFi(), new ReqCallBackV2<RE_AvailableWiFi>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_AvailableWiFi response) {
                // A response with no wrapper is routed through onReqFailed with the non-network
                // code, so the helper shows its usual error view.
                if (null == response.wrapper) {
                    onReqFailed("获取信息失败", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }
                // The helper gets the list converted from the response.
                mXLRecyclerViewHelper.handleDataSuccess(response.toWiFiEntityList());
            }


        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; other clicks do nothing.
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar before the layout is set.
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_available_wifi);
    }
}
