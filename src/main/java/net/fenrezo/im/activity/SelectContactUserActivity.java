/*
 * Lets the user pick contacts for one of several jobs: building a group chat, adding or removing
 * group members, choosing workmates or students, or picking class groups. A presenter chosen once
 * in initParams from the launch extras holds all job-specific behaviour. initViews inserts the
 * presenter's content view, and onResume starts loading. The presenter reports back through
 * onPrepared, onError, OnUpdateUI and onDataUpdate, while RxBus contact-status events, subscribed
 * only between onResume and onPause, refresh the selected-user strip. The title's right text
 * creates a group, starts a parent group, or returns a result to the caller.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.ReOperateGroup;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.helper.contact.SelectAssignStudentAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactAddCommonGroupMemberPresent;
import net.fenrezo.im.util.helper.contact.SelectContactCreateParentPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactDeletePresent;
import net.fenrezo.im.util.helper.contact.SelectContactGroupPresenterImp;
import net.fenrezo.im.util.helper.contact.SelectContactMultiGroupPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactParentAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactSingleGroupPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactUserAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactWorkMatePresent;
import net.fenrezo.im.view.contact.SearchView;

import rx.functions.Action1;
import rx.Observable;

@Route("im/selectContactUser")
public class SelectContactUserActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, SelectContactGroupPresenterImp.OnDataStatusListener {

    /**
     * Intent key for hiding user avatars; only the first show overload sets it, and the flag is
     * passed to the homework and single-group presenters and to the search view.
     */
    private static final String PARAM_HIDE_USER_ICON= "PARAM_HIDE_USER_ICON";

    /**
     * Value of PARAM_ACTION_TYPE that selects the common-group-member presenter; in initParams it
     * outranks every extra except a homework notification launch.
     */
    public static final int ACTION_TYPE_ADD_COMMON_GROUP_MEMBER = 1;

    public static final String PARAM_ACTION_TYPE = "param_action_type";
    public static final String CONTACT_USER = "CONTACT_USER";
    XLActionbarLayout mActionBarContactUser;
    RecyclerView mXRvSelectedUser;
    LinearLayout mLlUserList;
    LoadingIndicatorView mLoadingIndicatorView;
    SearchView mSearchView;
    private TextView mTvRight;
    /**
     * Assigned once in initParams; most methods here use it without a null check, so it must exist
     * before onCreate continues and before initViews and onResume run.
     */
    private SelectContactGroupPresenterImp mPresenterImp;
    /**
     * Toggled by both the search button and the search view's cancel button, so the two always
     * flip the same state.
     */
    private boolean showSearch = false;
    /**
     * True when launched from showGroups or from showAdd with addGroup set; it makes the right
     * title text run addGroup instead of returning a result.
     */
    private boolean isAddGroup = false;
    private boolean hideUserIcon =false;
    private int mActionType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_select_contact_user);
        // Relies on initParams having already assigned the presenter; the matching unRegisterEvent
        // happens in onDestroy.
        mPresenterImp.registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run even when setup did not get as far as choosing a
        // presenter.
        if (mPresenterImp != null) {
            mPresenterImp.unRegisterEvent();
        }
    }

    /**
     * Uses request code 0 and is the only launcher that passes the hide-avatar flag.
     */
    public static void show(Activity context, ContactGroup group,boolean hideUserIcon) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP", group);
        intent.putExtra(PARAM_HIDE_USER_ICON,hideUserIcon);
        context.startActivityForResult(intent, 0);
    }

    public static void show(Activity context, ContactGroup group, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP", group);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * With addGroup true, confirming later calls addGroup rather than handing a result back
     * through onConfirm.
     */
    public static void showAdd(Activity context, String groupIds, String contactGroupName, String contactGroupId, boolean addGroup) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);

        intent.putExtra("CONTACT_GROUP_IDS", groupIds);
        intent.putExtra("CONTACT_GROUP_NAME", contactGroupName);
        intent.putExtra("CONTACT_GROUP_ID", contactGroupId);
        intent.putExtra("IS_ADD_GROUP", addGroup);

        context.startActivityForResult(intent, 0);
    }

    /**
     * CONTACT_GROUP_IDS is also set here, but initParams tests the action type first, so the
     * common-group-member presenter wins over the plain add presenter.
     */
    public static void showAddCommonGroupMember(Activity context, String groupIds,
                                                String contactGroupName, String contactGroupId) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);

        intent.putExtra("CONTACT_GROUP_IDS", groupIds);
        intent.putExtra("CONTACT_GROUP_NAME", contactGroupName);
        intent.putExtra("CONTACT_GROUP_ID", contactGroupId);
        intent.putExtra(PARAM_ACTION_TYPE, ACTION_TYPE_ADD_COMMON_GROUP_MEMBER);
        context.startActivityForResult(intent, 0);
    }

    /**
     * If group is a ContactParentGroupChat, the non-null groupIds selects the parent-add presenter
     * instead of the parent-create one.
     */
    public static void showAdd(Activity context, ContactGroup group, String groupIds) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);

        intent.putExtra("CONTACT_GROUP_IDS", groupIds);
        intent.putExtra("CONTACT_GROUP", group);

        context.startActivityForResult(intent, 0);
    }

    public static void showDelete(Activity context, String groupIds) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);

        intent.putExtra("CONTACT_GROUP_DELETE", groupIds);
        context.startActivityForResult(intent, 0);
    }

    /**
     * The ids reach the workmate presenter only when no group, delete ids or group ids are also
     * present.
     */
    public static void showWorkMate(Activity context, ArrayList<String> checkIds, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putStringArrayListExtra("TEACHER_CLASS_CHECK_IDS", checkIds);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * No group, ids or check ids are sent, so initParams falls through to the multi-group
     * presenter, and IS_ADD_GROUP makes confirmation create a group chat.
     */
    public static void showGroups(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("ConstantsGroupDataHelper", true);
        intent.putExtra("IS_ADD_GROUP", true);
        context.startActivityForResult(intent, 0);
    }

    private void bindView() {
        mActionBarContactUser = (XLActionbarLayout) bindView(R.id.action_bar_contact_user);
        mTvRight = mActionBarContactUser.getTitleRightTextView();
        mTvRight.setTextColor(getResources().getColorStateList(R.color.selector_gray_white));
        // Starts disabled; updateUI enables it only while at least one contact is checked.
        mTvRight.setEnabled(false);

        mXRvSelectedUser = (RecyclerView) bindView(R.id.xRv_selected_user);

        bindViewWithClick(R.id.tv_search);
        mLlUserList = (LinearLayout) bindView(R.id.ll_user_list);
        mSearchView = (SearchView) (findViewById(R.id.view_search));
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);

        // The cancel button inside the search view reports to onClick, where it toggles search
        // exactly like tv_search.
        mSearchView.setCancelOnClickListener(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mActionType = getIntent().getIntExtra(PARAM_ACTION_TYPE, 0);
        ContactGroup contactGroup = (ContactGroup) getIntent().getSerializableExtra("CONTACT_GROUP");
        String deleteGroupIds = getIntent().getStringExtra("CONTACT_GROUP_DELETE");
        getIntent().getBooleanExtra("ConstantsGroupDataHelper", false);
        ArrayList<String> checkIds = getIntent().getStringArrayListExtra("TEACHER_CLASS_CHECK_IDS");
        String groupIds = getIntent().getStringExtra("CONTACT_GROUP_IDS");
        String contactGoupId = getIntent().getStringExtra("CONTACT_GROUP_ID");
        String contactGroupName = getIntent().getStringExtra("CONTACT_GROUP_NAME");
        isAddGroup = getIntent().getBooleanExtra("IS_ADD_GROUP", false);
        hideUserIcon=getIntent().getBooleanExtra(PARAM_HIDE_USER_ICON,false);
        // The first matching branch wins, so order matters: for example an intent with both
        // CONTACT_GROUP_IDS and action type 1 gets the common-group-member presenter, and one
        // carrying only CONTACT_GROUP_IDS gets the user-add presenter.
        if (mIsFromNotification && net.fenrezo.android.common.tools.CommonUtil.equals(getNotifyParam("FROM_TYPE"), "PARAM_FROM_HOMEWORK")){
            mPresenterImp = new SelectAssignStudentAddPresent(this,hideUserIcon);
        }else if (mActionType == ACTION_TYPE_ADD_COMMON_GROUP_MEMBER) {
            mPresenterImp = new SelectContactAddCommonGroupMemberPresent(groupIds, this);
        } else if (contactGroup != null) {
            // A parent group chat with group ids means adding to an existing chat; without ids it
            // means creating a new one, which later enables the create branch in onClick.
            if (contactGroup instanceof ContactParentGroupChat) {
                if (groupIds != null) {
                    mPresenterImp = new SelectContactParentAddPresent((ContactParentGroupChat) contactGroup, this);
                } else {
                    mPresenterImp = new SelectContactCreateParentPresenter((ContactParentGroupChat) contactGroup, this);
                }
            } else {
                mPresenterImp = new SelectContactSingleGroupPresenter(contactGroup, this,hideUserIcon);
            }
        } else if (deleteGroupIds != null) {
            //删除群成员
            mPresenterImp = new SelectContactDeletePresent(deleteGroupIds, this);
        } else if (groupIds != null) {
            //群组中添加人员
            mPresenterImp = new SelectContactUserAddPresent(groupIds, contactGoupId, contactGroupName, this);
        } else if (checkIds != null) {
            // Reached only when every earlier extra is absent; if checkIds is also null the
            // multi-group presenter is the fallback.
            mPresenterImp = new SelectContactWorkMatePresent(checkIds, this);
        } else {
            //选择多个班级群
            mPresenterImp = new SelectContactMultiGroupPresenter(this);
        }
    }

    @Override
    protected void initViews() {
        bindView();
        // The presenter supplies its own list layout, placed inside the container that the loading
        // indicator wraps on the next lines.
        mLlUserList.addView(mPresenterImp.initContentView());
        mPresenterImp.setOnDataStatusListener(this);
        mLoadingIndicatorView.readyForWork(this, mLlUserList);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
        mLoadingIndicatorView.setEmptyText("暂无联系人");
        // Kept hidden until onPrepared finds at least one contact, so an empty list offers no
        // confirm action.
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.GONE);

        ContactManger.getInstance().refreshContactList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenterImp.onResume();
        // Loads only while the presenter reports its data incomplete, so resuming after a finished
        // load keeps the current list and selections.
        if (!mPresenterImp.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mPresenterImp.initData();
        }

        // A fresh subscription is made on every resume and dropped in onPause; the two must stay
        // paired or events would be handled more than once.
        registerEvent();
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenterImp.onPause();
        RxBusManager.getInstance().unregister(ContactStatusChangeEvent.class, observable);
    }

    Observable<ContactStatusChangeEvent> observable;

    private void registerEvent() {
        observable = RxBusManager.getInstance().register(ContactStatusChangeEvent.class);
        // Delivered on the main thread because the handler updates the selected-user RecyclerView
        // and the action bar.
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ContactStatusChangeEvent>() {
            @Override
            public void call(ContactStatusChangeEvent contactStatusChangeEvent) {
                mPresenterImp.notifyCheckedDataSetChanged(mXRvSelectedUser, contactStatusChangeEvent);
                updateUI();
            }
        });
    }

    private void updateUI() {
        // Title text, right text and colours all come from the presenter, so each job can style
        // the same screen differently.
        mActionBarContactUser.setTitle(mPresenterImp.getTitle());
        mActionBarContactUser.setRightText(mPresenterImp.getTitleRightText());
        mActionBarContactUser.setBackgroundColor(mPresenterImp.getTitleColor());
        setStatusBarColor(mPresenterImp.getTitleColor());
        if (mPresenterImp.getCheckCount() > 0) {
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The list is notified before the search view's visibility changes, on every toggle in
        // either direction.
        if (id == R.id.tv_search || id == R.id.bt_search_cancel) {
            showSearch = !showSearch;
            mPresenterImp.notifyDataSetChanged();
            if (showSearch) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }

        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            if (isAddGroup) {
                addGroup();
            } else if (mPresenterImp instanceof SelectContactCreateParentPresenter) {
                // A parent group is created only if isCanCreate passes and goBindPhone returns
                // false.
                if (isCanCreate() && !RealNameUtils.goBindPhone(this)) {
                    ((SelectContactCreateParentPresenter) mPresenterImp).create(this);
                }
            } else {
                activityFinish();
            }
        }
    }

    /**
     * Returns false for zero checked contacts, and for exactly one user, where it opens a private
     * chat instead; for example two checked users return true and allow a group.
     */
    private boolean isCanCreate() {
        if (mPresenterImp.getCheckCount() == 0) {
            return false;
        }
        List<ContactUser> checkUsersWithUnable = mPresenterImp.getCheckUsersWithUnable();
        // Counts the list from getCheckUsersWithUnable rather than getCheckCount, so the
        // single-user test can differ from the count used above.
        if (checkUsersWithUnable.size() == 1) {
            //创建单聊
            ContactUser contactUser = checkUsersWithUnable.get(0);
            XLRongYunHelper.startPrivateChat(this, contactUser.getUserId(), contactUser.getUserName());
            return false;
        }
        return true;
    }

    private XLCall<ReOperateGroup> xlCall;

    private void addGroup() {
        // Stops before any request if isCanCreate fails or goBindPhone returns true.
        if (!isCanCreate() || RealNameUtils.goBindPhone(SelectContactUserActivity.this)) {
            return;
        }

        displayLoadingDlg("正在处理中...");
        // A non-null call means a request is still pending, so a repeated tap starts no second
        // group creation.
        if (xlCall == null) {
            // The checked ids go to the server with two empty strings for the remaining arguments.
            xlCall = Api.ready.createOrAddGroupResult(mPresenterImp.getCheckedIds(), "", "")
                    .request(new ReqCallBack<ReOperateGroup>() {
                        @Override
                        public void onReqSuccess(ReOperateGroup result) {
                            dismissLoadingDlg();
                            // The new group is recorded in the shared contact manager before the
                            // chat opens, then the call is cleared and the screen closes.
                            ContactManger.getInstance().addGroupChat(mPresenterImp.getCheckUsers(), result.getGroupChatId(), result.getGroupChatName());
                            XLRongYunHelper.startGroupChat(SelectContactUserActivity.this, result.getGroupChatId(), result.getGroupChatName());
                            xlCall = null;
                            finish();
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // Clearing the call on failure lets the next tap retry.
                            xlCall = null;
                            dismissLoadingDlg();
                            String tip = (TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
                            ToastUtil.shortShow(SelectContactUserActivity.this, tip);
                        }
                    });
        }

    }

    private void activityFinish() {
        Intent data = getIntent();
        // The launching intent is reused as the result data; onConfirm may fill it and can return
        // false to keep the screen open.
        if (mPresenterImp.onConfirm(data)) {
            // RESULT_CANCELED is never set explicitly; the activity finishes without calling
            // setResult.
            if (mPresenterImp.getResultCode() != Activity.RESULT_CANCELED) {
                setResult(mPresenterImp.getResultCode(), data);
            }
            finish();
        }
    }

    @Override
    public void onPrepared() {
        // With no contacts only the empty state shows, and the adapter, search view and check
        // strip are left uninitialised.
        if (CommonUtil.isEmpty(mPresenterImp.getContactUsers())) {
            mLoadingIndicatorView.empty();
        } else {
            mActionBarContactUser.getTitleRightTextView().setVisibility(View.VISIBLE);
            mLoadingIndicatorView.success();
            mPresenterImp.initAdapter();
            // The search view receives the same contact list plus the presenter's maximum check
            // count and the hide-avatar flag.
            mSearchView.bindData(mPresenterImp.getContactUsers(), true, false, false, mPresenterImp.getMaxCheckCount(),hideUserIcon);
            mPresenterImp.initCheckView(mXRvSelectedUser);
            updateUI();
        }
    }

    @Override
    public void onError() {
        mLoadingIndicatorView.error("获取数据失败");
    }

    @Override
    public void OnUpdateUI() {
        updateUI();
    }

    @Override
    public void onDataUpdate() {
        // Keeps the search view's data in step whenever the presenter's contact list changes.
        mSearchView.changeData(mPresenterImp.getContactUsers());
    }

    @Override
    public void onErrorReLoadData() {
        // Retry path from the loading indicator's error state: shows loading again and reruns the
        // presenter's load.
        mLoadingIndicatorView.loading();
        mPresenterImp.initData();
    }
}
