/*
 * Lets the user pick one of their teaching groups and then lists that group's teachers through the
 * base fragment's fetchData. fetchGroup loads the group list and turns it into key/value pairs of
 * group id and name. It hangs a dropdown popup on the filter text, stores the first group's id in
 * mGroupId and loads the teachers. The base fragment reads that id back through getGroupId.
 * Picking another group in the popup updates mGroupId, clears the search text and reloads.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_GroupList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 添加协作教师 / 教学组
 */

public class TeachPlanAddTeacherGroupFragment extends TeachPlanAddTeacherBaseFragment {

    /**
     * Argument keys under which newInstance stores the plan id and area code.
     */
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";

    /**
     * Replaced by a new list on every non-empty group response; each key is a group id and each
     * value a group name.
     */
    private ArrayList<KeyValuePair> mGroups;
    /**
     * Stays null until the first non-empty group response; afterwards it holds the last chosen
     * group id.
     */
    private String mGroupId;

    public static TeachPlanAddTeacherGroupFragment newInstance(String planId, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LESSON_PLAN_ID, planId);
        bundle.putString(PARAM_AREA_CODE, areaCode);
        TeachPlanAddTeacherGroupFragment fragment = new TeachPlanAddTeacherGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        mClearEditText.setText("");
        // Both bindDatas and showToUserInViewPager call fetchGroup, so the group list and popup
        // are rebuilt each time either one runs.
        fetchGroup();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLlSearch.setVisibility(View.VISIBLE);
        // The group filter is shown up front and hidden again when the group request fails or
        // returns no groups.
        mTvGroupFilter.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showToUserInViewPager() {
        fetchGroup();
    }

    private void fetchGroup() {
        SchoolManageApi.ready
                .groupList()
                .requestV2(this, new ReqCallBackV2<RE_GroupList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // With no groups to choose from the filter is hidden, and mTeacherHelper
                        // handles the error display.
                        mTvGroupFilter.setVisibility(View.GONE);
                        mTeacherHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GroupList result) {
                        // An empty group list shows a group-specific empty picture and message;
                        // fetchData is not called, so mGroupId keeps any earlier value.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mTvGroupFilter.setVisibility(View.GONE);
                            mRvTeacher.indicatorEmpty(getMyContext().getResources().getDrawable(R.mipmap.sm_ic_empty_group), "加入互动课堂教学组后，才可邀请互\n动课堂组的教师，进行协作编辑");

                        } else {
                            mGroups = new ArrayList<>();
                            for (RE_GroupList.WrapperBean wrapperBean : result.wrapper) {
                                mGroups.add(new KeyValuePair(wrapperBean.groupId, wrapperBean.groupName));
                            }

                            // The popup preselects position 0, which matches the default group id
                            // set just below.
                            new PopWindowTextHelper.Builder(
                                    mTvGroupFilter, mGroups,
                                    R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String key, String name) {
                                    // The selected key becomes the group id that getGroupId
                                    // returns, and the reload uses true, as the initial load does.
                                    mGroupId = key;
                                    mClearEditText.setText("");
                                    fetchData(true);
                                }
                            })
                                    .selectPosition(0)
                                    .build()
                                    .go();

                            // For example, groups [(g1, A), (g2, B)] give mGroupId = g1 until the
                            // user picks B from the popup.
                            mGroupId = mGroups.get(0).getKey();
                            fetchData(true);
                        }
                    }
                });

    }

    @Override
    public String getSchoolId() {
        return null;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public String getDistrictId() {
        return null;
    }
}
