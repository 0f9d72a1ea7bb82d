/*
 * Shows and edits one discussion group's settings: its name, member grid, do-not-disturb toggle
 * and quit or dismiss action. The group id arrives as an intent extra read in initParams.
 * bindDatas fetches the group detail, and updateUI and initAdapter then build the views from the
 * shared mContactGroupChat, which later handlers dereference and so assume a successful fetch.
 * Member add, delete and owner-transfer screens are started for result, and onActivityResult sends
 * the matching requests, whose success callbacks patch mContactGroupChat and redraw. Successful
 * changes set RESULT_CODE_INFO_CHANGED or RESULT_CODE_QUIT for the caller, and finish() saves an
 * edited name before closing.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.GroupManageMemberAdapter;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.event.GroupChangeEvent;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.RE_QueryGroupDetail;
import net.fenrezo.im.model.ReOperateGroup;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.util.Api;

/**
 * <p>
 * 聊天管理界面
 * <p>
 * 如果组名有变化则通知服务端组名修改
 */
public class ChatGroupManageActivity extends XLBaseActivity implements LoadingIndicatorView.IListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher, BaseQuickAdapter.OnItemClickListener {
    /**
     * Flag passed to quitChat to dismiss the whole group; QUIT_CHAT_GROUP is the flag for leaving
     * it.
     */
    public static final int DISMISS_CHAT_GROUP = 2;
    /**
     * Owners request MAX_SIZE members and get two action entries appended, making 38 + 2 = 40;
     * non-owners request MAX_SIZE + 1 = 39 plus one add entry, also 40, matching the 40 requested
     * for groupCahtType 0.
     */
    public static final int MAX_SIZE = 38;
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";

    /**
     * The four 1000x codes named ADD, ALL, DELETE and HOLDER_TRANSFER are passed as request codes
     * when child screens start, and onActivityResult matches them against requestCode;
     * RESULT_CODE_INFO_CHANGED and RESULT_CODE_QUIT are the result codes this screen sets for its
     * own caller.
     */
    public static final int RESULT_CODE_ADD_MEMBER = 10003;
    public static final int RESULT_CODE_ALL_MEMBER = 10006;
    public static final int RESULT_CODE_DELETE_MEMBER = 10004;
    public static final int RESULT_CODE_HOLDER_TRANSFER = 10005;
    public static final int QUIT_CHAT_GROUP = 1;
    public static final int RESULT_CODE_INFO_CHANGED = 10001;
    public static final int RESULT_CODE_QUIT = 10002;  // 退出或解散讨论组
    /**
     * Tags on the name icon that tell onClick whether a tap should open editing (TAG_EDIT) or
     * clear the text (TAG_CLEAR).
     */
    private static final String TAG_EDIT = "TAG_EDIT";
    private static final String TAG_CLEAR = "TAG_CLEAR";

    private XLActionbarLayout mXLActionbarLayout;
    private EditText mEtGroupName;
    private ImageView mIvChatNameEditIcon;
    private TextView mTvMemberCount;
    private XLRecyclerView mRvMember;
    private Button mBtnQuitGroup;
    private RelativeLayout mRlChangeHolder;
    private CheckBox mCbDisturb;
    /**
     * Callback for the initial notification-status query; it keeps only weak references to the
     * checkbox and to this listener.
     */
    private ConnectResult mResultCallback;
    private LoadingIndicatorView mLoadingIndicatorView;

    private GroupManageMemberAdapter mCommonAdapter;

    /**
     * Group detail from the last successful fetch; null until bindDatas succeeds, then updated in
     * place by name and member changes.
     */
    private RE_QueryGroupDetail mContactGroupChat;
    /**
     * True while the field text differs from the stored name; set in afterTextChanged and read by
     * finish() to decide whether to save first.
     */
    private boolean mIsGroupNameChange = false;
    private String mGroupId;


    /**
     * When the name was edited, saving comes first: notifyGroupChat clears the flag and, after a
     * successful save or when nothing differs, calls finish() again, which then reaches
     * super.finish(). If the save fails, the flag is set back to true and the screen stays open.
     */
    @Override
    public void finish() {
        if (mIsGroupNameChange) {
            notifyGroupChat(true);
        } else {
            super.finish();
        }
    }

