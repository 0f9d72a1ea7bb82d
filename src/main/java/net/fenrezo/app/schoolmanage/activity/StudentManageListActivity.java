/*
 * Student-management list for one area: a caller launches it with an area id, it fills a top count
 * row from a member-amount request, labels its columns for schools, parent counts and student
 * counts, and opens a school's detail list when a row is tapped.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaUnderMemberAmount;
import net.fenrezo.app.schoolmanage.model.re.RE_GetUnderSchoolDescription;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

@Route("manage/studentManageList")
public class StudentManageListActivity extends BaseManageListActivity {

    public static void start(Context context, String areaId) {
        Intent intent = new Intent(context, StudentManageListActivity.class);
        // The area id travels in the "PARAM_AREA_ID" extra, the only extra this launcher sets.
        intent.putExtra("PARAM_AREA_ID", areaId);
        context.startActivity(intent);
    }

    @Override
    protected void bindTopView(RE_GetAreaUnderMemberAmount.WrapperBean wrapperBean) {
        // The middle value is null, matching the null middle label given in initViews.
        mTopCountView.setValues(String.valueOf(wrapperBean.studentAmount), null, String.valueOf(wrapperBean.validStudentAmount));
    }

    @Override
    protected XLCall<RE_GetAreaUnderMemberAmount> getTopCountApiCall() {
        // The area id is sent with fixed numeric arguments, and bindTopView reads studentAmount
        // and validStudentAmount from this reply.
        return SchoolManageApi.ready.getAreaUnderMemberAmount(mAreaId, 0, 0, 1, 0, 0, 1, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLActionbarLayout.setTitle("学生管理");
        mTopCountView.setLabels("学生人数", null, "使用平台人数");
        mHeaderView.setLabels("学校名称", "家长数", "学生数");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // BaseQuickAdapter.getItem returns null for a position outside its data, which the check
        // below guards against.
        RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp schoolDesp = (RE_GetUnderSchoolDescription.WrapperBean.SchoolDesp) adapter.getItem(position);
        if (schoolDesp != null) {
            SchoolDetailListActivity.start(this, schoolDesp.schoolId, schoolDesp.schoolName, 1);
        }
    }

    @Override
    protected int getAdapterType() {
        return 3;
    }
}
