/*
 * Shows the signed-in user's family as a pull-to-refresh list and handles the actions its rows
 * raise. A parent sees the ties of the current child, and anyone else sees their own ties. Each
 * load rebuilds mFamilyTies with the user's own row first, shows a parent count to students and
 * restores each row's invite countdown from stored invite times. Re-invites, renames and removals
 * go to the server and refresh the list on success. Leaving the family passes through a dialog
 * screen under request code 61, with the event id kept in eventIdForQuite between the two steps.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.dialog.DialogActivity;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.activity.family.InviteFragmentActivity;
import net.fenrezo.xuelets.ui.adapters.FamilyTiesAdapter;
import net.fenrezo.xuelets.ui.model.M_FamilyTies;
import net.fenrezo.xuelets.ui.model.re.RE_GetFamilyTies;
import net.fenrezo.xuelets.ui.widget.custom.FamilyTiesView;
import net.fenrezo.xuelets.ui.widget.event.QuitFamilyEvent;
import net.fenrezo.xuelets.utils.Api;

/**
 * 底导_家庭模块
 */
public class MainFamilyFragment extends XLBaseFragment
        implements View.OnClickListener, FamilyTiesAdapter.FamilyTiesListener {
    public static final String className = MainFamilyFragment.class.getName();
    private ImageView headForFamilyIv;
    private TextView usernameForFamilyTv;
    private TextView infoForFamilyTv;
    private XRecyclerView vPullListView;
    private FamilyTiesAdapter familyTiesAdapter;
    //为了退出家庭的时候暂时保存 FT 的 eventid ;
    private String eventIdForQuite = "";
    /**
     * Never reassigned: the same instance given to the adapter's constructor is cleared and
     * refilled on each load.
     */
    private List<M_FamilyTies> mFamilyTies = new ArrayList<>();

    public static MainFamilyFragment newInstance(Bundle args) {
        MainFamilyFragment fragment = new MainFamilyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MainFamilyFragment newInstance() {
        MainFamilyFragment fragment = new MainFamilyFragment();
        // Only this factory turns on auto refresh; the Bundle variant sets arguments instead.
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_my_family;
    }

    @Override
    public void bindDatas() {
        refreshHeadInfo();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.bt_action_select);
        headForFamilyIv = ((ImageView) bindView(R.id.head_for_family));
        usernameForFamilyTv = ((TextView) bindView(R.id.username_for_family));
        infoForFamilyTv = (TextView) bindView(R.id.info_for_family);
        vPullListView = (XRecyclerView) bindView(R.id.relative_items);
        vPullListView.setLayoutManager(new LinearLayoutManager(getContext()));
        familyTiesAdapter = new FamilyTiesAdapter(mFamilyTies, getActivity());
        familyTiesAdapter.setListener(this);
        vPullListView.setAdapter(familyTiesAdapter);

        vPullListView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The branch is re-checked on every pull, so a role or child switch applies on the
                // next refresh.
                if (LoginManager.getInstance().isParent()) {
                    getFamilyTiesForParent();
                } else {
                    getFamilyTies(LoginManager.getInstance().getUserId());
                }
            }
        });

    }

    void refreshHeadInfo() {
        M_User user = LoginManager.getInstance().getUser();
        usernameForFamilyTv.setText("我的家庭");
        // With no signed-in user an empty head string is bound. The title is fixed here and is
        // replaced by the child's name on a parent's refresh.
        String head = user != null ? user.getUserhead() : "";
        ImageManager.bindImage(headForFamilyIv, head);
    }

    private void getFamilyTiesForParent() {
        M_Child curChild = LoginManager.getInstance().getCurChild();
        // Without a current child no header change or request is made.
        if (curChild == null) {
            return;
        }
        BusinessHelper.onUpdateContactOnChildChange(curChild);
        String mCurChildHead = curChild.getStudentHead();
        String name = curChild.getStudentName();
        ImageManager.bindImage(headForFamilyIv, mCurChildHead);
        // For example, a child named 小明 gives the title 小明的家庭.
        String tempStr = name + "的家庭";
        usernameForFamilyTv.setText(tempStr);
        //get family item
        getFamilyTies(curChild.getStudentId());
    }

    /**
     * Restores countdowns after a reload. An invite stored 20 s ago is under the 60 000 ms window,
     * so its time is kept as the countdown start. One stored 90 s ago, or never stored, gets 0.
     */
    private void startCountDown() {
        long currentTime = System.currentTimeMillis();
        long lastInviteTime = 0;
        for (M_FamilyTies item : mFamilyTies) {
            long inviteTime = SettingUtil.getInviteTime(item.getUserId());
            if (currentTime - inviteTime < 60 * 1000) {
                item.setCountDownTime(inviteTime);
                lastInviteTime = lastInviteTime < inviteTime ? inviteTime : lastInviteTime;
            } else {
                item.setCountDownTime(0);
            }
        }
    }

    /**
     * Loads the ties for one user id. The header count and the list order are both derived from
     * the response.
     */
    private void getFamilyTies(String userId) {
        Api.ready.getFamilyTies(userId).request(new ReqCallBack<RE_GetFamilyTies>() {
            @Override
            public void onReqSuccess(RE_GetFamilyTies result) {
                vPullListView.refreshComplete();
                // The list is cleared even when the response is empty or null, so a null result
                // leaves an empty list and a count of 0.
                mFamilyTies.clear();
                int invitationCount = 0;
                if (result != null && result.getFamilyTies() != null) {
                    for (M_FamilyTies item : result.getFamilyTies()) {
                        // Only status "1" counts as a parent. For example, statuses 1, 1, 2 show
                        // "2 位家长".
                        if ("1".equals(item.getStatus())) {
                            invitationCount++;
                        }
                        // The current user's own row is inserted at index 0 and every other row is
                        // appended in server order.
                        if (item.getUserId().equals(LoginManager.getInstance().getUserId())) {
                            mFamilyTies.add(0, item);
                        } else {
                            mFamilyTies.add(item);
                        }
                    }
                }
                if (LoginManager.getInstance().isStudent()) {
                    infoForFamilyTv.setVisibility(View.VISIBLE);
                    infoForFamilyTv.setText(invitationCount + " 位家长");
                } else {
                    infoForFamilyTv.setVisibility(View.GONE);
                }
                familyTiesAdapter.notifyDataSetChanged();
                // Countdowns are set on the rows only after the adapter has been notified of the
                // new list.
                startCountDown();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the previous list is kept as it was.
                if (vPullListView != null) {
                    vPullListView.refreshComplete();
                }
            }
        });
    }


    @Override
    public void onClick(FamilyTiesView view) {
        // Rows with status "2" open nothing. Any other row opens the invite screen with that tie,
        // under request code 56.
        if ("2".equals(view.getFamilyTies().getStatus())) {
            //ignore the operate
        } else {
            turnToInviteFragmentActivity(LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                    view.getFamilyTies());
        }
    }

    @Override
    public void onInvite() {
        startInvite();
    }

    @Override
    public void onReInvite(final M_FamilyTies ties) {
        // Only statuses "3" and "4" can be re-invited; other statuses do nothing and show no
        // dialog.
        if ("3".equals(ties.getStatus()) || "4".equals(ties.getStatus())) {
            displayLoadingDlg("邀请中...");
            Api.ready.reInviteParent(ties.getEventId()).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    //记录邀请时间;
                    SettingUtil.setInviteTime(ties.getUserId());
                    // The stored time is read back so that the row's countdown starts from the
                    // same value startCountDown will find on the next reload.
                    ties.setCountDownTime(SettingUtil.getInviteTime(ties.getUserId()));
                    familyTiesAdapter.notifyDataSetChanged();                   //显示count time ;
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    if (TextUtils.isEmpty(errorMsg)) {
                        showToast("邀请失败");
                    } else {
                        showToast(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void onStartConversation(M_FamilyTies mFamilyTies) {
        // A chat needs both a user id and a display name.
        if (mFamilyTies == null
                || TextUtils.isEmpty(mFamilyTies.getUserId())
                || TextUtils.isEmpty(mFamilyTies.getUserName())) {
            return;
        }

        XLRongYunHelper.startPrivateChat(getActivity(), mFamilyTies.getUserId(), mFamilyTies.getUserName());
    }

    @Override
    public void onDelete(final M_FamilyTies ties) {
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        // Status "2" rows are removed at once, with no confirmation and with exit false.
        if ("2".equals(ties.getStatus())) {
            relieveRelation(ties.getEventId(), false);
        } else {
            final boolean exit;
            // Picking one's own row means leaving the family (exit true), which has its own
            // warning. Any other row deletes that parent.
            if (ties.getUserId().equals(LoginManager.getInstance().getUserId())) {
                dialog.setTitle("提示");
                dialog.setMessage("确认离开家庭？该操作可能导致您的账号无法使用");
                exit = true;
            } else {
                dialog.setTitle("删除家长");
                dialog.setMessage("删除家长后，老师再也没有办法联系到家长了！\n 同时家长再也没有办法看到你的学习情况了。");
                exit = false;
            }
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // exit is captured as final so the button callback passes the same mode that
                    // chose the dialog text.
                    relieveRelation(ties.getEventId(), exit);
                }
            }).show();
        }

    }

    @Override
    public void onReName(final M_FamilyTies ties) {
        final View view = View.inflate(getContext(), R.layout.view_dialog_invite_input, null);
        final EditText mRenameEdit = (EditText) view.findViewById(R.id.relative_name);
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view).setTitle("请输入对" + ties.getRelativeName() + "新的称谓")
                .setPositiveButton("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Rename", "onClick: " + mRenameEdit.getText().toString());
                        // Only whitespace is rejected with a toast and the dialog stays open.
                        // Non-blank text is sent untrimmed, so "  爸爸 " is submitted as typed.
                        if (TextUtils.isEmpty(mRenameEdit.getText().toString().trim())) {
                            showToast("称谓不得为空");
                            return;
                        }
                        dialog.dismiss();
                        doRename(ties, mRenameEdit.getText().toString());
                    }
                }).show();

    }

    private void doRename(final M_FamilyTies ties, String newName) {
        displayLoadingDlg("请稍候...");
        Api.ready.updateMemberName(ties.getEventId(), newName).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The list is reloaded through a pull refresh rather than by patching the row.
                vPullListView.refresh();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("更改称谓失败，请重试");
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 添加家长的按钮被点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_action_select:
                startInvite();
                break;
            default:
                break;
        }
    }

    private void startInvite() {
        turnToInviteFragmentActivity(LoginManager.getInstance().getChildrenStudentIdOrUserId(), null);
    }

    /**
     * exit picks the texts and the follow-up. true means the user is leaving; false means another
     * member is being deleted.
     */
    private void relieveRelation(String eventId, final boolean exit) {
        if (exit) {
            displayLoadingDlg("退出家庭中...");
        } else {
            displayLoadingDlg("删除家长中...");
        }
        Api.ready.relieveRelation(eventId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (exit) {
                    //移除家长维护的children 中的身份;
                    LoginManager.getInstance().removeChildForFamily();
                    // When another child remains, resetToFirstChild switches to it,
                    // QuitFamilyEvent is posted and the host activity closes. Otherwise the user
                    // is logged out.
                    showToast("退出家庭成功");
                    if (LoginManager.getInstance().resetToFirstChild()) {
                        RxBusManager.getInstance().post(new QuitFamilyEvent());
                        getActivity().finish();
                    } else {
                        BusinessHelper.logOut(getActivity());
                    }

                } else {
                    showToast("删除家长成功");
                    // After deleting someone else the list is simply reloaded.
                    vPullListView.refresh();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (exit) {
                    showToast("退出家庭失败");
                } else {
                    showToast("删除家长失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 56 comes from the invite screen. A positive result code from 56 or 58 reloads
            // the list.
            case 56:
            case 58:
                if (resultCode > 0 && vPullListView != null) {
                    vPullListView.refresh();
                }
                break;
            case 61:
                // result 2: the confirm button of the quit dialog
                if (resultCode == 2) {
                    // eventIdForQuite was stored by onQuite just before the dialog screen opened.
                    relieveRelation(eventIdForQuite, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume triggers a pull refresh, so returning from any other screen reloads the
        // ties.
        vPullListView.refresh();
    }

    /**
     * Passes the dialog texts and button colors as extras under short keys, and waits for the
     * answer under request code 61, which onActivityResult handles.
     */
    private void turnToDialogActivity(String titleS, String content, String content2, String button1, int button1TxtColor, String button2, int button2TxColor) {
        Intent intent = new Intent();
        intent.putExtra("t0", titleS);       // text0
        intent.putExtra("c1", content);          // content1
        intent.putExtra("c2", content2);          // content2
        intent.putExtra("t1", button1);       // button1
        intent.putExtra("b1", button1TxtColor);      // color for button1
        intent.putExtra("t2", button2);       // button2
        intent.putExtra("b2", button2TxColor);      // color for button2
        turnToActivityForResult(DialogActivity.class, 61, intent);
    }

    @Override
    public void onQuite() {
        M_FamilyTies mineFT = null;
        // Scans the adapter's rows for the one that isSelf reports as the current user. The first
        // match wins, and null rows are skipped.
        for (int i = 0; i < familyTiesAdapter.getItemCount(); i++) {
            if (familyTiesAdapter.get(i) != null &&
                    LoginManager.getInstance().isSelf(familyTiesAdapter.get(i).getUserId())) {
                mineFT = familyTiesAdapter.get(i);
                break;
            }
        }
        // If the user has no row, no dialog opens and eventIdForQuite keeps its last value.
        if (mineFT != null) {
            eventIdForQuite = mineFT.getEventId();
            turnToDialogActivity("提示", "确认离开家庭？该操作可能导致您的账号无法使用", "", "取消", -1, "确定", -1);
        }

    }

    private void turnToInviteFragmentActivity(String studentId, M_FamilyTies bean) {
        // Both the header button and row clicks use request code 56, so their results share one
        // refresh path.
        InviteFragmentActivity.show(this, 56, studentId, bean);
    }

    @Override
    public void onDestroy() {
        // The adapter is released before super.onDestroy; the null check covers a fragment
        // destroyed before initViews ran.
        if (familyTiesAdapter != null) {
            familyTiesAdapter.release();
        }
        super.onDestroy();
    }
}
