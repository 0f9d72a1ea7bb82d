/*
 * One screen is reused for six create/rename flows: posts, education posts and departments, chosen
 * by the type string that the static start methods put in the intent. initViews() uses that type
 * to pick the action label, title, hint, image and length limit. onClick() on the right title text
 * checks the trimmed name, maps the type to an action code and calls one of six request methods.
 * Each request shows a loading dialog; on success it dismisses the dialog, posts a
 * ManagerOperationEvent, toasts and finishes, while every failure goes through handleError() and
 * leaves the screen open.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.DutyInfoDTO;
import net.fenrezo.app.schoolmanage.model.EducationDutyDTO;
import net.fenrezo.app.schoolmanage.model.OrganizationDTO;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class PositionCreateActivity extends CreateOrAddActivity {

    public static final String TYPE_CREATE_POST = "TYPE_CREATE_POST";
    public static final String TYPE_UPDATE_POST = "TYPE_UPDATE_POST";
    public static final String TYPE_CREATE_EDUCATION_POST = "TYPE_CREATE_EDUCATION_POST";
    public static final String TYPE_UPDATE_EDUCATION_POST = "TYPE_UPDATE_EDUCATION_POST";
    public static final String TYPE_CREATE_ORGANIZATION = "TYPE_CREATE_ORGANIZATION";
    public static final String TYPE_UPDATE_ORGANIZATION = "TYPE_UPDATE_ORGANIZATION";

    /**
     * Request code used by startByOrgCreate(). Because createOrg() sets RESULT_OK, the launching
     * fragment receives that result under this code.
     */
    public static final int CREATE_ORGANIZATION = 101;

    /**
     * Holds the id of the post or department being edited. Only the update launchers set it, so it
     * is null in create flows.
     */
    public static final String PARAM_POSITION_ID = "PARAM_POSITION_ID";
    private String mPositionId;
    /**
     * Holds the existing name used to prefill the field. Create launchers don't set it.
     */
    public static final String PARAM_POSITION_NAME = "PARAM_POSITION_NAME";
    private String mPositionName;

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    protected void initParams() {
        super.initParams();
        mPositionId = getIntent().getStringExtra(PARAM_POSITION_ID);
        mPositionName = getIntent().getStringExtra(PARAM_POSITION_NAME);
        // Default empty-name message for the post flows. The department cases in initViews replace
        // it with their own message.
        mEmptyTip = "职务名称不能为空";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The id row and both step rows are hidden because none of these flows use them.
        mTvUserIdTitle.setVisibility(View.GONE);
        mTvUserIdContent.setVisibility(View.GONE);
        mRlStep1.setVisibility(View.GONE);
        mRlStep2.setVisibility(View.GONE);
        String title = "";
        // mType must be non-null, because a switch on a null String throws NullPointerException.
        // An unknown type matches no case, which leaves the title "" and the labels unchanged.
        switch (mType) {
            case TYPE_CREATE_POST:
                mActionbarLayout.setRightText("创建");
                mEtUserName.setHint("请输入职务名称");
                mEtUserName.setTitleText("职务");
                mIvBg.setImageResource(R.mipmap.blue_wirte_book);
                title = "创建职务";
                break;
            case TYPE_UPDATE_POST:
                mActionbarLayout.setRightText("提交");
                mEtUserName.setHint("请输入职务姓名");
                mEtUserName.setTitleText("职务");
                mIvBg.setImageResource(R.mipmap.blue_wirte_book);
                title = "更新职务";
                break;
            case TYPE_CREATE_EDUCATION_POST:
                mActionbarLayout.setRightText("创建");
                mEtUserName.setHint("请输入职务名称");
                mEtUserName.setTitleText("职务");
                mIvBg.setImageResource(R.mipmap.blue_wirte_book);
                title = "创建职务";
                break;
            case TYPE_UPDATE_EDUCATION_POST:
                mActionbarLayout.setRightText("提交");
                mEtUserName.setHint("请输入职务姓名");
                mEtUserName.setTitleText("职务");
                mIvBg.setImageResource(R.mipmap.blue_wirte_book);
                title = "更新职务";
                break;
            case TYPE_CREATE_ORGANIZATION:
                title = "创建部门";
                mEmptyTip = "部门名称不能为空";
                mIvBg.setImageResource(R.mipmap.sm_blue_book_member);
                mActionbarLayout.setRightText("创建");
                mEtUserName.setTitleText("部门名称");
                mEtUserName.setHint("请输入部门名称");
                // Limits department names to 10 characters. The post cases set no limit here.
                mEtUserName.setMaxLength(10);
                break;
            case TYPE_UPDATE_ORGANIZATION:
                title = "部门改名";
                mEmptyTip = "部门名称不能为空";
                mIvBg.setImageResource(R.mipmap.sm_blue_book_member);
                mActionbarLayout.setRightText("提交");
                mEtUserName.setTitleText("部门名称");
                mEtUserName.setHint("请输入部门名称");
                mEtUserName.setMaxLength(10);
                break;
        }
        mActionbarLayout.setTitle(title);
        // Prefills the current name for updates. In create flows the extra is absent, so null is
        // passed.
        mEtUserName.setEditTextContent(mPositionName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // On an empty name, isCreateNameEmpty() shows the tip and no request is sent.
            if (!isCreateNameEmpty()) {
                final String name = mEtUserName.getEditTextTrim();
                // The type string is first mapped to a number, and -1 stays for an unmatched type
                // so the second switch then calls nothing. For example, TYPE_UPDATE_ORGANIZATION
                // maps to 5, which calls updateOrg(mPositionId, name).
                int type = -1;
                switch (mType) {
                    case TYPE_CREATE_POST:
                        type = 0;
                        break;
                    case TYPE_UPDATE_POST:
                        type = 3;
                        break;
                    case TYPE_CREATE_EDUCATION_POST:
                        type = 1;
                        break;
                    case TYPE_UPDATE_EDUCATION_POST:
                        type = 2;
                        break;
                    case TYPE_CREATE_ORGANIZATION:
                        type = 4;
                        break;
                    case TYPE_UPDATE_ORGANIZATION:
                        type = 5;
                        break;
                }
                // The codes do not follow the order of the type declarations: 3 is the post update
                // and 2 is the education update. Keep both switches in step when adding a flow.
                switch (type) {
                    case 0:
                        savePosition(name);
                        break;
                    case 1:
                        saveEducationPosition(name);
                        break;
                    case 2:
                        updateEducationPosition(name);
                        break;
                    case 3:
                        updatePosition(name);
                        break;
                    case 4:
                        createOrg(name);
                        break;
                    case 5:
                        // Only the department rename passes the id as an argument. The post
                        // updates read mPositionId themselves.
                        updateOrg(mPositionId, name);
                        break;
                }
            }
        }
    }

    /**
     * Shared failure path for all six requests. It dismisses the dialog before showing the
     * server's error, and it does not finish, so the user can retry.
     */
    private void handleError(String code, String message) {
        dismissLoadingDlg();
        ToastUtil.toastOnError(code, message);
    }

    private void createOrg(final String name) {
        // The dialog is shown before the request, and both callbacks dismiss it, one directly and
        // one through handleError().
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready.createOrg(name).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Posts a refresh event with code 14, the same code that updateOrg() uses for its
                // update event.
                EventBusManager.post(ManagerOperationEvent.refresh(14));
                ToastUtil.xToastGreen("创建成功");
                // This is the only flow that sets a result, matching startByOrgCreate(), the only
                // launcher that starts for a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }

    private void updateOrg(final String orgId, final String userName) {
        displayLoadingDlg("加载中...");
        SchoolManageApi.ready.updateOrg(orgId, userName).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("部门改名成功");
                // The event carries only the id and the new name, built from the arguments and not
                // from the response.
                OrganizationDTO dto = new OrganizationDTO();
                dto.id = orgId;
                dto.name = userName;
                EventBusManager.post(ManagerOperationEvent.update(dto, 14));
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Update launchers pass both the id and the current name. They use plain startActivity, so
     * callers learn of the change only through the posted event.
     */
    public static void startByUpdatePost(Context context, String id, String name) {
        Intent intent = new Intent(context, PositionCreateActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_UPDATE_POST);
        intent.putExtra(PARAM_POSITION_ID, id);
        intent.putExtra(PARAM_POSITION_NAME, name);
        context.startActivity(intent);
    }

    public static void startByCreatePost(Context context) {
        Intent intent = new Intent(context, PositionCreateActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_CREATE_POST);
        context.startActivity(intent);
    }

    public static void startByEducationUpdatePost(Context context, String id, String name) {
        Intent intent = new Intent(context, PositionCreateActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_UPDATE_EDUCATION_POST);
        intent.putExtra(PARAM_POSITION_ID, id);
        intent.putExtra(PARAM_POSITION_NAME, name);
        context.startActivity(intent);
    }

    public static void startByEducationCreatePost(Context context) {
        Intent intent = new Intent(context, PositionCreateActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_CREATE_EDUCATION_POST);
        context.startActivity(intent);
    }

    /**
     * Uses the fragment's activity as the Intent context but starts through the fragment, so the
     * fragment's own onActivityResult gets CREATE_ORGANIZATION.
     */
    public static void startByOrgCreate(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), PositionCreateActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_CREATE_ORGANIZATION);
        fragment.startActivityForResult(intent, CREATE_ORGANIZATION);
    }

    /**
     * Starts without a result, so the caller relies on the update event that updateOrg() posts.
     */
    public static void startByOrgUpdate(Activity activity, String orgId, String orgName) {
        Intent intent = new Intent(activity, PositionCreateActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_UPDATE_ORGANIZATION);
        intent.putExtra(PARAM_POSITION_ID, orgId);
        intent.putExtra(PARAM_POSITION_NAME, orgName);
        activity.startActivity(intent);
    }

    /**
     * Creates a post. On success it posts a refresh with code 9 and finishes.
     */
    public void savePosition(final String name) {
        displayLoadingDlg("保存中...");
        SchoolManageApi.ready.savePosition(name).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("职务创建成功");
                //通知刷新
                EventBusManager.post(ManagerOperationEvent.refresh(9));
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Same flow as savePosition() but calls addEducationPosition and refreshes with code 16.
     */
    public void saveEducationPosition(final String name) {
        displayLoadingDlg("保存中...");
        SchoolManageApi.ready.addEducationPosition(name).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("职务创建成功");
                EventBusManager.post(ManagerOperationEvent.refresh(16));
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }

    public void updatePosition(final String name) {
        displayLoadingDlg("保存中...");
        // mPositionId comes from the intent, so this only works when the screen was launched by
        // startByUpdatePost().
        SchoolManageApi.ready.updatePosition(mPositionId, name).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                DutyInfoDTO duty = new DutyInfoDTO();
                duty.name = name;
                duty.positionId = mPositionId;
                // Posts two events: an update for code 9 carrying the renamed duty, then a refresh
                // for code 6.
                EventBusManager.post(ManagerOperationEvent.update(duty, 9));
                EventBusManager.post(ManagerOperationEvent.refresh(6));
                ToastUtil.xToastGreen("职务更新成功");
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });

    }

    /**
     * Builds the EducationDutyDTO through setters and posts the update under code 16, the same
     * code saveEducationPosition() refreshes.
     */
    public void updateEducationPosition(final String name) {
        displayLoadingDlg("保存中...");
        SchoolManageApi.ready.educationUpdate(mPositionId, name).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                EducationDutyDTO duty = new EducationDutyDTO();
                duty.setName(name);
                duty.setId(mPositionId);
                EventBusManager.post(ManagerOperationEvent.update(duty, 16));
                ToastUtil.xToastGreen("职务更新成功");
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleError(errorCode, errorMessage);
            }
        });
    }
}
