/*
 * Shows the settings screen for one group chat: its name, member grid, mute switch and the quit or
 * dismiss button. The caller starts it through show with a group id. onResume asks ContactManger
 * for that group, and the answer comes back as a ContactDataEvent on EventBus; operateEvent then
 * stores the group and builds the grid and labels. Name edits are tracked in isChange and uploaded
 * by notifyGroupChat when the keyboard action fires or the user leaves. Members are added through
 * an RxBus event and removed through an activity result. Every change that succeeds is reported to
 * the caller through setResult.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ChatMangerListAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.ContactListHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.Observable;

/**
 * 聊天详情
 * <p>
 * 包含修改群聊名称，群聊成员，删除或退出群聊等功能
 */

public class RYChatManagerActivity extends XLBaseActivity implements TextWatcher, AdapterView
        .OnItemClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener {

    private static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";
    /**
     * Extra key under which show stores the group id and initParams reads it back.
     */
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";

    /**
     * Sent to Api.ready.quitChat as the delete type: an ordinary member can only quit, while the
     * group holder dismisses the group.
     */
    public static final int QUIT_CHAT_GROUP = 1; // 退出
    public static final int DISMISS_CHAT_GROUP = 2; // 解散

    public static final int RESULT_CODE_INFO_CHANGED = 10001;
    /**
     * Equals 10002 and is returned when this user has left or dismissed the group, rather than
     * only edited it.
     */
    public static final int RESULT_CODE_QUIT = RESULT_CODE_INFO_CHANGED + 1;

    /**
     * Member count passed to getUsers for the grid: 38 when this user is the group holder, 39
     * otherwise.
     */
    public static final int MAX_SIZE = 38;
    private TextView mTvMemberCount;
    private XLActionbarLayout mXLActionbarLayout;
    private EditText mEditText;
    private GridView mGridView;
    private Button mButton;
    private CheckBox mCheckBox;
    private String mGroupId;

    private ContactGroupChat mContactGroupChat;
    private ChatMangerListAdapter mCommonAdapter;
    /**
     * Built in initViews around the mute checkbox and passed to RongIM each time updateUI runs, so
     * the checkbox follows the server's notification status.
     */
    private ConnectResult mResultCallback;
    /**
     * True while the edited text differs from the stored group name. onFinish and onEditorAction
     * upload the name only when it is set.
     */
    private boolean isChange = false;
    /**
     * Makes the first group load happen only on the first onResume; later reloads go through
     * onErrorReLoadData.
     */
    private boolean isInit = false; //是否初始化数据过
    private LoadingIndicatorView mLoadingIndicatorView;
    private Observable<GroupChatInfoChangeEvent> mGroupChatInfoChangeEventObservable;
    private ImageView mIvChatNameEditIcon;

    /**
     * Tag on the edit icon. TAG_EDIT makes a click start editing, and TAG_CLEAR makes a click
     * empty the field.
     */
    private static final String TAG_EDIT = "TAG_EDIT";
    private static final String TAG_CLEAR = "TAG_CLEAR";


    /**
     * Started for a result, so the caller receives RESULT_CODE_INFO_CHANGED or RESULT_CODE_QUIT as
     * set by the methods below.
     */
    public static void show(Activity activity, String id, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RYChatManagerActivity.class);
        intent.putExtra(PARAM_GROUP_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_chat_manager);
        setStatusBarColor();
        // The RxBus subscription lasts from onCreate to onDestroy, so added members are handled
        // even while another screen is on top.
        registerGroupChatInfoChangeEvent();
    }

    @Override
    protected void initParams() {
        // Without extras mGroupId stays null, and that null is what gets passed to the load and
        // RongIM calls.
        if (getIntent().getExtras() != null)
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus is registered here and unregistered in onPause, so ContactDataEvent replies
        // reach this screen only while it is in the foreground. Registration comes before the
        // first request is made.
        EventBusManager.register(this);
        if (!isInit) {
            isInit = true;
            mLoadingIndicatorView.loading();
            ContactManger.getInstance().getChatGroupById(mGroupId, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operateEvent(event);
    }

    private void registerGroupChatInfoChangeEvent() {
        // Events are observed on the main thread because the handler changes views and the group
        // model.
        mGroupChatInfoChangeEventObservable = RxBusManager.getInstance().register(GroupChatInfoChangeEvent.class);
        mGroupChatInfoChangeEventObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())//在UI线程响应
                .subscribe(new Action1<GroupChatInfoChangeEvent>() {
                    @Override
                    public void call(GroupChatInfoChangeEvent groupChatInfoChangeEvent) {

                        //群组里添加成员
                        if (groupChatInfoChangeEvent != null &&
                                groupChatInfoChangeEvent.getType() == 1) {

                            // When goBindPhone returns true, the added members are dropped and
                            // nothing is sent.
                            if (RealNameUtils.goBindPhone(RYChatManagerActivity.this)) {
                                return;
                            }

                            if (mContactGroupChat != null) {
                                if (groupChatInfoChangeEvent.getObject() == null) {
                                    return;
                                }

                                // Unchecked cast: a type 1 event is expected to carry a List of
                                // ContactUser as its object.
                                List<ContactUser> contactUsers = (List<ContactUser>) groupChatInfoChangeEvent.getObject();

                                if (!CommonUtil.isEmpty(contactUsers)) {
                                    onAdd(contactUsers);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(GroupChatInfoChangeEvent.class, mGroupChatInfoChangeEventObservable);
    }


    private void operateEvent(ContactDataEvent event) {
        // Type 1000 carries the loaded group and type 2000 reports a failed load. Other types are
        // ignored.
        if (event.getType() == 1000) {
            mLoadingIndicatorView.success();
            mContactGroupChat = (ContactGroupChat) event.getData();
            // initAdapter and updateUI both read mContactGroupChat, so the field must be set
            // first.
            initAdapter();
            updateUI();
            dismissLoadingDlg();
            updateNameEdit();
        } else if (event.getType() == 2000) {
            ToastUtil.shortShow(this, "获取群组信息失败");
            mLoadingIndicatorView.error();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusManager.unregister(this);
    }

    @Override
    protected void initViews() {
        mTvMemberCount = (TextView) bindViewWithClick(R.id.tv_member_count);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_chat_manager);
        mEditText = (EditText) bindView(R.id.et_chat_name);
        mGridView = (GridView) bindView(R.id.gv_members);
        mButton = (Button) bindViewWithClick(R.id.bt_delete_chat);
        mCheckBox = (CheckBox) bindView(R.id.cb_disturb);
        // Created before the first updateUI call. That call does nothing yet, because
        // mContactGroupChat is still null until the load event arrives.
        mResultCallback = new ConnectResult(mCheckBox);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_chat_manager);
        mIvChatNameEditIcon = (ImageView) bindViewWithClick(R.id.iv_chat_name_edit_icon);
        mCheckBox.setOnCheckedChangeListener(this);
        // The indicator swaps the scroll view and the button with its loading and error states,
        // and its retry calls back into onErrorReLoadData through IListener.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_chat_detail), mButton);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(this);
        UIUtils.trySetRippleBg(mTvMemberCount, R.drawable.selector_transparent_gray);
        updateUI();
    }

    private void initAdapter() {
        List<ContactUser> itemList;
        if (mContactGroupChat.isGroupHolder()) {
            itemList = mContactGroupChat.getUsers(MAX_SIZE);
        } else {
            itemList = mContactGroupChat.getUsers(MAX_SIZE + 1);
        }

        if (mCommonAdapter == null) {
            // The adapter gets its own copy of the list; later refreshes go through clearAndAddAll
            // instead of creating a new adapter.
            mCommonAdapter = new ChatMangerListAdapter(this, new ArrayList<>(itemList), R.layout.item_chat_member, mContactGroupChat.isGroupHolder());
            mGridView.setAdapter(mCommonAdapter);
            mGridView.setOnItemClickListener(this);
        } else {
            mCommonAdapter.clearAndAddAll(itemList);
        }
    }

    /**
     * An empty name falls back to the user's name followed by 的群聊. An unchanged name only
     * finishes, when asked to. Otherwise the name is set locally, uploaded, and on success
     * RESULT_CODE_INFO_CHANGED is set before the optional finish.
     */
    private void notifyGroupChat(final boolean isNeedFinish) {

        String newName = mEditText.getText().toString().trim();
        isChange = false;
        if (TextUtils.isEmpty(newName)) {
            newName = LoginManager.getInstance().getUserName() + "的群聊";
            mEditText.setText(newName);
        }

        // For example, if the stored name is 同学群 and the field still holds 同学群 after trimming, no
        // request is sent.
        if (newName.equals(mContactGroupChat.getName())) {
            if (isNeedFinish) {
                finish();
            }
            return;
        }
        // Locks the field and turns the icon back into the edit icon before the request is made.
        updateNameEdit();

        mContactGroupChat.setGroupName(newName);

        displayLoadingDlg("正在处理中...");
        mContactGroupChat.notifyGroupChat(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                setResult(RESULT_CODE_INFO_CHANGED);
                if (isNeedFinish) {
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure isChange is set back to true, so a later back press or keyboard
                // action tries the upload again.
                isChange = true;
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "操作失败";
                }
                ToastUtil.shortShow(RYChatManagerActivity.this, errorMsg);
            }
        });
    }

    /**
     * Does nothing before the group has loaded. Afterwards it sets the button text by role, shows
     * the name and member counts, and asks RongIM for the mute status, which arrives later in
     * ConnectResult.
     */
    public void updateUI() {
        if (mContactGroupChat != null) {
            if (mContactGroupChat.isGroupHolder()) {
                mButton.setText("解散群聊");
            } else {
                mButton.setText("退出群聊");
            }
            // This setText runs afterTextChanged, which compares the text with the stored name and
            // so leaves isChange false when the name is not null.
            mEditText.setText(mContactGroupChat.getName());
            // With 5 members the title reads 成员信息(5) and the member row reads 全部群成员(5).
            mXLActionbarLayout.setTitle(String.format("成员信息(%d)", mContactGroupChat.getUserCount()));
            mTvMemberCount.setText(String.format("全部群成员(%d)", mContactGroupChat.getUserCount()));
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId, mResultCallback);
        }
    }

    private void showConfirmAlert(View view) {

        final String alertTitle;
        final String alertContent;

        // Non-holders get the quit wording, and the holder gets the dismiss wording. The same test
        // picks the delete type when the user confirms.
        if (!mContactGroupChat.isGroupHolder()) {

            alertTitle = "是否确认退出群聊";
            alertContent = "退出后不会通知群聊中其他成员，且不会再接收此群聊信息";
        } else {

            alertTitle = "是否确认解散群聊";
            alertContent = "解散群聊后成员将不能继续聊天，但可以查看之前的聊天记录";
        }

        new XLAlertPopup.Builder(this, view)
                .setTitle(alertTitle)
                .setContent(alertContent)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View popupView, boolean confirm) {
                        if (confirm) {
                            final int deleteType;
                            if (!mContactGroupChat.isGroupHolder()) {
                                deleteType = QUIT_CHAT_GROUP;
                            } else {
                                deleteType = DISMISS_CHAT_GROUP;
                            }
                            deleteOrExitGroup(deleteType);
                        }

                    }
                }).build().show();

    }

    /**
     * On success it sets RESULT_CODE_QUIT, drops the group from ContactManger and closes the
     * screen. On failure it shows the server message, or 操作失败 when that message is empty, and the
     * screen stays open.
     */
    private void deleteOrExitGroup(final int deleteType) {
        displayLoadingDlg("正在处理中...");
        Api.ready.quitChat(mContactGroupChat.getGroupId(), deleteType)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        setResult(RESULT_CODE_QUIT);
                        ContactManger.getInstance().removeGroupById(mContactGroupChat.getGroupId());
                        finish();

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "操作失败";
                        }
                        ToastUtil.shortShow(RYChatManagerActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Enables the name field, turns the icon into a clear button tagged TAG_CLEAR, focuses the
     * field, opens the keyboard and puts the cursor after the last character.
     */
    private void showClose() {
        mEditText.setEnabled(true);
        mIvChatNameEditIcon.setImageResource(R.mipmap.search_clear_normal);
        mIvChatNameEditIcon.setVisibility(View.VISIBLE);
        mIvChatNameEditIcon.setTag(TAG_CLEAR);
        mEditText.requestFocus();
        SoftKeyboardUtil.showInputMethod(this, mEditText);
        String newName = mEditText.getText().toString();

        if (!TextUtils.isEmpty(newName)) {
            mEditText.setSelection(newName.length());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            // Leaving through the title bar goes through onFinish, so a pending name edit is
            // uploaded before the screen closes.
            onFinish();

        } else if (v.getId() == R.id.bt_delete_chat) {
            showConfirmAlert(v);
        } else if (v.getId() == R.id.tv_member_count) {

            // Opens the full member list with request code 323. onActivityResult checks only the
            // result code, not this request code.
            ContactListActivity.show(this, mContactGroupChat, 323);

        } else if (v.getId() == R.id.iv_chat_name_edit_icon) {
            // getTag must have been set by updateNameEdit or showClose before the icon is clicked;
            // only the group holder sees the icon.
            if (TextUtils.equals(TAG_EDIT, v.getTag().toString())) {
                showClose();
            } else {
                if(!TextUtils.isEmpty(mEditText.getText())){
                    mEditText.setText("");
                }
            }
        }

    }

    /**
     * When the name has changed, closing waits for notifyGroupChat to succeed; if the upload
     * fails, the screen stays open.
     */
    private void onFinish() {
        if (isChange) {
            notifyGroupChat(true);
        } else {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        // Retry path from the error state. Unlike onResume, it calls getChatGroupById without the
        // second argument.
        ContactManger.getInstance().getChatGroupById(mGroupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 comes back from the member-deletion picker, carrying the removed ids
        // under CONTACT_GROUP.
        if (resultCode == 1001) {
            onDelete(data);
        }
    }

    private void onDelete(Intent data) {
        final String ids = data.getStringExtra("CONTACT_GROUP");

        // The ids arrive comma-separated. An empty string splits to a single empty element, which
        // the check below treats as nothing selected.
        String[] length = ids.split(",");

        if (length.length == 1) {
            if (TextUtils.isEmpty(length[0])) {
                return;
            }
        }

        // For example, 4 members with 3 removed leaves 1, which is below 2, so the whole group is
        // dismissed instead of being trimmed.
        int size = (mContactGroupChat.getUserCount()) - length.length;

        if (size < 2) {
            deleteOrExitGroup(DISMISS_CHAT_GROUP);
            return;
        }

        displayLoadingDlg("正在处理中...");
        mContactGroupChat.removeGroupUserToServer(ids, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The local member list changes only after the server confirms the removal, and
                // only then is the screen refreshed and RESULT_CODE_INFO_CHANGED set.
                mContactGroupChat.removeIds(ids);
                dismissLoadingDlg();
                updateUI();
                initAdapter();
                setResult(RESULT_CODE_INFO_CHANGED);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "操作失败";
                }
                ToastUtil.shortShow(RYChatManagerActivity.this, errorMsg);
            }
        });
    }

    /**
     * Users already in the group are filtered out before the server request. The local model and
     * UI are updated right away, without waiting for the reply, and a failed reply removes the
     * filtered users again and redraws.
     */
    private void onAdd(List<ContactUser> contactUsers) {
        if (!CommonUtil.isEmpty(contactUsers)) {

            final List<ContactUser> addUsers = new ArrayList<>();

            for (ContactUser user : contactUsers) {
                if (!mContactGroupChat.isContain(user)) {
                    addUsers.add(user);
                }
            }

            mContactGroupChat.addGroupUserToServer(addUsers, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "操作失败";
                    }
                    ToastUtil.shortShow(RYChatManagerActivity.this, errorMsg);
                    mContactGroupChat.removeAll(addUsers);
                    updateUI();
                    initAdapter();
                }
            });

            // This runs right after the request is sent, so the new members appear before the
            // server answers.
            mContactGroupChat.addAll(contactUsers);
            updateUI();
            initAdapter();
            setResult(RESULT_CODE_INFO_CHANGED);

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the default handling of the keyboard action in place after any
        // upload has started.
        if (isChange) {
            notifyGroupChat(false);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Special tiles are told apart by type: 10802 opens the add-member picker and 10801 opens
        // the delete picker. Any other item is a real member.
        ContactUser item = mCommonAdapter.getItem(position);

        if (item.getType() == 10802) {
            // ContactParentGroupChat groups pass the whole group object to the picker; other
            // groups pass their name and id.
            if (mContactGroupChat instanceof ContactParentGroupChat) {
                SelectContactUserActivity.showAdd(this, mContactGroupChat, mContactGroupChat.getUserIds());
            } else {
                SelectContactUserActivity.showAddCommonGroupMember(this, mContactGroupChat.getUserIds(), mContactGroupChat.getName(), mGroupId);
            }
        } else if (item.getType() == 10801) {

            SelectContactUserActivity.showDelete(this, mGroupId);
        } else if (item.getUserId().equals(LoginManager.getInstance().getUserId())) {
            ToastUtil.shortShow(this, "不能和自己聊天");
        } else {
            ContactListHelper.isFriend(this, item);
        }
    }

    /**
     * Checked means do not disturb and unchecked means notify. On success a MessageEvent is posted
     * so other screens can refresh.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        Conversation.ConversationNotificationStatus status;
        if (isChecked) {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                EventBusManager.post(new MessageEvent());
                setResult(RESULT_CODE_INFO_CHANGED);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // The listener is detached while the checkbox is reverted, so the revert does not
                // send a second status request.
                mCheckBox.setOnCheckedChangeListener(null);
                mCheckBox.setChecked(!isChecked);
                mCheckBox.setOnCheckedChangeListener(RYChatManagerActivity.this);
                ToastUtil.shortShow(RYChatManagerActivity.this, "操作失败");
            }
        });
        // The result is set only when the status call succeeds.
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Before the group loads, no edit counts as a change. Afterwards, any difference from the
        // stored name counts, including differences in whitespace only.
        if (mContactGroupChat == null) {
            isChange = false;
        } else {
            isChange = mContactGroupChat.getName() != null && !mContactGroupChat.getName().equals(mEditText.getText().toString());
        }
    }

    /**
     * Always locks the name field. The holder gets the edit icon tagged TAG_EDIT, and others get
     * no icon at all.
     */
    private void updateNameEdit() {
        mEditText.setEnabled(false);
        if (!mContactGroupChat.isGroupHolder()) {
            mIvChatNameEditIcon.setImageDrawable(null);
            mIvChatNameEditIcon.setVisibility(View.GONE);
        } else {
            mIvChatNameEditIcon.setImageResource(R.mipmap.ic_chat_edit);
            mIvChatNameEditIcon.setVisibility(View.VISIBLE);
            mIvChatNameEditIcon.setTag(TAG_EDIT);
        }
    }


    /**
     * Static, and it holds the checkbox only through a weak reference, so a late RongIM reply does
     * not keep the activity in memory.
     */
    static class ConnectResult extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
        WeakReference<CheckBox> mCheckBoxRef;

        public ConnectResult(CheckBox checkBox) {
            mCheckBoxRef = new WeakReference<>(checkBox);
        }

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            CheckBox checkBox = mCheckBoxRef.get();
            if (checkBox != null) {
                Conversation.ConversationNotificationStatus value = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                // The box is checked only for DO_NOT_DISTURB; any other status unchecks it.
                checkBox.setChecked(conversationNotificationStatus == value);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
    }
}
