/*
 * Shows a family screen: a header with avatar and title, and a refreshable list of family ties.
 * The list is loaded for the current child when the signed-in user is a parent, and for the user's
 * own id otherwise. Data flows from fetchData through getFamilyTies into the fragment-owned
 * mFamilyTies list, which is reordered, padded with two placeholder rows when empty, stamped with
 * re-invite countdowns and handed to the recycler helper. Row clicks lead to chat, the invite
 * route, a re-invite request or a menu for renaming or removing a tie. Screens opened for a result
 * come back through onActivityResult, which refetches the list.
 */
package net.fenrezo.xuelets.app.user.personinfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.activity.ChangeRelativeDialogActivity;
import net.fenrezo.xuelets.app.user.personinfo.adapter.FamilyTiesAdapter;
import net.fenrezo.xuelets.app.user.personinfo.event.UserQuitFamilyEvent;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetFamilyTies;
import net.fenrezo.xuelets.app.user.util.Api;

public class MainFamilyFragment extends XLBaseFragment implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private ImageView mIvHeadForFamily;
    private TextView mTvUsernameForFamily;
    private TextView mTvInfoForFamily;
    private XLRecyclerView mXLRecyclerView;

    private FamilyTiesAdapter mFamilyTiesAdapter;
    private XLRecyclerViewHelper mHelper;

    /**
     * Builds an instance that carries the caller's arguments; unlike the no-argument factory it
     * does not turn on auto refresh.
     */
    public static MainFamilyFragment newInstance(Bundle bundle) {
        MainFamilyFragment fragmentForFamily = new MainFamilyFragment();
        fragmentForFamily.setArguments(bundle);
        return fragmentForFamily;
    }

    /**
     * Builds an instance with auto refresh enabled and no arguments set.
     */
    public static MainFamilyFragment newInstance() {
        MainFamilyFragment fragment = new MainFamilyFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    private static final String CMD_RENAME = "rename";
    private static final String CMD_EXIT = "exit";
    /**
     * Holds the most recently built row menu; each showOperation call replaces it.
     */
    private XLMenuPopup mPopupWindow;

    private final String mEventIdForQuite = "";
    /**
     * Fragment-owned backing list for the adapter, cleared and rebuilt on each successful load and
     * passed to the helper as a whole.
     */
    private final List<M_FamilyTies> mFamilyTies;

    public MainFamilyFragment() {
        mFamilyTies = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.us_fm_my_family;
    }


    @Override
    protected void initViews() {
        bindViewWithClick(R.id.bt_action_select);
        mIvHeadForFamily = bindView(R.id.head_for_family);
        mTvUsernameForFamily = bindView(R.id.username_for_family);
        mTvInfoForFamily = bindView(R.id.info_for_family);
        mXLRecyclerView = bindView(R.id.relative_items);

        mFamilyTiesAdapter = new FamilyTiesAdapter();

        mFamilyTiesAdapter.setOnItemChildClickListener(this);
        mFamilyTiesAdapter.setOnItemClickListener(this);

        mXLRecyclerView.setAdapter(mFamilyTiesAdapter);
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });

        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData();
            }
        });
        // The helper wraps the query in getFamilyTies and receives both its success list and its
        // failure codes.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mFamilyTiesAdapter, this);
    }

    @Override
    public void bindDatas() {
        // Order matters: the fixed header is set first so that, for a parent,
        // getFamilyTiesForParent can overwrite it with the current child's avatar and name.
        refreshHeadInfo();

        fetchData();

    }

    private void fetchData() {
        // A parent views the current child's family; any other role views the family of their own
        // user id.
        if (LoginManager.getInstance().isParent()) {
            getFamilyTiesForParent();
        } else {
            getFamilyTies(LoginManager.getInstance().getUserId());
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_action_select) {
            startInvite();
        }
    }

    @Override
    public void onDestroy() {
        // Releases adapter resources before the base class tears the fragment down; the null check
        // covers a destroy before initViews has set the adapter.
        if (mFamilyTiesAdapter != null) {
            mFamilyTiesAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // The position may not map to an item, so a null row ends handling.
        M_FamilyTies familyTies = mFamilyTiesAdapter.getItem(position);
        if (familyTies == null) {
            return;
        }
        if (viewId == R.id.status_invite) {
            // For status "1" the row opens chat through the host activity, which must be an
            // XLBaseActivity, but only when the tie has both a user id and a user name.
            if (CommonUtil.equals("1", familyTies.getStatus())) {
                if (familyTies != null &&
                        !TextUtils.isEmpty(familyTies.getUserId()) &&
                        !TextUtils.isEmpty(familyTies.getUserName())) {
                    ((XLBaseActivity) getActivity()).doAction("ACTION_START_CHAT", familyTies);
                }
            } else {
                // 一拒绝都不在这里去发起再次邀请
                if ("2".equals(familyTies.getStatus())) {
                    return;
                }

                // Any status other than "1" and "2" opens the invite route for this tie, using the
                // id from getChildrenStudentIdOrUserId.
                turnToInviteFragmentActivity(LoginManager.getInstance().getChildrenStudentIdOrUserId(), familyTies);
            }

        } else if (viewId == R.id.reinvite) {
            // Time left in the 60-second re-invite window. Example: countdown 1,000,000 ms and now
            // 1,030,000 gives 1,000,000 − 1,030,000 + 60,000 = 30,000, so the tap is ignored; a
            // countdown of 0 gives a negative value.
            long remainTime = familyTies.getCountDownTime() - System.currentTimeMillis() + 60 * 1000;
            // Re-invite is sent only once the window has passed and the status is "3" or "4"; any
            // other tap does nothing.
            if (remainTime <= 0
                    && ("3".equals(familyTies.getStatus()) || "4".equals(familyTies.getStatus())
            )) {

                displayLoadingDlg("邀请中...");
                Api.ready.reInviteParent(familyTies.getEventId()).request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "邀请失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result reType) {
                        dismissLoadingDlg();
                        // Stores the send time for this user, then reads it back as the row's
                        // countdown start so the adapter refresh shows the new window;
                        // startCountDown reads the same stored time on later loads.
                        SettingUtil.setInviteTime(familyTies.getUserId());
                        familyTies.setCountDownTime(SettingUtil.getInviteTime(familyTies.getUserId()));
                        mFamilyTiesAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (viewId == R.id.iv_3_dot) {
            // The three-dot view opens the rename/remove menu anchored to the tapped view.
            showOperation(view, familyTies);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Unlike the status child view, a whole-row click never opens chat; every row except
        // status "2" goes to the invite route.
        M_FamilyTies familyTies = mFamilyTiesAdapter.getItem(position);
        if (familyTies == null) {
            return;
        }
        // 一拒绝都不在这里去发起再次邀请
        if ("2".equals(familyTies.getStatus())) {
            return;
        }
        turnToInviteFragmentActivity(LoginManager.getInstance().getChildrenStudentIdOrUserId(), familyTies);
    }

    void refreshHeadInfo() {
        M_User user = LoginManager.getInstance().getUser();
        // The title is fixed, and the avatar uses an empty string when no user is logged in.
        mTvUsernameForFamily.setText("我的家庭");
        String head = user != null ? user.getUserhead() : "";
        ImageManager.bindImage(mIvHeadForFamily, head);
    }

    private void getFamilyTiesForParent() {
        // With no current child nothing is loaded and the list keeps its previous contents.
        M_Child m_child = LoginManager.getInstance().getCurChild();
        // With a current child, the host activity first gets ACTION_CHAT_CLEAR for that child,
        // then the header switches to the child's avatar and family title before the child's ties
        // are fetched.
        if (m_child != null) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_CHAT_CLEAR", m_child);
            String head = m_child.getStudentHead();
            ImageManager.bindImage(mIvHeadForFamily, head);
            String name = m_child.getStudentName() + "的家庭";
            mTvUsernameForFamily.setText(name);
            getFamilyTies(m_child.getStudentId());
        }
    }

    private void getFamilyTies(String userId) {
        // Runs the query through the helper, which is told of failure via handleDataFail and of
        // success via handleDataSuccess with the rebuilt list.
        mHelper.query(Api.ready.getFamilyTies(userId), new ReqCallBackV2<RE_GetFamilyTies>() {
            @Override
            public void onReqFailed(String errCode, String errorMessage) {
                mHelper.handleDataFail(errCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetFamilyTies reType) {
                // The list is rebuilt from scratch; a null response or null tie list leaves it
                // empty, which leads to the placeholders below.
                mFamilyTies.clear();
                int followedFamilyNum = 0;
                if (reType != null && reType.getFamilyTies() != null) {
                    for (M_FamilyTies familyTies : reType.getFamilyTies()) {
                        // Counts ties with status "1" for the student header label.
                        if (("1").equals(familyTies.getStatus())) {
                            followedFamilyNum++;
                        }
                        // The signed-in user's own tie moves to the top; other ties keep response
                        // order. Example: ties A, B(me), C become B, A, C.
                        if (familyTies.getUserId().equals(LoginManager.getInstance().getUserId())) {
                            mFamilyTies.add(0, familyTies);
                        } else {
                            mFamilyTies.add(familyTies);
                        }
                    }
                }

                // 若角色是学生，展现最上一行显示有关注的家长的数量标签
                if (LoginManager.getInstance().isStudent()) {
                    mTvInfoForFamily.setVisibility(View.VISIBLE);
                    mTvInfoForFamily.setText(followedFamilyNum + " 位家长");
                } else {
                    mTvInfoForFamily.setVisibility(View.GONE);
                }

                // With no ties at all, two placeholder rows with relative names, status "-1" and
                // no user id are shown; tapping one opens the invite route with that row.
                if (mFamilyTies.size() <= 0) {

                    M_FamilyTies m_familyTiesMother = new M_FamilyTies();
                    m_familyTiesMother.setRelativeName("妈妈");
                    m_familyTiesMother.setUserName("等待邀请");
                    m_familyTiesMother.setStatus("-1");
                    mFamilyTies.add(m_familyTiesMother);

                    M_FamilyTies m_familyTiesFather = new M_FamilyTies();
                    m_familyTiesFather.setRelativeName("爸爸");
                    m_familyTiesFather.setUserName("等待邀请");
                    m_familyTiesFather.setStatus("-1");
                    mFamilyTies.add(m_familyTiesFather);
                }

                // Countdowns are stamped before the helper receives the list so rows render with
                // the right re-invite state.
                startCountDown();
                mHelper.handleDataSuccess(mFamilyTies);
            }


        });
    }

    // 启动邀请再次邀请的倒计时
    private void startCountDown() {
        // A tie whose stored invite time is within the last 60 seconds keeps that time as its
        // countdown start; otherwise it is reset to 0, which the re-invite check treats as
        // expired. Example: now 1,100,000 and stored 1,050,000 differ by 50,000 < 60,000, so the
        // countdown is 1,050,000.
        long curTime = System.currentTimeMillis();
        long latestInviteTime = 0L;
        for (M_FamilyTies ties : mFamilyTies) {
            long inviteTime = SettingUtil.getInviteTime(ties.getUserId());
            if (curTime - inviteTime < 60 * 1000) {
                ties.setCountDownTime(inviteTime);
                if (latestInviteTime < inviteTime) {
                    latestInviteTime = inviteTime;
                }
            } else {
                ties.setCountDownTime(0);
            }

        }
    }

    private void startInvite() {

        // The header button opens the invite route with no tie selected, passing null as the tie.
        turnToInviteFragmentActivity(LoginManager.getInstance().getChildrenStudentIdOrUserId(), null);
    }

    private void turnToInviteFragmentActivity(String studentId, M_FamilyTies val) {
        // Route parameters carry the student id and the tie as JSON; REQUEST_OPEN_INVITE brings
        // the result back to onActivityResult, which refetches.
        Map<String, String> params = new HashMap<>();
        params.put(STUDENT_ID, studentId);
        params.put(FAMILY_TIES, JsonUtil.objectToJson(val));
        XLRouteHelper.want("main/familyInvite", params)
                .by(this)
                .requestCode(REQUEST_OPEN_INVITE)
                .go();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // Every returning screen triggers a refetch; only request code REQUEST_OPEN_QUITE_FAMILY
        // with result code 2 also starts a leave request, and the refetch runs without waiting for
        // that request to finish.
        if (requestCode == REQUEST_OPEN_QUITE_FAMILY && resultCode == 2) {
            relieveRelation(mEventIdForQuite, true);
        }

        fetchData();

    }
    // 解除关联

    private void relieveRelation(String eventId, final boolean exit) {

        // exit chooses both the loading text and the success path: true means the signed-in user
        // leaves, false means another tie is removed.
        if (exit) {
            displayLoadingDlg("退出家庭中...");
        } else {
            displayLoadingDlg("删除家长中...");
        }


        Api.ready.relieveRelation(eventId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result reType) {
                dismissLoadingDlg();
                UserLimitManager.getInstance().resetLimitTime();
                if (exit) {
                    // Leaving removes the child from the family in LoginManager; if
                    // resetToFirstChild succeeds, listeners learn of the quit through the RxBus
                    // event and this screen closes, otherwise the host activity is asked to log
                    // out.
                    LoginManager.getInstance().removeChildForFamily();

                    showToast("退出家庭成功");

                    if (LoginManager.getInstance().resetToFirstChild()) {
                        RxBusManager.getInstance().post(new UserQuitFamilyEvent());
                        getActivity().finish();
                    } else {
                        ((XLBaseActivity) getActivity()).doAction("ACTION_LOGOUT", null);
                    }

                } else {
                    showToast("删除家长成功");

                    // Removing another parent keeps the screen open and reloads the list.
                    fetchData();
                }
            }
        });
    }

    private void showOperation(View view, final M_FamilyTies familyTies) {
        List<KeyValuePair> optionList = new ArrayList<>();
        // Both roles get the same two keys; only the label for CMD_EXIT differs, so onMenuClick
        // handles them identically.
        if (LoginManager.getInstance().isParent()) {
            optionList.add(new KeyValuePair(CMD_RENAME, "更改称谓"));
            optionList.add(new KeyValuePair(CMD_EXIT, "退出家庭"));
        } else {
            optionList.add(new KeyValuePair(CMD_RENAME, "更改称谓"));
            optionList.add(new KeyValuePair(CMD_EXIT, "删除家长"));
        }

        mPopupWindow = new XLMenuPopup.Builder(getContext(), view)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        if (key.equals(CMD_EXIT)) {
                            final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());

                            boolean isExit = false;
                            // A status "2" tie is removed at once, with no confirmation dialog and
                            // exit false.
                            if ("2".equals(familyTies.getStatus())) {
                                relieveRelation(familyTies.getEventId(), false);
                                return;
                            }
                            // Removing one's own tie counts as leaving the family (exit true);
                            // removing any other tie deletes that parent.
                            if (familyTies.getUserId().equals(LoginManager.getInstance().getUserId())) {
                                dialog.setTitle("提示");
                                dialog.setMessage("确认离开家庭？该操作可能导致您的账号无法使用");
                                isExit = true;
                            } else {
                                dialog.setTitle("删除家长");

                                dialog.setMessage("删除家长后，老师再也没有办法联系到家长了！\n 同时家长再也没有办法看到你的学习情况了。");
                            }

                            final boolean exit = isExit;
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            })
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            relieveRelation(familyTies.getEventId(), exit);
                                        }
                                    })
                                    .show();
                        } else if (key.equals(CMD_RENAME)) {
                            // Rename opens ChangeRelativeDialogActivity for a result;
                            // onActivityResult then refetches whatever it returns.
                            ChangeRelativeDialogActivity.start(MainFamilyFragment.this, familyTies, REQUEST_OPEN_CHANGE_RELATIVE_NAME);
                        }
                    }
                }).build();
        mPopupWindow.show();

    }

    public static final String FAMILY_TIES = "family_ties";
    public static final String STUDENT_ID = "studentId";
    /**
     * Leading zeros make these octal literals; the values are 0 to 3 and stay distinct.
     */
    public static final int REQUEST_OPEN_QUITE_FAMILY = 000;
    public static final int REQUEST_OPEN_INVITE = 001;
    public static final int REQUEST_OPEN_FAMILYTIES = 002;
    public static final int REQUEST_OPEN_CHANGE_RELATIVE_NAME = 003;
}
