/*
 * Filter screen for the big-data views. It receives a LearnStatusFilterEntity through the intent,
 * lets the user edit date, option, grade, class, subject and district, and hands the entity back
 * as the activity result. A LearnStatusFilterController built over the grade, class and course
 * views holds that same entity, so every filter view edits one shared object. If the entity
 * carries no grade list, bindDatas asks the server for the identity's semester, grades, classes
 * and subjects, binds the views and then requests the newest data date. Otherwise it binds from
 * the cached lists. Users with a city-length area code also load a district list headed by an "all
 * districts" entry.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.LearnStatusFilterEntity;
import net.fenrezo.app.schoolmanage.model.RE_BigDataNewDate;
import net.fenrezo.app.schoolmanage.model.re.AreaDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_ChangIdentity;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaList;
import net.fenrezo.app.schoolmanage.util.LearnStatusFilterController;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.filter.LearnStatusFilterDateView;
import net.fenrezo.app.schoolmanage.view.filter.LearnStatusFilterItemView;
import net.fenrezo.app.schoolmanage.view.filter.LearnStatusFilterOptionView;

public class BigDataFilterActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * 查询新数据时间的类型
     */
    public static final int QUERY_NEW_DATE_TYPE = 2;
    /**
     * Area-code length that marks a city-level user. Only such users request the district selector
     * list.
     */
    private static final int CITY_CODE_LENGTH = 4;

    private XLActionbarLayout mActionbarLayout;
    private LearnStatusFilterOptionView mOptionView;
    private LearnStatusFilterDateView mDateView;
    private LearnStatusFilterItemView mGradeView;
    private LearnStatusFilterItemView mClassView;
    private LearnStatusFilterItemView mCourseView;
    private LearnStatusFilterItemView mAreaView;
    private LoadingIndicatorView mIndicatorView;

    private LearnStatusFilterEntity mFilterEntity;
    private LearnStatusFilterController mController;

    private TextView mTvTitle;
    private View mViewTitleLine;

    public static final String PARAM_FILTER_DATA = "PARAM_FILTER_DATA";

    /**
     * Opens the filter for a result. On confirm the caller gets RESULT_OK with the edited entity
     * under PARAM_FILTER_DATA.
     */
    public static void start(Activity activity, LearnStatusFilterEntity learnStatusFilterEntity, int requestCode) {
        Intent intent = new Intent(activity, BigDataFilterActivity.class);
        intent.putExtra(PARAM_FILTER_DATA, learnStatusFilterEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    private void fetchData() {

        // The loading state lasts through both requests. It ends only when fetchNewDataDate
        // succeeds or either request fails.
        mIndicatorView.loading();
        SchoolManageApi.ready.filterIdentity(mController.mFilterEntity.mSwitchType)
                .requestV2(this, new ReqCallBackV2<RE_ChangIdentity>() {
                    @Override
                    public void onReqSuccess(RE_ChangIdentity result) {

                        // A missing wrapper or an empty grade list leaves nothing to filter on.
                        // The empty state is shown, and no view is bound and no date is requested.
                        if (null == result.wrapper || CommonUtil.isEmpty(result.wrapper.gradeList)) {
                            mIndicatorView.empty();
                            return;
                        }

                        mController.mFilterEntity.mSemesterDTO = result.wrapper.semester;
                        mController.mFilterEntity.gradeList = result.wrapper.gradeList;


                        // Switch type "1" uses grades only, so the class and subject lists are
                        // cleared instead of copied from the response.
                        if (!"1".equals(mController.mFilterEntity.mSwitchType)) {
                            mController.mFilterEntity.classList = result.wrapper.classList;
                            mController.mFilterEntity.subjectList = result.wrapper.subjectList;
                        } else {
                            mController.mFilterEntity.classList = null;
                            mController.mFilterEntity.subjectList = null;
                        }

                        // Views are bound first. The indicator stays loading until the date
                        // request below finishes.
                        proceedData();
                        fetchNewDataDate();

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mIndicatorView.error(errorCode, errorMessage);
                    }
                });

        // The district request runs alongside the identity request and does not wait for its
        // result. For example, a four-character area code triggers it.
        if (LoginManager.getInstance().getUser().getAreaCode().length() == CITY_CODE_LENGTH) {
            fetchAreaData();
        }
    }

    /**
     * 看看有没有更新的数据日期
     */
    private void fetchNewDataDate() {
        mIndicatorView.loading();
        SchoolManageApi.ready.filterNewDate(QUERY_NEW_DATE_TYPE).requestV2(this, new ReqCallBackV2<RE_BigDataNewDate>() {
            @Override
            public void onReqSuccess(RE_BigDataNewDate result) {
                // result.wrapper is handed to the date view as it arrives, without a null check.
                mDateView.setBigDataNewDate(result.wrapper);
                mIndicatorView.success();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * 获取城市或者区县的selector列表
     */
    private void fetchAreaData() {
        String areaCode = LoginManager.getInstance().getUser().getAreaCode();
        SchoolManageApi.ready.filterArea(areaCode).requestV2(this, new ReqCallBackV2<RE_GetAreaList>() {
            @Override
            public void onReqSuccess(RE_GetAreaList result) {
                if (CommonUtil.isEmpty(result.areaList)) {
                    mAreaView.setVisibility(View.GONE);
                    return;
                }

                // Synthetic entry with an empty id that stands for the whole city. It is inserted
                // at index 0 so it is listed first.
                AreaDTO wholeCityAreaSelector = new AreaDTO();
                wholeCityAreaSelector.areaId = "";
                wholeCityAreaSelector.areaName = "全部区县";
                result.areaList.add(0, wholeCityAreaSelector);
                mController.mFilterEntity.areaList = result.areaList;
                proceedAreaData();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mAreaView.setVisibility(View.GONE);
            }
        });
    }

    private void proceedAreaData() {
        // Called from both the district callback and proceedData. Whichever runs last decides the
        // selector's visibility.
        if (CommonUtil.isEmpty(mController.mFilterEntity.areaList)) {
            mAreaView.setVisibility(View.GONE);
        } else {
            mAreaView.setVisibility(View.VISIBLE);
            // 3 is the district slot, next to 0, 1 and 2, which proceedData uses for grade, class
            // and subject.
            mAreaView.bindData(mController, "区县", 3);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // The grade list doubles as a cache marker. An entity passed back in with grades already
        // loaded skips the identity request, so no district request is made either.
        if (CommonUtil.isEmpty(mController.mFilterEntity.gradeList)) {
            fetchData();
        } else {
            fetchNewDataDate();
            proceedData();
        }

    }

    @Override
    protected void initParams() {
        super.initParams();
        mFilterEntity = (LearnStatusFilterEntity) getIntent().getSerializableExtra(PARAM_FILTER_DATA);
        // A range ending today, or the default endDate of -1, is switched to period type 5 while
        // the screen is open. onClick turns a remaining 5 back into 1 on confirm.
        if (DateTimeUtil.isSameDay(mFilterEntity.endDate, System.currentTimeMillis()) || mFilterEntity.endDate == -1) {
            mFilterEntity.periodType = 5;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_learnFilter);
        mOptionView = (LearnStatusFilterOptionView) bindView(R.id.view_option_filter);
        mDateView = (LearnStatusFilterDateView) bindView(R.id.view_date_filter);
        mCourseView = (LearnStatusFilterItemView) bindView(R.id.view_filter_course);
        mGradeView = (LearnStatusFilterItemView) bindView(R.id.view_filter_grade);
        mClassView = (LearnStatusFilterItemView) bindView(R.id.view_filter_class);
        mAreaView = (LearnStatusFilterItemView) bindView(R.id.view_filter_area);

        mIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_learnFilter);

        mTvTitle = (TextView) bindView(R.id.tv_learnSituation_title);
        mViewTitleLine = bindView(R.id.view_learnSituation_title_line);

        // Colours the confirm text in the action bar blue.
        mActionbarLayout.getTitleRightTextView().setTextColor(Color.parseColor("#1371F0"));

        // The controller is given the same entity object, so edits made in the filter views land
        // in mFilterEntity and are what gets returned.
        mController = new LearnStatusFilterController(mGradeView, mClassView, mCourseView);
        mController.mFilterEntity = mFilterEntity;
        // The indicator covers the filter content while requests run.
        mIndicatorView.readyForWork(this, bindView(R.id.ll_learnStatus_filter));

        // For app type "1" the scope title is hidden. Otherwise it shows the whole institution or
        // whole school when the user can see all big data, else the subject-grade group.
        if (CommonUtil.equals(ConfigManager.getAppType(), "1")) {
            mTvTitle.setVisibility(View.GONE);
            mViewTitleLine.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mViewTitleLine.setVisibility(View.VISIBLE);
            if (LoginManager.getInstance().isEducation()) {
                mTvTitle.setText(TeachAuthUtil.hasBigDataCheckAll() ? "全机构" : "学科年级组");
            } else {
                mTvTitle.setText(TeachAuthUtil.hasBigDataCheckAll() ? "全校" : "学科年级组");
            }
        }
    }

    private void proceedData() {

        mDateView.bindData(mController);

        // The option selector appears only for role "3", which BigDataInfoActivity assigns to head
        // teachers.
        if ("3".equals(mController.mFilterEntity.role)) {
            mOptionView.setVisibility(View.VISIBLE);
            mOptionView.bindData(mController);
        }

        mGradeView.bindData(mController, "年级", 0);
        mCourseView.bindData(mController, "科目", 2);
        // A null role, which BigDataInfoActivity sets for education-bureau users, hides the class
        // selector.
        if (mController.mFilterEntity.role == null) {
            mClassView.setVisibility(View.GONE);
        } else {
            mClassView.bindData(mController, "班级", 1);
        }
        // Re-checks district visibility, because the district list may already be cached or may
        // have arrived before this binding.
        proceedAreaData();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reruns the whole fetch, including the district request for city-level users.
        fetchData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_status_filter);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Back closes without setResult, so the caller receives RESULT_CANCELED and keeps its old
        // filter.
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_text) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_FILTER_DATA, mController.mFilterEntity);

            // Type 5 comes from initParams for ranges ending today. It is reported as 1, which
            // BigDataInfoActivity.isTodayData checks for.
            if (mFilterEntity.periodType == 5) {
                mFilterEntity.periodType = 1;
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
