/*
 * Lets the user pick a place name from a paged list of points of interest returned by
 * LocationManger, either by keyword or without one. Location permission is requested at start, and
 * LocationManger.startLocation runs once the request is answered. LocationManger then delivers
 * each page through onSuccess or reports onFail. mPage is reset to 1 by text edits,
 * pull-to-refresh and the IME done action, and increased by load-more. The chosen name, or an
 * empty string, goes back to the caller under NAME.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.LocationDetailAdapter;
import net.fenrezo.app.growup.model.LocationDetail;
import net.fenrezo.app.growup.util.LocationManger;

public class LocationActivity extends XLBaseActivity implements TextWatcher, TextView.OnEditorActionListener,
        LocationManger.OnLocationListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener, LoadingIndicatorView.IListener {
    /**
     * Intent key for the currently chosen address. A missing or empty value shows the search bar
     * instead of the chosen-address row.
     */
    public static final String SELECT_ADD = "SELECT_ADD";
    public static final String NAME = "name";
    ImageView mIvDeleteLocation;
    RelativeLayout mRlSelectLocationContainer;
    XLRecyclerView mLocationRecycleView;
    ClearEditText mEtSearchText;
    RelativeLayout mSearch;
    TextView mBtSearchCancel;
    TextView mTvSearch;
    /**
     * Page requested by the next loadData; it starts at 1.
     */
    private int mPage = 1;
    private String selectedAdd;
    /**
     * True while the search panel is open; loadData sends the keyword only in this state.
     */
    private boolean isShowSearch;
    private LocationManger mLocationManger;
    private LocationDetailAdapter mAdapter;
    TextView mTvSelectLocationName;
    LinearLayout mLlEtSearchContainer;

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit restarts at page 1, including the clear that happens when the panel closes.
        mPage = 1;
        loadData();
    }

    @Override
    protected void initParams() {
        mLocationManger = new LocationManger(this);
        mLocationManger.setOnLocationListener(this);
        selectedAdd = getIntent().getStringExtra(SELECT_ADD);
    }

    @Override
    protected void initViews() {
        mBtSearchCancel = (TextView) bindViewWithClick(R.id.bt_search_cancel);
        mEtSearchText = (ClearEditText) bindView(R.id.et_search_text);
        mLlEtSearchContainer = (LinearLayout) bindView(R.id.ll_et_search_container);
        mSearch = (RelativeLayout) bindView(R.id.search);
        mTvSelectLocationName = (TextView) bindView(R.id.tv_select_location_name);
        mIvDeleteLocation = (ImageView) bindViewWithClick(R.id.iv_delete_location);
        mRlSelectLocationContainer = (RelativeLayout) bindView(R.id.rl_select_location_container);
        mLocationRecycleView = (XLRecyclerView) bindView(R.id.location_recycle_view);
        mTvSearch = (TextView) bindViewWithClick(R.id.tv_search);
        mEtSearchText.setOnEditorActionListener(this);
        mEtSearchText.addTextChangedListener(this);
        mLocationRecycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                loadData();
            }
        });
        mLocationRecycleView.setOnLoadMoreListener(this);
        mTvSelectLocationName.setText(selectedAdd);
        mAdapter = new LocationDetailAdapter();
        mAdapter.setOnItemClickListener(this);
        mLocationRecycleView.setAdapter(mAdapter);
        updateUI();
        // Shows the loading indicator until the first page arrives. startLocation is called from
        // the permission callback for either result.
        mLocationRecycleView.indicatorLoading();
        XLPermissionHelper.requestLocationPermission(rootView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                mLocationManger.startLocation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v == mIvDeleteLocation) {
            // Returns an empty name to the caller.
            onFinish("");
        } else if (v == mTvSearch || v == mBtSearchCancel) {
            // updateUI runs before changeEditTextInput so the edit box is already visible when it
            // asks for focus.
            isShowSearch = !isShowSearch;
            updateUI();
            changeEditTextInput();
        }
    }

    private void changeEditTextInput() {
        if (isShowSearch) {
            mEtSearchText.requestFocus();
SoftKeyboardUtil.showKeyboard(this, mEtSearchText);
        }else {
            // isShowSearch is already false here. The reload that clearing the text triggers
            // through afterTextChanged therefore searches without a keyword from page 1.
            mEtSearchText.setText("");
SoftKeyboardUtil.hideSoftKeyboard(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationManger.clear();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mPage = 1;
            loadData();
        }
        // Returning false lets the editor's default handling of the action continue.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Retries with the current mPage, so a failed load-more page is requested again.
        loadData();
    }

    @Override
    public void onFail() {
        // Only the indicator changes; mPage keeps its value for the retry.
        mLocationRecycleView.indicatorError();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns the tapped entry's name. For the two extra leading entries, that is the city or
        // district name.
        onFinish(mAdapter.getItem(position).getName());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // mPage advances before the request. updateData decides between replacing and appending
        // from this counter, not from the list size.
        mPage++;
        loadData();
    }

    @Override
    public void onSuccess(List<PoiItem> dataList) {
        updateData(dataList);
    }

    private void loadData() {
        // A keyword search needs both an open panel and non-empty text; otherwise the page is
        // requested without a keyword.
        if (isShowSearch && !TextUtils.isEmpty(mEtSearchText.getText().toString())) {
            mLocationManger.search(mEtSearchText.getText().toString(), mPage);
        } else {
            mLocationManger.search(mPage);
        }
    }

    private void updateData(List<PoiItem> dataList) {
        // Page 1 ends both the refresh and load-more animations and clears the adapter before
        // refilling, so new results never mix with old rows. An empty first page shows the empty
        // indicator and returns before load-more is switched on.
        if (mPage == 1) {
            mLocationRecycleView.indicatorSuccess();
            mLocationRecycleView.refreshComplete();
            mLocationRecycleView.loadMoreComplete();
            mAdapter.clear();
            if (CommonUtil.isEmpty(dataList)) {
                mLocationRecycleView.indicatorEmpty();
                return;
            }
            mAdapter.addAll(translatePoiToDetail(dataList));
            mLocationRecycleView.switchLoadMore(true);
        } else {
            // Later pages append. An empty one calls noMoreLoading to mark the end of the list.
            mLocationRecycleView.loadMoreComplete();
            if (CommonUtil.isEmpty(dataList)) {
                mLocationRecycleView.noMoreLoading();
                return;
            }
            mAdapter.addAll(translatePoiToDetail(dataList));
        }
    }

    /**
     * With an empty search box, the first item adds two entries built from the city and district names with empty
     * detail, ahead of its own entry. Three items therefore give five entries. indexOf matches by
     * equals, so an item equal to the first also gets them.
     */
    public List<LocationDetail> translatePoiToDetail(List<PoiItem> dataList) {
        List<LocationDetail> detailList = new ArrayList();
        for (PoiItem poiItem : dataList) {
            if (dataList.indexOf(poiItem) == 0 && TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                detailList.add(new LocationDetail(poiItem.getCityName(), ""));
                detailList.add(new LocationDetail(poiItem.getAdName(), ""));
            }
            // The detail line joins city, district and snippet with no separator: city A, district
            // B and snippet C give ABC.
            detailList.add(new LocationDetail(poiItem.getTitle(), poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet()));
        }
        return detailList;
    }

    private void onFinish(String name) {
        Intent data = new Intent();
        data.putExtra(NAME, name);
        // The name travels in the data Intent under NAME. The result code is RESULT_CANCELED for
        // both item picks and the clear icon.
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void updateUI() {
        // The chosen-address row and the search bar are shown one at a time, decided by
        // selectedAdd.
        if (TextUtils.isEmpty(selectedAdd)) {
            mRlSelectLocationContainer.setVisibility(View.GONE);
            mSearch.setVisibility(View.VISIBLE);
        } else {
            mRlSelectLocationContainer.setVisibility(View.VISIBLE);
            mSearch.setVisibility(View.GONE);
        }
        // The open panel shows the cancel button and edit box; when closed, only the search button
        // shows.
        if (isShowSearch) {
            mBtSearchCancel.setVisibility(View.VISIBLE);
            mLlEtSearchContainer.setVisibility(View.VISIBLE);
            mTvSearch.setVisibility(View.GONE);
        } else {
            mBtSearchCancel.setVisibility(View.GONE);
            mLlEtSearchContainer.setVisibility(View.GONE);
            mTvSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * selectedAdd may be null or empty; either one shows the search bar first.
     */
    public static void start(Activity activity, String selectedAdd, int requestCode) {
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra(SELECT_ADD, selectedAdd);
        activity.startActivityForResult(intent, requestCode);
    }
}
