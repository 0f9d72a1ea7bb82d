/*
 * Shows the comment thread for one homework item, chosen by the work id and item id passed as
 * arguments, and lets the user post comments, mention users and delete comments. Comments are
 * paged backwards in time. getComments with isFirst clears the cursor and replaces the list;
 * otherwise it prepends an older page, and setEndTime keeps the earliest loaded comment's time as
 * the cursor for the next request. Sending first appends a local placeholder, then
 * addCommentRequest either swaps it for the server's copy or marks it failed so the adapter's
 * reSend can retry it. Typing a mention loads the target users into mTargetUsers once and filters
 * them into mFilteredTargetUsers, which backs the mention ListView; a long press opens a menu for
 * single delete or a multi-select mode that uses the host's action bar through
 * CommunicateListener.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.CommunicateAdapter;
import net.fenrezo.xuelets.homework.model.CommunicateDTO;
import net.fenrezo.xuelets.homework.model.ReAddItemComment;
import net.fenrezo.xuelets.homework.model.ReCommunicateList;
import net.fenrezo.xuelets.homework.model.ReGetTargetList;
import net.fenrezo.xuelets.homework.model.TargetUserDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.MentionEditText;

/**
 * Serves as the error-reload listener of the list, the mention listener of the edit box, and the
 * app bar offset listener and provider. The host must call setCommunicateListener for multi-select
 * to change the action bar.
 */
