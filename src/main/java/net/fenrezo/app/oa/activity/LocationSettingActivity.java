/*
 * Provides the screen for location-based attendance on one check rule. It turns location checking
 * on or off, sets the valid check range, and binds or unbinds office locations. The rule arrives
 * as an intent extra in mParam, which the switch, the range popup and the exit dialog all edit in
 * place. Loading asks for location permission and starts GPSLocationListHelper, whose callback
 * merges nearby POIs with mParam.location into rows. Bind/unbind requests and results from
 * OABindLocationListActivity change those rows. After every change setModifyResult rewrites the
 * activity result, so the caller gets the latest switch state, range and bound list.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CheckBoxTextView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LocationSettingAdapter;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.model.RE_GetCheckSettingDetail;
import net.fenrezo.app.oa.model.RE_SetCheckRule;
import net.fenrezo.app.oa.util.GPSLocationListHelper;
import net.fenrezo.app.oa.util.GpsUtils;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.util.XLLocationManager;

/**
 * Description: 定位考勤设置 首页
 */

public class LocationSettingActivity extends XLBaseActivity implements XLLocationManager.ILocationMonitor, ILoadingIndicatorImp.IListener, GPSLocationListHelper.IGPSLocationCallback {
    /**
     * Despite the name, this is the request code for OABindLocationListActivity; onActivityResult
     * reads DATA_NEW_LOCATION only for this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_GPS_SETTING = 3;
    public static final String PARAM_SETTING_DATA = "PARAM_SETTING_DATA";
    /**
     * Read from the intent in initParams and dereferenced without null checks afterwards, so
     * callers must pass a non-null param to start.
     */
    private RE_GetCheckSettingDetail.WrapperBean mParam;

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private LocationSettingAdapter mAdapter;
    private TextView mTvRange;
    GPSLocationListHelper mGPSLocationListHelper;
    /**
     * Set in onLocationSuccess, which onLocationFail also calls, so it means the list finished
     * loading. It keeps the exit warning from showing before then.
     */
    private boolean mIsDataSuccess;//无定位信息也走这里

