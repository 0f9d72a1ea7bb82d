/*
 * Shows school-wide temperature totals for one date in a list header, with a per-class list below
 * it for the grade chosen in a header picker. bindDatas takes the filter's initial date, fetches
 * the totals and loads the grade list, which selects the first grade and then loads its classes.
 * mSelectDate and mGrade are shared by the three loaders. A date change or pull-to-refresh reruns
 * the totals and the classes, while a grade pick reruns only the classes. Class results and
 * failures go through mHelper, whose error reload calls onErrorReLoadData, and tapping a class
 * opens its check-on screen for the same date.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.NewCheckOnActivity;
import net.fenrezo.app.oa.adapter.TemperatureStatisticAdapter;
import net.fenrezo.app.oa.model.CheckOnGradeDTO;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.model.RE_TemperatureClass;
import net.fenrezo.app.oa.model.RE_TemperatureSchool;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnTimeDayFilterView;

public class TemperatureStatisticFragment extends XLBaseFragment
        implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    private TextView mTvAbnormal;
    private TextView mTvNormal;
    private TextView mTvNoMeasure;
    private TextView mTvGrade;

    private XLRecyclerView mXLRecyclerView;
    private TemperatureStatisticAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private CheckOnTimeDayFilterView mCheckOnTimeFilterView;

    /**
     * Raw value of the selected date, passed on to the class screen; mSelectDate holds the same
     * date as yyyyMMdd for requests.
     */
    private Long mCurSelectTime;// 筛选时间


    private String mSchoolId;
    /**
     * Key of the selected grade as a string. It stays empty until the grade list loads, and while
     * empty loadClassData sends no request.
     */
    private String mGrade;//年级
    private String mSelectDate;//筛选

    public static TemperatureStatisticFragment newInstance() {
        Bundle bundle = new Bundle();
        TemperatureStatisticFragment fragment = new TemperatureStatisticFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temperature_statistic;
    }

    @Override
    protected void initViews() {
        mCheckOnTimeFilterView = bindView(R.id.filter_temperature_statistic);
        mXLRecyclerView = bindView(R.id.rv_temperature_statistic);
        mAdapter = new TemperatureStatisticAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        // Keeps the header, with its totals and grade picker, visible even when the class list is
        // empty.
        mAdapter.setHeaderAndEmpty(true);
        // The helper handles the class list's results and also the grade-list failure from
        // loadGradeData.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        // Read once; every request in this fragment uses this school id.
        mSchoolId = LoginManager.getInstance().getSchoolId();

        initHeader();

        mCheckOnTimeFilterView.setSelectListener(new CheckOnTimeDayFilterView.TimeSelectListener() {
            @Override
            public void onTimeSelect(long time) {
                // A new date refetches the totals and the class list for the current grade, but
                // keeps the grade list.
                mCurSelectTime = time;
                mSelectDate = DateTimeUtil.longToDateStr(time, "yyyyMMdd");
                fetchData();
                loadClassData();
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Totals are refetched every time. The grade list is reloaded only while no grade is
        // known; otherwise only the classes are reloaded.
        fetchData();
        if (TextUtils.isEmpty(mGrade)) {
            loadGradeData();
        } else {
            loadClassData();
        }
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    @Override
    public void bindDatas() {
        // Takes the filter view's initial date, since no date argument is passed to this fragment.
        mCurSelectTime = mCheckOnTimeFilterView.getSelectCurDate();
        mSelectDate = DateTimeUtil.longToDateStr(mCheckOnTimeFilterView.getSelectCurDate(), "yyyyMMdd");

        loadGradeData();
        fetchData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh does not reload the grade list.
        fetchData();
        loadClassData();
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_TemperatureClass.WrapperBean item = (RE_TemperatureClass.WrapperBean) adapter.getItem(position);
        if (item != null) {
            // mCurSelectTime is passed as a string so the class screen opens on the same date.
            NewCheckOnActivity.start(getContext(),item.classId,item.className, String.valueOf(mCurSelectTime));
        }
    }

    private void fetchData() {
        OAApi.ready
                .temperatureSchool(mSelectDate, mSchoolId)
                .requestV2(this, new ReqCallBackV2<RE_TemperatureSchool>() {

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // Failures only show a toast; the header keeps its previous numbers.
                        ToastUtil.toastOnError(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_TemperatureSchool result) {
                        RE_TemperatureSchool.WrapperBean wrapper = result.wrapper;
                        mTvAbnormal.setText(String.valueOf(wrapper.abnormalNum));
                        mTvNormal.setText(String.valueOf(wrapper.normalNum));
                        mTvNoMeasure.setText(String.valueOf(wrapper.notNum));

                        // The abnormal and normal counts each get one color when zero and another
                        // otherwise; the unmeasured count keeps its layout color.
                        mTvAbnormal.setTextColor(wrapper.abnormalNum == 0 ? 0xff878b94 : 0xffff3333);
                        mTvNormal.setTextColor(wrapper.normalNum == 0 ? 0xff878b94 : 0xff17ad40);

                    }
                });
    }

    private void initHeader() {
        // Inflated without a parent. The TextViews found here are written by the fetchData success
        // callback, so this runs in initViews before any request.
        View header = LayoutInflater.from(getMyContext()).inflate(R.layout.header_temperature_statistic, null);
        mTvAbnormal = header.findViewById(R.id.tv_header_abnormal);
        mTvNormal = header.findViewById(R.id.tv_header_normal);
        mTvNoMeasure = header.findViewById(R.id.tv_header_no_measure);
        mTvGrade = header.findViewById(R.id.tv_header_grade_list);
        UIUtils.trySetRippleBg(mTvGrade);
        mAdapter.setHeaderView(header);
    }

    private void loadClassData() {
        if (TextUtils.isEmpty(mGrade)) {
            // Without a grade the helper is given null instead of a request being sent.
            mHelper.handleDataSuccess(null);
            return;
        }
        // The request goes through mHelper.query, and its success and failure are both handed back
        // to the helper.
        mHelper.query(OAApi.ready.temperatureClass(mSelectDate,mGrade,mSchoolId),
                new ReqCallBackV2<RE_TemperatureClass>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_TemperatureClass result) {
                        mHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    private void loadGradeData(){
        OAApi.ready
                .getAllGradeClass(null)
                .requestV2(this, new ReqCallBackV2<RE_GetAllGradeClass>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // A grade-list failure is shown through the list's error view. Its reload
                        // path fetches grades again while no grade is known.
                        mHelper.handleDataFail(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_GetAllGradeClass result) {
                        ArrayList<CheckOnGradeDTO> gradeList = result.wrapper.grade2ClassList;
                        List<KeyValuePair> gradeKVList = new ArrayList<>(gradeList.size());
                        for (int i = 0; i < gradeList.size(); i++) {
                            // Keys are the grade values as strings; for example a grade of 7
                            // becomes key "7", which is then sent as the grade in
                            // temperatureClass.
                            gradeKVList.add(new KeyValuePair(String.valueOf(gradeList.get(i).grade), gradeList.get(i).gradeName));
                        }
                        new PopWindowTextHelper.Builder(
                                mTvGrade,
                                gradeKVList,
                                R.mipmap.icon_arrow_down_black,
                                new XLMenuPopup.IMenuOptionListener() {
                                    @Override
                                    public void onMenuClick(String key, String value) {
                                        mGrade = key;
                                        loadClassData();
                                    }
                                }
                        )
                                .selectPosition(0)
                                .build()
                                .go();

                        // This matches the picker's position 0. With no grades, mGrade stays empty
                        // and loadClassData gives the helper null.
                        if (!CommonUtil.isEmpty(gradeKVList)) {
                            mGrade = gradeKVList.get(0).getKey();//selected  第一条
                        }
                        loadClassData();
                    }
                });

    }
}
