/*
 * Builds the approval hub screen: three entry views open the apply, approve and copied-to-me lists
 * in ApproveListActivity, and a grid below lists apply types under section headers, each tile
 * opening ApplyEditActivity in create mode. initViews must run before bindDatas, because it
 * creates mAdapter, which makeData then fills. The two count badges are written only by
 * onApproveRedNodeEvent, which runs on the main thread. onResume calls
 * OaApproveRedNodeHelper.refresh each time the screen is shown.
 */
package net.fenrezo.app.oa.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.redpoint.OaApproveRedNodeEvent;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeHelper;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveManageAdapter;
import net.fenrezo.app.oa.model.ApproveManageItemDTO;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@Route("oa/approveManage")
public class ApproveManageActivity extends XLBaseEventSwipeBackActivity {

    /**
     * Kept only so the ripple background can be applied; their clicks are told apart by view id in
     * onClick, not by these references.
     */
    private View mViewMyApply;
    private View mViewMyApprove;
    private View mViewCtMe;

    /**
     * Badge for the unApprovalNum count from the red-node event; mCtTvTodoCount shows unReadNum.
     */
    private AutoResizeTextView mApproveTodoCount;
    private AutoResizeTextView mCtTvTodoCount;

    private XLRecyclerView mRecyclerView;
    /**
     * Created in initViews and rebuilt by makeData; the click listener and span lookup both index
     * into its data by adapter position.
     */
    private ApproveManageAdapter mAdapter;

    /**
     * Clears first so each bindDatas call rebuilds the list instead of appending a second copy.
     * Rows are added in display order, each header followed by its tiles. Each tile is an
     * anonymous Item whose onItemClick carries its own create code, so the list click handler
     * needs no switch. The codes do not follow display order: here they run 4, 5, 1, 2, 3, 7, 6.
     */
    private void makeData() {
        mAdapter.clear();
        mAdapter.add(new ApproveManageItemDTO.Header("日常"));
        mAdapter.add(new ApproveManageItemDTO.Item("采购申请", R.mipmap.oa_approveapply_purchase) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 4);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("会议申请", R.mipmap.oa_approveapply_meeting) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 5);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("通用申请", R.mipmap.oa_approveapply_common) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 1);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Header("考勤"));
        mAdapter.add(new ApproveManageItemDTO.Item("请假申请", R.mipmap.oa_approveapply_leave) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 2);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("出差申请", R.mipmap.oa_approveapply_businesstrip) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 3);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("补卡申请", R.mipmap.oa_approveapply_check_on) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 7);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Header("财务"));
        mAdapter.add(new ApproveManageItemDTO.Item("报销申请", R.mipmap.oa_approveapply_expense) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 6);
            }
        });
    }


    @Override
    public void bindDatas() {
        // Depends on initViews having already assigned mAdapter; called earlier, makeData would
        // fail on a null adapter.
        makeData();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mViewMyApply = bindViewWithClick(R.id.ll_oaApprove_myApply);
        mViewMyApprove = bindViewWithClick(R.id.ll_oaApprove_myApprove);
        mViewCtMe = bindViewWithClick(R.id.ll_oaApprove_ctMe);
        // Gives the three entry views a touch ripple; their clicks reach onClick through
        // bindViewWithClick.
        UIUtils.trySetRippleBg(mViewMyApply, mViewMyApprove, mViewCtMe);
        // Registers the back image for clicks; onClick finishes the activity for it.
        bindViewWithClick(R.id.title_left_image);


        mApproveTodoCount = bindView(R.id.tv_oaApprove_todoCount);
        mCtTvTodoCount = bindView(R.id.tv_oaApprove_CtTodoCount);


        mRecyclerView = bindView(R.id.xlRv_oaApprove_list);
        // The grid is built locally and never paged, so pull-to-refresh, overscroll drag,
        // load-more and the loading indicator are all switched off.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.switchLoadMore(false);
        mRecyclerView.isUseIndicator(false);
        mRecyclerView.getRecyclerView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mAdapter = new ApproveManageAdapter();
        // Looks up the clicked row and hands control to that row's own onItemClick; a null row is
        // skipped, so nothing happens for it.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApproveManageItemDTO item = mAdapter.getItem(position);
                if (item != null) {
                    item.onItemClick();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Rows with mType 0 get 4 spans and every other row gets 1, so with the rows from makeData
        // each header starts a new line and the tiles after it share lines.
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                ApproveManageItemDTO itemDTO = mAdapter.getData().get(position);
                // headers take the whole row
                if (itemDTO != null && itemDTO.mType == 0) {
                    return 4;
                }
                return 1;
            }
        });
    }


    /**
     * Receives bus events on the main thread, so it can write the badge text views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveRedNodeEvent(OaApproveRedNodeEvent bag) {
        OaApproveRedNodeHelper.setToCountText(mApproveTodoCount, bag.mRedDto.unApprovalNum);
        OaApproveRedNodeHelper.setToCountText(mCtTvTodoCount, bag.mRedDto.unReadNum);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.ll_oaApprove_myApply) {
            ApproveListActivity.startMyApplyList(this);

        } else if (id == R.id.ll_oaApprove_myApprove) {
            ApproveListActivity.startMyApproveList(this);

        } else if (id == R.id.ll_oaApprove_ctMe) {
            ApproveListActivity.startCtMeList(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the layout is set.
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_manage);
    }

    @Override
    protected void onResume() {
        // Refreshes on every resume, not only on creation, so the badges update after the user
        // returns from a list or edit screen.
        super.onResume();
        //单独刷新红点
        OaApproveRedNodeHelper.refresh();
    }
}
