/*
 * Shows the ranked result list of one evaluation, plus self-done and other-done counts against the
 * teacher total. Parameters come from a notification payload or from a serialized evaluation bean.
 * fetchData loads the list 20 rows at a time, using the recycler helper's page index. The detail
 * button opens EvalProcessActivity on its indicator page, and row taps open
 * TeacherEvalOtherActivity. A title-bar menu leads through a confirm popup to cancelEva. After a
 * successful void, DeleteEvent is posted and the screen finishes. While registered, this activity
 * also receives DeleteEvent and reloads from the start.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.MenuPopDTO;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.tools.ArrowMenuPopup;
import net.fenrezo.app.eval.adapter.EvalResultRankAdapter;
import net.fenrezo.app.eval.constant.EvalConstants;
import net.fenrezo.app.eval.event.DeleteEvent;
import net.fenrezo.app.eval.model.RE_EvalMainList;
import net.fenrezo.app.eval.model.RE_EvalResultRankList;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.schoolmanage.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("schoolmanage/teacherEvalRankResult")
public class EvalResultRankActivity extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final String PARAM_EVAL = "PARAM_EVAL";
    /**
     * The same key is read from the notification payload through CommonUtil.isOne.
     */
    private static final String PARAM_EVAL_IS_OTHER = "PARAM_EVAL_IS_OTHER";

    private String mEvalTitle;
    private String mEvalId;
    private String mSchoolId;
    private int mEvalStatus;
    /**
     * Set only on intent launches and read only inside initParams; it stays null after a
     * notification launch.
     */
    private RE_EvalMainList.WrapperBean mEval;
    private boolean mEvalTypeIsOther;

    private TextView mTvSelfCount;
    private TextView mTvOtherCount;

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private EvalResultRankAdapter mAdapter;

    private TextView mTvTitle;

    public static void start(Context context, RE_EvalMainList.WrapperBean evalBean, boolean evalTypeIsOther) {
        Intent intent = new Intent(context, EvalResultRankActivity.class);
        intent.putExtra(PARAM_EVAL, evalBean);
        intent.putExtra(PARAM_EVAL_IS_OTHER, evalTypeIsOther);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData(true);
    }

    private void fetchData(final boolean isRefresh) {
        // Set before query, so the helper's page index and result handling match this kind of
        // load.
        mHelper.setIsRefresh(isRefresh);
        // The page size is fixed at 20 rows per request.
        mHelper.query(EvalApi.ready.queryEvalResultRankList(mEvalId, mSchoolId, mHelper.getPageIndex(), 20), new ReqCallBackV2<RE_EvalResultRankList>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mHelper.handleDataFail(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_EvalResultRankList result) {
                // A success with no wrapper counts as a failure, which shows the helper's failure
                // state. Unlike the record list, no toast is shown here.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mHelper.handleDataSuccess(result.wrapper.evaSummingReportList);
                // Both counts are rewritten on every page, including load-more. For example,
                // selfNum 12, evaNum 9 and tchNum 30 give "12/30" and "9/30".
                mTvSelfCount.setText(String.format("%d/%d", result.wrapper.selfNum, result.wrapper.tchNum));
                mTvOtherCount.setText(String.format("%d/%d", result.wrapper.evaNum, result.wrapper.tchNum));
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mEvalTitle = getNotifyParam("PARAM_EVAL_TITLE");
            mEvalId = getNotifyParam("PARAM_EVAL_ID");
            mSchoolId = getNotifyParam("PARAM_EVAL_SCHOOL_ID");
            mEvalStatus = ConvertUtil.toInt(getNotifyParam("PARAM_EVAL_STATUS"), 2);
            mEvalTypeIsOther = CommonUtil.isOne(getNotifyParam(PARAM_EVAL_IS_OTHER));
        } else {
            // The bean is dereferenced without a null check, so an intent launch must carry it
            // (start always puts it).
            mEval = (RE_EvalMainList.WrapperBean) getIntent().getSerializableExtra(PARAM_EVAL);
            mEvalTitle = mEval.title;
            mEvalId = mEval.evalId;
            mSchoolId = mEval.schoolId;
            // State 2 maps to status 5; otherwise evaType is the status. For example, state 2 with
            // evaType 3 gives 5, and state 1 with evaType 3 gives 3. Status 5 is also what
            // onDelete sets after a void.
            mEvalStatus = mEval.state == 2 ? 5 : mEval.evaType;
            // Defaults to true when the extra is missing, which keeps the void menu hidden.
            mEvalTypeIsOther = getIntent().getBooleanExtra(PARAM_EVAL_IS_OTHER, true);
        }
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_eval_result_detail);
        mTvSelfCount = (TextView) bindView(R.id.tv_eval_self_finish_count);
        mTvOtherCount = (TextView) bindView(R.id.tv_eval_other_finish_count);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_eval_result_rank);

        mAdapter = new EvalResultRankAdapter();
        mXLRecyclerView.setAdapter(mAdapter);

        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setOnLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);

        mTvTitle = (TextView) bindView(R.id.title_text);
        mTvTitle.setText(mEvalTitle);
        mTvTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(10));
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(mEvalStatus), 0);

        // The void menu appears only when the evaluation is not the other type and its status is
        // not 5. For example, a bean with state 2 never shows it.
        if (!mEvalTypeIsOther && mEvalStatus != 5) {
            ImageView rightImage = (ImageView) bindViewWithClick(R.id.title_right_image);
            rightImage.setImageResource(R.mipmap.dot_white_vertical_3);
            rightImage.setVisibility(View.VISIBLE);
        }

        XLActionbarLayout titleLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar);
        // Called after the right image may have been made visible.
        titleLayout.refreshTitleLayout();
    }

    /**
     * The detail button passes status 6 to EvalProcessActivity when the status here is 5, and
     * passes any other status unchanged. For example, 5 becomes 6 and 3 stays 3.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_eval_result_detail) {
            //评分结果
            EvalProcessActivity.startByTopic(this, mEvalId, mSchoolId, mEvalTitle, mEvalStatus == 5 ? 6 : mEvalStatus);
        } else if (v.getId() == R.id.title_right_image) {
            List<MenuPopDTO> menuList = new ArrayList<>();
            menuList.add(new MenuPopDTO(R.mipmap.sm_ic_cancel, "作废"));
            // The menu has one entry, so the listener ignores which item was picked.
            new ArrowMenuPopup.Builder<MenuPopDTO>(this, v)
                    .setIconTextAdapter(menuList)
                    .setMenuOptionListener(new ArrowMenuPopup.IMenuOptionListener<MenuPopDTO>() {
                        @Override
                        public void onMenuClick(MenuPopDTO object, int position) {
                            // The title image view that was clicked is passed on as the anchor for
                            // the confirm popup.
                            checkDelete(v);
                        }
                    })
                    .includePadding(true)
                    .build()
                    .show();

        }
    }

    private void checkDelete(View target) {
        new XLAlertPopup.Builder(this, target)
                .setTitle("作废评价")
                .setContent("作废后，该评价所有数据将无效，且评价不可再恢复，是否确认作废？")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean confirm) {
                        // Only a confirm starts the void request; cancel just closes the popup.
                        if (confirm) {
                            onDelete();
                        }
                    }
                }).build().show();
    }

    private void onDelete() {
        // The loading dialog is dismissed in both callbacks before anything else.
        displayLoadingDlg();
        EvalApi.ready.cancelEva(mEvalId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("作废成功");
                // Status 5 is set and the icon updated before the event is posted. The event also
                // reaches this activity's own refreshList, because it stays registered until
                // onDestroy.
                mEvalStatus = 5;
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(mEvalStatus), 0);
                EventBusManager.post(new DeleteEvent());
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so DeleteEvent is delivered only during
        // that span.
        EventBusManager.register(this);
        setContentView(R.layout.sm_activity_eval_rank_result);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(DeleteEvent event) {
        fetchData(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the tapped row's item for this evaluation and school.
        TeacherEvalOtherActivity.actionStart(this, mEvalId, mSchoolId, 4, mAdapter.getItem(position));
    }
}
