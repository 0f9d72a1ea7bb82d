/*
 * Shows a contact list in one of several modes, chosen by an integer type from the launch intent
 * or a notification. Mode 322 loads the whole address book through ContactManger, 323 and 324 list
 * the users of one ContactGroup held in memory, and 325 loads a ContactSpecialGroup's entries
 * through a callback. initParams reads the mode and group, onResume registers EventBus and RxBus
 * listeners and then runs getData and updateUI, and onPause unregisters them. Loaded users pass
 * through initAdapter, which fills ContactUserAdapter, the search row, an optional
 * ContactHeaderView and the fast scroller. Item clicks arrive as RxBus ContactStatusChangeEvent
 * values and open a chat, a share popup or a not-friend screen.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import route.compiler.annotation.Route;

import io.rong.imlib.model.Conversation;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.RE_CouldCreateGroup;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactGroupChatUser;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.FastScrollerHelper;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.view.contact.ContactHeaderView;
import net.fenrezo.im.view.contact.SearchView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


@Route("im/contactList")
public class ContactListActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener, ContactSpecialGroup.OnDataPrepared, ContactHeaderView.onContactHeaderViewClickListener {

    /**
     * Shown as a tip for group type 8, and also used as the view tag that lets
     * addTipViewWhenSpaceEmpty find a tip it has already added.
     */
    public static final String SPACE_CONTACT_TIP = "在空间相互关注后才能发起聊天";
    /**
     * Request code for SelectContactUserActivity opened from a status-4 event; onActivityResult
     * redraws the list when it returns, whatever the result code.
     */
    public static final int REQUEST_CREATE_PARENT_GROUP = 120;

    /**
     * Container handed to the loading indicator, which swaps it with its loading, empty and error
     * states.
     */
    FrameLayout mFLRecycler;

    XLActionbarLayout mContactGroupActionBar;
    XRecyclerView mRecyclerViewContact;
    TextView mTvSearch;
    SearchView mViewSearch;
    RecyclerViewFastScroller fastScroller;
    /**
     * Built on the first non-empty initAdapter call and reused afterwards.
     */
    FastScrollerHelper mFastScrollerHelper;
    /**
     * Created only when initAdapter first receives a non-empty group list; later refills only call
     * its updateUI.
     */
    ContactHeaderView contactHeaderView;

    private LoadingIndicatorView mLoadingIndicatorView;
    private ContactUserAdapter mContactUserAdapter;
    private ContactGroupDataHelper mContactGroupDataHelper;
    /**
     * Group being listed; null in mode 322 and on showSubGroup launches until getData looks it up
     * by subGroupType.
     */
    private ContactGroup mContactGroup;

    //显示子分组
    private int subGroupType;

    /**
     * Read only when the adapter is first created; mode 325 clears it before that, and later
     * changes do not reach an adapter that already exists.
     */
    public boolean isShowRole = true;
    public boolean isShowCheck = false;

    /**
     * Toggled by the search row and the search cancel button; updateUI turns it into the
     * SearchView visibility.
     */
    private boolean showSearch = false;

    /**
     * Mode code; -1 when the intent carries none, which matches no getData case and falls to
     * updateUI's default branch.
     */
    private int type = -1;

    /**
     * Guards the one-time loading work in getData; a 2001 data event resets it so a retry loads
     * again.
     */
    private boolean isInit = false;

    /**
     * Kept so onPause can unregister the same subscription that registerUIEvent created on resume.
     */
    private rx.Observable<ContactStatusChangeEvent> observable;

    /**
     * Fetched only for students and false until couldCreateGroup succeeds; with the teacher and
     * education staff checks it decides whether the add-group button shows.
     */
    private boolean canCreateGroup = false;


    /**
     * Opens mode 322 for a result; the caller's requestCode is passed through unchanged.
     */
    public static void startFromShare(Activity context, int requestCode) {
        Intent intent = new Intent(context, ContactListActivity.class);
        intent.putExtra("CONTACT_TYPE", 322);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * A ContactSpecialGroup gets mode 325 and any other group mode 324, so the group's class
     * decides how getData loads it.
     */
    public static void show(Activity context, ContactGroup contactGroup) {
        Intent intent = new Intent();
        intent.setClass(context, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        if (contactGroup instanceof ContactSpecialGroup) {
            intent.putExtra("CONTACT_TYPE", 325);
        } else {
            intent.putExtra("CONTACT_TYPE", 324);
        }
        context.startActivity(intent);
    }

    /**
     * Carries no group, only a group type; getData resolves the group through
     * ContactManger.getGroup.
     */
    public static void showSubGroup(Activity context, int groupType) {
        Intent intent = new Intent();
        intent.setClass(context, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP_TYPE", groupType);
        intent.putExtra("CONTACT_TYPE", 324);
        context.startActivity(intent);
    }

    /**
     * Same mode choice as show, but started for a result.
     */
    public static void start(Activity context, ContactGroup contactGroup, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        if (contactGroup instanceof ContactSpecialGroup) {
            intent.putExtra("CONTACT_TYPE", 325);
        } else {
            intent.putExtra("CONTACT_TYPE", 324);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void showGroupChat(Activity context) {
        // Goes through show, so the chat group opens in mode 325 when it is a ContactSpecialGroup.
        ContactGroup chatGroup = ContactManger.getInstance().getChatGroup();
        show(context, chatGroup);
    }

    /**
     * Uses the caller's mode code as given; it is the only launcher here that can request mode
     * 323.
     */
    public static void show(Activity context, ContactGroup contactGroup, int contactType) {
        Intent intent = new Intent();
        intent.setClass(context, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        intent.putExtra("CONTACT_TYPE", contactType);
        context.startActivity(intent);
    }

    public static void showContactList(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, ContactListActivity.class);
        intent.putExtra("CONTACT_TYPE", 322);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView's id lookups need this layout to be in place.
        setContentView(R.layout.activity_contact_list);
        setStatusBarColor();
    }

    /**
     * Looks up the layout's views and builds the search row. mTvSearch is inflated without a
     * parent and sized to 45dp so initAdapter can attach it later as a list header; both it and
     * the search cancel button send their clicks to onClick.
     */
    private void bindView() {
        mContactGroupActionBar = bindView(R.id.contact_group_action_bar);
        mRecyclerViewContact = bindView(R.id.recycler_view_contact);
        mViewSearch = bindView(R.id.view_search);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        fastScroller = bindView(R.id.fs_scrollbar);
        mFLRecycler = bindView(R.id.fl_recycler);


        mViewSearch.setCancelOnClickListener(this);

        mTvSearch = (TextView) LayoutInflater.from(this).inflate(R.layout.view_tv_search, null);
        mTvSearch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(45)));
        mTvSearch.setOnClickListener(this);

    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification supplies only the mode code: only mode 325 gets a group, and subGroupType
        // keeps its field default of 0 instead of -1. Integer.parseInt throws
        // NumberFormatException if the param is not a decimal integer.
        if (mIsFromNotification) {
            type = Integer.parseInt(getNotifyParam("CONTACT_TYPE"));
            if (type == 325) {
                mContactGroup = ContactManger.getInstance().getChatGroup();
            }
        } else {
            mContactGroup = (ContactGroup) getIntent().getSerializableExtra("CONTACT_GROUP");
            type = getIntent().getIntExtra("CONTACT_TYPE", -1);
            subGroupType = getIntent().getIntExtra("CONTACT_GROUP_TYPE", -1);
        }
    }

    @Override
    protected void initViews() {
        bindView();
        // Passes the container to swap and the search row; with this activity as listener, a retry
        // from the error state comes back through onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mFLRecycler, mTvSearch);
        mLoadingIndicatorView.setLoadingText("数据加载中...");
    }

    /**
     * Starts loading for the current mode on every resume and on retry. Mode 322 is filled when
     * operateEvent handles a ContactDataEvent, mode 325 through onDataPrepared, and 323 and 324
     * right away from the group in memory; any other mode loads nothing.
     */
    private void getData() {
        switch (type) {
            case 322:
                // The spinner shows only when ContactManger has nothing cached, so a cached list
                // is not hidden behind it.
                if (!ContactManger.getInstance().isCacheContactList()) {
                    mLoadingIndicatorView.loading();
                }

                // The list is requested on the first resume, after a failed load that reset
                // isInit, or while no helper has arrived yet; later resumes with data already
                // shown only mark success.
                if (!isInit || mContactGroupDataHelper == null) {
                    isInit = true;
                    //初始化通讯录数据
                    ContactManger.getInstance().getContactList();
                    ContactManger.getInstance().refreshContactList();

                } else {
                    mLoadingIndicatorView.success();
                }

                obtainCanCreateGroup();
                break;
            case 323:
            case 324:
                if (mContactGroup == null) {
                    // showSubGroup and notification launches carry no group, so it is looked up by
                    // subGroupType, which is 0 on the notification path.
                    mContactGroup = ContactManger.getInstance().getGroup(subGroupType);
                }
                initAdapter(mContactGroup.getContactAllUser(), null);
                break;
            case 325:
                // Cleared before initAdapter creates the adapter, because setShowRole is applied
                // only at creation.
                isShowRole = false;
                mLoadingIndicatorView.loading();
                ((ContactSpecialGroup) mContactGroup).getChatGroup(this);

                // changeParenGroup runs once per activity instance, not on each resume.
                if (!isInit) {
                    isInit = true;
                    ContactManger.getInstance().changeParenGroup();
                }

                obtainCanCreateGroup();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister calls in onPause, so the listeners live only while the screen
        // is in the foreground and are not registered twice; each resume replaces observable with
        // a new registration.
        EventBusManager.register(this);
        //RxBus监听联系人单击事件
        registerUIEvent();
        getData();
        updateUI();
    }

    /**
     * Only students ask the server: on success canCreateGroup is stored and the title bar redrawn,
     * and on failure the previous value (false at first) stays. Teachers and education staff get
     * the button in updateUI without this call.
     */
    private void obtainCanCreateGroup() {
        if (LoginManager.getInstance().isStudent()) {
            Api.ready.couldCreateGroup().request(new ReqCallBack<RE_CouldCreateGroup>() {
                @Override
                public void onReqSuccess(RE_CouldCreateGroup result) {
                    canCreateGroup = result.couldCreate;
                    updateUI();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusManager.unregister(this);
        RxBusManager.getInstance().unregister(ContactStatusChangeEvent.class, observable);
    }

    /**
     * Sorts by first character, the default for every caller except onDataPrepared.
     */
    private void initAdapter(List<ContactUser> data, List<ContactGroup> contactGroups) {
        initAdapter(data, contactGroups, true);
    }


    /**
     * Shows the users or the empty state. With null or empty data it sets the empty text, adds the
     * tip for subGroupType 8 and hides the add button. Otherwise it creates the adapter on the
     * first call with the current flags, or swaps the contents of the existing one, collapses all
     * rows, attaches the search row once and fills the head-view slot.
     */
    private void initAdapter(List<ContactUser> data, List<ContactGroup> contactGroups, boolean showTittle) {
        if (CommonUtil.isEmpty(data)) {
            mLoadingIndicatorView.setEmptyText("暂无联系人");
            mLoadingIndicatorView.empty();
            addTipViewWhenSpaceEmpty();
            mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
        } else {
            // onDataPrepared passes false, so the mode-325 list keeps the group's own order.
            if (showTittle) {
                ContactGroup.sortByFirstChar(data);
            }
            if (mContactUserAdapter == null) {
                mContactUserAdapter = new ContactUserAdapter(data, -1);
                mContactUserAdapter.setShowParent(isShowParent());
                mContactUserAdapter.setShowRole(isShowRole);
                mContactUserAdapter.setShowCheck(isShowCheck);
                // Mode 323 also hides the first-character labels; like the other flags this is set
                // only when the adapter is created.
                if (type == 323) {
                    mContactUserAdapter.setShowFirstChar(false);
                }

                mRecyclerViewContact.setAdapter(mContactUserAdapter);
            } else {
                // A refill keeps the same adapter object, so the fast scroller and head view bound
                // to it stay valid.
                mContactUserAdapter.clear();
                mContactUserAdapter.addAll(data);
            }
            // Resets each user's expanded-parent flag, so every fill starts fully collapsed.
            collapseAll();

            // Once attached the search row has a parent, so it is added only once across refills.
            if (mTvSearch.getParent() == null) {
                mRecyclerViewContact.addHeaderView(mTvSearch);
            }


            // Head-view slot priority: build the group header the first time groups arrive,
            // refresh it if it already exists, or, with no groups, show the tip for a group of
            // type 8.
            if (contactHeaderView == null && !CommonUtil.isEmpty(contactGroups)) {
                contactHeaderView = new ContactHeaderView(this);
                contactHeaderView.bindData(contactGroups);
                contactHeaderView.setOnContactHeaderViewClickListener(this);
                mContactUserAdapter.setHeadView(contactHeaderView);
            } else if (contactHeaderView != null) {
                contactHeaderView.updateUI();
            } else if (mContactGroup != null && mContactGroup.getGroupType() == 8) {
                addTipView(SPACE_CONTACT_TIP);
            }


            // Built once and bound to the first adapter, which refills reuse.
            if (mFastScrollerHelper == null) {
                mFastScrollerHelper = new FastScrollerHelper(this);
                mFastScrollerHelper.init(mRecyclerViewContact, fastScroller, mContactUserAdapter);
            }

            // The search overlay gets the same user list and display flags as the main list.
            mViewSearch.bindData(data, isShowCheck, isShowParent(), isShowRole);

        }
    }

    /**
     * Returns without changes before the adapter exists or when it holds no list.
     */
    private void collapseAll() {
        if (mContactUserAdapter == null || mContactUserAdapter.getObjects() == null) {
            return;
        }
        for (ContactUser user : mContactUserAdapter.getObjects()) {
            user.setExpandParent(false);
        }
    }

    /**
     * Checks subGroupType, so only showSubGroup launches with type 8 reach it. The tip goes into
     * the root container, not the list, and bringToFront draws it above its siblings; the tag
     * check stops repeated empty loads from stacking copies.
     */
    private void addTipViewWhenSpaceEmpty() {
        if (subGroupType == 8) {
            ViewGroup rootView = bindView(R.id.fl_contact_container);
            if (rootView.findViewWithTag(SPACE_CONTACT_TIP) != null) {
                return;
            }
            TextView tipView = createTipView(SPACE_CONTACT_TIP);
            tipView.setTag(SPACE_CONTACT_TIP);
            rootView.addView(tipView);
            tipView.bringToFront();
        }
    }

    /**
     * The search row and the cancel button both toggle search and clear the query, so one opens
     * the overlay and the other closes it; the title-bar checks that follow are independent of
     * that toggle.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_search
                || viewId == R.id.bt_search_cancel) {
            showSearch = !showSearch;
            mViewSearch.clear();

            updateUI();
        }
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            //学生创建群聊二次确认
            if (LoginManager.getInstance().isStudent()) {
                new XLAlertPopup.Builder(this, mLoadingIndicatorView)
                        .setTitle("是否确定创建")
                        .setContent("你只能创建一个群聊，确认现在就创建吗")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View popupView, boolean okButton) {
                                if (okButton) {
                                    selectGroupChatUser();
                                }
                            }
                        })
                        .build()
                        .show();
            } else {
                selectGroupChatUser();
            }

        } else if (viewId == R.id.title_right_text) {
            // Only mode 323 shows the right text button. The cast assumes that mode always carries
            // a ContactGroupChat; a ContactParentGroupChat is passed as an object, any other group
            // by its user ids, name and id, and this screen then closes.
            if (type == 323) {
                ContactGroupChat mContactGroup = (ContactGroupChat) this.mContactGroup;
                if (mContactGroup instanceof ContactParentGroupChat) {
                    SelectContactUserActivity.showAdd(ContactListActivity.this, mContactGroup, mContactGroup.getUserIds());
                } else {
                    SelectContactUserActivity.showAdd(ContactListActivity.this, mContactGroup.getUserIds(), mContactGroup.getName(), mContactGroup.getGroupId(), false);
                }

                finish();
            }
        }


    }

    /**
     * True with no group or any group type except 8; passed to the adapter and search view as
     * their show-parent flag.
     */
    public boolean isShowParent() {
        return mContactGroup == null || mContactGroup.getGroupType() != 8;

    }

    private void selectGroupChatUser() {
        SelectContactUserActivity.showGroups(ContactListActivity.this);
    }

    /**
     * Redraws the search visibility and the mode's title bar, then refreshes the header and
     * re-sorts the list. While RYShareActivity.mUrl is non-empty, both right-hand title buttons
     * stay hidden in every mode.
     */
    private void updateUI() {
        mViewSearch.setVisibility(showSearch ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
            mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
            mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
        } else {
            switch (type) {
                case 322:
                    // Visible for teachers, education staff, or students after couldCreateGroup
                    // allowed it.
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff() || canCreateGroup ? View.VISIBLE : View.GONE);
                    mContactGroupActionBar.getTitleRightImageView().setImageResource(R.mipmap.ic_add_groupchat);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    mContactGroupActionBar.setTitle("通讯录");
                    break;
                case 323:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.VISIBLE);
                    mContactGroupActionBar.getTitleRightTextView().setText("添加");
                    // A group with 12 users, for example, gets the title "群成员(12)".
                    mContactGroupActionBar.setTitle(String.format("群成员(%d)", mContactGroup.getUserCount()));
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);

                    setStatusBarColor(0xFFFF5722);
                    break;
                case 324:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFF4285F4);
                    setStatusBarColor(0xFF4285F4);
                    mContactGroupActionBar.setTitle(mContactGroup.getName());
                    break;
                case 325:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff() || canCreateGroup ? View.VISIBLE : View.GONE);
                    mContactGroupActionBar.getTitleRightImageView().setImageResource(R.mipmap.ic_add_groupchat);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFF4285F4);
                    setStatusBarColor(0xFF4285F4);
                    mContactGroupActionBar.setTitle(mContactGroup.getName());
                    break;
                // Unknown modes, -1 included, get the mode-322 color and title with no action
                // button.
                default:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    mContactGroupActionBar.setTitle("通讯录");
                    break;
            }
        }

        if (contactHeaderView != null) {
            contactHeaderView.updateUI();
        }

        // Mode 325 keeps its unsorted order; every other mode is re-sorted and redrawn on each
        // call.
        if (mContactUserAdapter != null && type != 325) {
            ContactGroup.sortByFirstChar(mContactUserAdapter.getObjects());
            mContactUserAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Needs an existing adapter; it is called only from initAdapter after the adapter exists, and
     * it replaces whatever head view was set.
     */
    private void addTipView(String tip) {
        TextView tipView = createTipView(tip);
        mContactUserAdapter.setHeadView(tipView);
    }

    @NonNull
    private TextView createTipView(String tip) {
        // A 54dp band of centred 14sp gray text on a light gray background.
        TextView tipView = new TextView(this);
        tipView.setText(tip);
        tipView.setBackgroundColor(0xFFF4F4F4);
        tipView.setTextColor(0xFF757575);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(54)));
        return tipView;
    }

    /**
     * Receives contact status events on the Android main thread, so the handlers can touch views.
     * Status 1 is an item click and status 4 a ContactGroupChatUser entry; other statuses are
     * ignored.
     */
    private void registerUIEvent() {
        observable = RxBusManager.getInstance().register(ContactStatusChangeEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ContactStatusChangeEvent>() {
                    @Override
                    public void call(ContactStatusChangeEvent event) {
                        //单击条目事件
                        switch (event.getStatus()) {
                            case 1:
                                onItemClick(event);
                                break;
                            case 4:
                                final ContactGroupChatUser groupChatUser = (ContactGroupChatUser) event.getContactUser();
                                // A zero status opens member selection to create the group for a
                                // result; any other status first sends a join request behind a
                                // loading dialog.
                                if (CommonUtil.isZero(groupChatUser.getStatus())) {
                                    SelectContactUserActivity.show(ContactListActivity.this, groupChatUser.getContactGroupChat(), REQUEST_CREATE_PARENT_GROUP);
                                } else {
                                    displayLoadingDlg("正在加入...");
                                    Api.ready.joinParentGroup(groupChatUser.getClassId(), groupChatUser.getUserId()).request(new ReqCallBack<RE_Result>() {
                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            // On success the user is marked joined,
                                            // ContactManger's parent-group data is refreshed and
                                            // the list redrawn, and then the group chat opens with
                                            // the user's id as its target.
                                            groupChatUser.setJoin(true);
                                            ContactManger.getInstance().changeParenGroup();
                                            mContactUserAdapter.notifyDataSetChanged();
                                            XLRongYunHelper.startGroupChat(ContactListActivity.this, groupChatUser.getUserId(), groupChatUser.getUserName());
                                        }

                                        @Override
                                        public void onReqFailed(String errorMsg) {
                                            dismissLoadingDlg();
                                            ToastUtil.toastBottom(ContactListActivity.this, errorMsg);
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Closes search first. Inside a ContactSpecialGroup every item opens, or shares to, a group
     * conversation; elsewhere the user's own entry is refused, contacts open or share to a private
     * chat, and anyone else opens NotFriendActivity.
     */
    private void onItemClick(ContactStatusChangeEvent event) {
        showSearch = false;
        updateUI();

        ContactBaseUser baseUser = event.getContactUser();
        //通讯录联系人单击跳转至聊天界面
        if (mContactGroup instanceof ContactSpecialGroup) {
            if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
                SendImagePopActivity.show(this, baseUser, Conversation.ConversationType.GROUP);
            } else {
                XLRongYunHelper.startGroupChat(ContactListActivity.this, baseUser.getUserId(), baseUser.getUserName());
            }
        } else {
            // Compares with the logged-in user's id, so tapping one's own entry only shows a
            // toast.
            if (baseUser.getUserId().equals(LoginManager.getInstance().getUserId())) {
                ToastUtil.shortShow(this, "不能和自己聊天");
                return;
            }
            if (ContactManger.getInstance().isInContact(baseUser.getUserId())) {
                if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
                    SendImagePopActivity.show(this, baseUser, Conversation.ConversationType.PRIVATE);
                } else {

                    XLRongYunHelper.startPrivateChat(ContactListActivity.this, baseUser.getUserId(), baseUser.getUserName());
                }
            } else {
                NotFriendActivity.show(ContactListActivity.this, baseUser);
            }
        }
    }


    /**
     * Only mode 322 reacts. Events 1001 and 1007 carry a ContactGroupDataHelper, kept so getData
     * can tell data has arrived, whose users and groups fill the list; 2001 shows the error state
     * and clears isInit so a retry loads again.
     */
    private void operateEvent(ContactDataEvent event) {
        if (type != 322) {
            return;
        }

        switch (event.getType()) {
            case 1001:
            case 1007:
                mLoadingIndicatorView.success();
                mContactGroupDataHelper = (ContactGroupDataHelper) event.getData();
                initAdapter(mContactGroupDataHelper.getContactAllUser(), mContactGroupDataHelper.getContactGroups());
                break;
            case 2001:
                mLoadingIndicatorView.error("加载数据失败");
                isInit = false;
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK passes RESULT_OK on to this screen's own caller and
        // closes it; other results for code 100 do nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // Redraws on any return from the member selection opened for a status-4 event, whatever
        // the result code.
        if (requestCode == REQUEST_CREATE_PARENT_GROUP) {
            mContactUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping a header group opens a new instance of this screen for that group type in mode 324.
     */
    @Override
    public void onItemClick(ContactGroup data) {
        showSubGroup(this, data.getGroupType());
    }

    @Override
    public void onDataPrepared(List<ContactUser> contactSpecialGroups) {
        if (CommonUtil.isEmpty(contactSpecialGroups)) {
            mLoadingIndicatorView.setEmptyIcon(R.mipmap.never_group_chat);
            mLoadingIndicatorView.setEmptyText("");
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
            initAdapter(mContactGroup.getContactAllUser(), null, false);
            updateUI();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getData();
    }


    /**
     * Delivered on the main thread, and only between onResume and onPause while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent contactDataEvent) {
        operateEvent(contactDataEvent);
    }
}
