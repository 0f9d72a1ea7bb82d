/*
 * Recent-contacts variant of the add-collaborator teacher list: it only adds a factory and returns
 * null for the school, group and district ids, so every other behaviour comes from the base
 * fragment.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;

/**
 * 添加协作教师 / 最近联系人
 */

public class TeachPlanAddTeacherRecentFragment extends TeachPlanAddTeacherBaseFragment {

    /**
     * Keys under which newInstance stores the plan id and area code in the arguments.
     */
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";

    public static TeachPlanAddTeacherRecentFragment newInstance(String planId, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LESSON_PLAN_ID, planId);
        bundle.putString(PARAM_AREA_CODE, areaCode);
        TeachPlanAddTeacherRecentFragment fragment = new TeachPlanAddTeacherRecentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getSchoolId() {
        return null;
    }

    @Override
    public String getGroupId() {
        return null;
    }

    @Override
    public String getDistrictId() {
        return null;
    }
}
