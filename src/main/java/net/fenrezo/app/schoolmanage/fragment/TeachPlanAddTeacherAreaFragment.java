/*
 * Runs the by-area branch of the teacher invite screen. It loads the district list, fills the area
 * dropdown and lists the schools of the chosen district. Picking a school swaps the school list
 * for the teacher list under that school's name, then calls the base class's fetchData, which
 * reads the district and school ids back through the getters below. Because getGroupId returns
 * null, the base class never takes its group branch here. Once a district is set it queries school
 * users by district, school and search text.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_DistrictList;
import net.fenrezo.app.schoolmanage.model.RE_School;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 邀请教师：按区域
 */
public class TeachPlanAddTeacherAreaFragment extends TeachPlanAddTeacherBaseFragment {

    /**
     * These keys must equal the base class's keys, because the base initParams reads the arguments
     * under those names.
     */
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";

    private String mDistrictId;
    private ArrayList<KeyValuePair> mAreas;
    private String mSchoolId;
    private List<RE_School.SchoolListBean> mSchools;
    private XLRecyclerViewHelper mSchoolHelper;

    public static TeachPlanAddTeacherAreaFragment newInstance(String lessonPlanId, String areaCode) {
        Bundle args = new Bundle();
        args.putString(PARAM_LESSON_PLAN_ID, lessonPlanId);
        args.putString(PARAM_AREA_CODE, areaCode);
        TeachPlanAddTeacherAreaFragment fragment = new TeachPlanAddTeacherAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the base load, so this hook fetches only districts; the teacher query waits until a
     * school is chosen.
     */
    @Override
    public void bindDatas() {
        fetchArea();
    }

    private void fetchArea() {
        SchoolManageApi.ready.districtList().requestV2(this, new ReqCallBackV2<RE_DistrictList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mSchoolHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_DistrictList result) {
                // With no districts, the group filter is hidden, the school list shows an empty
                // state and no school request is made.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mTvGroupFilter.setVisibility(View.GONE);
                    mRvSchool.indicatorEmpty(
                            getMyContext().getResources().getDrawable(R.mipmap.sm_ic_empty_group),
                            "学校加入学区后，可邀请本学区其他\n学校的教师，进行协作编辑"
                    );
                    return;
                }
                // Each district becomes a pair of id and name, so a popup click passes the id as
                // value.
                mAreas = new ArrayList<>();
                for (RE_DistrictList.WrapperBean wrapperBean : result.wrapper) {
                    mAreas.add(new KeyValuePair(wrapperBean.districtId, wrapperBean.districtName));
                }
                new PopWindowTextHelper.Builder(mTvAreaFilter, mAreas, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String value, String title) {
                        mDistrictId = value;
                        fetchSchool(true);
                    }
                }).selectPosition(0).build().go();
                // The popup starts on position 0, so the first district loads at once without a
                // click; a later pick replaces mDistrictId and reloads.
                mDistrictId = mAreas.get(0).getKey();
                fetchSchool(true);
            }
        });
    }

    /**
     * isLoad goes to the helper as its refresh flag; every caller here passes true. A null result
     * is ignored and leaves the helper's state as it was.
     */
    private void fetchSchool(boolean isLoad) {
        mSchoolHelper.setIsRefresh(isLoad);
        mSchoolHelper.query(
                SchoolManageApi.ready.districtSchoolList(mDistrictId), new ReqCallBackV2<RE_School>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mSchoolHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_School result) {
                if (result == null) {
                    return;
                }
                // mSchools keeps the list given to the helper, so item click positions index into
                // it.
                mSchools = result.wrapper;
                mSchoolHelper.handleDataSuccess(mSchools);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        mClearEditText.setText("");
        mLlSchoolList.setVisibility(View.VISIBLE);
        mLlTeacherList.setVisibility(View.GONE);

        // A failed school load reruns the whole chain from the district list, which also rebuilds
        // the area popup.
        mRvSchool.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        mRvSchool.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchSchool(true);
            }
        });

        // Selecting a school clears the search box before fetchData, so the teacher query for that
        // school starts with no name filter.
        mSchoolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mClearEditText.setText("");
                mLlSchoolList.setVisibility(View.GONE);
                mTvSchoolName.setVisibility(View.VISIBLE);
                mLlTeacherList.setVisibility(View.VISIBLE);
                mLlSearch.setVisibility(View.VISIBLE);
                mTvSchoolName.setText(mSchools.get(position).schoolName);
                mSchoolId = mSchools.get(position).schoolId;
                fetchData(true);
            }
        });
        // mSchoolHelper is only assigned here, so the request callbacks that use it depend on
        // initViews having run first.
        mSchoolHelper = new XLRecyclerViewHelper(mRvSchool, mSchoolAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the school name goes back to the school list; mSchoolId keeps the last school
        // picked.
        if (id == R.id.tv_school_name) {
            mLlSchoolList.setVisibility(View.VISIBLE);
            mLlTeacherList.setVisibility(View.GONE);
        }
    }

    @Override
    public String getDistrictId() {
        return mDistrictId;
    }

    /**
     * Always null, which keeps the base class out of its group query and its local group search.
     */
    @Override
    public String getGroupId() {
        return null;
    }

    @Override
    public String getSchoolId() {
        return mSchoolId;
    }
}
