/*
 * Shows one growth record with its comments, and lets the user add a comment, delete a deletable
 * comment or delete the whole record. initParams reads the record that show() put in the intent
 * and keeps its id and user id. initViews builds the comment adapter with a header holding the
 * record's head and media views, plus the comment input. getData reloads the whole record through
 * mHelper and rebinds the header and list. It runs on first bind, pull-to-refresh, error reload
 * and after a comment is posted. Edits are broadcast with EventBusManager: GrownUpdateLogEvent for
 * comment changes and GrownDeleteEvent for record deletion.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.GrownCommentAdapter;
import net.fenrezo.app.growup.events.GrownDeleteEvent;
import net.fenrezo.app.growup.events.GrownUpdateLogEvent;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownCommentDTO;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.post.GrownHeadView;
import net.fenrezo.app.growup.view.post.GrownImageVideoView;

public class GrownDetailActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener {
    /**
     * Intent extra key: show() stores the record under it and initParams reads it back.
     */
    public static final String PARAM_DATA = "PARAM_DATA";

    private GrowRecordDTO mGrowRecordDTO;
    private XLActionbarLayout mXLActionbarLayout;
    private SingleCommentWindowView mSingleCommentWindowView;

    private XLRecyclerView mXRecyclerView;
    private GrownCommentAdapter mCommentAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Record id sent with every request here, while mChildId is the record's userId and is used
     * only for loading and adding comments.
     */
    private String mId;
    //头部view
    private GrownHeadView mGrownHeadView;
    private GrownImageVideoView mGrownImageVideoView;
    private String mChildId;
    /**
     * Comment count copied from the last load and decremented locally on each comment delete, so
     * the header count updates without a reload.
     */
    private int mCommentNum;
    /**
     * Set after a comment is posted so the next successful load posts GrownUpdateLogEvent with the
     * fresh record; cleared once used.
     */
    private boolean mIsAddComment;

    private final String EDIT_KEY = "edit_info";
    /**
     * Checked against String.length(), so the limit counts UTF-16 units, before any request is
     * sent.
     */
    private final int MAX_CHAR_COUNT = 3000;
    /**
     * One-entry option list for the record menu, filled once at the end of initViews.
     */
    private List<KeyValuePair> mKeyValuePairs = new ArrayList(1);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_grown_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color00bb65));
    }

    @Override
    protected void initParams() {
        // Precondition: the intent must carry a GrowRecordDTO under PARAM_DATA, because its fields
        // are read right away.
        mGrowRecordDTO = (GrowRecordDTO) getIntent().getSerializableExtra(PARAM_DATA);
        mChildId = mGrowRecordDTO.userId;
        mId = mGrowRecordDTO.id;
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_grownDetail);
        // Stays hidden until a load shows that the record can be deleted; getData sets it again on
        // each load.
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);

        //adapter
        mCommentAdapter = new GrownCommentAdapter();
        mCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only comments whose isDelete passes CommonUtil.isOne open the delete menu; taps
                // on other comments do nothing.
                if (CommonUtil.isOne(mCommentAdapter.getItem(position).isDelete)) {
                    showOperatePop(view, mCommentAdapter.getItem(position));
                }
            }
        });

        // XLRecyclerView
        mXRecyclerView = bindView(R.id.xrc_grownDetail);
        mXRecyclerView.setAdapter(mCommentAdapter);
        //头部view
        View headView = View.inflate(this, R.layout.header_grown_detail, null);
        mGrownHeadView = headView.findViewById(R.id.ghv_grownDetail);
        mGrownImageVideoView = headView.findViewById(R.id.giv_grownDetail);
        // Record head and media go in as an adapter header, so they scroll together with the
        // comments.
        mCommentAdapter.addHeaderView(headView);
        mXRecyclerView.setOnRefreshListener(this);
        mXRecyclerView.setErrorReloadListener(this);

        // getData runs its query through this helper, so failures reach handleDataFail and the
        // list's loading state.
        mHelper = new XLRecyclerViewHelper(mXRecyclerView, mCommentAdapter, this);

        mSingleCommentWindowView = bindView(R.id.rl_grownDetail);
        mSingleCommentWindowView.setAction(new IAction() {
            @Override
            public void doCommand(String action, Object obj) {
                final String content = obj.toString();

                // For example, a 3001-character comment only shows a toast; no request is made.
                if (content.length() > MAX_CHAR_COUNT) {
                    ToastUtil.xToast("评论字数不能超过" + MAX_CHAR_COUNT);
                    return;
                }

                displayLoadingDlg("请稍侯...");
                GrownUpApi.ready.addComment(mId, content, mChildId).requestV2(GrownDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "评论失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        // The list is not updated in place: the flag plus getData fetch the new
                        // comment list and count, and then broadcast the update.
                        mIsAddComment = true;
                        SoftKeyboardUtil.hideSoftKeyboard(GrownDetailActivity.this);
                        getData();
                        mSingleCommentWindowView.clearText();
                    }
                });

            }
        });

        // The only menu entry. onMenuClick ignores the key, so any pick deletes the record.
        mKeyValuePairs.add(new KeyValuePair(EDIT_KEY, "删除信息"));

    }

    @Override
    public void bindDatas() {
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Reachable only when the right title icon is visible, which means the last load
            // marked the record deletable.
            showDeletePop(v);
        }
    }

    private void getData() {
        // On success, replaces the cached record, resets mCommentNum, updates the delete icon,
        // rebinds header and media, and replaces all comments.
        mHelper.query(GrownUpApi.ready.getUserGrowingDteail(mChildId, mId), new ReqCallBackV2<GrowRecordDTO>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mCommentAdapter.setHeaderAndEmpty(false);
                mHelper.handleDataFail(errorCode, errorMessage);
                ToastUtil.xToast(errorCode);
            }

            @Override
            public void onReqSuccess(GrowRecordDTO result) {
                mGrowRecordDTO = result;
                // Only the first load and reloads set mCommentNum from the response; comment
                // deletes change it locally in between.
                mCommentNum = mGrowRecordDTO.contentDTO.commentNum;//本地留底,直到返回不再读该里的评论数;
                if (mIsAddComment) {
                    mIsAddComment = false;
                    EventBusManager.post(new GrownUpdateLogEvent(mGrowRecordDTO));
                }
                mXLActionbarLayout.getTitleRightImageView().setVisibility(CommonUtil.isOne(mGrowRecordDTO.contentDTO.isDelete) ? View.VISIBLE : View.GONE);
                mGrownHeadView.bindData(result);
                mGrownImageVideoView.bindData(result, true);
                mCommentAdapter.setHeaderAndEmpty(false);
                mXRecyclerView.indicatorSuccess();
                mXRecyclerView.refreshComplete();
                mCommentAdapter.clearAndAddAll(result.contentDTO.comments);


            }
        });
    }

    /**
     * Entry point: passes the record in the intent so initParams can read it.
     */
    public static void show(Activity activity, GrowRecordDTO growRecordDTO) {
        Intent intent = new Intent();
        intent.setClass(activity, GrownDetailActivity.class);
        intent.putExtra(PARAM_DATA, growRecordDTO);
        activity.startActivity(intent);
    }

    private void showDeletePop(View v) {
        new XLMenuPopup.Builder(this, v)
                .setOptionList(mKeyValuePairs)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String value, String showV) {
                        displayLoadingDlg("删除中...");
                        //先删成长信息 再修改数据 回调;
                        GrownUpApi.ready.delLog(LoginManager.getInstance().getChildrenStudentId(), mId).requestV2(GrownDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                dismissLoadingDlg();
                                ToastUtil.xToast(errorCode, "删除失败");
                            }

                            @Override
                            public void onReqSuccess(RE_Result result) {
                                dismissLoadingDlg();
                                ToastUtil.xToastGreen("删除成功");
                                // Other screens get the deleted id before this one closes.
                                EventBusManager.post(new GrownDeleteEvent(mId));
                                finish();
                            }
                        });
                    }
                }).build().show();
    }

    private void showOperatePop(View anchorView, final GrownCommentDTO commentDTO) {
        // Skips opening the dialog when the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        BottomMenuDialog.from(this)
                .addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        displayLoadingDlg("请稍侯...");
                        GrownUpApi.ready.delComment(mId, commentDTO.id).requestV2(GrownDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                dismissLoadingDlg();
                                ToastUtil.xToast(errorCode, "删除失败");
                            }

                            @Override
                            public void onReqSuccess(RE_Result result) {
                                dismissLoadingDlg();
                                ToastUtil.xToastGreen("删除成功");
                                // Pre-decrement: a count of 5 becomes 4 and is shown at once; the
                                // counter stays in step with local deletes until the next getData.
                                mGrownImageVideoView.setCommentNum(--mCommentNum);
                                mCommentAdapter.removeItem(commentDTO);
                                mCommentAdapter.notifyDataSetChanged();
                                // Also removed from the cached record, so the event below carries
                                // the list without this comment.
                                mGrowRecordDTO.contentDTO.comments.remove(commentDTO);
                                // Cleared so a later reload does not send a second update for an
                                // older comment post.
                                mIsAddComment = false;
                                EventBusManager.post(new GrownUpdateLogEvent(mGrowRecordDTO));
                            }
                        });
                    }
                }).build().show();
    }

    @Override
    public void onErrorReLoadData() {
        // Retries through the same path as the first load, which is a full getData.
        bindDatas();
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData();
    }
}
