/*
 * The family variant of BaseManageListActivity. It sets the title and labels, picks the family
 * adapter type, asks the area-count API for its numbers, and fills the first and third slots of
 * the top count view with the family and parent totals.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;

import route.compiler.annotation.Route;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.app.schoolmanage.adapter.ManageListAdapter;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaUnderMemberAmount;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * The families of an area's schools: the area's family and parent counts on top, parents and students per school below.
 */
@Route("manage/familyManageList")
public class FamilyManageListActivity extends BaseManageListActivity {

    public static void start(Context context, String areaId) {
        Intent intent = new Intent(context, FamilyManageListActivity.class);
        intent.putExtra(PARAM_AREA_ID, areaId);
        context.startActivity(intent);
    }

    @Override
    protected void bindTopView(RE_GetAreaUnderMemberAmount.WrapperBean wrapperBean) {
        // The middle slot gets null, matching the null middle label set in initViews.
        mTopCountView.setValues(String.valueOf(wrapperBean.familyAmount), null, String.valueOf(wrapperBean.parentAmount));
    }

    @Override
    protected XLCall<RE_GetAreaUnderMemberAmount> getTopCountApiCall() {
        // The trailing ints are positional arguments of getAreaUnderMemberAmount, passed as they
        // stand. Changing them changes which counts the wrapper carries.
        return SchoolManageApi.ready.getAreaUnderMemberAmount(mAreaId, 0, 0, 0, 1, 1, 0, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLActionbarLayout.setTitle("家庭管理");
        mTopCountView.setLabels("家庭数", null, "家长人数");
        mHeaderView.setLabels("学校名称", "家长数", "学生数");
    }

    @Override
    protected int getAdapterType() {
        // Picks how ManageListAdapter draws rows. It has to agree with the three header labels set
        // in initViews.
        return ManageListAdapter.TYPE_FAMILY;
    }
}
