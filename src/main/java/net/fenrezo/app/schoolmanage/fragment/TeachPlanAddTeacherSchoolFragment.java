/*
 * Own-school variant of the add-collaborator teacher list: it shows the search bar with an empty
 * query and gives the logged-in user's school id as its scope, returning null for district and
 * group.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.login.LoginManager;

/**
 * 添加协作教师 / 本校
 */

public class TeachPlanAddTeacherSchoolFragment extends TeachPlanAddTeacherBaseFragment {

    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";

    public static TeachPlanAddTeacherSchoolFragment newInstance(String planId, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LESSON_PLAN_ID, planId);
        bundle.putString(PARAM_AREA_CODE, areaCode);
        TeachPlanAddTeacherSchoolFragment fragment = new TeachPlanAddTeacherSchoolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The search text is cleared when the views are built, whereas the group variant clears it
        // in bindDatas and on every group change.
        mClearEditText.setText("");
        mLlSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public String getSchoolId() {
        // This is read from LoginManager on every call, so it follows the current login rather
        // than a value captured when the fragment was created.
        return LoginManager.getInstance().getSchoolId();
    }

    @Override
    public String getDistrictId() {
        return null;
    }

    @Override
    public String getGroupId() {
        return null;
    }
}