public class HomeworkCommunicateFragment extends XLBaseFragment
        implements
        ILoadingIndicatorImp.IListener,
        MentionEditText.OnMentionInputListener,
        IAppbarOffsetProvider, AppBarLayout.OnOffsetChangedListener {

    /**
     * Argument keys: newInstance writes them and onCreate reads them back.
     */
    public static final String WORK_ID = "WORK_ID";
    public static final String ITEM_ID = "ITEM_ID";

    private String mWorkId;
    private String mItemId;

    /**
     * Last vertical offset received in onOffsetChanged, returned by getOffset.
     */
    private int mAppbarOffset;

    /**
     * All mentionable users, fetched on the first mention input. sendComment also uses this list
     * to turn mention ids back into user objects.
     */
    private List<TargetUserDTO> mTargetUsers = new ArrayList<>();
    /**
     * The ArrayAdapter wraps this exact list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<TargetUserDTO> mFilteredTargetUsers = new ArrayList<>();
    private ArrayAdapter mMentionAdapter;
    /**
     * Paging cursor for commentPageList: null asks for the newest page. After a load it holds the
     * comment time of adapter item 0, which is the earliest comment loaded.
     */
    private Long mEndTime;
    /**
     * Mirrors the checkbox and is sent as filter flag 1 (teacher only) or 0.
     */
    private boolean mIsTeacherOnly;
    private CommunicateAdapter mCommunicateAdapter;

    /**
     * May be null. Multi-select still works without it, but the action bar is left unchanged and
     * no delete view is given to the adapter.
     */
    private CommunicateListener mCommunicateListener;

    CheckBox mCbSwitch;
    RelativeLayout mRlSwitch;
    XLRecyclerView mRecyclerView;
    MentionEditText mEtSend;
    ImageView mIvAt;
    ImageView mIvEmoticon;
    ImageView mIvSend;

    RelativeLayout mRlMention;
    ListView mListViewMention;
    RelativeLayout mRlContainer;
    XLRecyclerViewHelper mHelper;

    /**
     * Ids are stored as Serializable extras, and onCreate casts them back to String.
     */
    public static HomeworkCommunicateFragment newInstance(String workId, String itemId) {
        HomeworkCommunicateFragment fragment = new HomeworkCommunicateFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(WORK_ID, workId);
        arg.putSerializable(ITEM_ID, itemId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both ids stay null and are passed as null to every request.
        if (arguments != null) {
            mWorkId = (String) arguments.getSerializable(WORK_ID);
            mItemId = (String) arguments.getSerializable(ITEM_ID);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_communicate;
    }


    @Override
    protected void initViews() {
        // The views bound with bindViewWithClick include the send, at, mention-overlay and switch
        // views whose ids onClick checks.
        mCbSwitch = (CheckBox) bindViewWithClick(R.id.cb_switch_communicate);
        mRlSwitch = (RelativeLayout) bindViewWithClick(R.id.rl_switch_communicate);
        mRecyclerView = (XLRecyclerView) bindViewWithClick(R.id.recycler_view_communicate);
        mEtSend = ((MentionEditText) bindView(R.id.et_send_communicate));
        mIvAt = (ImageView) bindViewWithClick(R.id.iv_at_communicate);
        mIvEmoticon = (ImageView) bindViewWithClick(R.id.iv_smile_communicate);
        mIvSend = (ImageView) bindViewWithClick(R.id.iv_send_communicate);
        mRlMention = (RelativeLayout) bindViewWithClick(R.id.rl_mention_communicate);
        mListViewMention = ((ListView) bindView(R.id.lv_mention_communicate));
        mRlContainer = (RelativeLayout) bindView(R.id.rl_container_communicate);

        mEtSend.setOnMentionInputListener(this);

        // Pull-to-refresh takes the first-page path only when the list is empty. Otherwise it
        // fetches an older page and prepends it, so pulling at the top reveals earlier comments.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getComments(mCommunicateAdapter.getDataSize() <= 0);
            }
        });

        mRecyclerView.setEnableAutoLoadMore(false);

        // Load-more reloads from the newest page, because newer comments sit at the end of the
        // list.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {


            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getComments(true);
            }
        });

        mRecyclerView.setErrorReloadListener(this);
        // Returning false lets the list still scroll after the keyboard is hidden.
        mRecyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftKeyboardUtil.hideSoftKeyboard(getContext(), mEtSend);
                return false;
            }
        });


        // Teachers never see the teacher-only switch, so onOffsetChanged leaves their layout
        // alone.
        mRlSwitch.setVisibility(LoginManager.getInstance().isTeacher() ? View.GONE : View.VISIBLE);

        // Each toggle reloads from the newest page with the new filter.
        mCbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsTeacherOnly = isChecked;
                bindDatas();
            }
        });

        // Must run after mRecyclerView and mListViewMention are bound, since it sets adapters on
        // both.
        initAdapter();
    }

    private void initAdapter() {
        mCommunicateAdapter = new CommunicateAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mCommunicateAdapter);

        // reSend clears the failed flag, redraws, and posts the same DTO object again.
        // addCommentRequest then replaces it on success or marks it failed again.
        mCommunicateAdapter.setListener(new CommunicateAdapter.Listener() {
            @Override
            public void reSend(CommunicateDTO communicateDTO) {
                communicateDTO.setSendFailed(false);
                mCommunicateAdapter.notifyDataSetChanged();
                addCommentRequest(communicateDTO);
            }
        });

        // Returning false does not consume the long click.
        mCommunicateAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                showLongContextMenu(view, mCommunicateAdapter.getItem(position));
                mCommunicateAdapter.notifyActualItemChanged(position);
                return false;
            }
        });

        // Each row shows the toString of a TargetUserDTO, which is what ArrayAdapter displays for
        // non-text items.
        mListViewMention.setAdapter(mMentionAdapter = new ArrayAdapter<>(getContext(),
                R.layout.pop_list_view_item,
                R.id.pop_listView_item_text,
                mFilteredTargetUsers
        ));
        mListViewMention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Uses the filtered list's position, then hides the list, which also turns mention
            // mode off.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEtSend.mentionUser(mFilteredTargetUsers.get(position).getTarUserId(), mFilteredTargetUsers.get(position)
                        .getTarUserName());
                hideMentionUserList();
            }
        });

        // Created last because it needs both the recycler view and its adapter; getComments
        // depends on it.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mCommunicateAdapter, this);

    }

    /**
     * Only non-teachers see the switch row, so only then do the list padding and mention list
     * margin follow the app bar. The padding uses the new offset i, which is then stored.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (mRlSwitch.getVisibility() == View.VISIBLE) {
            // The visible list top follows the app bar. For example, a measured height of 200 px
            // and i = -50 gives a top padding of 150 px.
            mRecyclerView.setPadding(0, appBarLayout.getMeasuredHeight() + i, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListViewMention.getLayoutParams();
            // The mention list starts 48 dp below the top, moved by the same offset.
            params.setMargins(params.leftMargin, DisplayUtil.dip2px(48f) + i, params.rightMargin, params.bottomMargin);
        }

        // Stored even when the switch is hidden, so getOffset always reports the latest value.
        mAppbarOffset = i;
    }


    @Override
    public int getOffset() {
        return mAppbarOffset;
    }


    @Override
    public void bindDatas() {
        // Also called by the checkbox listener; always restarts from the newest page.
        getComments(true);
    }

    private void showLongContextMenu(View anchorView, final CommunicateDTO communicateDTO) {
        if (communicateDTO == null) {
            return;
        }

        // Moves the popup up by 42 dp plus the anchor's height. For example, with 42 dp at 126 px
        // and an 80 px anchor, shiftY becomes -206.
        int shiftY = -DisplayUtil.dip2px(42f);
        int shiftX = 0;
        Rect bounds = UIUtils.getViewBoundsOnScreen(anchorView);
        if (bounds != null) {
            // Without bounds, shiftX stays 0 and only the 42 dp lift applies.
            bounds.offset(-bounds.left, 0);//针对水平方向不计算X坐标，而是模拟容器偏移0，获取view在容器中的矩形
            shiftX = bounds.centerX() - DisplayUtil.dip2px(66f * 1.5f) / 2;//位于view在容器中的中心位置，然后偏移一个popup宽度的一半

            shiftY += -bounds.height();
        }

        new XLPopup.Builder(anchorView).setShiftX(shiftX).setShiftY(shiftY)
                .setLayout(R.layout.hw_pop_work_communicate_context_menu)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View popupView, final PopupWindow popupWindow) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any tap in the menu dismisses the popup, after running the
                                // matching action for the delete or multi-select items.
                                if (v.getId() == R.id.tv_menu_del) {
                                    onContextMenuDel(communicateDTO);
                                } else if (v.getId() == R.id.tv_menu_multi_select) {
                                    onContextMenuMultiSelect(communicateDTO);
                                }
                                popupWindow.dismiss();
                            }
                        };

                        popupView.findViewById(R.id.tv_menu_del).setOnClickListener(onClickListener);
                        popupView.findViewById(R.id.tv_menu_multi_select).setOnClickListener(onClickListener);
                    }
                }).build().showAsDropDown();
    }

    /**
     * Nothing is sent unless the user confirms. The request carries one comment id and a null user
     * id list.
     */
    private void onContextMenuDel(@NonNull final CommunicateDTO communicateDTO) {
        new XLAlertPopup.Builder(getContext(), mRecyclerView)
                .setContent("是否删除该消息?")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            displayLoadingDlg("删除中...");

                            List<String> ids = new ArrayList<>(1);
                            ids.add(communicateDTO.getCommentId());
                            Api.ready.deleteItemComments(ids, null, mWorkId, mItemId)
                                    .requestV2(HomeworkCommunicateFragment.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errorCode, String errorMessage) {
                                            dismissLoadingDlg();
                                            ToastUtil.xToast(errorCode, "删除失败");
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            // The item is removed locally only after the server
                                            // succeeds. checkEmptyComment then handles the case
                                            // where it was the last one.
                                            mCommunicateAdapter.removeItem(communicateDTO);
                                            ToastUtil.xToastGreen("删除成功");
                                            checkEmptyComment();
                                        }
                                    });
                        }
                    }
                }).build().show();
    }

    /**
     * Multi-select starts with the long-pressed comment already chosen. The same list instance
     * goes to the adapter and to the delete handler.
     */
    private void onContextMenuMultiSelect(@NonNull final CommunicateDTO communicateDTO) {
        final List<CommunicateDTO> selectList = new ArrayList<>();
        selectList.add(communicateDTO);

        TextView tvDel = null;
        if (mCommunicateListener != null) {
            final XLActionbarLayout actionBarLayout = mCommunicateListener.getXLActionBarLayout();
            if (actionBarLayout != null) {
                // Replaces the back icon and title with text buttons for cancel and delete.
                actionBarLayout.getTitleLeftImageView().setVisibility(View.GONE);
                actionBarLayout.getTitleTextView().setVisibility(View.GONE);

                actionBarLayout.getTitleLeftTextView().setText("取消");
                actionBarLayout.getTitleLeftTextView().setVisibility(View.VISIBLE);

                actionBarLayout.getTitleRightTextView().setText("删除");
                actionBarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);

                tvDel = actionBarLayout.getTitleRightTextView();

                actionBarLayout.getTitleLeftTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelMultiSelect(actionBarLayout);
                    }
                });

                actionBarLayout.getTitleRightTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDelMultiSelectComment(selectList);
                    }
                });
            }
        }


        // tvDel is null when there is no host listener or it gives no action bar.
        mCommunicateAdapter.setSelectList(selectList, tvDel);
        mCommunicateAdapter.setMultiSelect(true);
    }

    /**
     * A null action bar is resolved through the host listener in showNormalActionBarLayout.
     */
    private void cancelMultiSelect(XLActionbarLayout actionbarLayout) {
        showNormalActionBarLayout(actionbarLayout);
        if (mCommunicateAdapter != null) {
            mCommunicateAdapter.setMultiSelect(false);
        }
    }

    private void onDelMultiSelectComment(final List<CommunicateDTO> selectList) {
        // An empty selection opens no popup.
        if (selectList.isEmpty()) {
            return;
        }

        new XLPopup.Builder(mRecyclerView)
                .setLayout(R.layout.hw_pop_work_communicate_del_multi_select)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps on the inner container are swallowed. Taps on the
                                // background or the cancel view fall through and dismiss without
                                // deleting.
                                if (v.getId() == R.id.ll_container) {
                                    return;
                                }
                                if (v.getId() == R.id.tv_delete_select) {
                                    deleteSelectMultiComments(selectList, false);
                                } else if (v.getId() == R.id.tv_delete_select_user) {
                                    deleteSelectMultiComments(selectList, true);
                                }
                                popupWindow.dismiss();
                            }
                        };

                        contentView.setOnClickListener(listener);
                        contentView.findViewById(R.id.ll_container).setOnClickListener(listener);

                        View delSelectView = contentView.findViewById(R.id.tv_delete_select);
                        delSelectView.setOnClickListener(listener);
                        UIUtils.trySetRippleBg(delSelectView);

                        View delSelectUserView = contentView.findViewById(R.id.tv_delete_select_user);
                        delSelectUserView.setOnClickListener(listener);
                        UIUtils.trySetRippleBg(delSelectUserView);

                        View cancelView = contentView.findViewById(R.id.tv_cancel);
                        cancelView.setOnClickListener(listener);
                        UIUtils.trySetRippleBg(cancelView);
                    }
                }).build().showFullScreen();
    }

    private void deleteSelectMultiComments(List<CommunicateDTO> selectList, boolean deleteUser) {
        // A set removes duplicates. For example, with deleteUser, three selected comments from two
        // users send two user ids.
        Set<String> idsSet = new HashSet<>(selectList.size());
        for (CommunicateDTO dto : selectList) {
            if (deleteUser) {
                idsSet.add(dto.getUserId());
            } else {
                idsSet.add(dto.getCommentId());
            }
        }

        // Exactly one of the two lists is non-null, which chooses between deleting by comment and
        // deleting by user.
        final List<String> commentIds = deleteUser ? null : new ArrayList<>(idsSet);

        final List<String> userIds = deleteUser ? new ArrayList<>(idsSet) : null;

        displayLoadingDlg("删除中...");
        final Set<String> finalIdsSet = idsSet;

        final boolean finalDeleteUser = deleteUser;

        Api.ready.deleteItemComments(commentIds, userIds, mWorkId, mItemId)
                .requestV2(HomeworkCommunicateFragment.this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "删除失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("删除成功");

                        // On success, every loaded comment that matches the set is removed. With
                        // deleteUser this includes comments by those users that were not selected.
                        Iterator<CommunicateDTO> iterator = mCommunicateAdapter.getData().iterator();

                        while (iterator.hasNext()) {
                            CommunicateDTO dto = iterator.next();

                            if (finalDeleteUser) {
                                if (finalIdsSet.contains(dto.getUserId())) {
                                    iterator.remove();
                                }
                            } else {
                                if (finalIdsSet.contains(dto.getCommentId())) {
                                    iterator.remove();
                                }
                            }
                        }

                        // Passing null makes showNormalActionBarLayout fetch the action bar from
                        // the host listener.
                        cancelMultiSelect(null);
                        checkEmptyComment();
                    }
                });
    }

    private void showNormalActionBarLayout(XLActionbarLayout actionbarLayout) {
        // Uses the given action bar first, then the host's. If neither exists, nothing changes.
        if (actionbarLayout == null) {
            if (mCommunicateListener != null) {
                actionbarLayout = mCommunicateListener.getXLActionBarLayout();
            }
        }
        if (actionbarLayout == null) {
            return;
        }

        actionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        actionbarLayout.getTitleTextView().setVisibility(View.VISIBLE);

        actionbarLayout.getTitleLeftTextView().setVisibility(View.GONE);
        actionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
    }

    private void getComments(final boolean isFirst) {
        if (isFirst) {
            // A first load clears the cursor so the server returns the newest page.
            mEndTime = null;
        }

        // Parents send their child's student and school ids; other roles send null for both.
        String childId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;

        mHelper.query(Api.ready.commentPageList(mWorkId, mItemId, mIsTeacherOnly ? 1 : 0, mEndTime, childId, schoolId),
                new ReqCallBackV2<ReCommunicateList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // A failed first load goes to the helper's error handling. A failed older
                        // page only ends the refresh and keeps the current list.
                        if (isFirst) {
                            mHelper.handleDataFail(errorCode, errorMessage);
                        } else {
                            mRecyclerView.refreshComplete();
                            mRecyclerView.indicatorSuccess();
                        }
                    }

                    @Override
                    public void onReqSuccess(ReCommunicateList result) {
                        // An empty first page goes to the helper, and setEndTime is skipped, so
                        // mEndTime stays null.
                        if (CommonUtil.isEmpty(result.itemCommentList) && isFirst) {
                            mHelper.handleDataSuccess(result.itemCommentList);
                        } else {
                            if (isFirst) {
                                mHelper.handleDataSuccess(result.itemCommentList);
                                // Scrolls to the last item, because the newest comment sits at the
                                // end.
                                mRecyclerView.scrollToPosition(result.itemCommentList.size() - 1);
                            } else {
                                mRecyclerView.refreshComplete();
                                mRecyclerView.indicatorSuccess();

                                // Older comments go in at index 0. The scroll then shifts by the
                                // number added to keep the user near the same comments. For
                                // example, last visible 4 plus 10 added scrolls to 15.
                                mCommunicateAdapter.addData(0, result.itemCommentList);
                                int lastCompletelyVisibleItemPosition = mRecyclerView.findLastCompletelyVisibleItemPosition();
                                mRecyclerView.scrollToPosition(
                                        lastCompletelyVisibleItemPosition + result.itemCommentList.size() + 1
                                );
                            }

                            // Reached for any non-empty first page or any later page; moves the
                            // cursor to the earliest comment.
                            setEndTime();
                        }
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        getComments(true);
    }

    @Override
    public void onMentionModeOn() {

    }

    @Override
    public void onMentionModeOff() {
        hideMentionUserList();
    }

    @Override
    public void onMentionStringInput(final String mentionInputString) {
        if (CommonUtil.isEmpty(mTargetUsers)) {
            Api.ready.targetList(mWorkId).requestV2(this, new ReqCallBackV2<ReGetTargetList>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                }

                @Override
                public void onReqSuccess(ReGetTargetList result) {
                    if (!CommonUtil.isEmpty(result.getTargetUsers())) {
                        mTargetUsers.clear();
                        mTargetUsers.addAll(result.getTargetUsers());
                        filterMentionUsersAndShow(mentionInputString);
                    }
                }
            });
        } else {
            filterMentionUsersAndShow(mentionInputString);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_send_communicate) {
            sendComment();
        } else if (v.getId() == R.id.iv_at_communicate) {
            mEtSend.insertAtCurrent("@");
            mEtSend.requestFocus();
        } else if (v.getId() == R.id.rl_mention_communicate) {
            hideMentionUserList();
        } else if (v.getId() == R.id.rl_switch_communicate) {
            // Tapping the row flips the checkbox, whose listener saves the flag and reloads.
            mCbSwitch.setChecked(!mCbSwitch.isChecked());
        }
    }

    private void filterMentionUsersAndShow(final String userNameStr) {
        // An empty query matches every user; otherwise the match is a case-sensitive substring
        // test on the name. The RxJava chain has no scheduler, so it runs synchronously.
        Observable.from(mTargetUsers).filter(new Func1<TargetUserDTO, Boolean>() {
            @Override
            public Boolean call(TargetUserDTO targetUserDTO) {
                return TextUtils.isEmpty(userNameStr) || targetUserDTO.getTarUserName().contains(userNameStr);
            }
        }).toList()
                .subscribe(new Action1<List<TargetUserDTO>>() {
                    @Override
                    public void call(List<TargetUserDTO> targetUserDTOS) {
                        // With no match the list is hidden and mention mode ends, instead of
                        // showing an empty list.
                        if (!CommonUtil.isEmpty(targetUserDTOS)) {
                            mFilteredTargetUsers.clear();
                            mFilteredTargetUsers.addAll(targetUserDTOS);
                            // Needed because the adapter's list was changed in place.
                            mMentionAdapter.notifyDataSetChanged();
                            mRlMention.setVisibility(View.VISIBLE);
                        } else {
                            hideMentionUserList();
                        }
                    }
                });
    }

    /**
     * Hides the overlay and also turns mention mode off in the edit box.
     */
    private void hideMentionUserList() {
        mRlMention.setVisibility(View.GONE);
        mEtSend.setMentionMode(false);
    }

    /**
     * The trimmed text must be non-empty, and parents are refused. Mention ids are matched against
     * mTargetUsers, so an id not in that list is dropped from the targets.
     */
    private void sendComment() {
        String content = mEtSend.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.xToast("请输入内容");
            return;
        }
        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }
        final List<String> mentionIdList = mEtSend.getMentionIdList();
        Observable.from(mTargetUsers).filter(new Func1<TargetUserDTO, Boolean>() {
            @Override
            public Boolean call(TargetUserDTO targetUserDTO) {
                return mentionIdList.contains(targetUserDTO.getTarUserId());
            }
        }).toList()
                .subscribe(new Action1<List<TargetUserDTO>>() {
                    @Override
                    public void call(List<TargetUserDTO> targetUserDTOS) {
                        addComment(targetUserDTOS);
                    }
                });
    }

    /**
     * Builds a local placeholder from the current user and time. It stores the untrimmed text,
     * since the trim in sendComment only checked for content.
     */
    private void addComment(List<TargetUserDTO> mentionedUsers) {
        CommunicateDTO communicateDTO = new CommunicateDTO();
        communicateDTO.setCommentTime(System.currentTimeMillis());
        communicateDTO.setUserId(LoginManager.getInstance().getUserId());
        communicateDTO.setUserName(LoginManager.getInstance().getUserName());
        communicateDTO.setUserIcon(LoginManager.getInstance().getUserIcon());
        communicateDTO.setContext(mEtSend.getText().toString());
        communicateDTO.setTargetList(mentionedUsers);
        communicateDTO.setWorkId(mWorkId);
        communicateDTO.setWorkItemId(mItemId);

        // The placeholder is shown before the request, and the edit box is cleared, so a failed
        // send stays visible for reSend.
        mCommunicateAdapter.add(communicateDTO);
        mEtSend.setText("");
        addCommentRequest(communicateDTO);
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());

        // The scroll to the newest item runs after a 500 ms delay instead of at once.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(mCommunicateAdapter.getItemCount() - 1);
            }
        }, 500);
    }

    /**
     * Parents get child and school ids here too, although sendComment refuses parents before
     * reaching this.
     */
    private void addCommentRequest(final CommunicateDTO communicateDTO) {
        String childId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;

        Api.ready.addItemComment(
                communicateDTO.getWorkId(),
                communicateDTO.getWorkItemId(),
                communicateDTO.getContext(),
                communicateDTO.getTargetList(),
                childId,
                schoolId
        ).requestV2(this, new ReqCallBackV2<ReAddItemComment>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                communicateDTO.setSendFailed(true);
                mCommunicateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqSuccess(ReAddItemComment result) {
                // The server copy replaces the placeholder at the end of the list. A null wrapper
                // leaves the placeholder as it is, not marked failed.
                if (result.wrapper != null) {
                    mCommunicateAdapter.removeItem(communicateDTO);
                    mCommunicateAdapter.add(result.wrapper);

                    setEndTime();
                }
            }
        });
    }

    private void setEndTime() {
        /* 全量布局，index0,即最近的评论index为 data.size-1,最早的评论为0,故endTime为最早的评论 */
        if (!CommonUtil.isEmpty(mCommunicateAdapter.getData())) {
            // With empty data the previous cursor is kept.
            mEndTime = mCommunicateAdapter.getItem(0).getCommentTime();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    private void checkEmptyComment() {
        // A refresh happens only once no comments are left.
        if (mCommunicateAdapter.getDataSize() <= 0) {
            mRecyclerView.refresh();
        }
    }

    public void setCommunicateListener(CommunicateListener communicateListener) {
        mCommunicateListener = communicateListener;
    }

    /**
     * Supplied by the host so multi-select can reuse its action bar; getXLActionBarLayout may
     * return null.
     */
    public interface CommunicateListener {
        XLActionbarLayout getXLActionBarLayout();
    }

}
