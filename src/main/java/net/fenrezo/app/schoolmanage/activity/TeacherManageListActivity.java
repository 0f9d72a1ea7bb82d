/*
 * Teacher version of the base manage list screen. It supplies the area member-count request, the
 * list adapter type, and the teacher-specific title, labels and top summary counts that the base
 * activity displays.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;

import route.compiler.annotation.Route;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaUnderMemberAmount;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 教师管理列表
 */
@Route("manage/teacherManageList")
public class TeacherManageListActivity extends BaseManageListActivity {

    /**
     * Opens the list for one area, passing the area id as the PARAM_AREA_ID extra.
     */
    public static void start(Context context, String areaId) {
        Intent intent = new Intent(context, TeacherManageListActivity.class);
        intent.putExtra("PARAM_AREA_ID", areaId);
        context.startActivity(intent);
    }

    @Override
    protected XLCall<RE_GetAreaUnderMemberAmount> getTopCountApiCall() {
        return SchoolManageApi.ready.getAreaUnderMemberAmount(mAreaId, 0, 1, 0, 0, 0, 0, 1);
    }

    @Override
    protected int getAdapterType() {
        return 2;
    }

    @Override
    protected void bindTopView(RE_GetAreaUnderMemberAmount.WrapperBean wrapperBean) {
        // The middle slot gets null, matching the null middle label set in initViews. Only the
        // first and third columns show values: total teachers and teachers using the platform.
        mTopCountView.setValues(String.valueOf(wrapperBean.teacherAmount)
                , null
                , String.valueOf(wrapperBean.validTeacherAmount));
    }

    @Override
    protected void initViews() {
        // The base setup runs first, then the teacher-specific title and labels are applied on top
        // of it.
        super.initViews();
        mXLActionbarLayout.setTitle("教师管理");
        mTopCountView.setLabels("教师人数", null, "使用平台人数");
        mHeaderView.setLabels("学校名称", null, "教师数");
    }
}
