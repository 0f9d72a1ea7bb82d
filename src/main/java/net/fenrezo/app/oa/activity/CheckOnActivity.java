/*
 * Shows a daily attendance screen where the user pages through the day's shifts and checks in or
 * out of the selected one. bindDatas loads the shift list and builds one pager page per shift. It
 * then asks for location permission and fetches the server time, so ServerTimeSync can pick the
 * shift in progress and drive the views. mData and mCurIndex are shared by every handler: page
 * changes, arrow clicks and request callbacks move or read them, and updateUI rebinds the button,
 * the info view and the arrows from them. Check results are written back into the cached shift,
 * while an applied patch refetches the list.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.imageSwitch.CircleIndicator;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.WiFiEntity;
import net.fenrezo.app.oa.model.RE_CurrentCheckRecord;
import net.fenrezo.app.oa.model.RE_GetClassesDetail;
import net.fenrezo.app.oa.model.RE_GetServerTime;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.util.ServerTimeSync;
import net.fenrezo.app.oa.util.WiFiUtils;
import net.fenrezo.app.oa.view.CheckOnButtonView;
import net.fenrezo.app.oa.view.CheckOnInfoView;
import net.fenrezo.app.oa.view.CheckOnTimeDifferenceView;

@Route("oa/dailyAttence")
public class CheckOnActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, ViewPager.OnPageChangeListener {

    /**
     * Extra key read from the settings screen's result; when the extra is absent it counts as
     * true, so the Wi-Fi row stays visible.
     */
    public static final String PARAM_USE_WIFI = "PARAM_USE_WIFI";

    /**
     * Request codes matched in onActivityResult: a settings result toggles the Wi-Fi row, and an
     * applied patch refetches the shifts.
     */
    public static final int REQUEST_CODE_SETTING = 1001;
    public static final int REQUEST_CODE_APPLY_PATCH = 1002;

    private InfiniteIndicator mInfiniteIndicator;
    private ImageView mIvPrevious;
    private ImageView mIvNext;
    private CheckOnButtonView mCheckOnButtonView;
    private CheckOnTimeDifferenceView mCheckOnTimeDifferenceView;
    private ViewGroup mRlWiFi;
    private TextView mTvWifi;
    private LoadingIndicatorView mLoadingIndicatorView;
    private CheckOnInfoView mCheckOnInfoView;
    private XLActionbarLayout mXLActionbarLayout;
    private RelativeLayout mRlFunContainer;

    /**
     * Clock aligned to the server in syncServerTime; the button and info views read it, and it
     * supplies the date for patch requests.
     */
    private final ServerTimeSync mServerTimeSync = new ServerTimeSync();

    /**
     * Shifts from the last successful fetch; null until then, so handlers that index it rely on
     * the first load having succeeded.
     */
    private List<RE_GetClassesDetail.WrapperBean.ShiftsBean> mData = null;

    /**
     * Position of the selected shift. It follows the pager through onPageSelected and is reset to
     * 0 when the pages are rebuilt.
     */
    private int mCurIndex = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckOnActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // isFirst true shows the loading view and rebuilds the pager; onErrorReLoadData also comes
        // here, so a retry repeats the whole start-up chain.
        fetchData(true);
    }

    /**
     * Stops the button's timer before sending so it cannot rebind the button while the request is
     * pending. When the request returns, updateUI rebinds it.
     */
    private void checkInOut(boolean isCheckIn, boolean isUpdate) {
        displayLoadingDlg();
        mCheckOnButtonView.stopTimer();
        doCheckAction(isCheckIn, isUpdate);
    }

    private void doCheckAction(final boolean isCheckIn, final boolean isUpdate) {
        // Action 1 checks in and 2 checks out, for the selected shift's shiftId. getCurrentWifiMac
        // also refreshes the Wi-Fi label, and it sends null when no Wi-Fi is connected.
        OAApi.ready.checkInOut(isCheckIn ? 1 : 2, null, mData.get(mCurIndex).shiftId, getCurrentWifiMac())
                .requestV2(this, new ReqCallBackV2<RE_CurrentCheckRecord>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorMsg, errorCode);
                        // Failure still calls updateUI, so the button stopped before the request
                        // is bound again.
                        updateUI();
                    }

                    @Override
                    public void onReqSuccess(RE_CurrentCheckRecord result) {
                        // A reply without a wrapper goes through onReqFailed, so it also dismisses
                        // the dialog and rebinds the screen.
                        if (result.wrapper == null) {
                            onReqFailed(isUpdate ? "更新打卡失败" : "打卡失败", CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        ToastUtil.xToastGreen(isUpdate ? "更新打卡成功" : "打卡成功");
                        // Only the four check-in and check-out fields are copied into the cached
                        // shift, so the screen updates without refetching the list.
                        RE_GetClassesDetail.WrapperBean.ShiftsBean curShift = mData.get(mCurIndex);
                        curShift.checkInDatetime = result.wrapper.checkInDatetime;
                        curShift.checkInDesc = result.wrapper.checkInDesc;
                        curShift.checkOutDatetime = result.wrapper.checkOutDatetime;
                        curShift.checkOutDesc = result.wrapper.checkOutDesc;
                        updateUI();
                        dismissLoadingDlg();
                    }
                });
    }

    @Override
    protected void initParams() {

    }

    private void fetchData(final boolean isFirst) {
        if (isFirst) {
            // A refetch after a patch keeps the current content on screen instead of showing the
            // loading state.
            mLoadingIndicatorView.loading();
        }
        OAApi.ready.getCheckClassesDetail().requestV2(this, new ReqCallBackV2<RE_GetClassesDetail>() {

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetClassesDetail result) {
                // An empty shift list is treated as a failure with a blank message and code,
                // leaving the loading view in its error state with its reload action.
                if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.shifts)) {
                    onReqFailed("", "");
                    return;
                }
                // On a refetch the pager pages are not rebuilt and mCurIndex is kept, so the new
                // list is read at the same position.
                mData = result.wrapper.shifts;
                if (isFirst) {
                    // Each shift becomes one page showing its check-in and check-out times joined
                    // by a dash, with seconds removed by filterTimeSecond.
                    InfiniteIndicator.SimpleViewBuilder builder = mInfiniteIndicator.viewBuilder(CheckOnActivity.this);
                    for (int i = 0; i < mData.size(); i++) {
                        RE_GetClassesDetail.WrapperBean.ShiftsBean shiftsBean = mData.get(i);
                        View itemView = LayoutInflater.from(CheckOnActivity.this).inflate(R.layout.oa_view_check_on_classes_time, null);
                        TextView tvTime = (TextView) itemView.findViewById(R.id.tv_check_on_classesTime);
                        tvTime.setText(String.format("%s-%s", OASettingUtils.filterTimeSecond(shiftsBean.checkInTime)
                                , OASettingUtils.filterTimeSecond(shiftsBean.checkOutTime)));
                        builder.addView(itemView);
                    }
                    // The pager and mCurIndex both start at the first shift before the views are
                    // added. The page listener is attached only afterwards, and syncServerTime
                    // later moves to the current shift.
                    mInfiniteIndicator.resetToFirstPage();
                    mCurIndex = 0;
                    builder.go();
                    mInfiniteIndicator.setOnPageChangeListener(CheckOnActivity.this);
                    CircleIndicator circleIndicator = (CircleIndicator) mInfiniteIndicator.getPagerIndicator();
                    circleIndicator.setRadius(DisplayUtil.dip2px(2));
                    circleIndicator.setPageColor(Color.parseColor("#33ffffff"));
                    circleIndicator.setStrokeWidth(0);
                    circleIndicator.setFillColor(Color.parseColor("#ffffff"));
                    // Server time is fetched only once location permission is granted; denial
                    // leaves the loading view in its error state with a message asking for the
                    // permission.
                    XLPermissionHelper.requestLocationPermission(mLoadingIndicatorView, new XLPermissionHelper.IPermissionCallBack() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                syncServerTime();
                            } else {
                                mLoadingIndicatorView.error("请开启位置权限", null);
                            }
                        }
                    });
                } else {
                    mLoadingIndicatorView.success();
                    updateUI();
                }
            }
        });
    }

    /**
     * Scans every shift and keeps the last one for which isBeyondTime returns true for the server
     * time and that shift's check-in time. If it is true for indices 0 and 1 but not 2, the result
     * is 1; if it is true for none, the result stays 0.
     */
    private int getCurTimeShiftsIndex(List<RE_GetClassesDetail.WrapperBean.ShiftsBean> shifts) {
        int index = 0;
        for (int i = 0; i < shifts.size(); i++) {
            RE_GetClassesDetail.WrapperBean.ShiftsBean shiftsBean = shifts.get(i);
            if (OASettingUtils.isBeyondTime(mServerTimeSync.getCurrentServerTime(), shiftsBean.checkInTime)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Besides returning the MAC of the connected network, it writes the SSID or a not-connected
     * notice into the Wi-Fi label.
     */
    private String getCurrentWifiMac() {
        WiFiEntity wiFiEntity = WiFiUtils.getConnectedWiFi();
        if (wiFiEntity.isConnected) {
            mTvWifi.setText(String.format("当前Wi-Fi：%s", wiFiEntity.SSID));
            return wiFiEntity.mac;
        } else {
            mTvWifi.setText("未连接Wi-Fi");
            return null;
        }
    }

    private void syncServerTime() {
        OAApi.ready.getServerTime().requestV2(this, new ReqCallBackV2<RE_GetServerTime>() {

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetServerTime result) {
                if (result.wrapper == null) {
                    onReqFailed("获取信息失败", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }
                // The clock is synced before anything else reads it, since the shift index and the
                // later bindings depend on server time.
                mServerTimeSync.syncTime(result.wrapper.cunrrentTime);
                // The allowed deviation arrives in minutes and is turned into milliseconds as a
                // long; for example, 5 becomes 300000.
                long deviation = result.wrapper.deviation * 60000L;
                // The Wi-Fi label is refreshed here only when the time difference view's check
                // returns true.
                boolean showWifi = mCheckOnTimeDifferenceView.check(result.wrapper.cunrrentTime, deviation);
                if (showWifi) {
                    //获取当前Wi-Fi信息
                    getCurrentWifiMac();
                }
                // The pager moves to the shift in progress; success and updateUI come after, so
                // the views bind against the synced clock.
                mCurIndex = getCurTimeShiftsIndex(mData);
                mInfiniteIndicator.setCurrentPage(mCurIndex);
                mLoadingIndicatorView.success();
                updateUI();
            }
        });
    }

    @Override
    protected void initViews() {
        mInfiniteIndicator = (InfiniteIndicator) bindView(R.id.indicator_check_on);
        mIvPrevious = (ImageView) bindViewWithClick(R.id.iv_check_on_previous);
        mIvNext = (ImageView) bindViewWithClick(R.id.iv_check_on_next);
        TextView tvCheckOnRecord = (TextView) bindViewWithClick(R.id.tv_check_on_record);
        bindViewWithClick(R.id.rl_check_on_record);
        bindViewWithClick(R.id.rl_check_on_check);
        bindViewWithClick(R.id.rl_check_on_statistics);
        mCheckOnInfoView = (CheckOnInfoView) bindView(R.id.view_check_on_info);
        mCheckOnButtonView = (CheckOnButtonView) bindViewWithClick(R.id.view_check_on_btn);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_check_on_main);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_check_on);
        mRlFunContainer = (RelativeLayout) bindView(R.id.rl_check_on_fun_container);
        mTvWifi = (TextView) bindView(R.id.tv_check_on_wifi);
        mRlWiFi = (ViewGroup) bindViewWithClick(R.id.rl_check_on_wifi);
        mCheckOnTimeDifferenceView = (CheckOnTimeDifferenceView) bindView(R.id.view_check_on_time_difference);
        // The activity is the reload listener, so retrying from the error state calls
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, (bindView(R.id.rl_check_on_container)));
        // Update and patch taps from the info view arrive in onClick and are told apart by their
        // view ids.
        mCheckOnInfoView.setUpdateClickListener(this);
        mCheckOnInfoView.setPatchClickListener(this);

        // Users allowed to see teacher statistics get the full row of record, abnormal and
        // statistics entries; others get only the single record link.
        if (TeachAuthUtil.canViewTeacherCheckOnStatistics()) {
            mRlFunContainer.setVisibility(View.VISIBLE);
            tvCheckOnRecord.setVisibility(View.GONE);
        } else {
            mRlFunContainer.setVisibility(View.GONE);
            tvCheckOnRecord.setVisibility(View.VISIBLE);
        }

        // When the button's check status changes, the whole screen is rebound, so the info view
        // and arrows follow the new status.
        mCheckOnButtonView.setCheckOnButtonStatusListener(new CheckOnButtonView.ICheckOnButtonStatusListener() {
            @Override
            public void onStatusChanged() {
                updateUI();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING) {
            if (resultCode == RESULT_OK && data != null) {
                boolean useWiFi = data.getBooleanExtra(PARAM_USE_WIFI, true);
                mRlWiFi.setVisibility(useWiFi ? View.VISIBLE : View.GONE);
            }
        } else if (requestCode == REQUEST_CODE_APPLY_PATCH) {
            if (resultCode == RESULT_OK) {
                // An applied patch changes the shift's records, so the list is fetched again
                // without rebuilding the pages.
                fetchData(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_check_on_btn) {
            // Any other status ignores the tap.
            int checkStatus = mCheckOnButtonView.getCurCheckStatus();
            // 3: waiting to check in, 4: waiting to check out
            if (checkStatus == 3
                    || checkStatus == 4) {
                checkInOut(checkStatus == 3, false);
            }
        } else if (id == R.id.tv_info_check_out_update) {
            // An update always resends a check-out for the current shift; isUpdate only changes
            // the toast wording.
            checkInOut(false, true);
        } else if (id == R.id.tv_info_check_in_patch) {
            // The patch form gets today's date from the server clock and the shift's scheduled
            // check-in time; the check-out branch below passes the check-out time instead.
            ApplyEditActivity.startForCreateCheckOn(this, DateTimeUtil.toYYYYMMdd(mServerTimeSync.getCurrentServerTime()), mData.get(mCurIndex).checkInTime, REQUEST_CODE_APPLY_PATCH);
        } else if (id == R.id.tv_info_check_out_patch) {
            ApplyEditActivity.startForCreateCheckOn(this, DateTimeUtil.toYYYYMMdd(mServerTimeSync.getCurrentServerTime()), mData.get(mCurIndex).checkOutTime, REQUEST_CODE_APPLY_PATCH);
        } else if (id == R.id.rl_check_on_wifi) {
            AvailableWiFiActivity.start(CheckOnActivity.this);
        } else if (id == R.id.rl_check_on_statistics) {
            CheckStatisticsActivity.start(CheckOnActivity.this);
        } else if (id == R.id.tv_check_on_record
                || id == R.id.rl_check_on_record) {
            WorkCalendarActivity.start(CheckOnActivity.this);
        } else if (id == R.id.rl_check_on_check) {
            CheckOnAbnormalActivity.start(this);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_check_on_next) {
            // Next is ignored before data loads or on the last shift. mCurIndex is not changed
            // here; it follows the pager through onPageSelected.
            if (CommonUtil.isEmpty(mData)) {
                return;
            }
            if (mCurIndex >= mData.size() - 1) {
                return;
            }
            mInfiniteIndicator.setDirection(1);
            mInfiniteIndicator.scrollOnce();
        } else if (id == R.id.iv_check_on_previous) {
            // Previous checks only for the first shift; with no data mCurIndex is 0, so this also
            // returns early.
            if (mCurIndex == 0) {
                return;
            }
            mInfiniteIndicator.setDirection(0);
            mInfiniteIndicator.scrollOnce();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_check_on);
        StatusBarUtil.setTransparent(this);
    }

    private void updateUI() {
        // Does nothing until shifts are loaded, which lets failure callbacks call it before the
        // first success.
        if (CommonUtil.isEmpty(mData)) {
            return;
        }
        RE_GetClassesDetail.WrapperBean.ShiftsBean curShift = mData.get(mCurIndex);
        RE_GetClassesDetail.WrapperBean.ShiftsBean nextShift = null;
        RE_GetClassesDetail.WrapperBean.ShiftsBean lastShift = null;
        // Neighbours stay null at the ends: with three shifts and index 0, lastShift is null and
        // nextShift is the second shift.
        if (mData.size() > 1) {
            if (mCurIndex > 0) {
                lastShift = mData.get(mCurIndex - 1);
            }
            if (mCurIndex != mData.size() - 1) {
                nextShift = mData.get(mCurIndex + 1);
            }
        }
        // The button is bound first because the info view then reads the check status the button
        // just computed.
        mCheckOnButtonView.bindData(mServerTimeSync, curShift, lastShift, nextShift);
        mCheckOnInfoView.bindData(mData.get(mCurIndex), mCheckOnButtonView.getCurCheckStatus(), mServerTimeSync, nextShift);

        // At either end the arrow shows the faded image, matching the click handlers that ignore
        // taps there.
        if (mCurIndex == 0) {
            mIvPrevious.setImageResource(R.mipmap.oa_ic_alpha_white_arrow_left);
        } else {
            mIvPrevious.setImageResource(R.mipmap.oa_ic_white_arrow_left);
        }
        if (mCurIndex == mData.size() - 1) {
            mIvNext.setImageResource(R.mipmap.oa_ic_alpha_white_arrow_right);
        } else {
            mIvNext.setImageResource(R.mipmap.oa_ic_white_arrow_right);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mCurIndex in step with the pager and rebinds the screen for the newly shown shift.
        mCurIndex = position;
        updateUI();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
