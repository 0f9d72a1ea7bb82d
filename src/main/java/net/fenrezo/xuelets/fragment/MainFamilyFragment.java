/*
 * Shows the family members linked to the logged-in account in a pull-to-refresh list, and lets the
 * user invite members, chat with them, rename them, remove them or leave the family. Parents see
 * the family of their current child, and other users see the family of their own user id. That
 * choice is made again on every refresh. The adapter reports taps back to this fragment through
 * listener methods, which open dialogs or make API calls, and successful changes end in a list
 * refresh. Leaving through onQuite is split across two calls: the event id is stored in a field,
 * DialogActivity asks for confirmation, and onActivityResult finishes the request.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.activity.family.InviteFragmentActivity;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.adapters.FamilyTiesAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.model.re.RE_GetFamilyTies;
import net.fenrezo.xuelets.view.FamilyTiesView;

/**
 * Acts as both the adapter's listener and the click handler for the invite button, so every user
 * action on the screen arrives as a method of this fragment.
 */
public class MainFamilyFragment extends XLBaseFragment implements FamilyTiesAdapter.FamilyTiesListener, View.OnClickListener {

    public static final String className = MainFamilyFragment.class.getName();

    VPullListView vPullListView;
    FamilyTiesAdapter familyTiesAdapter;

    /**
     * Rebuilt on each successful fetch: it is cleared and refilled from the response before being
     * copied into the adapter, so it mirrors the adapter's last contents.
     */
    List<M_FamilyTies> mFamilyTies = new ArrayList<>();
    private ImageView headForFamilyIv;
    private TextView usernameForFamilyTv;
    private ScrollView relativeBlankView;
    TextView infoForFamilyTv;
    /**
     * Holds the event id found by onQuite while DialogActivity is shown. onActivityResult reads it
     * when the result code is 2, and it stays empty until onQuite finds the user's own row.
     */
    private String eventIdForQuite = "";

    /**
     * Sets setIsNeedReset(true) on the new fragment, while the Bundle overload below sets
     * arguments instead and does not call it.
     */
    public static MainFamilyFragment newInstance() {
        MainFamilyFragment fragment = new MainFamilyFragment();
        fragment.setIsNeedReset(true);
        return fragment;
    }

    public static MainFamilyFragment newInstance(Bundle bundle) {
        MainFamilyFragment fragment = new MainFamilyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family;
    }

    @Override
    protected void initViews() {
        // Registers this fragment as the button's click listener, so taps reach onClick(View).
        bindViewWithClick(R.id.btn_invite);

        headForFamilyIv = (ImageView) bindView(R.id.head_forFamily_iv);
        usernameForFamilyTv = (TextView) bindView(R.id.username_for_family_tv);
        infoForFamilyTv = (TextView) bindView(R.id.info_for_family_tv);

        vPullListView = (VPullListView) bindView(R.id.listview);
        relativeBlankView  = (ScrollView) bindView(R.id.relative_blank_view);

        // The blank view starts hidden.
        relativeBlankView.setVisibility(View.GONE);

        familyTiesAdapter = new FamilyTiesAdapter(getActivity());
        familyTiesAdapter.setListener(this);

        vPullListView.setAdapter(familyTiesAdapter);
        // Load-more is locked and onLoadMore is empty, so the list is filled only by
        // pull-to-refresh.
        vPullListView.lockLoadMore();
        vPullListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                if (XLLoginHelper.getInstance().isParent()) {
                    getFamilyTiesForParent();
                } else {
                    getFamilyTies(XLLoginHelper.getInstance().getUserId());
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        loadData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the list after returning from another screen, on top
        // of the refresh loadData starts during initViews.
        vPullListView.refresh();
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                startInvite();
                break;
        }
    }

    /**
     * Sets the adapter's invite and quit flags and the header for the role, then scrolls to the
     * top and starts a refresh that reaches onRefresh. A parent may invite and quit, while other
     * users may invite but not quit. For a parent the header is filled later by
     * getFamilyTiesForParent.
     */
    final void loadData() {
        try {
            if (XLLoginHelper.getInstance().isParent()) {
                familyTiesAdapter.setCan_invite(true);
                familyTiesAdapter.setCan_quite(true);
            } else {
                M_User m_user = XLLoginHelper.getInstance().getLoginInfo().getUser();
                usernameForFamilyTv.setText("我的家庭");
                // Falls back to an empty head path when the login info has no user, so the avatar
                // loader still runs.
                String head = "";
                if (m_user != null) {
                    head = m_user.getUserhead();
                }
                ImageLoadManager.getInstance(getActivity()).loadAvatarImage(headForFamilyIv, head);

                familyTiesAdapter.setCan_invite(true);
                familyTiesAdapter.setCan_quite(false);
            }

            vPullListView.goTop();
            vPullListView.refresh();
        } catch (Exception e) {

        }
    }

