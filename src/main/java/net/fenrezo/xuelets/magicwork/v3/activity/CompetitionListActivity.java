/*
 * Route-reachable screen listing competition subjects on the shared sub-center list. It fills the
 * base hooks: the title in initParams, a role-based adapter app type in initViews, and a
 * role-based list request in fetchData whose result goes to the base's recycler helper.
 */
package net.fenrezo.xuelets.magicwork.v3.activity;

import android.content.Context;
import android.content.Intent;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

@Route("cloudLearn/goldRankHome")
public class CompetitionListActivity extends SubCenterBaseActivityV3 {


    public static void start(Context context) {
        // The intent has no extras and no FLAG_ACTIVITY_NEW_TASK, so context should be an
        // Activity.
        context.startActivity(new Intent(context, CompetitionListActivity.class));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The base initViews uses this for the title and header text, so it has to be set before
        // that runs.
        mProductTypeStr = "金榜题名";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // mAdapter is created in the base initViews, so this must come after super; teachers get
        // type 2 and students type 1.
        mAdapter.setAppType(LoginManager.getInstance().isTeacher() ?
                2 : 1);
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        // The login role picks the teacher or student endpoint; success hands the wrapper list to
        // the helper, and failure hands it the message and code.
        XLCall<RE_GetSubCenterList> call = LoginManager.getInstance().isTeacher() ?
                MagicApi.ready.getCompetitionListTeacher() : MagicApi.ready.getCompetitionListStu();
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_GetSubCenterList>() {
            @Override
            public void onReqFailed(String errorMsg, String code) {
                mXLRecyclerViewHelper.handleDataFail(errorMsg, code);
            }

            @Override
            public void onReqSuccess(RE_GetSubCenterList re_getAppCenterList) {
                mXLRecyclerViewHelper.handleDataSuccess(re_getAppCenterList.wrapper);
            }
        });

    }
}
