/*
 * Shows a paged list of wall monitoring warnings within a time window and lets the user narrow
 * that window through a filter screen. initParams sets the default window from today's day time
 * with XLDateUtil: the end comes from reachLastTime and the start is three months earlier.
 * Refresh, load-more and error retry all go through fetchData, which requests the helper's current
 * page with mStartTime and mEndTime. doProcessData shows a notice instead of the list when the
 * response says no device has been added; otherwise it passes the rows through
 * CheckOnManagerHelper.adjustWallWarningList before they reach the adapter. The filter result
 * replaces the window and triggers a refresh, and tapping a warning that has a face image opens
 * that image in a preview.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLDateUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WallWarningAdapter;
import net.fenrezo.app.oa.model.RE_WallWarningList;
import net.fenrezo.app.oa.model.WallWarningDTO;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.CheckOnManagerHelper;

@Route("oa/wallWarning")
public class WallWarningActivity extends XLBaseSwipeBackActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Value of isAddDevice meaning no wall monitoring device has been added yet.
     */
    private static final int STATUE_DEVICE_NOT_ADD = 0;
    private static final int STATUE_DEVICE_ADD = 1;
    /**
     * Request code that matches the filter screen's result in onActivityResult.
     */
    private static final int REQUEST_FILTER = 1;
    private WallWarningAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Null means no bound is sent for that side of the time window.
     */
    private Long mStartTime = null;
    private Long mEndTime = null;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Passes the current window on so the filter screen can start from it.
            WallWarningFilterActivity.start(this, mStartTime, mEndTime, REQUEST_FILTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK) {
            // The extras default to 0, which is then treated as "no bound"; a filter that returns
            // only a start time leaves mEndTime null.
            mStartTime = data.getLongExtra("PARAM_START_TIME", 0L);
            mEndTime = data.getLongExtra("PARAM_END_TIME", 0L);

            mStartTime = mStartTime == 0 ? null : mStartTime;
            mEndTime = mEndTime == 0 ? null : mEndTime;


            // Refreshing the list goes through this activity's refresh listener, so paging starts
            // again with the new window.
            mRecyclerView.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_warning);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // Day time of the current moment, from which both default bounds are computed.
        long currentTime = XLDateUtil.getDayTime(System.currentTimeMillis());

        mEndTime = XLDateUtil.reachLastTime(currentTime);
        mStartTime = XLDateUtil.getTimeByMonthDiff(currentTime, -3);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_wallWarning);

        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_wallWarning);
        actionbarLayout.setRightText("筛选");
        initAdapter();
    }


    private void initAdapter() {
        mAdapter = new WallWarningAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // This activity handles both pull-to-refresh and load-more, and both reach fetchData.
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData(true);
    }


    private void fetchData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // The page index comes from the helper after setIsRefresh, so a refresh asks for the first
        // page again.
        mRecyclerViewHelper.query(Api.ready.getMonitorWarningList(mStartTime, mEndTime, mRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<RE_WallWarningList>() {
            @Override
            public void onReqFailed(String errorMsg, String resultCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, resultCode);
            }

            @Override
            public void onReqSuccess(RE_WallWarningList result) {
                doProcessData(result, isRefresh);
            }
        });
    }

    private void doProcessData(RE_WallWarningList result, boolean isRefresh) {
        RE_WallWarningList.WrapperBean wrapperBean = result.wrapper;
        if (wrapperBean == null) {
            return;
        }

        // With no device added, the empty state shows a camera icon and setup notice, and the
        // warning list is not read.
        if (wrapperBean.isAddDevice == STATUE_DEVICE_NOT_ADD) {
            mRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_camera_gray),
                    "还未添加围墙监控设备，请先通知管理员\n前往web端添加对应设备");
            return;
        }

        // An empty page is still reported as a success, so the helper can show the empty state or
        // end of data.
        if (CommonUtil.isEmpty(result.wrapper.warningList)) {
            mRecyclerViewHelper.handleDataSuccess(null);
            return;
        }

        // Stays 0 on a refresh or when the list is empty; when loading more, it takes the alarm
        // time of the last shown item, and adjustWallWarningList uses it to process the new page.
        long lastAlarmTime = 0;
        if (mAdapter.getDataSize() > 0 && !isRefresh) {
            WallWarningDTO lastDTO = mAdapter.getItem(mAdapter.getDataSize() - 1);
            if (lastDTO != null) {
                lastAlarmTime = lastDTO.alarmTime;
            }
        }
        List<WallWarningDTO> dtoList = CheckOnManagerHelper.adjustWallWarningList(lastAlarmTime, result.wrapper.warningList);

        mRecyclerViewHelper.handleDataSuccess(dtoList);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WallWarningDTO warningDTO = (WallWarningDTO) adapter.getItem(position);
        // A tap on a missing item, or on a warning without a face image path, does nothing.
        if (warningDTO == null || TextUtils.isEmpty(warningDTO.facePath)) {
            return;
        }
        new XLImagePreviewStart(this)
                .setOriginImageUrl(warningDTO.facePath)
                .go();

    }
}
