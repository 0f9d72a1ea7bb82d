/*
 * Route-reachable screen listing sync training subjects on the shared sub-center list. It sets the
 * title in initParams, a role-based adapter type in initViews, and in fetchData requests the
 * teacher or student list and hands the result or the error to the base's recycler helper.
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

/**
 * 同步训练
 */
@Route("cloudLearn/syncTrainHome")
public class SyncPracticeListActivity extends SubCenterBaseActivityV3 {
    
    
    public static void start(Context context) {
        // The intent has no extras and no FLAG_ACTIVITY_NEW_TASK, so context should be an
        // Activity.
        context.startActivity(new Intent(context, SyncPracticeListActivity.class));
    }
    
    @Override
    protected void initParams() {
        super.initParams();
        // Set before the base initViews uses it for the title and header text.
        mProductTypeStr = "同步训练";
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super because the adapter is created there; teachers get type 6 and students
        // type 5.
        mAdapter.setAppType(LoginManager.getInstance().isTeacher() ? 6 : 5);
    }
    
    @Override
    protected void fetchData() {
        super.fetchData();
        // The role picks the endpoint; success hands only the wrapper list to the helper, and
        // failure hands it the message and code.
        XLCall<RE_GetSubCenterList> call = LoginManager.getInstance().isTeacher() ?
                MagicApi.ready.getSyncPracticeListTeacher() : MagicApi.ready.getSyncPracticeListStu();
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
