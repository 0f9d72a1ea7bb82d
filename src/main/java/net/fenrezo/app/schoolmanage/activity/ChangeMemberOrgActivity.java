/*
 * Moves one member to a different department. It reuses the organization form from its base
 * activity, showing the old department as read-only text and hiding the name, number and phone
 * inputs. bindDatas loads the department list into GroupSelectView. Picking an option stores its
 * key as the target group id and recomputes whether the right title text is enabled. Tapping that
 * text calls changeDepartment; on success it posts a ManagerOperationEvent refresh and closes.
 * Failures while loading the list appear in the loading indicator, and its reload runs the query
 * again.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.RE_GetGroupList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.GroupSelectView;

public class ChangeMemberOrgActivity extends OrganizationBaseActivity {
    private String mUserId;
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";
    /**
     * Holds the department options from the latest successful query; each success replaces the
     * list instead of adding to it.
     */
    public ArrayList<KeyValuePair> mGroupArray = new ArrayList<>();

    /**
     * Key of the chosen department. It stays empty until the user picks one, which keeps the
     * submit text disabled through setTitleRightTextEnable.
     */
    private String mUserGroupId;
    private String mOldGroupName;


    public static void start(Context context, String userId, String groupName) {
        Intent intent = new Intent(context, ChangeMemberOrgActivity.class);
        intent.putExtra(PARAM_GROUP_NAME, groupName);
        intent.putExtra(PARAM_USER_ID, userId);
        context.startActivity(intent);

    }

    @Override
    protected void initParams() {
        super.initParams();
        mOldGroupName = getIntent().getStringExtra(PARAM_GROUP_NAME);
        mUserId = getIntent().getStringExtra(PARAM_USER_ID);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvBg.setImageResource(R.mipmap.sm_blue_book_member);
        mActionBar.setTitle("更换部门");
        mTvIdTitle.setText("原先部门");
        mGroupSelectView.setTitleText("现更换至");
        // The old department name comes only from the launch intent; it is displayed and never
        // sent to the server.
        mTvIdContent.setText(mOldGroupName);

        // These base-form inputs do not apply to a transfer, so they are hidden and their contents
        // are never read here.
        mEtName.setVisibility(View.GONE);
        mEtUserNumber.setVisibility(View.GONE);
        mPhoneVerification.setVisibility(View.GONE);

        mGroupSelectView.setOnSelectOptionItemListener(new GroupSelectView.OnSelectOptionItemListener() {

            @Override
            public void onSelect(String key, String value) {
                // The selected key becomes the request's group id, and the submit state is
                // recomputed at once.
                mUserGroupId = key;
                setTitleRightTextEnable();
            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Loads the department list after the base class has finished its own data binding.
        queryOrgList();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_right_text) {
            submitChange();
        } else if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void submitChange() {
        // The loading dialog is dismissed in both callbacks, so it cannot stay on screen after the
        // request ends.
        displayLoadingDlg();
        SchoolManageApi.ready.changeDepartment(mUserGroupId, mUserId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("更换成功");
                // Lets ManagerOperationEvent subscribers reload after the move; the arguments are
                // passed as they stand.
                EventBusManager.post(ManagerOperationEvent.refresh(18, 39, 14));
                finish();

            }

        });
    }

    public void queryOrgList() {
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.getEducationGroupList().requestV2(this, new ReqCallBackV2<RE_GetGroupList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetGroupList result) {
                // An empty list shows the empty state with a prompt to create a department first,
                // and the selector is left unbound, so no group id can be picked.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mLoadingIndicatorView.setEmptyText("当前机构暂无部门，请先创建部门再新增成员");
                    mLoadingIndicatorView.empty();
                } else {
                    mLoadingIndicatorView.success();
                    mGroupArray = result.getGroupOptions();
                    mGroupSelectView.bindData(mGroupArray);
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        super.onErrorReLoadData();
        // The error-state reload repeats the same list query.
        queryOrgList();
    }

    @Override
    public void setTitleRightTextEnable() {
        // Submit is allowed only once a non-empty group id has been selected.
        if (TextUtils.isEmpty(mUserGroupId)) {
            mTileRightText.setEnabled(false);
        } else {
            mTileRightText.setEnabled(true);
        }
    }
}
