/*
 * Shows student temperature results for one class and date, or a single school-wide statistics
 * page. initViews reads the class and date arguments and builds the pager in initAdapter. It then
 * fetches at once when a class was passed, or loads the head-teacher class list first so that the
 * first class can be fetched, or fetches nothing when isShowSchoolStatistics holds. Each fetchData
 * result is kept in mTemperatureModel, shown as counts in the tab titles and pushed through
 * doAction to the page at mCurPagePos. Other pages get the same stored model when they are
 * selected. Picking a date or a class reruns fetchData with the new mSelectDate or mClassId.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_HeadMasterClassList;
import net.fenrezo.app.oa.model.RE_TemperatureModel;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnTimeDayFilterView;

public class TemperatureFragment extends XLBaseFragment implements CheckOnTimeDayFilterView.TimeSelectListener {

    /**
     * Bundle keys written by newInstance and read back in initParams.
     */
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private static final String PARAM_CUR_DATE = "PARAM_CUR_DATE";

    /**
     * The tab labels also act as page keys: createFragment matches on them to pick the child
     * fragment, and refreshTabText puts them before the counts.
     */
    private static final String PAGE_ALL_SCHOOL = "全校统计";
    private static final String PAGE_AB_NORMAL = "异常";
    private static final String PAGE_NORMAL = "正常";
    private static final String PAGE_NO_MEASURE = "未测量";

    /**
     * Count shown in all three tab titles when a fetch fails.
     */
    private static final int DEFAULT_TEMPERATURE_NUMBER = 0;



    /**
     * Latest response, or after a failure a placeholder that carries only the error message and
     * code. It is null until the first fetch returns, and it is handed to any page that becomes
     * selected.
     */
    private RE_TemperatureModel mTemperatureModel;

    /**
     * Class to query. When empty, the class is chosen here from the head-teacher list, or the
     * school-wide page is used instead. initGrade and the class picker overwrite it.
     */
    private String mClassId;
    private String mCurDate;// 传进来的日期
    private String mSelectDate;// 选中的 日期

    /**
     * One of the three conditions checked in isShowSchoolStatistics.
     */
    private boolean mIsShowStatistic;
    private XLTabLayoutV2 mTabLayoutTemperature;
    private NoScrollViewPager mViewPager;
    private TextView mTvGrade;//选中的班级

    private List<String> mTabs;
    private RelativeLayout mRlFilter;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mFragmentPagerAdapter;
    /**
     * Index of the selected pager page, so fetch callbacks refresh only that page's fragment.
     */
    private int mCurPagePos = 0;

    private XLBaseFragment mExistFragment;

    /**
     * curDate must be empty or a numeric string, because initViews passes it to Long.valueOf,
     * which throws NumberFormatException otherwise.
     */
    public static TemperatureFragment newInstance(String classId, String curDate) {
        Bundle bundle = new Bundle();
        TemperatureFragment fragment = new TemperatureFragment();
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_CUR_DATE, curDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temperature;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        if (bundle != null) {
            mClassId = bundle.getString(PARAM_CLASS_ID);
            mCurDate = bundle.getString(PARAM_CUR_DATE);
        }
        // Read once here; isShowSchoolStatistics uses this cached value.
        mIsShowStatistic = TeachAuthUtil.canViewStudentCheckOnStatistics();

    }

    @Override
    protected void initViews() {
        mTabLayoutTemperature = bindView(R.id.tabLayout_temperature);
        mViewPager = bindView(R.id.viewPager_temperature);
        mRlFilter = bindView(R.id.rl_oaTemperature_filter);
        mTvGrade = bindView(R.id.tv_oaTemperature_gradeFilter);

        UIUtils.trySetRippleBg(mTvGrade);

        CheckOnTimeDayFilterView checkOnTimeFilterView = bindView(R.id.ll_temperature_filter);
        checkOnTimeFilterView.setSelectListener(this);
        // Without a passed date the filter view keeps its own default. In both cases mSelectDate
        // is then read back from the view as yyyyMMdd.
        if (!TextUtils.isEmpty(mCurDate)) {
            checkOnTimeFilterView.setSelectCurDate(Long.valueOf(mCurDate));
        }
        mSelectDate = DateTimeUtil.longToDateStr(checkOnTimeFilterView.getSelectCurDate(), "yyyyMMdd");

        // The adapter and tab layout must exist before any fetchData callback runs, since those
        // callbacks write tab titles and look up pages through the adapter.
        initAdapter();

        // There are three cases. With a class id passed, the picker is hidden and the fetch starts
        // now. With no class and no school statistics, the picker is shown and initGrade fetches
        // after choosing the first class. In school-statistics mode, initAdapter has already
        // hidden the filter and the single statistics page loads its own data.
        if (!TextUtils.isEmpty(mClassId)) {//跳过 选课 入口
            mTvGrade.setVisibility(View.GONE);
            fetchData();
        } else if (!isShowSchoolStatistics()) {
            mTvGrade.setVisibility(View.VISIBLE);
            initGrade();
        }

        // Runs last because it reads the grade label's visibility set just above.
        initTimeFilterMeasure(checkOnTimeFilterView);
    }

    private void initTimeFilterMeasure(CheckOnTimeDayFilterView checkOnTimeFilterView) {
        // With the grade picker hidden, the date filter is pinned to the parent's left edge to
        // take its place.
        if (mTvGrade.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkOnTimeFilterView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public boolean doAction(String action, Object object) {
        //  刷新
        if (CommonUtil.equals(action, "RETRY_REFRESH_TEMPERATURE")) {
            fetchData();
            return true;
        }
        return false;
    }

    @Override
    public void onTimeSelect(long time) {
        mSelectDate = DateTimeUtil.longToDateStr(time, "yyyyMMdd");
        // In school-statistics mode nothing is fetched here, because the statistics page has its
        // own date filter.
        if (!isShowSchoolStatistics()) {
            fetchData();
        }
    }

    /**
     * On success and on failure alike, the callback stores a model, updates the tab counts and
     * forwards the model to the page now shown. Pages not yet created get it later through
     * onPageSelected.
     */
    private void fetchData() {
        OAApi.ready
                .temperatureStudent(
                        mClassId,
                        mSelectDate,
                        LoginManager.getInstance().getSchoolId())
                .requestV2(this, new ReqCallBackV2<RE_TemperatureModel>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // A fresh model holding only the error lets the page show the failure
                        // through the same REFRESH_TEMPERATURE_DATA action it uses for data.
                        mTemperatureModel = new RE_TemperatureModel();
                        mTemperatureModel.setMessage(errorMsg);
                        mTemperatureModel.setErrorCode(errorCode);
                        refreshTabText(DEFAULT_TEMPERATURE_NUMBER, DEFAULT_TEMPERATURE_NUMBER, DEFAULT_TEMPERATURE_NUMBER);

                        // getExistFragment can give null when that page's fragment has not been
                        // created, and then the forward is skipped.
                        mExistFragment = mFragmentPagerAdapter.getExistFragment(mCurPagePos);
                        if (mExistFragment != null) {
                            mExistFragment.doAction("REFRESH_TEMPERATURE_DATA", mTemperatureModel);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_TemperatureModel temperatureModel) {
                        mTemperatureModel = temperatureModel;

                        // Tab counts are the list sizes. For example, 2 abnormal, 30 normal and 5
                        // unmeasured students give the titles 异常 2, 正常 30 and 未测量 5.
                        refreshTabText(mTemperatureModel.wrapper.abnormalList.size(), mTemperatureModel.wrapper.normalList.size(), mTemperatureModel.wrapper.notList.size());
                        mExistFragment = mFragmentPagerAdapter.getExistFragment(mCurPagePos);
                        if (mExistFragment != null) {
                            mExistFragment.doAction("REFRESH_TEMPERATURE_DATA", mTemperatureModel);
                        }
                    }
                });
    }

    /**
     * Positions 0 to 2 follow the tab order added in the per-class branch of initAdapter.
     */
    private void refreshTabText(int abnormalNum, int normalNum, int notNum) {
        mTabLayoutTemperature.refreshTargetPosText(0, String.format("%s %d", PAGE_AB_NORMAL, abnormalNum));
        mTabLayoutTemperature.refreshTargetPosText(1, String.format("%s %d", PAGE_NORMAL, normalNum));
        mTabLayoutTemperature.refreshTargetPosText(2, String.format("%s %d", PAGE_NO_MEASURE, notNum));
    }


    private void initAdapter() {
        // School-statistics mode builds one page and hides the filter row, grade label and tab
        // bar. Otherwise three result pages are shown along with the tab bar.
        mTabs = new ArrayList<>();
        if (isShowSchoolStatistics()) {
            mTabs.add(PAGE_ALL_SCHOOL);
            mRlFilter.setVisibility(View.GONE);
            mTvGrade.setVisibility(View.GONE);
            mTabLayoutTemperature.setVisibility(View.GONE);
        } else {
            mTabs.add(PAGE_AB_NORMAL);
            mTabs.add(PAGE_NORMAL);
            mTabs.add(PAGE_NO_MEASURE);
            mRlFilter.setVisibility(View.VISIBLE);
            mTabLayoutTemperature.setVisibility(View.VISIBLE);
        }
        mFragmentPagerAdapter =
                new BaseFragmentPagerAdapter<String, XLBaseFragment>(getChildFragmentManager(), mTabs) {
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return mTabs.get(position);
                    }

                    @NonNull
                    @Override
                    public XLBaseFragment createFragment(int position, String item) {


                        if (CommonUtil.equals(item, PAGE_AB_NORMAL)) {
                            return AbNormalFragment.newInstance();
                        }
                        if (CommonUtil.equals(item, PAGE_NORMAL)) {
                            return NormalFragment.newInstance();
                        }
                        if (CommonUtil.equals(item, PAGE_NO_MEASURE)) {
                            return NoMeasureFragment.newInstance();
                        }
                        return TemperatureStatisticFragment.newInstance();
                    }
                };


        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayoutTemperature.bindViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The stored model may still be null if no response has arrived yet; the page gets
                // whatever is current.
                mCurPagePos = position;//保存当前页面
                XLBaseFragment fragment = mFragmentPagerAdapter.getExistFragment(position);
                if (fragment != null) {
                    fragment.doAction("REFRESH_TEMPERATURE_DATA", mTemperatureModel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Loads the classes offered in the picker. It is called only when no class id was passed and
     * the school page is not shown.
     */
    private void initGrade() {
        Api.ready
                .headMasterClassList()
                .requestV2(this, new ReqCallBackV2<RE_HeadMasterClassList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.toastOnError(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_HeadMasterClassList result) {
                        ArrayList<CheckOnClassDTO> headMasterClassList = result.wrapper;
                        // Each entry maps a class id (key) to its display name (value); the key
                        // becomes mClassId when picked.
                        List<KeyValuePair> classKVList = new ArrayList<>(headMasterClassList.size());
                        for (int i = 0; i < headMasterClassList.size(); i++) {
                            classKVList.add(new KeyValuePair(headMasterClassList.get(i).classId, headMasterClassList.get(i).className));
                        }
                        new PopWindowTextHelper.Builder(
                                mTvGrade,
                                classKVList,
                                R.mipmap.icon_arrow_down_black,
                                new XLMenuPopup.IMenuOptionListener() {
                                    @Override
                                    public void onMenuClick(String key, String value) {
                                        mClassId = key;
                                        fetchData();
                                    }
                                }
                        )
                                .selectPosition(0)
                                .build()
                                .go();

                        // The picker shows position 0, so mClassId is set to that same first class
                        // before the fetch. With an empty list mClassId stays empty, and the fetch
                        // still runs with it.
                        if (!CommonUtil.isEmpty(headMasterClassList)) {
                            mClassId = headMasterClassList.get(0).classId;
                        }
                        fetchData();
                    }
                });
    }

    private boolean isShowSchoolStatistics() {
        // True only when all three conditions hold, so a non-empty class id, whether passed in or
        // chosen from the list, always selects per-class mode.
        return CommonUtil.isAppJiaowu() && mIsShowStatistic && TextUtils.isEmpty(mClassId);
    }
}
