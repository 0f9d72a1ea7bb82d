/*
 * Edits the Wi-Fi binding of an attendance check setting that the caller passes in. It lists
 * nearby networks merged with the setting's saved entries, and lets the user bind, unbind or add a
 * network by SSID and MAC through OAApi. The WrapperBean mParam is shared state: the switch sets
 * its useWifiCheck flag, which also shows or hides the list, and each change calls setModifyResult
 * so the caller gets the current flag and bound list. bindDatas asks for location permission
 * before the first scan. A receiver registered in onResume and removed in onPause rebuilds the
 * list whenever Wi-Fi state or scan results change.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.widget.custom.CheckBoxTextView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WiFiSettingAdapter;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.model.RE_GetCheckSettingDetail;
import net.fenrezo.app.oa.model.RE_SetCheckRule;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.util.WiFiUtils;
import net.fenrezo.app.oa.util.XLLocationManager;
import net.fenrezo.app.oa.view.EditTextListLayout;

public class WiFiSettingActivity extends XLBaseActivity implements XLLocationManager.ILocationMonitor {

    /**
     * This extra carries the Serializable WrapperBean, which initParams reads back with
     * getSerializableExtra.
     */
    public static final String PARAM_SETTING_DATA = "PARAM_SETTING_DATA";


    private RE_GetCheckSettingDetail.WrapperBean mParam;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private WiFiSettingAdapter mAdapter;

    /**
     * Created once in the first onResume and reused across later resume and pause cycles.
     */
    private WifiBroadcastReceiver mWifiBroadcastReceiver;

    public static void start(Activity activity, RE_GetCheckSettingDetail.WrapperBean bean, int requestCode) {
        Intent intent = new Intent(activity, WiFiSettingActivity.class);
        intent.putExtra(PARAM_SETTING_DATA, bean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * If Wi-Fi checking is on but no entry is bound, the user is asked before leaving. The
     * negative "退出" button, which reports confirmed as false, clears useWifiCheck and publishes
     * the result so the caller sees the check off. The positive "取消" button keeps the screen open.
     * In every other case the screen finishes at once, leaving whatever result setModifyResult
     * last stored.
     */
    private void finishActivity() {
        if (mParam.useWifiCheck == 1 && !OASettingUtils.hasBoundData(mAdapter.getData())) {
            new XLAlertPopup.Builder(this, mXLRecyclerView)
                    .setTitle("未设置办公室Wi-Fi")
                    .setContent("办公室Wi-Fi还没有设置，退出后将无法通过办公室Wi-Fi进行考勤。")
                    .setPositiveText("取消")
                    .setNegativeText("退出")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean confirmed) {
                            if (!confirmed) {
                                mParam.useWifiCheck = 0;
                                setModifyResult();

                                finish();
                            }
                        }
                    })
                    .build()
                    .show();

        } else {
            finish();
        }
    }

    @Override
    public void bindDatas() {
        // The first scan runs only after location permission is granted; if it is denied, the list
        // shows an error indicator instead. The list's visibility is set from the passed-in flag
        // either way.
        XLPermissionHelper.requestLocationPermission(mXLRecyclerView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    queryAvailableWiFi();
                } else {
                    mXLRecyclerView.indicatorError("请开启位置权限");
                }
            }
        });
        mXLRecyclerView.setVisibility(mParam.useWifiCheck == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mParam = (RE_GetCheckSettingDetail.WrapperBean) intent.getSerializableExtra(PARAM_SETTING_DATA);
        }
    }

    private void initSwitchView() {
        CheckBoxTextView tv_setting_switch = (CheckBoxTextView) bindView(R.id.tv_setting_switch);
        tv_setting_switch.setText("绑定办公室Wi-Fi");
        tv_setting_switch.setChecked(mParam.useWifiCheck == 1);
        tv_setting_switch.setClickListener(new CheckBoxTextView.ICallBack() {
            @Override
            public void onChecked(boolean checked) {
                // The flag is stored as an int, 1 or 0. The result is published right away, so
                // leaving after a toggle still reports it.
                mParam.useWifiCheck = checked ? 1 : 0;
                setModifyResult();

                if (checked) {
                    mXLRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mXLRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_setting_wifi);
        mXLRecyclerView.setAdapter(mAdapter = new WiFiSettingAdapter());
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight(DisplayUtil.dip2px(0.5))
                .setLeftPadding(DisplayUtil.dip2px(16.0f))
                .setColorResource(R.color.global_bg)
                .build());

        // The helper takes the lists built below through handleDataSuccess and pushes them into
        // the adapter.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item for the clicked position is ignored.
                final SettingEntity entity = mAdapter.getItem(position);
                if (entity == null) {
                    return;
                }
                if (view.getId() == R.id.tv_setting_bound) {
                    // A bound row needs confirmation before it is unbound, while an unbound row is
                    // bound at once. Both paths pass a null popup, so setCheckWiFi updates the
                    // existing row instead of adding one.
                    if (entity.isBound) {
                        new XLAlertPopup.Builder(WiFiSettingActivity.this, mXLRecyclerView)
                                .setContent("确定解绑吗？")
                                .setPositiveText("确定")
                                .setNegativeText("取消")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean confirmed) {
                                        if (confirmed) {
                                            setCheckWiFi(entity, null);
                                        }
                                    }
                                })
                                .build()
                                .show();

                    } else {
                        setCheckWiFi(entity, null);
                    }

                } else if (view.getId() == R.id.tv_setting_add) {
                    showAddPopup();
                }
            }
        });

        initSwitchView();
    }

    private void queryAvailableWiFi() {
        // The first list merges the setting's saved wifi entries with the current scan.
        List<SettingEntity> data = OASettingUtils.getWiFiSettingEntityList(mParam.wifi, WiFiUtils.getWiFiList());
        mXLRecyclerViewHelper.handleDataSuccess(data);
    }

    private void refreshAvailableWiFi() {
        // A refresh merges with the adapter's current rows rather than mParam.wifi, so rows bound,
        // unbound or added in this session keep their state.
        List<SettingEntity> data = OASettingUtils.refreshWiFiSettingEntityList(mAdapter.getData(), WiFiUtils.getWiFiList());
        mXLRecyclerViewHelper.handleDataSuccess(data);
    }

    private void setModifyResult() {
        Intent intent = new Intent();
        // The bound list is taken from the adapter's rows, not from mParam.wifi, so it reflects
        // this session's changes.
        intent.putExtra("PARAM_SETTING_RESULT", mParam.useWifiCheck);
        intent.putExtra("PARAM_BOUND_DETAIL_LIST", OASettingUtils.getBoundWiFiList(mAdapter.getData()));
        setResult(RESULT_OK, intent);
    }

    private void setCheckWiFi(final SettingEntity entity, final PopupWindow popupWindow) {
        displayLoadingDlg();
        // The request asks to bind (1) when the entity is unbound and to unbind (0) when it is
        // bound. For example, a row made by the add form starts unbound, so it is sent with bind
        // 1.
        int bind = entity.isBound ? 0 : 1;
        OAApi.ready
                .setCheckWiFi(bind, entity.value, entity.key, mParam.checkId, entity.id)
                .requestV2(this, new ReqCallBackV2<RE_SetCheckRule>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_SetCheckRule result) {
                        dismissLoadingDlg();
                        // A non-null popup means the entity came from the add form. It joins the
                        // adapter only after the server succeeds, and then the form closes. On
                        // failure only a toast is shown, and the form stays open for another try.
                        if (popupWindow != null) {
                            mAdapter.add(entity);
                            popupWindow.dismiss();
                        }
                        // Runs for both existing and newly added rows, and the result is
                        // republished afterwards.
                        mAdapter.triggerBound(entity);
                        setModifyResult();
                    }
                });
    }

    private void showAddPopup() {
        new XLPopup.Builder(WiFiSettingActivity.this, mXLRecyclerView)
                .setLayout(R.layout.oa_pop_setting_new_wifi)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow window) {
                        final EditText etSSID = (EditText) contentView.findViewById(R.id.et_pop_ssid);
                        final EditTextListLayout macLayout = (EditTextListLayout) contentView.findViewById(R.id.ll_wifiPop_mac);

                        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_pop_confirm);
                        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_pop_cancel);

                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String ssid = etSSID.getText().toString();
                                // A non-empty SSID and valid MAC input are both required;
                                // otherwise a toast is shown and the popup stays open.
                                if (TextUtils.isEmpty(ssid) || !macLayout.checkAllInput()) {
                                    ToastUtil.xToast("请填写正确的SSID和Mac地址");
                                    return;
                                }
                                // The new entity starts unbound, so setCheckWiFi sends a bind
                                // request. Passing the window makes a successful call add the row
                                // and close the popup.
                                setCheckWiFi(new SettingEntity(ssid, macLayout.collectString(), false, 0), window);
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                window.dismiss();
                            }
                        });
                    }
                })
                .build()
                .showFullScreen();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume, so the receiver listens only while the
        // screen is in the foreground.
        unregisterReceiver(mWifiBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWifiBroadcastReceiver == null) {
            mWifiBroadcastReceiver = new WifiBroadcastReceiver();
        }

        // 注册接收器
        IntentFilter intentFilter = new IntentFilter();
        // Both a Wi-Fi on/off change and a finished scan can alter which networks are visible.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 接收wifi状态变化广播
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);// 接收扫描结果广播
        registerReceiver(mWifiBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_wifi_setting);
    }


    /**
     * The receiver is a non-static inner class, so it can call the activity's refreshAvailableWiFi
     * directly.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either action rebuilds the list from a fresh WiFiUtils.getWiFiList, merged with the
            // current rows.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) || WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                refreshAvailableWiFi();
            }
        }
    }
}
