/*
 * Reuses ManageContactActivity's selection screen to manage the members of an activity space.
 * start passes the space id, type and member count as extras and starts the screen for result.
 * initAdapter supplies an ActManageAdapter built from the inherited mSpaceId and mCount. The
 * title-right action saves the checked ids and, on success, returns the checked models to the
 * caller.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.adapter.ActManageAdapter;
import net.fenrezo.space.util.Api;

public class ManageActivityMemberActivity extends ManageContactActivity {

    /**
     * The count is passed along with the space id and type, and the caller receives the result
     * under requestCode.
     */
    public static void start(Activity mContext, String spaceId, String spaceType, int requestCode, int count) {
        Intent intent = new Intent(mContext, ManageActivityMemberActivity.class);
        intent.putExtra("PARAM_SPACE_ID", spaceId);
        intent.putExtra("PARAM_SPACE_TYPE", spaceType);
        intent.putExtra("PARAM_MEMBER_COUNT", count);
        mContext.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initAdapter() {
        // Depends on mSpaceId and mCount already holding values when the inherited setup calls
        // this.
        mSearchViewBaseAdapter = new ActManageAdapter(this, this, mSpaceId, mCount);
    }

    @Override
    protected void onTitleRightClicked() {
        // Saves the ids checked in the adapter. On failure a bottom toast shows the error and the
        // screen stays open.
        Api.ready.saveActivityManage(mSpaceId, mSearchViewBaseAdapter.getCheckedIds()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errMsg) {
                ToastUtil.toastBottom(getApplicationContext(), errMsg);
            }

            @Override
            public void onReqSuccess(RE_Result response) {
                // The launching intent is reused as the result, with the checked models added
                // under PARAM_ADDED_USER_LIST before the activity closes with RESULT_OK.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra(
                        "PARAM_ADDED_USER_LIST",
                        (ArrayList) mSearchViewBaseAdapter.getCheckModel()
                );
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