    /**
     * The caller gets PARAM_SETTING_RESULT, PARAM_LOCATION_VALIDATE_RANGE and
     * PARAM_BOUND_DETAIL_LIST back under the given requestCode.
     */
    public static void start(Activity activity, RE_GetCheckSettingDetail.WrapperBean param, int requestCode) {
        Intent intent = new Intent(activity, LocationSettingActivity.class);
        intent.putExtra(PARAM_SETTING_DATA, param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_location_setting);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mParam = (RE_GetCheckSettingDetail.WrapperBean) intent.getSerializableExtra(PARAM_SETTING_DATA);
        }
        // The activity is passed as the callback, so location results come back through
        // onLocationSuccess or onLocationFail.
        mGPSLocationListHelper = new GPSLocationListHelper(this, this);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_setting_location);
        mAdapter = new LocationSettingAdapter();
        mXLRecyclerView.setAdapter(mAdapter);

        // A tap on the error indicator reaches onErrorReLoadData, which reruns the whole bindDatas
        // sequence.
        mXLRecyclerView.setErrorReloadListener(this);

        mXLRecyclerView.addItemDecoration(new DividerDecoration
                .Builder(this)
                .setHeight(DisplayUtil.dip2px(0.5))
                .setLeftPadding(DisplayUtil.dip2px(16.0f))
                .setColorResource(R.color.global_bg)
                .build());

        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The add button is handled before getItem because it does not depend on a row's
                // data.
                if (view.getId() == R.id.tv_setting_add) {
                    goSearchLocation();
                    return;
                }
                final SettingEntity item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Unbinding needs confirmation; binding an unbound row is sent straight away.
                if (item.isBound) {
                    new XLAlertPopup.Builder(LocationSettingActivity.this, mXLRecyclerView)
                            .setContent("确定解绑吗？")
                            .setPositiveText("确定")
                            .setNegativeText("取消")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View dialogView, boolean isPositive) {
                                    if (isPositive) {
                                        setCheckLocation(item);
                                    }
                                }
                            }).build().show();
                } else {
                    setCheckLocation(item);
                }
            }
        });

        initSwitchView();
        initRangeView();
    }

    /**
     * Gathers the keys of bound ordinary rows so the search screen knows what is already bound.
     * For example, bound A and B plus unbound C give [A, B]; rows with any other itemType are
     * skipped.
     */
    private void goSearchLocation() {
        List<SettingEntity> data = mAdapter.getData();
        ArrayList<String> boundKeys = new ArrayList<>();
        for (SettingEntity item : data) {
            // item type 0: a normal location item
            if (item.isBound && item.itemType == 0) {
                boundKeys.add(item.key);
            }
        }
        OABindLocationListActivity.start(this, mParam.checkId, boundKeys, REQUEST_CODE_GPS_SETTING);
    }

    private void initRangeView() {
        // Inflated with attachToRoot false because addHeaderView attaches it as the adapter's
        // header.
        View rangeView = LayoutInflater.from(this).inflate(R.layout.oa_view_location_setting_range, mXLRecyclerView, false);
        mAdapter.addHeaderView(rangeView);
        mTvRange = rangeView.findViewById(R.id.tv_setting_range);
        // Shows the range in metres, e.g. validRange 200 gives "200米"; showRangePopup refreshes it
        // the same way.
        mTvRange.setText(String.format("%d米", mParam.validRange));
        // Clicks go to onClick, which opens the range popup only when the clicked id is
        // rl_setting_range.
        rangeView.setOnClickListener(this);
    }

    private void initSwitchView() {
        CheckBoxTextView checkBoxTextView = bindView(R.id.tv_setting_switch);
        checkBoxTextView.setText("通过定位考勤");
        // Only the value 1 counts as on; any other value starts the switch off.
        checkBoxTextView.setChecked(mParam.useLocationCheck == 1);
        checkBoxTextView.setClickListener(new CheckBoxTextView.ICallBack() {
            @Override
            public void onChecked(boolean isChecked) {
                // The result is updated before the list is shown or hidden. Hiding does not clear
                // the rows, so turning it back on shows them unchanged.
                mParam.useLocationCheck = isChecked ? 1 : 0;
                setModifyResult();
                if (isChecked) {
                    mXLRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mXLRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Location starts only after permission is granted; a denial shows an error indicator that the
     * reload listener can retry. Visibility is set at once, without waiting for the permission
     * result.
     */
    private void fetchData() {
        XLPermissionHelper.requestLocationPermission(mXLRecyclerView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    mGPSLocationListHelper.startLocation();
                } else {
                    mXLRecyclerView.indicatorError("请开启定位权限");
                }
            }
        });

        mXLRecyclerView.setVisibility(mParam.useLocationCheck == 1 ? View.VISIBLE : View.GONE);

    }

    private void setCheckLocation(final SettingEntity settingEntity) {
        displayLoadingDlg();
        // The first argument is 0 to unbind a bound row and 1 to bind an unbound one.
        OAApi.ready.setCheckLocation(settingEntity.isBound ? 0 : 1, settingEntity.value, settingEntity.key, mParam.checkId)
                .requestV2(this, new ReqCallBackV2<RE_SetCheckRule>() {
                    @Override
                    public void onReqFailed(String errorMessage, String responseMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_SetCheckRule result) {
                        dismissLoadingDlg();
                        // The row is toggled only on success, so a failed request leaves the list
                        // as it was. setModifyResult runs afterwards so the bound list in the
                        // result includes the toggle.
                        mAdapter.triggerBound(settingEntity);
                        setModifyResult();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 5621: returning from the GPS settings screen
        if (requestCode == 5621) {
            fetchData();
            return;
        }
        if (requestCode == REQUEST_CODE_GPS_SETTING && resultCode == Activity.RESULT_OK) {
            ArrayList<SettingEntity> newLocations = (ArrayList<SettingEntity>) data.getSerializableExtra("DATA_NEW_LOCATION");
            if (CommonUtil.isEmpty(newLocations)) return;

            List<SettingEntity> oldData = mAdapter.getData();
            int size = oldData.size();
            // Iterates backwards so that remove(i) does not shift indices not yet visited. It
            // drops unbound rows whose key matches a returned location, ignoring case, to avoid
            // duplicates. For example, old [A unbound, B bound] with new [a] leaves [B].
            for (int i = size - 1; i >= 0; i--) {
                SettingEntity entity = oldData.get(i);
                for (SettingEntity boundEntity : newLocations) {
                    if (!entity.isBound && CommonUtil.equalsIgnoreCase(entity.key, boundEntity.key)) {
                        oldData.remove(i);
                        break;
                    }
                }
            }

            // Inserts the new locations just before the first row whose value is "1". If no row
            // has that value, nothing is inserted.
            for (int i = 0; i < oldData.size(); i++) {
                final SettingEntity entity = oldData.get(i);
                if (CommonUtil.equalsIgnoreCase(entity.value, "1")) {
                    // The break stops the loop after one insertion, since addAll grows the list it
                    // is walking over.
                    oldData.addAll(i, newLocations);
                    break;
                }
            }

            // The adapter's list was changed in place, so the whole view is refreshed after
            // dealChangedEntity processes it.
            OASettingUtils.dealChangedEntity(oldData);

            mAdapter.notifyDataSetChanged();

            setModifyResult();


        }
    }

    /**
     * Calls setResult with RESULT_OK every time, so the last call before finish decides what the
     * caller receives.
     */
    private void setModifyResult() {
        Intent intent = new Intent();
        intent.putExtra("PARAM_SETTING_RESULT", mParam.useLocationCheck);
        intent.putExtra("PARAM_LOCATION_VALIDATE_RANGE", mParam.validRange);
        intent.putExtra("PARAM_BOUND_DETAIL_LIST", OASettingUtils.getBoundLocationList(mAdapter.getData()));
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }


    private void finishActivity() {
        // Warns only when the list has loaded, location checking is on and no row is bound.
        if (mIsDataSuccess && mParam.useLocationCheck == 1 && !OASettingUtils.hasBoundData(mAdapter.getData())) {
            new XLAlertPopup.Builder(this, mXLRecyclerView)
                    .setTitle("未设置办公地点")
                    .setContent("办公地点还没有设置，退出后将无法通过定位进行考勤。")
                    .setPositiveText("取消")
                    .setNegativeText("退出")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View dialogView, boolean isPositive) {
                            // The negative button is labelled to exit. Choosing it turns location
                            // checking off in the result before closing, so the caller is not left
                            // with location checking on and no bound place.
                            if (!isPositive) {
                                mParam.useLocationCheck = 0;
                                setModifyResult();
                                finish();
                            }
                        }
                    }).build().show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the range header and the title bar's back image. The back image goes
        // through the same exit check as the system back key.
        int i = v.getId();
        if (i == R.id.rl_setting_range) {
            showRangePopup();

        } else if (i == R.id.title_left_image) {
            finishActivity();

        }
    }

    private void showRangePopup() {
        new XLPopup.Builder(this, mXLRecyclerView)
                .setLayout(R.layout.oa_pop_setting_location_range)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        final RadioGroup radioGroup = contentView.findViewById(R.id.rg_pop_range);
                        TextView tvConfirm = contentView.findViewById(R.id.tv_pop_confirm);
                        TextView tvCancel = contentView.findViewById(R.id.tv_pop_cancel);
                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Maps the selected radio button to metres. Any other id,
                                // including no selection, falls back to 50.
                                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                                if (checkedRadioButtonId == R.id.rb_pop_100) {
                                    mParam.validRange = 100;

                                } else if (checkedRadioButtonId == R.id.rb_pop_200) {
                                    mParam.validRange = 200;

                                } else if (checkedRadioButtonId == R.id.rb_pop_300) {
                                    mParam.validRange = 300;

                                } else {
                                    mParam.validRange = 50;
                                }

                                setModifyResult();
                                mTvRange.setText(String.format("%d米", mParam.validRange));
                                popupWindow.dismiss();
                            }
                        });


                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        // Preselects the current range. Values other than 100, 200 or 300 select
                        // the 50 option, matching the fallback in the confirm handler.
                        switch (mParam.validRange) {
                            case 100:
                                radioGroup.check(R.id.rb_pop_100);
                                break;
                            case 200:
                                radioGroup.check(R.id.rb_pop_200);
                                break;
                            case 300:
                                radioGroup.check(R.id.rb_pop_300);
                                break;
                            default:
                                radioGroup.check(R.id.rb_pop_50);
                                break;
                        }


                    }
                }).build().showFullScreen();
    }

    @Override
    public void bindDatas() {
        // Shows the loading indicator first; it stays until the location callback supplies data or
        // the permission error replaces it.
        mXLRecyclerView.indicatorLoading();
        GpsUtils.checkAndOpenGPS(this, mXLRecyclerView);
        fetchData();

    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onLocationSuccess(List<PoiItem> poiItems) {
        mIsDataSuccess = true;
        // Builds the rows from the rule's saved locations plus the nearby POIs. The helper then
        // hands them to the adapter and updates the indicator.
        List<SettingEntity> entityList = OASettingUtils.getLocationSettingEntityList(mParam.location, poiItems);
        mXLRecyclerViewHelper.handleDataSuccess(entityList);
    }

    @Override
    public void onLocationFail() {
        // Passes null POIs instead of showing an error, so the list is still built from
        // mParam.location and mIsDataSuccess is set.
        onLocationSuccess(null);
    }
}