    @Override
    protected void initParams() {
        mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
    }

    /**
     * The group id travels as the PARAM_GROUP_ID extra that initParams reads back.
     */
    public static void start(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, ChatGroupManageActivity.class);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        mTvMemberCount = (TextView) bindViewWithClick(R.id.tv_member_count);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_chat_manager);
        mEtGroupName = (EditText) bindView(R.id.et_chat_name);
        mRvMember = (XLRecyclerView) bindView(R.id.rv_members);
        mRvMember.getRecyclerView().setNestedScrollingEnabled(false);
        mBtnQuitGroup = (Button) bindViewWithClick(R.id.bt_delete_chat);

        mCbDisturb = (CheckBox) bindView(R.id.cb_disturb);
        // The listener is attached after construction through a weak reference, so the pending IM
        // query does not hold this activity strongly.
        mResultCallback = new ConnectResult(mCbDisturb);
        mResultCallback.mListenerRef = new WeakReference<CompoundButton.OnCheckedChangeListener>(this);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_chat_manager);

        mIvChatNameEditIcon = (ImageView) bindViewWithClick(R.id.iv_chat_name_edit_icon);
        mRlChangeHolder = (RelativeLayout) bindViewWithClick(R.id.rl_chat_holder_change);

        // The listener is attached before the status query returns; ConnectResult detaches it
        // while applying the fetched state, so onCheckedChanged does not send that state back to
        // the IM server.
        mCbDisturb.setOnCheckedChangeListener(this);
        // Registers this activity as the indicator's listener, whose onErrorReLoadData retries the
        // fetch.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_chat_detail), mBtnQuitGroup);
        mEtGroupName.addTextChangedListener(this);

        mCommonAdapter = new GroupManageMemberAdapter();
        mRvMember.setAdapter(mCommonAdapter);

        mCommonAdapter.setOnItemClickListener(this);

        UIUtils.trySetRippleBg(mTvMemberCount, R.drawable.selector_transparent_gray);
        UIUtils.trySetRippleBg(mRlChangeHolder);
        // Asks the IM SDK for this group's current notification status; the answer sets the
        // checkbox in ConnectResult.onSuccess.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId, mResultCallback);
    }


    /**
     * Also used as the retry after an error and as the refresh after an owner transfer, so each
     * call shows the loading state again.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingIndicatorView.loading();
        GroupChatManager.getInstance().getGroupDetail(mGroupId, this, new ReqCallBackV2<RE_QueryGroupDetail>() {
            @Override
            public void onReqFailed(String errorTitle, String errorMessage) {
                mLoadingIndicatorView.error(errorTitle, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_QueryGroupDetail result) {
                mLoadingIndicatorView.success();
                // A zero isQuery flag is treated as a failed lookup and routed through
                // onReqFailed, so the indicator shows an error after all.
                if (CommonUtil.isZero(result.isQuery)) {
                    onReqFailed("无法查询讨论组信息", "");
                    return;
                }
                mContactGroupChat = result;
                // The id from the intent is copied into the result because later requests such as
                // quitChat and addGroupMember read groupChatId from it.
                mContactGroupChat.groupChatId = mGroupId;
                updateUI();
            }
        });
    }


    /**
     * Type 0 groups get no quit button and no owner-transfer row; in other groups the owner sees
     * the dismiss label and the transfer row, and others see the quit label. The title and the
     * member-count line both use memberList.size(): a group named Team with 5 members gets the
     * title Team(5).
     */
    public void updateUI() {
        if (this.mContactGroupChat.groupCahtType == 0) {
            mBtnQuitGroup.setVisibility(View.GONE);
            mRlChangeHolder.setVisibility(View.GONE);
        } else {
            if (mContactGroupChat.isGroupHolder()) {
                mBtnQuitGroup.setText("解散讨论组");
                mRlChangeHolder.setVisibility(View.VISIBLE);
            } else {
                mBtnQuitGroup.setText("退出讨论组");
                mRlChangeHolder.setVisibility(View.GONE);
            }
        }
        // resetNameEdit runs first so the field is locked; the setText that follows fires
        // afterTextChanged, which finds matching text and clears mIsGroupNameChange.
        resetNameEdit();
        mEtGroupName.setText(mContactGroupChat.groupChatName);
        // An empty name falls back to the generic group label in the title only; the edit field
        // still gets the raw name.
        mXLActionbarLayout.setTitle(String.format(Locale.CHINA, "%s(%d)",
                TextUtils.isEmpty(mContactGroupChat.groupChatName) ? "讨论组" : mContactGroupChat.groupChatName,
                mContactGroupChat.memberList.size()));
        mTvMemberCount.setText(String.format(Locale.CHINA, "全部讨论组成员(%d)", mContactGroupChat.memberList.size()));
        initAdapter();
    }

    /**
     * Builds the grid list: owners get the add and delete entries after the members, non-owners
     * only the add entry, and type 0 groups get none. onItemClick tests the item types of these
     * entries.
     */
    private void initAdapter() {
        List<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO> data;
        if (mContactGroupChat.groupCahtType == 0) {
            data = mContactGroupChat.getUsers(40);
        } else {
            if (mContactGroupChat.isGroupHolder()) {
                data = mContactGroupChat.getUsers(MAX_SIZE);
                // 10802: 添加成员按钮, 10801: 删除成员按钮
                data.add(new RE_QueryGroupDetail.GroupDetailMemberSummaryDTO(10802));
                data.add(new RE_QueryGroupDetail.GroupDetailMemberSummaryDTO(10801));
            } else {
                data = mContactGroupChat.getUsers(MAX_SIZE + 1);
                data.add(new RE_QueryGroupDetail.GroupDetailMemberSummaryDTO(10802));
            }
        }
        mCommonAdapter.clearAndAddAll(data);
    }


    // 修改组名
    private void notifyGroupChat(boolean isNeedFinish) {
        // Trimmed text is compared, so a name that differs only by surrounding spaces counts as
        // unchanged.
        String newGroupName = mEtGroupName.getText().toString().trim();
        // Cleared up front so that a finish() call made from here reaches super.finish() instead
        // of coming back.
        mIsGroupNameChange = false;
        if (TextUtils.isEmpty(newGroupName)) {
            // The default name is written back into the field so that the name sent and the name
            // stored on success are the same text.
            newGroupName = LoginManager.getInstance().getUserName() + "的讨论组";
            mEtGroupName.setText(newGroupName);
        }
        // No request is made when the name matches the stored one; with isNeedFinish set, the
        // screen simply closes.
        boolean hasChangeGroupName = !newGroupName.equals(mContactGroupChat.groupChatName);
        if (!hasChangeGroupName) {
            if (isNeedFinish) {
                finish();
            }
            return;
        }
        // Locks the field while the request is in flight.
        resetNameEdit();
        displayLoadingDlg("正在处理中...");
        Api.ready.modifyChatName(mGroupId, newGroupName)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorTitle, String errorMessage) {
                        // Setting the flag again on failure makes the next finish() retry the save
                        // instead of closing.
                        mIsGroupNameChange = true;
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(TextUtils.isEmpty(errorTitle) ? "操作失败" : errorTitle, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen(result.getMessage());
                        EventBusManager.post(new GroupChangeEvent());
                        // The field was disabled before the request, so it still holds the name
                        // that was sent.
                        mContactGroupChat.groupChatName = mEtGroupName.getText().toString().trim();
                        setResult(RESULT_CODE_INFO_CHANGED);
                        if (isNeedFinish) {
                            finish();
                        }
                    }
                });
    }


    /**
     * flag is QUIT_CHAT_GROUP or DISMISS_CHAT_GROUP; either way, on success the caller receives
     * RESULT_CODE_QUIT and this screen closes.
     */
    private void deleteOrExitGroup(final int flag) {
        displayLoadingDlg("正在处理中...");
        Api.ready.quitChat(mContactGroupChat.groupChatId, flag)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorTitle, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(TextUtils.isEmpty(errorTitle) ? "操作失败" : errorTitle, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen(result.getMessage());
                        EventBusManager.post(new GroupChangeEvent());
                        setResult(RESULT_CODE_QUIT);
                        finish();
                    }
                });
    }


    // 添加成员
    private void addMember(String UserIds, final List<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO> newMember) {
        // UserIds is the comma-joined id string for the server, while newMember holds only the
        // picks not already in memberList; those are appended locally on success without a
        // refetch.
        displayLoadingDlg("正在处理中...");
        Api.ready.addGroupMember(UserIds, mContactGroupChat.groupChatId)
                .requestV2(this, new ReqCallBackV2<ReOperateGroup>() {
                    @Override
                    public void onReqFailed(String errorTitle, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorTitle, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(ReOperateGroup result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen(result.getMessage());
                        setResult(RESULT_CODE_INFO_CHANGED);
                        mContactGroupChat.memberList.addAll(newMember);
                        updateUI();
                        initAdapter();
                    }
                });
    }


    // 删除成员
    private void deleteMember(final String userIds) {
        // An empty userIds splits into one empty string ("" gives [""]), and that case returns
        // without a request.
        String[] ids = userIds.split(",");
        if (ids.length == 1 && TextUtils.isEmpty(ids[0])) {
            return;
        }
        displayLoadingDlg("正在处理中...");
        Api.ready.deleteChatMembers(mGroupId, userIds)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorTitle, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.toastOnError(errorTitle, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen(result.getMessage());
                        // removeIds receives the same comma string that was sent to the server.
                        mContactGroupChat.removeIds(userIds);
                        setResult(RESULT_CODE_INFO_CHANGED);
                        updateUI();
                        initAdapter();
                    }
                });
    }

    /**
     * Turns picked contacts into member summaries, skipping any whose userId already appears in
     * memberList: picking A and B when A is already a member yields only B. Each pick is checked
     * against every member, so the cost grows with picks times members, and repeated picks within
     * contactDTO are not filtered.
     */
    private List<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO> getNewAddMembers(ArrayList<UserContactDTO> contactDTO) {
        List<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO> newGroupMember = new ArrayList<>();
        for (UserContactDTO dto : contactDTO) {
            boolean member = false;
            for (RE_QueryGroupDetail.GroupDetailMemberSummaryDTO user : mContactGroupChat.memberList) {
                if (CommonUtil.equals(user.userId, dto.userId)) {
                    member = true;
                    break;
                }
            }
            if (!member) {
                RE_QueryGroupDetail.GroupDetailMemberSummaryDTO user = new RE_QueryGroupDetail.GroupDetailMemberSummaryDTO();
                user.userId = dto.userId;
                user.userName = dto.realName;
                user.userIcon = dto.icon;
                newGroupMember.add(user);
            }
        }
        return newGroupMember;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing; only RESULT_OK results go on.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RESULT_CODE_ADD_MEMBER) {
            ArrayList<UserContactDTO> list = (ArrayList<UserContactDTO>) data.getSerializableExtra("PARAM_SELECTED_LIST");
            // An empty selection, or a true return from RealNameUtils.goBindPhone, stops here
            // before any request.
            if (CommonUtil.isEmpty(list) || RealNameUtils.goBindPhone(this)) {
                return;
            }
            // The id string is built from the whole selection, while newMember excludes existing
            // members, so the two can differ.
            String idString = ContactUtils.getIdStringFromUserContactDto(list);
            if (TextUtils.isEmpty(idString)) {
                return;
            }
            List<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO> newMember = getNewAddMembers(list);
            addMember(idString, newMember);
        } else if (requestCode == RESULT_CODE_DELETE_MEMBER) {
            ArrayList<UserContactDTO> list = (ArrayList<UserContactDTO>) data.getSerializableExtra("PARAM_SELECTED_LIST");
            if (CommonUtil.isEmpty(list) || RealNameUtils.goBindPhone(this)) {
                return;
            }
            // With 3 members and 2 picked, 1 would remain, which is below 2, so the group is
            // dismissed; with 4 members and 2 picked, 2 remain and deleteMember runs.
            if (mContactGroupChat.memberList.size() - list.size() < 2) {
                // 如果删了之后只剩一个人 则是解散讨论组
                deleteOrExitGroup(DISMISS_CHAT_GROUP);
            } else {
                deleteMember(ContactUtils.getIdStringFromUserContactDto(list));
            }
        } else if (requestCode == RESULT_CODE_HOLDER_TRANSFER) {
            UserContactDTO single = (UserContactDTO) data.getSerializableExtra("PARAM_SELECTED_SINGLE");
            if (single == null) {
                return;
            }
            // Picking oneself changes nothing; otherwise the detail is fetched again so the
            // owner-based views are redrawn.
            boolean equals = CommonUtil.equals(single.userId, LoginManager.getInstance().getUserId());
            if (equals) {
                return;
            }
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            bindDatas();
        } else if (requestCode == RESULT_CODE_ALL_MEMBER) {
            // No request is sent here: the returned list is only merged into memberList, minus
            // existing members, and the screen redraws.
            ArrayList<UserContactDTO> list = (ArrayList<UserContactDTO>) data.getSerializableExtra("PARAM_RESULT_ADD_LIST");
            if (CommonUtil.isEmpty(list) || RealNameUtils.goBindPhone(this)) {
                return;
            }
            List<RE_QueryGroupDetail.GroupDetailMemberSummaryDTO> newMember = getNewAddMembers(list);
            setResult(RESULT_CODE_INFO_CHANGED);
            mContactGroupChat.memberList.addAll(newMember);
            updateUI();
            initAdapter();
        }
    }


    /**
     * Checked means do-not-disturb. On error the checkbox is reverted with the listener detached,
     * so the revert does not send another request; on success local muting follows the new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        Conversation.ConversationNotificationStatus status;
        if (isChecked) {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,
                mGroupId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        LogManager.e("RongYun", e.getMessage());
                        mCbDisturb.setOnCheckedChangeListener(null);
                        mCbDisturb.setChecked(!isChecked);
                        mCbDisturb.setOnCheckedChangeListener(ChatGroupManageActivity.this);
                    }

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        EventBusManager.post(new MessageEvent());
                        XLNotifyHelper.muteGroupChat(mGroupId, isChecked);
                        // The result is marked changed once the IM callback reports success.
                        setResult(RESULT_CODE_INFO_CHANGED);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back arrow goes through the overridden finish(), so an edited name is saved before
        // leaving.
        if (v.getId() == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (v.getId() == R.id.bt_delete_chat) {
            // 按钮旁边加个气泡
            showConfirmAlert(v);
        } else if (v.getId() == R.id.tv_member_count) {
            GroupAllMembersActivity.start(this,
                    mContactGroupChat.groupChatId, mContactGroupChat.groupCahtType, RESULT_CODE_ALL_MEMBER);
        } else if (v.getId() == R.id.iv_chat_name_edit_icon) {
            // The icon's tag picks the action; only resetNameEdit (for owners) and showClose set
            // it, and the icon is hidden for everyone else.
            if (TextUtils.equals(TAG_EDIT, v.getTag().toString())) {
                showClose();
            } else if (!TextUtils.isEmpty(mEtGroupName.getText())) {
                mEtGroupName.setText("");
            }
        } else if (v.getId() == R.id.rl_chat_holder_change) {
            GroupOwnerTransferActivity.start(this, mContactGroupChat.groupChatId, RESULT_CODE_HOLDER_TRANSFER);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_manager);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }


    /* 添加和删除成员按钮 */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The add and delete entries open the contact picker in add or delete mode; a member entry
        // opens that user's profile unless it is the current user.
        RE_QueryGroupDetail.GroupDetailMemberSummaryDTO item = mCommonAdapter.getItem(position);
        int type = item.itemType;
        if (type == 10802) {
            SelectContactUserV2Activity.addUser(this, mContactGroupChat.groupChatId, mContactGroupChat.groupCahtType, RESULT_CODE_ADD_MEMBER);
        } else if (type == 10801) {
            SelectContactUserV2Activity.deleteUser(this, mContactGroupChat.groupChatId, RESULT_CODE_DELETE_MEMBER);
        } else {
            String currentId = LoginManager.getInstance().getUserId();
            if (CommonUtil.equals(item.userId, currentId)) {
                return;
            }
            UserDetailActivity.start(this, item.userId, item.userName);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onStop() {
        // 离开界面时刷新讨论组数据
        GroupChatManager.getInstance().fetchData();
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Before the detail has loaded, any text change counts as unchanged.
        if (mContactGroupChat == null) {
            mIsGroupNameChange = false;
            return;
        }
        // Compares the untrimmed field text, while notifyGroupChat compares trimmed text; a null
        // stored name never counts as a change.
        mIsGroupNameChange = mContactGroupChat.groupChatName != null &&
                !mContactGroupChat.groupChatName.equals(mEtGroupName.getText().toString());
    }

    /**
     * Applies the fetched notification status to the checkbox. If the view has been collected, the
     * result is dropped. The listener is removed while setting the state and then restored, or
     * left null if it was collected.
     */
    static class ConnectResult extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
        WeakReference<CheckBox> mCheckBoxRef;
        WeakReference<CompoundButton.OnCheckedChangeListener> mListenerRef;

        public ConnectResult(CheckBox checkBox) {
            mCheckBoxRef = new WeakReference<>(checkBox);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            LogManager.e("RongYun", e.getMessage());
        }

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            CheckBox checkBox = mCheckBoxRef.get();
            if (checkBox == null) {
                return;
            }
            CompoundButton.OnCheckedChangeListener listener = mListenerRef == null ? null : mListenerRef.get();
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            checkBox.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Puts the name into edit mode: the field is enabled, the icon becomes a clear button tagged
     * TAG_CLEAR, and the field gets focus and the keyboard. The cursor goes to the trimmed length,
     * so "Team " puts it at 4, before the trailing space.
     */
    private void showClose() {
        mEtGroupName.setEnabled(true);
        mIvChatNameEditIcon.setImageResource(R.mipmap.search_clear_normal);
        mIvChatNameEditIcon.setVisibility(View.VISIBLE);
        mIvChatNameEditIcon.setTag(TAG_CLEAR);
        mEtGroupName.requestFocus();
        SoftKeyboardUtil.showKeyboard(this, mEtGroupName);
        String text = mEtGroupName.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            mEtGroupName.setSelection(text.length());
        }
    }


    /**
     * Locks the name field; only the owner keeps a visible edit icon tagged TAG_EDIT, so other
     * members have no way to start editing.
     */
    private void resetNameEdit() {
        mEtGroupName.setEnabled(false);
        if (mContactGroupChat.isGroupHolder()) {
            mIvChatNameEditIcon.setImageResource(R.mipmap.ic_chat_edit);
            mIvChatNameEditIcon.setVisibility(View.VISIBLE);
            mIvChatNameEditIcon.setTag(TAG_EDIT);
        } else {
            mIvChatNameEditIcon.setImageDrawable(null);
            mIvChatNameEditIcon.setVisibility(View.GONE);
        }
    }


    /**
     * The owner gets the dismiss wording and others the quit wording; ownership is checked again
     * when the answer arrives, and only a positive answer sends the matching flag.
     */
    private void showConfirmAlert(View bindView) {
        String title;
        String content;
        if (mContactGroupChat.isGroupHolder()) {
            title = "是否确认解散讨论组";
            content = "解散讨论组后成员将不能继续交流，但可以查看之前的交流记录";
        } else {
            title = "是否确认退出讨论组";
            content = "退出后不会通知讨论组中其他成员，且不会再接收此讨论组信息";
        }
        new XLAlertPopup.Builder(this, bindView)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            deleteOrExitGroup(mContactGroupChat.isGroupHolder() ? DISMISS_CHAT_GROUP : QUIT_CHAT_GROUP);
                        }
                    }
                })
                .build()
                .show();
    }

}
