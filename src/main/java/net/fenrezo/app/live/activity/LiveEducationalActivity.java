/*
 * Shows a paged list of live classes under a header of subject, grade, area and school filters.
 * Every filter pick stores its value in a field and calls refresh on the recycler view, which
 * comes back through onRefresh into fetchListData; that method reads all stored filters and the
 * page index kept by XLRecyclerViewHelper. bindDatas loads the subject and grade options and,
 * depending on the login role, either the area options or the schools of the user's own area code.
 * The network callbacks write into header views bound in initViews, and a newly picked area
 * reloads the school options.
 */
package net.fenrezo.app.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.adapter.ClassLiveNormalAdapter;
import net.fenrezo.app.live.model.LiveClassDTO;
import net.fenrezo.app.live.model.RE_GetSchoolList;
import net.fenrezo.app.live.model.RE_MyLiveClassList;
import net.fenrezo.app.live.model.RE_getAreaList;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

/**
 * The activity is its own item click, refresh/load-more and error-reload listener, so list taps,
 * pulls and retry all land in the overrides below.
 */
@Route("oa/liveEdu")
public class LiveEducationalActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerView mXLRecyclerView;
    private ClassLiveNormalAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private TextView mTvFilterSubject;
    private TextView mTvFilterGrade;
    private TextView mTvFilterArea;
    /**
     * Current filter values sent with every educational list request; teachers' requests use only
     * subject and grade.
     */
    private String mSelectSubjectId;
    private String mSelectGradeId;
    private String mSelectAreaId;
    /**
     * Cleared to null whenever the area changes or a new school list arrives, so a school from an
     * earlier area is never sent with a new one.
     */
    private String mSelectSchoolId;
    /**
     * Bound in initViews to the area row's school view, but rebound to tv_filter_other for
     * education users outside city or province level, so all later school updates go to whichever
     * view ends up here.
     */
    private TextView mTvFilterSchool;

    @Override
    protected void initParams() {

    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Subject and grade options load for every role, independently of the area and school
        // requests below.
        fetchFilterData();
        // City or province education users pick an area first and get schools per area; other
        // education users get schools for their own area code at once; anyone else gets neither
        // request.
        if (LoginManager.getInstance().isEducationOfCityProvince()) {
            fetchAreas();
        } else if (LoginManager.getInstance().isEducation()) {
            fetchSchools(LoginManager.getInstance().getUser().getAreaCode());
        }
    }

    private void fetchAreas() {
        OAApi.ready.getAreaList(LoginManager.getInstance().getUser().getAreaCode())
                .requestV2(this, new ReqCallBackV2<RE_getAreaList>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        ToastUtil.toastOnError(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_getAreaList result) {
                        // Builds the area dropdown on the area header view, with the first entry
                        // preselected.
                        new PopWindowTextHelper.Builder(mTvFilterArea, result.getAreaListPair(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String menuValue, String menuName) {
                                // Picking the area already selected returns early, so the list is
                                // not reloaded and the chosen school is kept.
                                if (CommonUtil.equals(menuValue, mSelectAreaId)) {
                                    return;
                                }
                                mSelectAreaId = menuValue;
                                // The old school belongs to the previous area, so it is dropped
                                // before the list reloads.
                                mSelectSchoolId = null;
                                mXLRecyclerView.refresh();
                                // With an empty area id there is no area to list schools for, so
                                // the school filter is made unclickable and greyed back to its
                                // default label and arrow.
                                if (TextUtils.isEmpty(mSelectAreaId)) {
                                    mTvFilterSchool.setClickable(false);
                                    mTvFilterSchool.setTextColor(0xFFB8B8B8);
                                    mTvFilterSchool.setText("全部学校");
                                    mTvFilterSchool.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.oa_ic_arrow_down_gray), null);
                                } else {
                                    // initSchoolFilter later sets a click listener on the school
                                    // view, which makes it clickable again after the branch above
                                    // disabled it.
                                    fetchSchools(mSelectAreaId);
                                }
                            }
                        }).selectPosition(0).build().go();
                    }
                });
    }

    private void fetchFilterData() {
        OAApi.ready.getLiveFilters(null,null).requestV2(this, new ReqCallBackV2<RE_getLiveFilters>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_getLiveFilters result) {
                initFilterData(result.wrapper);
            }
        });
    }

    /**
     * isRefresh tells the helper whether the rows that come back replace the list or are appended
     * to it; the page size is fixed at 20.
     */
    private void fetchListData(boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        XLCall<RE_MyLiveClassList> call;
        // Teachers are queried by grade and subject only; everyone else also sends the area and
        // school filters.
        if (LoginManager.getInstance().isTeacher()) {
            call = OAApi.ready.getTeacherLiveList(mSelectGradeId, mSelectSubjectId, mHelper.getPageIndex(), 20);
        } else {
            call = OAApi.ready.getEducationalLiveList(mSelectGradeId, mSelectSubjectId, mSelectAreaId, mSelectSchoolId, mHelper.getPageIndex(), 20);
        }
        mHelper.query(call, new ReqCallBackV2<RE_MyLiveClassList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // The helper puts the list into its failure state; the toast reports the error on
                // top of that.
                mHelper.handleDataFail(errCode, errMessage);
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_MyLiveClassList result) {
                // Rows go to the helper, which replaces or appends them according to the flag set
                // at the start of this method.
                mHelper.handleDataSuccess(result.wrapper.rows);
            }
        });

    }

    private void fetchSchools(String areaId) {
        OAApi.ready.getSchoolList(areaId).requestV2(this, new ReqCallBackV2<RE_GetSchoolList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_GetSchoolList result) {
                initSchoolFilter(result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_class_live_edu);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xlrv_class_live_edu);
        mAdapter = new ClassLiveNormalAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
        // Created after the adapter and listeners are attached to the recycler view, and used by
        // fetchListData for paging and result handling.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        View header = View.inflate(getMyContext(), R.layout.oa_header_live_class_filter, null);
        mTvFilterSubject = header.findViewById(R.id.tv_filter_subject);
        mTvFilterGrade = header.findViewById(R.id.tv_filter_grade);
        mTvFilterArea = header.findViewById(R.id.tv_filter_area);
        mTvFilterSchool = header.findViewById(R.id.tv_filter_area_school);
        LinearLayout llFilterArea = header.findViewById(R.id.ll_filter_area);
        View viewAreaLine = header.findViewById(R.id.view_area_line);
        // Only education users see location filters: city or province level gets the area row with
        // its divider, while the rest get the separate tv_filter_other view as their school
        // filter.
        if (LoginManager.getInstance().isEducation()) {
            if (LoginManager.getInstance().isEducationOfCityProvince()) {
                llFilterArea.setVisibility(View.VISIBLE);
                viewAreaLine.setVisibility(View.VISIBLE);
            } else {
                mTvFilterSchool = header.findViewById(R.id.tv_filter_other);
                mTvFilterSchool.setVisibility(View.VISIBLE);
            }
        }


        // Runs after the possible rebinding above, so the ripple goes on the school view actually
        // in use.
        UIUtils.trySetRippleBg(mTvFilterSubject, mTvFilterGrade, mTvFilterArea, mTvFilterSchool);

        mAdapter.setHeaderView(header);
        // Keeps the filter header visible when the list is empty, so the user can still change
        // filters.
        mAdapter.setHeaderAndEmpty(true);

    }

    /**
     * Resets the school view to its default label with a dark text colour and arrow, and clears
     * the selected school. It then inserts an entry with an empty id at the front of the received
     * list and opens a bottom menu of the schools on click. The list is changed in place, and each
     * response passes through here once, so it gets exactly one such entry.
     */
    private void initSchoolFilter(RE_GetSchoolList wrapperBean) {
        mTvFilterSchool.setTextColor(0xFF464D5B);
        mTvFilterSchool.setText("全部学校");
        mSelectSchoolId = null;
        wrapperBean.wrapper.add(0, new RE_GetSchoolList.WrapperBean("", "全部学校"));
        mTvFilterSchool.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_arrow_down_black), null);
        mTvFilterSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu options are rebuilt from the same list on each click, with at most 10
                // rows shown at once.
                BottomMenuDialog.from(LiveEducationalActivity.this)
                        .setMenuOptions(processSchoolList(wrapperBean))
                        .setShowCancel(false)
                        .setMaxShowItemCount(10).build().show();
            }
        });
    }

    /**
     * Turns each school into a menu option whose click stores its id, shows its name and refreshes
     * the list; an empty or null list gives an empty menu.
     */
    private List<BottomMenuOption> processSchoolList(RE_GetSchoolList wrapperBean) {
        List<BottomMenuOption> optionList = new ArrayList<>();
        if (!CommonUtil.isEmpty(wrapperBean.wrapper)) {
            for (final RE_GetSchoolList.WrapperBean school : wrapperBean.wrapper) {
                BottomMenuOption bottomMenuOption = new BottomMenuOption(school.name, new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        // The prepended entry stores an empty string here rather than null.
                        mSelectSchoolId = school.id;
                        mTvFilterSchool.setText(school.name);
                        mXLRecyclerView.refresh();
                    }
                });
                optionList.add(bottomMenuOption);
            }
        }
        return optionList;
    }


    /**
     * Builds the subject and grade dropdowns from the filter response, each with its first entry
     * preselected; unlike the area filter, picking the current value again still refreshes.
     */
    private void initFilterData(RE_getLiveFilters.WrapperBean result) {
        new PopWindowTextHelper.Builder(mTvFilterSubject, result.getSubjectListPair(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuValue, String menuName) {
                mSelectSubjectId = menuValue;
                mXLRecyclerView.refresh();
            }
        }).selectPosition(0).build().go();

        new PopWindowTextHelper.Builder(mTvFilterGrade, result.getGradeListPair(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuValue, String menuName) {
                mSelectGradeId = menuValue;
                mXLRecyclerView.refresh();
            }
        }).selectPosition(0).build().go();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveClassDTO liveClassDTO = mAdapter.getItem(position);
        // Opens the detail screen for the tapped class's room.
        ClassLiveDetailActivity.start(this, liveClassDTO.roomId, 2);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchListData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchListData(true);
    }

    /**
     * Retrying after an error reloads the list and also repeats every filter request from
     * bindDatas, rebuilding the dropdowns.
     */
    @Override
    public void onErrorReLoadData() {
        fetchListData(true);
        bindDatas();
    }

    /**
     * The list reloads from its first page each time the activity comes to the foreground,
     * including the first time it is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchListData(true);
    }
}
