/*
 * Route-reachable screen listing after-class practice subjects on the shared sub-center list. It
 * sets the title in initParams, a role-based adapter type in initViews, and in fetchData requests
 * the role's list and passes it to the recycler helper, first storing the response's H5 link on
 * the adapter.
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

@Route("cloudLearn/magicWorkHome")
public class ImproveListActivity extends SubCenterBaseActivityV3 {

    public static void start(Context context) {
        // The intent has no extras and no FLAG_ACTIVITY_NEW_TASK, so context should be an
        // Activity.
        context.startActivity(new Intent(context, ImproveListActivity.class));
    }


    @Override
    protected void initParams() {
        super.initParams();
        // Must be set here, before the base initViews reads it for the title and header text.
        mProductTypeStr = "课后堂堂清";
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super because the adapter is created there; teachers get type 4 and students
        // type 3.
        mAdapter.setAppType(LoginManager.getInstance().isTeacher() ?
                4 : 3);
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        // The role picks the teacher or student endpoint for the same response type.
        XLCall<RE_GetSubCenterList> call = LoginManager.getInstance().isTeacher() ?
                MagicApi.ready.getMagicWorkListTeacher() : MagicApi.ready.getMagicWorkListStu();
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_GetSubCenterList>() {
            @Override
            public void onReqFailed(String errorMsg, String code) {
                mXLRecyclerViewHelper.handleDataFail(errorMsg, code);
            }

            @Override
            public void onReqSuccess(RE_GetSubCenterList re_getAppCenterList) {
                // The link is stored before the rows are handed over, so rows bound from this data
                // can read it.
                mAdapter.setH5Url(re_getAppCenterList.h5Url);
                mXLRecyclerViewHelper.handleDataSuccess(re_getAppCenterList.wrapper);
            }
        });

    }
}
