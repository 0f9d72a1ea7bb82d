/*
 * Loads the check rule detail and group list from the server and shows the wifi, location and face
 * check states plus the groups. The wifi and location rows open sub-screens for a result. When
 * they return, a setting request is sent only if the returned values differ from the cached ones,
 * and the cache and labels change only when that request succeeds. Adding or editing a group
 * triggers a full reload, while deleting one asks for confirmation and removes the row locally.
 * mCheckRuleDetail is set by a successful load, and the click and result handlers read it, so they
 * rely on that load having happened first.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnSettingAdapter;
import net.fenrezo.app.oa.model.CheckGroupDTO;
import net.fenrezo.app.oa.model.RE_GetCheckSettingDetail;
import net.fenrezo.app.oa.util.OAApi;

/**
 * Reachable by either route path. It also acts as the loading indicator's retry listener and as
 * the adapter's item and child click listener.
 */
@Route({"oa/checkSettingV2", "oa/checkSetting"})
public class OACheckSettingActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    // Extra keys the wifi and location sub-screens use for their results: the on/off value, the
    // valid range in meters and the bound detail list.
    public static final String PARAM_LOCATION_VALIDATE_RANGE = "PARAM_LOCATION_VALIDATE_RANGE";
    public static final String PARAM_BOUND_DETAIL_LIST = "PARAM_BOUND_DETAIL_LIST";
    public static final String PARAM_SETTING_RESULT = "PARAM_SETTING_RESULT";
    // Group limit for the plus button: at 11 or more groups it is hidden, and after a delete that
    // leaves fewer it is shown again.
    private static final int MAX_CHECK_ON_SIZE = 11;

    private LoadingIndicatorView mIndicatorView;
    private TextView mTvWifiCheck;
    private TextView mTvLocationCheck;
    private TextView mTvCheckLocationDistance;
    private View faceContainer;
    private View faceEditContainer;

    private XLRecyclerView mRecyclerView;
    private CheckOnSettingAdapter mAdapter;
    private FrameLayout mFlPlus;

    // Cached rule detail. It is replaced on every successful fetch and changed in place after wifi
    // or location settings succeed.
    private RE_GetCheckSettingDetail.WrapperBean mCheckRuleDetail;

    // Request codes that onActivityResult uses to tell which sub-screen returned.
    private static final int REQUEST_CODE_EDIT_ADD_GROUP = 1000;
    private static final int REQUEST_CODE_SET_WIFI = 3301;
    private static final int REQUEST_CODE_SET_LOCATION = 3302;

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mTvCheckLocationDistance = bindView(R.id.tv_oaSetting_locationDistance);
        mIndicatorView = bindView(R.id.fl_oaSetting_loading);
        mIndicatorView.readyForWork(this, findViewById(R.id.sv_oaSetting_layout));

        mTvLocationCheck = bindView(R.id.tv_oaSetting_locationCheck);
        faceEditContainer = bindView(R.id.ll_oaSetting_faceEditContainer);
        mTvWifiCheck = bindView(R.id.tv_oaSetting_wifiCheck);
        View flWifiContainer = bindViewWithClick(R.id.fl_oaSetting_wifiContainer);
        View flLocationContainer = bindViewWithClick(R.id.fl_oaSetting_locationContainer);
        bindViewWithClick(R.id.fl_oaSetting_faceEditContainer);
        faceContainer = bindView(R.id.fl_oaSetting_faceContainer);
        mFlPlus = bindViewWithClick(R.id.fl_oaSetting_plus);

        mRecyclerView = bindView(R.id.recycler_oaSetting);
        mAdapter = new CheckOnSettingAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Nested scrolling is off so the list does not scroll on its own inside the page layout.
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        UIUtils.trySetRippleBg(flWifiContainer, flLocationContainer, mFlPlus);

        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_check_setting_activity);
        StatusBarUtil.setTransparent(this);
    }

    private void finishActivity() {
        finish();
    }

    public static void start(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, OACheckSettingActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    // Results that are not RESULT_OK are ignored for all three request codes, so cancelling a
    // sub-screen leaves every cached value unchanged.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_WIFI && resultCode == RESULT_OK) {
            // 获取返回的数据，设置当前界面数据
            final int settingResult = data.getIntExtra(PARAM_SETTING_RESULT, -1);
            // The bound list is replaced right away from the returned extras. The server call
            // below covers only the on/off value, so the list is kept even if that call fails.
            mCheckRuleDetail.wifi = (ArrayList) data.getSerializableExtra(PARAM_BOUND_DETAIL_LIST);

            // No request is sent when the returned value equals the cached one. For example, a
            // cached 1 with a returned 1 leaves everything as it is.
            if (settingResult != mCheckRuleDetail.useWifiCheck) {
                OAApi.ready.setCheckUseWifi(mCheckRuleDetail.checkId, settingResult).requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        toastSettingError(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_Result response) {
                        // The cache and label change only after the server accepts the value, so a
                        // failure keeps the old state and shows a toast.
                        mCheckRuleDetail.useWifiCheck = settingResult;
                        switchTextRender(mTvWifiCheck, CommonUtil.isOne(mCheckRuleDetail.useWifiCheck));
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_SET_LOCATION && resultCode == RESULT_OK) {
            final int settingResult = data.getIntExtra(PARAM_SETTING_RESULT, -1);
            final int validateRange = data.getIntExtra(PARAM_LOCATION_VALIDATE_RANGE, -1);

            mCheckRuleDetail.location = (ArrayList) data.getSerializableExtra(PARAM_BOUND_DETAIL_LIST);
            // A change to either the switch or the range sends both values together in one
            // request.
            if (settingResult != mCheckRuleDetail.useLocationCheck || validateRange != mCheckRuleDetail.validRange) {
                OAApi.ready.setCheckRuleLocation(mCheckRuleDetail.checkId, settingResult, validateRange).requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        toastSettingError(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_Result response) {
                        // Both cached fields are updated before rendering, because
                        // renderLocationCheck reads them from the cache.
                        mCheckRuleDetail.useLocationCheck = settingResult;
                        mCheckRuleDetail.validRange = validateRange;

                        renderLocationCheck();
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_EDIT_ADD_GROUP && resultCode == RESULT_OK) {
            // 添加或者编辑班组返回，重新请求数据
            fetchData();
        }
    }


    // Shows the loading state and then fetches. The indicator's error reload also comes back here.
    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        fetchData();
    }

    // Handles both the first load and the reload after a group is added or edited. On success, the
    // adapter contents are fully replaced by a copy of the returned group list.
    public void fetchData() {
        OAApi.ready.getCheckGroupDetail().requestV2(this, new ReqCallBackV2<RE_GetCheckSettingDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mIndicatorView.error(errorCode, errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetCheckSettingDetail response) {
                // 显示内容
                if (response.wrapper == null) {
                    // A response without a wrapper is treated as a failure with empty text, so the
                    // indicator shows its error state.
                    onReqFailed("", "");
                    return;
                }
                mIndicatorView.success();

                // Both face rows are hidden when useFaceCheck is zero and shown for any other
                // value.
                faceContainer.setVisibility(CommonUtil.isZero(response.wrapper.useFaceCheck) ? View.GONE : View.VISIBLE);
                faceEditContainer.setVisibility(CommonUtil.isZero(response.wrapper.useFaceCheck) ? View.GONE : View.VISIBLE);
                renderUI(response);
                List<CheckGroupDTO> dataList = new ArrayList<>();
                dataList.addAll(response.wrapper.groupList);
                mAdapter.clearAndAddAll(dataList);

                // 达到最大考勤班组数目之后，隐藏加号按钮
                if (mAdapter.getDataSize() >= MAX_CHECK_ON_SIZE) {
                    mFlPlus.setVisibility(View.GONE);
                }
            }
        });
    }

    // Stores the wrapper as the shared cache before rendering, because renderLocationCheck and
    // later handlers read mCheckRuleDetail.
    private void renderUI(RE_GetCheckSettingDetail response) {
        // 页面数据填写
        mCheckRuleDetail = response.wrapper;
        switchTextRender(mTvWifiCheck, CommonUtil.isOne(mCheckRuleDetail.useWifiCheck));
        renderLocationCheck();


    }

    // Any useLocationCheck other than 1 shows off and hides the distance. With 1 and validRange
    // 300, the label shows on and the text "有效范围:300米". A range of 0 or below hides the distance
    // line.
    private void renderLocationCheck() {
        if (!CommonUtil.isOne(mCheckRuleDetail.useLocationCheck)) {
            switchTextRender(mTvLocationCheck, false);
            mTvCheckLocationDistance.setVisibility(View.GONE);
        } else {
            switchTextRender(mTvLocationCheck, true);
            if (mCheckRuleDetail.validRange <= 0) {
                mTvCheckLocationDistance.setVisibility(View.GONE);
            } else {
                mTvCheckLocationDistance.setVisibility(View.VISIBLE);
                mTvCheckLocationDistance.setText(String.format("有效范围:%d米", mCheckRuleDetail.validRange));
            }
        }
    }

    // Shows "已开启" in green when on and "未开启" in grey when off. The colors are ARGB ints.
    private void switchTextRender(TextView textView, boolean isOn) {
        textView.setText(isOn ? "已开启" : "未开启");
        textView.setTextColor(isOn ? 0xFF0BC866 : 0xFF757575);
    }

    // A network error code replaces the message with a connection hint, and an empty message falls
    // back to "服务器出错". The toast always starts with "设置失败，".
    private void toastSettingError(String errorMsg, String errorCode) {
        if (CommonUtil.isNetworkError(errorCode)) {
            errorMsg = "请检查网络连接";
        }
        errorMsg = TextUtils.isEmpty(errorMsg) ? "服务器出错" : errorMsg;
        ToastUtil.xToast("设置失败，" + errorMsg);
    }

    // The wifi, location and plus branches read mCheckRuleDetail, so they need a completed load.
    // The plus branch opens the group screen with no group and the non-default flag.
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finishActivity();
        } else if (vId == R.id.fl_oaSetting_wifiContainer) {
            // wifi
            WiFiSettingActivity.start(this, mCheckRuleDetail, REQUEST_CODE_SET_WIFI);
        } else if (vId == R.id.fl_oaSetting_locationContainer) {
            // 位置
            LocationSettingActivity.start(this, mCheckRuleDetail, REQUEST_CODE_SET_LOCATION);
        } else if (vId == R.id.fl_oaSetting_plus) {
            // 加号
            CheckOnNewGroupActivity.start(this, null, false, mCheckRuleDetail.checkId, mCheckRuleDetail.systemDay, REQUEST_CODE_EDIT_ADD_GROUP);
        }else if(vId==R.id.fl_oaSetting_faceEditContainer){
            FaceManagerTeacherActivity.start(this);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    // Only the delete icon acts here. The request is sent only when the popup reports the left
    // button.
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        if (view.getId() == R.id.iv_oaSetting_itemCancel) {
            // 删除按钮逻辑

            new XLAlertPopup.Builder(this, view).setContent("删除后，考勤组成员的考勤规则将立即删除，确定要继续吗？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isLeftBtn) {
                            if (isLeftBtn) {
                                // 删除接口
                                displayLoadingDlg();
                                // The group id is read at confirmation time from the position
                                // captured when the icon was tapped.
                                OAApi.ready.deleteGroup(mAdapter.getItem(position).groupId).requestV2(OACheckSettingActivity.this, new ReqCallBackV2<RE_Result>() {
                                    @Override
                                    public void onReqFailed(String errorMsg, String errorCode) {
                                        dismissLoadingDlg();
                                        ToastUtil.xToast(CommonUtil.isNetworkError(errorCode) ? "删除失败，请检查网络连接" : "删除失败，" + (TextUtils.isEmpty(errorMsg) ? "服务器出错" : errorMsg));
                                    }

                                    @Override
                                    public void onReqSuccess(RE_Result response) {
                                        dismissLoadingDlg();
                                        // The row is removed locally with no refetch, and the plus
                                        // button returns once the count drops below the limit.
                                        mAdapter.remove(position);

                                        if (mAdapter.getDataSize() < MAX_CHECK_ON_SIZE) {
                                            mFlPlus.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    // Position 0 is treated as the default group. The edit code makes a successful return reload
    // the whole list.
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 跳转班组设置界面
        // 是否是默认班组
        boolean isDefaultGroup = position == 0;
        CheckGroupDTO item = mAdapter.getItem(position);
        CheckOnNewGroupActivity.start(this, item, isDefaultGroup, mCheckRuleDetail.checkId, mCheckRuleDetail.systemDay, REQUEST_CODE_EDIT_ADD_GROUP);
    }
}
