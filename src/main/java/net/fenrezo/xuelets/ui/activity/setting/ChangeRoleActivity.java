/*
 * Lists the user's roles and switches the login to the role the user taps. The role list comes
 * from the launching intent or, when that is empty, from the server, and it is kept in mDataList,
 * which the list adapter renders. A tap on an education role only shows a popup about a separate
 * app, while any other role goes through changeRole. After a successful switch, the session is
 * rebuilt and the user is sent to a screen picked by the returned user status.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.util.CommonJPushHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.model.re.RE_GetRoles;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

public class ChangeRoleActivity extends XLBaseActivity {

    /**
     * Intent extra key: start() stores the role list under it as a Serializable ArrayList, and
     * initParams reads it back.
     */
    public static final String PARAM_ROLE_LIST = "PARAM_ROLE_LIST";
    @BindView(R.id.lv_change_role)
    ListView mListView;


    private CommonAdapter mAdapter;

    /**
     * Backing list shared with mAdapter. getRoleList refills it in place, so it must stay the same
     * instance after initViews has built the adapter.
     */
    private List<M_User> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_role);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mDataList = (List<M_User>) intent.getSerializableExtra(PARAM_ROLE_LIST);
        }
        // Falls back to an empty list when no extra was passed. initViews can then build the
        // adapter and trigger getRoleList instead of failing on null.
        if (mDataList == null) {
            mDataList = new ArrayList<>(2);
        }
    }

    @Override
    protected void initViews() {
        mAdapter = new CommonAdapter<M_User>(this, mDataList, R.layout.item_change_role) {
            @Override
            public void convert(ViewHolder holder, M_User item) {
                holder.setImage(R.id.iv_icon_change_role, item.getUserhead());
                holder.setText(R.id.tv_role_name_change_role, item.getDutyName());
                holder.setText(R.id.tv_desp_change_role, item.getRelativename());
                // Marks the row whose user id equals the logged-in user id as selected, so the
                // current role stands out.
                View statusView = holder.getConvertView().findViewById(R.id.iv_status_change_role);
                statusView.setSelected(LoginManager.getInstance().getUserId().equals(item.getUserid()));
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Roles whose duty id LoginManager classifies as education are not switched here.
                // A popup points to a separate app, offering to open it when it is installed and
                // its store page otherwise, and the return skips changeRole.
                if (LoginManager.isEducation(mDataList.get(position).getDutyId())) {
                    if (DeviceUtil.isAppInstalled(ChangeRoleActivity.this, "net.fenrezo.xueleed")) {
                        new XLAlertPopup.Builder(ChangeRoleActivity.this, mListView)
                                .setTitle("提示")
                                .setContent("您是教育局用户，请登录晨星教务app")
                                .setNegativeText("取消")
                                .setPositiveText("前往")
                                .setDialogClickListener(mJumpToTS)
                                .build()
                                .show();
                    } else {
                        new XLAlertPopup.Builder(ChangeRoleActivity.this, mListView)
                                .setTitle("提示")
                                .setContent("您是教育局用户，请登录晨星教务app")
                                .setNegativeText("取消")
                                .setPositiveText("下载")
                                .setDialogClickListener(mJumpToMarket)
                                .build()
                                .show();
                    }
                    return;
                }
                changeRole(mDataList.get(position).getUserid());
            }
        });
        // An empty list, from a missing or an empty extra, is loaded from the server; a passed
        // list is shown as is.
        if (CommonUtil.isEmpty(mDataList)) {
            getRoleList();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Positive button opens the other app by its package name, with a failure text for when it
     * cannot be launched.
     */
    private XLAlertPopup.IDialogClickListener mJumpToTS = new XLAlertPopup.IDialogClickListener() {
        @Override
        public void onClick(View v, boolean isPositive) {
            if (isPositive) {
                DoAction.goApp(ChangeRoleActivity.this, "net.fenrezo.xueleed", "跳转失败");
            }
        }
    };

    /**
     * Positive button opens the app store page for that same package.
     */
    private XLAlertPopup.IDialogClickListener mJumpToMarket = new XLAlertPopup.IDialogClickListener() {
        @Override
        public void onClick(View v, boolean isPositive) {
            if (isPositive) {
                DoAction.goMarket(ChangeRoleActivity.this, "net.fenrezo.xueleed");
            }
        }
    };

    /**
     * Tapping the role already in use returns at once, with no request and no loading dialog.
     */
    private void changeRole(final String changeUserId) {
        if (LoginManager.getInstance().getUserId().equals(changeUserId)) {
            return;
        }
        displayLoadingDlg("切换中...");
        Api.ready.changeRole(changeUserId, DeviceUtil.getDeviceId()).requestV2(this, new ReqCallBackV2<RE_Login>() {

            @Override
            public void onReqSuccess(RE_Login result) {
                dismissLoadingDlg();
                // Contacts, the current child and the login info are replaced before the user
                // check. Even a response without a user leaves the session on the new user id.
                ContactUtils.clearContactAndGroup();
                LoginManager.getInstance().clearCurChild();
                LoginManager.getInstance().setLoginInfo(result, changeUserId, null);
                M_User user = result.getUser();
                if (user == null) {
                    return;
                }
                CommonJPushHelper.regJPushId();
                // The status picks the next screen. 1 opens MainActivity on a cleared task, and 2
                // finishes every collected activity and opens the user setup flow with 2. Any
                // other value shows a "user has left school" toast and still opens MainActivity.
                int status = ConvertUtil.toInt(user.getStatus());
                //切换成功切换用户时，移除限制缓存
                UserLimitManager.getInstance().resetLimitTime();
                if (status == 1) {
                    ContextUtil.startClearTaskActivity(ChangeRoleActivity.this, MainActivity.class);
                } else if (status == 2) {
                    //切换成功后，清空栈内的所有Activity
                    ActivityCollector.finishAll();
                    UserInitMainActivity.start(ChangeRoleActivity.this, 2);
                } else {
                    ToastUtil.xToast("用户已离校");
                    ContextUtil.startClearTaskActivity(ChangeRoleActivity.this, MainActivity.class);
                }

            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                // An error message containing one specific keyword gets a popup that shows the
                // full message. Any other failure, including an empty message, gets only a generic
                // failure toast.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("云家校")) {
                    ConstantHelper.showYunFamilyPop(ChangeRoleActivity.this, rootView, errorMessage);
                } else {
                    ToastUtil.xToast("切换失败");
                }
            }
        });
    }

    /**
     * Fetches the roles and replaces the contents of mDataList in place, so the adapter sees them
     * after notifyDataSetChanged. On failure the server message is toasted and the list stays as
     * it was.
     */
    private void getRoleList() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready.getRoles().requestV2(this, new ReqCallBackV2<RE_GetRoles>() {
            @Override
            public void onReqSuccess(RE_GetRoles result) {
                dismissLoadingDlg();
                mDataList.clear();
                mDataList.addAll(result.getUsers());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    @OnClick(R.id.title_left_image)
    public void finishActivity() {
        finish();
    }

    /**
     * The list travels as a Serializable extra, so each M_User in it must be serializable for
     * getSerializableExtra in initParams to read it back.
     */
    public static void start(Context context, ArrayList<M_User> dataList) {
        Intent intent = new Intent(context, ChangeRoleActivity.class);
        intent.putExtra(PARAM_ROLE_LIST, dataList);
        context.startActivity(intent);
    }

}
