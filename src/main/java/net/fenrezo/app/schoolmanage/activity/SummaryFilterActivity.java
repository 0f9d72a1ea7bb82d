/*
 * Filter screen that lets the user pick a time period and a city or district, then hands both back
 * to the launching fragment. initParams reads the starting time, area code and time options;
 * initViews limits the pickers by the logged-in user's area, builds the time list and loads the
 * province's cities through AreaHelper. Tapping the city or district label fills one shared popup
 * adapter, and mIsFromCity tells the item handler how to apply the pick. Confirming returns the
 * current mAreaCode and mTime under the same keys used to launch, while the back image cancels.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.NormalTextIconAdapter;
import net.fenrezo.app.schoolmanage.model.Area;
import net.fenrezo.app.schoolmanage.model.KeyValueModel;
import net.fenrezo.app.schoolmanage.util.AreaHelper;

public class SummaryFilterActivity extends XLBaseActivity {

    /**
     * Current area selection, whose level (province, city or district) is judged by AreaHelper;
     * each popup pick overwrites it, and it is returned on confirm.
     */
    private String mAreaCode;
    private String mTime;

    private TextView mCityTextView;
    private TextView mAreaTextView;
    private RecyclerView mRecyclerView;

    /**
     * Time options passed in by the caller; the time adapter displays this same list.
     */
    private List<KeyValueModel> mTimeList;
    private List<KeyValueModel> mCityList;
    /**
     * Maps a city code to its districts; cities without children get no entry, so a lookup for
     * them yields null.
     */
    private HashMap<String, List<KeyValueModel>> mAreaList;
    /**
     * Set in the popup's onLoad and nulled on both dismiss paths, so it refers only to the popup
     * that is showing.
     */
    private PopupWindow mPopupWindow;
    private NormalTextIconAdapter mWindowListAdapter;
    View mSummaryAreaContainer;
    View mLoadingContainer;
    TextView mLoadingTextView;

    /**
     * True when the popup was opened from the city label; it picks the "all" row's name and code
     * and decides which label a pick updates.
     */
    private boolean mIsFromCity;


    /**
     * These keys name both the launch extras and the result extras.
     */
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";
    private static final String PARAM_TIME = "PARAM_TIME";
    private static final String PARAM_TIME_LIST = "PARAM_TIME_LIST";

    /**
     * Refills the shared adapter with an "all" row followed by the given list; the "all" row's
     * code is the parent of the current code (the province for the city popup, the city for the
     * district popup). Choosing it therefore widens mAreaCode by one level.
     */
    private void showBottomInWindow(List<KeyValueModel> list) {

        mWindowListAdapter.clear();

        KeyValueModel allItem = new KeyValueModel();
        if (mIsFromCity) {
            allItem.setName("所有地市");
            allItem.setCode(AreaHelper.getProvinceCode(mAreaCode));
        } else {
            allItem.setName("所有区县");
            allItem.setCode(AreaHelper.getCityCode(mAreaCode));
        }
        mWindowListAdapter.add(allItem);
        mWindowListAdapter.addAll(list);

        // The popup is anchored to the time list and shown full screen.
        new XLPopup.Builder(this, mRecyclerView)
                .setLayout(R.layout.window_text_icon_list)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, PopupWindow window) {
                        ((TextView) view.findViewById(R.id.tv_window_title)).setText(mIsFromCity ? "选择地市" : "选择区县");
                        // A tap on the popup's root view closes it without changing the selection.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                                mPopupWindow = null;
                            }
                        });
                        RecyclerView cityListView = view.findViewById(R.id.rv_window_list);
                        cityListView.setLayoutManager(new LinearLayoutManager(SummaryFilterActivity.this, RecyclerView.VERTICAL, false));
                        cityListView.setAdapter(mWindowListAdapter);
                        // The window is stored so both the root-view tap and the item handler can
                        // dismiss it.
                        mPopupWindow = window;
                    }
                }).build().showFullScreen();
    }

    public static void start(Fragment fragment, String time, String areaCode, List<KeyValueModel> timeList, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SummaryFilterActivity.class);
        intent.putExtra(PARAM_TIME, time);
        intent.putExtra(PARAM_AREA_CODE, areaCode);
        // The cast needs a Serializable list at run time, for example an ArrayList; otherwise it
        // throws ClassCastException.
        intent.putExtra(PARAM_TIME_LIST, (Serializable) timeList);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Mirrors mAreaCode onto the labels once city data is loaded; it runs only from onSuccess, so
     * mCityList and mAreaList are filled. A province code disables the district label because no
     * city is chosen yet.
     */
    void bindAreaData() {
        if (AreaHelper.isProvince(mAreaCode)) {
            mAreaTextView.setEnabled(false);
        }

        if (AreaHelper.isCity(mAreaCode)) {
            mCityTextView.setText(AreaHelper.getCityName(mCityList, mAreaCode));
        }

        if (AreaHelper.isArea(mAreaCode)) {
            // A district code reaches its district list through its city code, which is the key
            // used in mAreaList.
            String cityCode = AreaHelper.getCityCode(mAreaCode);
            mCityTextView.setText(AreaHelper.getCityName(mCityList, mAreaCode));
            mAreaTextView.setText(AreaHelper.getAreaName(mAreaList.get(cityCode), mAreaCode));
        }
    }

    /**
     * Shows the loading text and asks AreaHelper for the cities under the province of mAreaCode;
     * on failure the loading container becomes a retry target that calls this method again from
     * onClick.
     */
    void fetchLocalData() {
        startLoading();
        AreaHelper.getCityList(this, AreaHelper.getProvinceCode(mAreaCode), new AreaHelper.IAreaCallBack() {
            @Override
            public void onFail() {
                loadingFail();
            }

            @Override
            public void onSuccess(List<Area> areas) {
                loadingSuccess();
                // Both collections are rebuilt from scratch on each success, so a retry never
                // keeps stale entries.
                mCityList = new ArrayList<>(areas.size());
                mAreaList = new HashMap<>(areas.size());
                for (Area area : areas) {
                    KeyValueModel keyValueModel = new KeyValueModel();
                    keyValueModel.setName(area.getName());
                    keyValueModel.setCode(area.getCode());
                    mCityList.add(keyValueModel);

                    if (!CommonUtil.isEmpty(area.getChildren())) {
                        mAreaList.put(area.getCode(), AreaHelper.convertArea(area.getChildren()));
                    }
                }

                bindAreaData();
            }
        });
    }

    /**
     * A user without an area code can change neither label, and only a province-level user can
     * change the city. A district-level user cannot change the district either, while a city-level
     * user keeps the district label at its current enabled state.
     */
    void initAreaPermission() {
        M_User user = LoginManager.getInstance().getUser();
        String userAreaCode = null;
        if (user != null) {
            userAreaCode = user.getAreaCode();
        }

        if (TextUtils.isEmpty(userAreaCode)) {
            mCityTextView.setEnabled(false);
            mAreaTextView.setEnabled(false);
        } else {
            mCityTextView.setEnabled(AreaHelper.isProvince(userAreaCode));
            if (AreaHelper.isArea(userAreaCode)) {
                mAreaTextView.setEnabled(false);
            }
        }
    }

    @Override
    protected void initParams() {
        mTime = getIntent().getStringExtra(PARAM_TIME);
        mAreaCode = getIntent().getStringExtra(PARAM_AREA_CODE);
        Serializable timeListSer = getIntent().getSerializableExtra(PARAM_TIME_LIST);
        if (timeListSer instanceof List) {
            mTimeList = (List<KeyValueModel>) timeListSer;
            if (TextUtils.isEmpty(mTime)) {
                mTime = mTimeList.get(0).getCode();
            }
        }
    }

    @Override
    protected void initViews() {
        mCityTextView = (TextView) bindViewWithClick(R.id.tv_summary_city);
        mAreaTextView = (TextView) bindViewWithClick(R.id.tv_summary_area);
        mSummaryAreaContainer = bindView(R.id.ll_summary_areaContainer);
        mLoadingContainer = bindView(R.id.ll_summary_loadingContainer);
        mLoadingTextView = (TextView) bindView(R.id.tv_summary_loading_text);
        mLoadingContainer.setOnClickListener(this);


        // Runs after the two labels are bound, since it enables or disables them.
        initAreaPermission();

        mRecyclerView = (RecyclerView) bindView(R.id.rv_summary_time);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Clicking a row stores its code in mTime and redraws the whole list so the previous
        // highlight clears.
        final NormalTextIconAdapter timeSelectAdapter = new NormalTextIconAdapter(mTimeList);
        timeSelectAdapter.setSelectValue(mTime);
        timeSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mTime = timeSelectAdapter.getItem(position).getCode();
                timeSelectAdapter.setSelectValue(mTime);
                timeSelectAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(timeSelectAdapter);


        // One adapter serves both the city and district popups, and showBottomInWindow refills it
        // before each showing.
        mWindowListAdapter = new NormalTextIconAdapter(new ArrayList<KeyValueModel>());
        mWindowListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KeyValueModel model = mWindowListAdapter.getItem(position);
                mWindowListAdapter.setSelectValue(model.getCode());
                mWindowListAdapter.notifyDataSetChanged();

                // Any row, including an "all" row, replaces mAreaCode with its code.
                mAreaCode = model.getCode();
                if (mIsFromCity) {
                    mCityTextView.setText(model.getName());
                    // After a city pick, a province code (the "all cities" row) leaves no city to
                    // drill into, so the district label is disabled. A real city enables it and
                    // resets its text, because the old district belonged to another city.
                    if (AreaHelper.isProvince(mAreaCode)) {
                        mAreaTextView.setEnabled(false);
                    } else {
                        mAreaTextView.setEnabled(true);
                    }
                    mAreaTextView.setText("所有区县");
                } else {
                    mAreaTextView.setText(model.getName());
                }

                // mPopupWindow was assigned in onLoad before any row could be tapped.
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });

        // Without a starting area code there is nothing to load, so both labels stay disabled and
        // no city request is made.
        if (TextUtils.isEmpty(mAreaCode)) {
            mCityTextView.setEnabled(false);
            mAreaTextView.setEnabled(false);
        } else {
            fetchLocalData();
        }
    }

    void loadingFail() {
        mSummaryAreaContainer.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadingTextView.setText("地区读取失败，点击重试");
    }

    void loadingSuccess() {
        mLoadingContainer.setVisibility(View.GONE);
        mSummaryAreaContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back image cancels with no data, while the right title text returns the chosen area
        // code and time.
        if (R.id.title_left_image == id) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (R.id.title_right_text == id) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_AREA_CODE, mAreaCode);
            intent.putExtra(PARAM_TIME, mTime);
            setResult(RESULT_OK, intent);
            finish();
        } else if (R.id.tv_summary_city == id) {
            mIsFromCity = true;
            showBottomInWindow(mCityList);
        } else if (R.id.tv_summary_area == id) {
            mIsFromCity = false;
            // The district popup lists the districts under the city part of the current code.
            showBottomInWindow(mAreaList.get(AreaHelper.getCityCode(mAreaCode)));
        } else if (R.id.ll_summary_loadingContainer == id) {
            mIsFromCity = false;
            fetchLocalData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_filter);
        StatusBarUtil.setTransparent(this);
    }


    /**
     * Hides the area pickers while city data loads; loadingSuccess and loadingFail are the two
     * ways out of this state.
     */
    void startLoading() {
        mSummaryAreaContainer.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadingTextView.setText("正在读取地区数据...");
    }

}
