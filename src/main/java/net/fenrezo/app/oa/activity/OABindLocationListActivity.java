/*
 * Lets the user search nearby places and bind chosen ones as check locations for the check id it
 * was started with. Typing is debounced for 500 ms before the search helper runs a query. Results
 * come back through onLocationSuccess or onLocationFail and are turned into SettingEntity rows,
 * each pre-marked as bound when its title is in the names passed in. Tapping an unbound row sends
 * one bind request at a time, and each success is collected so finish() can return the new
 * locations. Locating starts only after location permission is granted.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.OABindLocationListAdapter;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.model.RE_SetCheckRule;
import net.fenrezo.app.oa.util.GPSLocationListHelper;
import net.fenrezo.app.oa.util.GpsUtils;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;

public class OABindLocationListActivity extends XLBaseActivity implements GPSLocationListHelper.IGPSLocationCallback {

    /**
     * Intent keys: the first two are read from the starting intent, and DATA_NEW_LOCATION carries
     * the bound entities back in the result.
     */
    public static final String PARAM_LOCATION_NAMES = "PARAM_LOCATION_NAMES";
    public static final String PARAM_CHECK_ID = "PARAM_CHECK_ID";
    public static final String DATA_NEW_LOCATION = "DATA_NEW_LOCATION";

    private XLRecyclerView mRecyclerView;
    private OABindLocationListAdapter mAdapter;

    /**
     * Titles that are already bound, taken from the extras and used to set each row's isBound
     * flag. The starter must supply this list, because onLocationSuccess calls contains on it.
     */
    private List<String> mBindLocationNames;
    XLRecyclerViewHelper mRecyclerViewHelper;

    GPSLocationListHelper mGPSLocationListHelper;

    private EditText mEtSearchContent;

    private String mCheckId;

    /**
     * Entities bound while this screen is open, in the order their requests succeeded. finish()
     * sends this list back.
     */
    ArrayList<SettingEntity> mNewLocationList = new ArrayList<>();

    /**
     * The caller gets RESULT_OK with DATA_NEW_LOCATION in onActivityResult only when at least one
     * bind succeeded during the visit.
     */
    public static void start(Activity activity, String checkId, ArrayList<String> boundLocationNames, int reqCode) {
        Intent intent = new Intent(activity, OABindLocationListActivity.class);
        intent.putExtra(PARAM_CHECK_ID, checkId);
        intent.putExtra(PARAM_LOCATION_NAMES, boundLocationNames);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * The bind request in flight. It is non-null from send until either callback clears it, so
     * while a request is pending setCheckLocation returns without sending another.
     */
    XLCall mBindingCall;

    /**
     * Reads the text when it runs, not when it was scheduled, so it always searches the latest
     * input. Empty text hides the list and skips the search.
     */
    private Runnable mCallRunnable = new Runnable() {
        @Override
        public void run() {
            String searchKey = mEtSearchContent.getText().toString();
            if (TextUtils.isEmpty(searchKey)) {
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.indicatorLoading();
                mGPSLocationListHelper.setSearchKey(searchKey);
                mGPSLocationListHelper.search();
            }
        }
    };

    /**
     * Removes any pending run before scheduling a new one. Typing "a", "b", "c" within 500 ms
     * therefore yields a single search for "abc", 500 ms after the last change.
     */
    private void callDelay() {
        XLExecutor.removeCallback(mCallRunnable);
        XLExecutor.runOnUiThread(mCallRunnable, 500, this);
    }

    private void setCheckLocation(SettingEntity entity) {
        displayLoadingDlg();

        if (mBindingCall != null) {
            // 防止重复数据提交
            return;
        }

        // The first argument is 0 when the entity is already bound and 1 otherwise. It is followed
        // by the entity's value, key and the check id from the intent.
        mBindingCall = OAApi.ready.setCheckLocation(entity.isBound ? 0 : 1, entity.value, entity.key, mCheckId).requestV2(this, new ReqCallBackV2<RE_SetCheckRule>() {
            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                mBindingCall = null;
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_SetCheckRule response) {
                mBindingCall = null;
                dismissLoadingDlg();

                // Flagging the row bound makes the item click handler ignore it from now on, so
                // the same place is not bound twice from this list.
                entity.isBound = true;
                mAdapter.notifyDataSetChanged();

                mNewLocationList.add(entity);
            }
        });
    }

    /**
     * Sets a result only when something was bound. Otherwise the platform's default result,
     * RESULT_CANCELED, reaches the caller.
     */
    @Override
    public void finish() {
        if (mNewLocationList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(DATA_NEW_LOCATION, mNewLocationList);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void initParams() {
        mBindLocationNames = getIntent().getStringArrayListExtra(PARAM_LOCATION_NAMES);
        mCheckId = getIntent().getStringExtra(PARAM_CHECK_ID);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_bindLocation_list);
        GpsUtils.checkAndOpenGPS(this, mRecyclerView);
        mAdapter = new OABindLocationListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // 点击隐藏键盘
        UIUtils.hideKeyBoardOnTouch(mRecyclerView.getRecyclerView(), findViewById(R.id.ll_bindLocation_root));

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // The helper reports back to this activity through the IGPSLocationCallback methods below.
        // Search settings are applied here, before any search can be scheduled.
        mGPSLocationListHelper = new GPSLocationListHelper(this, this);
        mGPSLocationListHelper.setPageSize(50);
        mGPSLocationListHelper.setDisableSearchRender(true);

        mEtSearchContent = bindView(R.id.et_bindLocation_search);

        // 搜索监听
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                callDelay();
            }
        });

        // Only child-view clicks on rows that are not yet bound start a bind request. Clicks on
        // bound rows do nothing.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SettingEntity item = mAdapter.getItem(position);
                if (item != null && !item.isBound) {
                    setCheckLocation(item);
                }
            }
        });
        // When permission is refused, the list shows an error message and the helper never starts
        // locating.
        XLPermissionHelper.requestLocationPermission(mRecyclerView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                if (isAllow) {
                    mGPSLocationListHelper.startLocation();
                } else {
                    mRecyclerViewHelper.handleDataFail("请开启定位权限", "");
                }
            }
        });

        // Focuses the search box so the user can type right away.
        mEtSearchContent.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.activity_oa_bind_location_list);
    }

    @Override
    public void onLocationFail() {
        mRecyclerViewHelper.handleDataFail("出了点小问题，请重新搜索", "");
    }

    /**
     * A null or empty result list is passed on as a successful empty load. Otherwise each PoiItem
     * becomes an entity with its title, the check point from OASettingUtils, a bound flag and 0.
     * For example, a title already in mBindLocationNames gives a row with isBound true.
     */
    @Override
    public void onLocationSuccess(List<PoiItem> posList) {
        if (CommonUtil.isEmpty(posList)) {
            mRecyclerViewHelper.handleDataSuccess(null);
        } else {
            // Entities go into a LinkedHashSet, so entries equal under SettingEntity's equality appear
            // once. LinkedHashSet keeps insertion order, so the list order follows the search
            // result order.
            Set<SettingEntity> resultSet = new LinkedHashSet<>();
            for (PoiItem item : posList) {
                SettingEntity entity = new SettingEntity(item.getTitle()
                        , OASettingUtils.getCheckPoint(item), mBindLocationNames.contains(item.getTitle()), 0);

                // Area name and snippet are joined with no separator, as the row's extra text.
                entity.extra = item.getAdName() + item.getSnippet();
                resultSet.add(entity);
            }
            mRecyclerViewHelper.handleDataSuccess(new ArrayList<>(resultSet));
        }
    }
}