    /**
     * Shows a loading dialog until the rename request returns. On success the whole list is
     * reloaded instead of patching the one row, and on failure a toast asks the user to retry.
     */
    final void doRename(final M_FamilyTies familyTies, String newName) {
        displayLoadingDlg("请稍候...");
        XLApiHelper.getInstance(getActivity()).updateMemberName(familyTies.getEventId(), newName, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("更改称谓失败，请重试");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                vPullListView.refresh();
            }
        });
    }

    /**
     * Removes the relation with eventId. exit is true when the user removes themself and false
     * when removing another member, and it selects the loading text, the toasts and what happens
     * after success.
     */
    final void relieveRelation(String eventId, final boolean exit) {
        if (exit) {
            displayLoadingDlg("退出家庭中...");
        } else {
            displayLoadingDlg("删除家长中...");
        }

        XLApiHelper.getInstance(getActivity()).relieveRelation(eventId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (exit) {
                    showToast("退出家庭失败");
                } else {
                    showToast("删除家长失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (exit) {
                    // removeChildForFamily runs before the child list is read, so the check below
                    // sees the list after removal. If no child remains, the user's valid-child
                    // flag is set to "0" and MainActivity is opened again. Otherwise loadData
                    // rebuilds the screen.
                    XLLoginHelper.getInstance().removeChildForFamily();
                    showToast("退出家庭成功");
                    List<M_Child> m_childList = XLLoginHelper.getInstance().getChildList();
                    if (m_childList == null || m_childList.isEmpty()) {
                        M_User m_user = XLLoginHelper.getInstance().getLoginInfo().getUser();
                        if (m_user != null) {
                            m_user.setIsHaveValidChild("0");
                        }
                        getActivity().finish();
                        MainActivity.show(getActivity(), 2,
                                R.layout.ac_main, false);
                    } else {
                        loadData();
                    }
                } else {
                    showToast("删除家长成功");
                    vPullListView.refresh();
                }
            }
        });
    }

    @Override
    public void onInvite() {
        startInvite();
    }

    @Override
    public void onStartConversation(M_FamilyTies familyTie) {
        // Opens a private chat only when the row has both a user id and a user name, so for any
        // other row the tap does nothing.
        if (familyTie != null && !TextUtils.isEmpty(familyTie.getUserId()) && !TextUtils.isEmpty(familyTie.getUserName())) {
            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, familyTie.getUserId(), familyTie.getUserName());
        }
    }

    @Override
    public void onDelete(final M_FamilyTies familyTies) {
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        // A row with status "2" is removed at once, with exit false and no confirmation. For any
        // other status a confirm dialog is built, so the dialog created above is shown only in
        // that branch.
        if ("2".equals(familyTies.getStatus())) {
            relieveRelation(familyTies.getEventId(), false);
        } else {
            // isSelf compares the row's user id with the logged-in id. It picks the dialog wording
            // and is passed on as exit, so confirming on one's own row leaves the family.
            final boolean isSelf = familyTies.getUserId().equals(XLLoginHelper.getInstance().getUserId());
            if (isSelf) {
                dialog.setTitle("提示");
                dialog.setMessage("确认离开家庭？该操作可能导致您的账号无法使用");
            } else {
                dialog.setTitle("删除家长");
                dialog.setMessage("删除家长后，老师再也没有办法联系到家长了！\n" +
                        " 同时家长再也没有办法看到你的学习情况了。");
            }

            dialog.setNegativeButton("取消"
            ,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定"
            ,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    relieveRelation(familyTies.getEventId(), isSelf);
                }
            }).show();
        }
    }

    @Override
    public void onReName(final M_FamilyTies familyTies) {
        View view = View.inflate(getContext(), R.layout.dialog_common_et_layout, null);
        final EditText renameEdit = (EditText) view.findViewById(R.id.et_common_content);

        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view).setTitle("请输入对" + familyTies.getRelativeName() + "新的称谓")
                .setPositiveButton("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Rename", "onClick: " + renameEdit.getText().toString());
                        dialog.dismiss();
                        doRename(familyTies, renameEdit.getText().toString());
                    }
                }).show();
    }

    @Override
    public void onQuite() {
        M_FamilyTies m_familytie = null;
        for (int i = 0; i < familyTiesAdapter.getCount(); i++) {
            if (familyTiesAdapter.getItem(i) != null && XLLoginHelper.getInstance().isSelf(((M_FamilyTies) familyTiesAdapter.getItem(i)).getUserId())) {
                m_familytie = (M_FamilyTies) familyTiesAdapter.getItem(i);
                break;
            }
        }
        if (m_familytie != null) {
            eventIdForQuite = m_familytie.getEventId();
            turnToDialogActivity("提示", "确认离开家庭？该操作可能导致您的账号无法使用",
                    "", "取消", -1, "确定", -1);
        }
    }

    @Override
    public void onClick(FamilyTiesView familyTiesView) {
        if (!"2".equals(familyTiesView.getFamilyTies().getStatus())) {
            if (XLLoginHelper.getInstance().isStudent()) {
                turnToInviteFragmentActivity(XLLoginHelper.getInstance().getUserId(),
                        familyTiesView.getFamilyTies());
            } else {
                M_Child m_child = XLLoginHelper.getInstance().getCurChild();
                if (m_child != null) {
                    turnToInviteFragmentActivity(m_child.getStudentId(),
                            familyTiesView.getFamilyTies());
                }
            }
        }
    }

    /**
     * Fetches the family of studentId and ends the pull-refresh in both outcomes. On success the
     * local list is cleared first, so a null response or a null list shows an empty list.
     */
    final void getFamilyTies(final String studentId) {
        XLApiHelper.getInstance(getActivity()).getFamilyTies(studentId, new ReqCallBack<RE_GetFamilyTies>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (vPullListView != null) {
                    vPullListView.onRefreshComplete();
                }
            }

            @Override
            public void onReqSuccess(RE_GetFamilyTies result) {
                vPullListView.onRefreshComplete();
                mFamilyTies.clear();

                int length = 0;
                if (null != result && null != result.getFamilyTies()) {
                    // counts the members whose status is "1"
                    for (M_FamilyTies i : result.getFamilyTies()) {
                        // Example: statuses "1", "2", "1" give a length of 2, which a student then
                        // sees as the count in the info text.
                        length = "1".equals(i.getStatus()) ? ++length : length;
                    }
                    mFamilyTies.addAll(result.getFamilyTies());
                }

                // The count appears only for students, and other roles hide the text view.
                if (XLLoginHelper.getInstance().isStudent()) {
                    infoForFamilyTv.setVisibility(View.VISIBLE);
                    infoForFamilyTv.setText(length + " 位家长");
                } else {
                    infoForFamilyTv.setVisibility(View.GONE);
                }
                // The adapter is emptied, refilled from mFamilyTies and set on the list again.
                familyTiesAdapter.removeAll();
                familyTiesAdapter.addComments(mFamilyTies);
                vPullListView.setAdapter(familyTiesAdapter);
            }
        });
    }

    /**
     * Fills the header with the current child's avatar and name before fetching that child's
     * family. Without a current child no request is made.
     */
    final void getFamilyTiesForParent() {
        M_Child m_child = XLLoginHelper.getInstance().getCurChild();
        if (m_child != null) {
            String head = m_child.getStudentHead();
            ImageLoadManager.getInstance(getActivity()).loadAvatarImage(headForFamilyIv, head);
            String studentName = "";
            if (m_child != null) {
                studentName = m_child.getStudentName() + "的家庭";
            } else {
                studentName = "我的家庭";
            }
            usernameForFamilyTv.setText(studentName);

            getFamilyTies(m_child.getStudentId());
        }
    }

    /**
     * Chooses whose family the invite is for: a student's own id, or the current child's student
     * id for other users. When there is no current child, no screen opens.
     */
    private void startInvite() {
        if (XLLoginHelper.getInstance().isStudent()) {
            turnToInviteFragmentActivity(XLLoginHelper.getInstance().getUserId(), null);
        } else {
            M_Child m_child = XLLoginHelper.getInstance().getCurChild();
            if (m_child != null) {
                turnToInviteFragmentActivity(m_child.getStudentId(), null);
            }
        }
    }

    private void turnToInviteFragmentActivity(String userId, M_FamilyTies familyTie) {
        // Request code 56 routes the result back to onActivityResult, where a positive result code
        // refreshes the list.
        InviteFragmentActivity.show(MainFamilyFragment.this, 56, userId, familyTie);
    }

    /**
     * Packs a title, two content lines and two buttons as text and icon pairs under short extra
     * keys, then starts DialogActivity for result with code 61. The only call here passes -1 for
     * both icons.
     */
    private void turnToDialogActivity(String title, String tv0, String tv1
            , String str1, int icon1, String str2, int icon2) {
        Intent intent = new Intent();
        intent.putExtra("t0", title);
        intent.putExtra("c1", tv0);
        intent.putExtra("c2", tv1);

        intent.putExtra("t1", str1);
        intent.putExtra("b1", icon1);
        intent.putExtra("t2", str2);
        intent.putExtra("b2", icon2);

        turnToActivityForResult(DialogActivity.class, 61, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 56 and 58 refresh the list on any positive result code. Code 61 leaves the family
        // only when the result code is 2, using the event id that onQuite saved.
        switch (requestCode) {
            case 56:
            case 58:
                if (resultCode > 0) {
                    if (vPullListView != null) {
                        vPullListView.refresh();
                    }
                }
                break;
            case 61:
                if (resultCode == 2) {

                    relieveRelation(eventIdForQuite, true);
                }
                break;
            default:
                break;
        }
    }
}
