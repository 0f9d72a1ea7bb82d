/*
 * Lets the user pick one member of a group and hand group ownership to that member. start puts the
 * group id in the launch Intent, initParams reads it back, and initViews hosts a
 * SelectContactUserFragment whose reference is kept as the source of the current selection. Of the
 * ISelectContactFragmentParam answers, only getGroupId returns a real value. Tapping the right
 * title asks for confirmation and calls modifyGroupMaster. On success the activity finishes with
 * RESULT_OK and the chosen UserContactDTO under PARAM_SELECTED_SINGLE.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.SelectContactHelper;
import net.fenrezo.im.fragment.SelectContactUserFragment;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.util.Api;

public class GroupOwnerTransferActivity extends XLBaseActivity implements SelectContactHelper.ISelectContactFragmentParam {

    /**
     * Intent extra key for the group id; it is private, so launching goes through start.
     */
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";

    /**
     * Result extra key for the new owner's UserContactDTO; it is public so the calling activity
     * can read it from the returned Intent.
     */
    public static final String PARAM_SELECTED_SINGLE = "PARAM_SELECTED_SINGLE";

    private TextView mTvTitleRight;

    private String mGroupId;

    /**
     * Assigned only inside generateFragment and null before that, which is why onClick checks it
     * before asking for a selection.
     */
    private SelectContactHelper.ISelectContactData mSelectContactParam = null;

    /**
     * Launches for a result so the caller learns the new owner once the transfer succeeds;
     * requestCode is passed through unchanged.
     */
    public static void start(Activity context, String groupId, int requestCode) {
        Intent intent = new Intent(context, GroupOwnerTransferActivity.class);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Every action goes to super first; "ACTION_UPDATE_SELECTED_COUNT" must carry an Integer
     * count, since the cast and unboxing need it; false is returned for every action.
     */
    @Override
    public boolean doAction(String action, Object data) {
        super.doAction(action, data);
        switch (action) {
            case "ACTION_UPDATE_SELECTED_COUNT":
                updateRightTitle((Integer) data);
                break;
        }
        return false;
    }

    /**
     * Colour and enabled state come from the helper with the same arguments, so they change
     * together; initViews calls this with 0 before anything is selected.
     */
    private void updateRightTitle(int count) {
        mTvTitleRight.setTextColor(SelectContactHelper.getRightTitleColor(1, count));
        mTvTitleRight.setEnabled(SelectContactHelper.getRightTitleEnable(1, count));
    }

    @Override
    public String getClassId() {
        return null;
    }


    @Override
    public int getGroupType() {
        return 0;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public List<SelectContactHelper.UserContactWrapper> getOriginalUsers() {
        return null;
    }

    /**
     * Reads the id stored by start; it is null if the activity was started without that extra.
     */
    @Override
    protected void initParams() {
        mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
    }

    @Override
    protected void initViews() {
        mTvTitleRight = (TextView) bindView(R.id.title_right_text);
        updateRightTitle(0);
        // The cast inside generateFragment requires the fragment from newInstance to implement
        // ISelectContactData; that is where the selection source is captured.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_contactUser_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer type) {
                XLBaseFragment fragment = SelectContactUserFragment.newInstance(1);
                mSelectContactParam = (SelectContactHelper.ISelectContactData) fragment;
                return fragment;
            }
        }.changeFragment(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            if (mSelectContactParam != null) {
                // Nothing happens unless the fragment reports a single selected contact; a null
                // result leaves the screen as it is.
                final UserContactDTO userContactDTO = mSelectContactParam.getSingleSelectedContact();
                if (userContactDTO != null) {
                    // The dialog names the chosen member's realName and says the current user
                    // gives up ownership; only the positive button starts the request.
                    new XLAlertPopup.Builder(this, v).setContent(String.format("确定选择%s成为新的群主，你将自动放弃群主身份", userContactDTO.realName)).setTitle("群主身份转让")
                            .setNegativeText("取消").setPositiveText("确定").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositiveClick) {
                            if (isPositiveClick) {
                                // The loading dialog is shown before the request and dismissed in
                                // both callbacks, so a failed call never leaves it on screen.
                                displayLoadingDlg();
                                // Sends the stored group id together with the chosen member's
                                // userId.
                                Api.ready.modifyGroupMaster(mGroupId, userContactDTO.userId).requestV2(GroupOwnerTransferActivity.this, new ReqCallBackV2<RE_Result>() {
                                    @Override
                                    public void onReqFailed(String errorCode, String errorMessage) {
                                        dismissLoadingDlg();
                                        // On failure the activity stays open, so the user can
                                        // choose again or retry.
                                        ToastUtil.toastOnError(errorCode, errorMessage);
                                    }

                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        dismissLoadingDlg();
                                        ToastUtil.xToastGreen(result.getMessage());
                                        // The whole DTO goes back to the caller, not just its id,
                                        // before the activity closes.
                                        Intent data=new Intent();
                                        data.putExtra(PARAM_SELECTED_SINGLE,userContactDTO);
                                        setResult(RESULT_OK,data);
                                        finish();
                                    }
                                });

                            }
                        }
                    }).build().show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_owner_transfer);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }
}
