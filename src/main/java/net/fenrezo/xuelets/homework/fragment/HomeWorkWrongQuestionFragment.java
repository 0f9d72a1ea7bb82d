/*
 * Shows the wrong-answer view of one homework: a header with the wrong rate, unit names and
 * tappable knowledge tags, followed by a paged list of wrongly answered questions. A
 * pull-to-refresh requests the header statistics and the first list page together, while load-more
 * only requests the next list page through the same XLRecyclerViewHelper. When mWorkType is 11,
 * both requests use the smart variants of the Api calls. The header request reuses
 * reqHeadCallBackV2, which initParams creates, so loadHeadData depends on initParams having run.
 * Tapping a question's solution first checks VIP status, then shows either a cached SolutionDialog
 * or a VIP purchase popup.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.adapter.WrongQuestionAdapter;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionList;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionStat;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;

/**
 * The fragment registers itself as the refresh, load-more, error-reload and VIP popup listener,
 * and as a child of a smart-work parent, so all of these callbacks land on this instance.
 */
public class HomeWorkWrongQuestionFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener,
        OnLoadMoreListener, VipHelper.IVipWindowCallBack,
        SmartWorkTeacherActivity.Contract.Child {
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";
    public static final String PARAM_CLASSID = "PARAM_CLASSID";
    /**
     * Converted to pixels once, when the class loads, and used as the horizontal and vertical
     * padding of every knowledge tag view.
     */
    public static final int DIP_8 = DisplayUtil.dip2px(8.0F);
    public static final int DIP_2 = DisplayUtil.dip2px(2.0F);

    private String mWorkId;
    private String mClassId = "";
    //学生Id 子女的身份才会用到学生Id
    private String mStudentId;

    private WrongQuestionAdapter mWrongQuestionAdapter;

    //head
    private View mHeadView;

    //solution
    private SolutionDialog mSolutionDialog;
    /**
     * Id of the solution that mSolutionDialog was built for, compared in showSolutionDialog to
     * decide whether the dialog can be reused.
     */
    private String mCurrentSolutionId;
    /**
     * Kept so that a second failed VIP check does not open another popup while this one is still
     * showing.
     */
    private XLDialog mVipBuyDialog;

    /**
     * Read from the arguments with a default of -1, or left at 0 when there is no bundle; only the
     * value 11 selects the smart requests.
     */
    private int mWorkType;
    /**
     * Set only by newSmartInstance, directly on the instance rather than through the argument
     * bundle.
     */
    private SmartWorkTeacherActivity.Contract.Parent mParent;
    /**
     * Shared by both header requests, so the smart and the normal statistics are bound to the
     * header in the same way.
     */
    private ReqCallBackV2<RE_WrongQuestionStat> reqHeadCallBackV2;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLRecyclerView mXLRecyclerView;


    private void bindHeadData(RE_WrongQuestionStat.WrapperBean findWrongQuestionBean) {
        mHeadView.setVisibility(View.VISIBLE);

        TextView tvWrongQuestionRate = (TextView) mHeadView.findViewById(R.id.tv_wrongQuestion_rate);
        TextView tvWrongQuestionUnit = (TextView) mHeadView.findViewById(R.id.tv_wrongQuestion_unit);
        TextView tvWrongQuestionLesson = (TextView) mHeadView.findViewById(R.id.tv_wrongQuestion_lesson);
        TextView tvWrongQuestionKnowledge = (TextView) mHeadView.findViewById(R.id.tv_wrongQuestion_knowledge);
        ProgressBar progressBar = mHeadView.findViewById(R.id.progress_wrongQuestion);

        FlowLayoutV2 flKnowledgeContainer = (FlowLayoutV2) mHeadView.findViewById(R.id.fl_knowledge_container);
        // The rate is scaled to a whole percent by truncation, for example 0.256 gives 25.
        float rate = findWrongQuestionBean.wrongRate;
        int progress = (int) (rate * 100);
        // A small nonzero rate such as 0.004 truncates to 0, so it is raised to 1 and the header
        // shows 1% instead of suggesting there were no wrong answers.
        if (progress <= 0 && rate > 0) {
            progress = 1;
        }
        tvWrongQuestionRate.setText(String.format("%d%%", progress));

        // The header view is reused across refreshes, so each branch sets visibility explicitly
        // instead of relying on its previous state.
        if (TextUtils.isEmpty(findWrongQuestionBean.punitName)) {
            tvWrongQuestionUnit.setVisibility(View.GONE);
        } else {
            tvWrongQuestionUnit.setText(findWrongQuestionBean.punitName);
            tvWrongQuestionUnit.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(findWrongQuestionBean.unitName)) {
            tvWrongQuestionLesson.setVisibility(View.GONE);
        } else {
            tvWrongQuestionLesson.setText(findWrongQuestionBean.unitName);
            tvWrongQuestionLesson.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);

        if (CommonUtil.isEmpty(findWrongQuestionBean.qTags)) {
            tvWrongQuestionKnowledge.setVisibility(View.GONE);
            flKnowledgeContainer.setVisibility(View.GONE);
        } else {
            tvWrongQuestionKnowledge.setVisibility(View.VISIBLE);
            flKnowledgeContainer.setVisibility(View.VISIBLE);
            // Old tags are removed first; without this each refresh would append a second copy of
            // every tag.
            flKnowledgeContainer.removeAllViews();

            for (RE_WrongQuestionStat.WrapperBean.QTagsBean qTagsBean : findWrongQuestionBean.qTags) {
                generateTagView(qTagsBean, flKnowledgeContainer);
            }
        }

    }

    /**
     * Builds one tag chip and stores its URL as the view tag; the click goes to this fragment's
     * onClick, which reads that tag back to open the page.
     */
    private void generateTagView(RE_WrongQuestionStat.WrapperBean.QTagsBean qTagBean, ViewGroup qlayout) {
        TextView customView = new TextView(qlayout.getContext());
        customView.setTextSize(12);
        customView.setTextColor(0xFF757575);
        customView.setBackgroundResource(R.drawable.round_gray_transparent);
        customView.setPadding(DIP_8, DIP_2, DIP_8, DIP_2);
        customView.setGravity(Gravity.CENTER_VERTICAL);

        customView.setText(qTagBean.tName);
        customView.setTag(qTagBean.tUrl);

        customView.setOnClickListener(this);
        qlayout.addView(customView);
    }

    private void loadHeadData() {
        // Both branches pass the same work and class ids and the same shared callback; only the
        // endpoint differs.
        if (mWorkType == 11) {
            Api.ready.getSmartWrongQuestionStat(mWorkId, mClassId)
                    .requestV2(this, reqHeadCallBackV2);
        } else {
            Api.ready.getWrongQuestionStat(mWorkId, mClassId)
                    .requestV2(this, reqHeadCallBackV2);
        }
    }

    /**
     * Sends one page request through the helper, which gets both the rows and the failures. A
     * success without a wrapper is routed through the same failure path as a network error, so the
     * helper handles it as a failed load.
     */
    private void loadHomeWorkWrong(XLCall<RE_WrongQuestionList> call) {
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_WrongQuestionList>() {
            @Override
            public void onReqFailed(String errorMsg, String reqCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMsg, reqCode);
                ToastUtil.xToast(errorMsg, "获取错题列表失败");
            }

            @Override
            public void onReqSuccess(RE_WrongQuestionList result) {
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }
        });
    }

    /**
     * The refresh flag is set on the helper before the page call is built and before its result
     * comes back.
     */
    private void loadListData(boolean refresh) {
        mXLRecyclerViewHelper.setIsRefresh(refresh);
        if (mWorkType == 11) {
            loadSmartHomeWorkWrong();
        } else {
            loadHomeWorkWrong();
        }
    }

    /**
     * Same arguments as loadSmartHomeWorkWrong, including the page index currently held by the
     * helper.
     */
    private void loadHomeWorkWrong() {
        XLCall<RE_WrongQuestionList> listCall = Api.ready.getWrongQuestionList(mWorkId,
                mClassId,
                mStudentId,
                mXLRecyclerViewHelper.getPageIndex());
        loadHomeWorkWrong(listCall);
    }

    private void loadSmartHomeWorkWrong() {
        XLCall<RE_WrongQuestionList> listCall = Api.ready.getSmartWrongQuestionList(mWorkId,
                mClassId,
                mStudentId,
                mXLRecyclerViewHelper.getPageIndex());
        loadHomeWorkWrong(listCall);
    }

    //////////////////////////////////////////////////////////////////////////
    // solutionClick
    //////////////////////////////////////////////////////////////////////////
    private void onSolutionClicked(View v, final String solutionId, final String videoUrl, final String solutionContent) {
        // Gates the solution behind VipHelper: on success the dialog opens, on failure a purchase
        // popup opens with the reported status and countdown.
        VipHelper.getSolutionVipStatus(v, new VipHelper.SolutionValidateVipCallback() {
            @Override
            public void onValidateFail(int vipStatus, int vipEndCountDown) {
                if (mVipBuyDialog != null && mVipBuyDialog.isShowing()) {
                    return;
                }
                // A detached fragment has no context, so the popup is skipped. The cast assumes
                // the host context is an Activity.
                if (getContext() == null) {
                    return;
                }
                mVipBuyDialog = VipHelper.showSolutionVipPopup((Activity) getContext(), vipStatus, vipEndCountDown, HomeWorkWrongQuestionFragment.this);
            }

            @Override
            public void onValidateSuccess() {
                showSolutionDialog(solutionId, videoUrl, solutionContent);
            }
        });
    }

    //详细答案采用弹窗，在onFeedbackBtnClicked中处理点赞、反馈的逻辑
    private void showSolutionDialog(final String id, String videoUrl, String solution) {
        if (getContext() == null) {
            return;
        }
        // The dialog is rebuilt only when none exists yet or a different solution id is requested;
        // tapping the same solution again reopens the existing dialog.
        if (mSolutionDialog == null || !CommonUtil.equals(id, mCurrentSolutionId)) {
            mSolutionDialog = new SolutionDialog(videoUrl, solution, getContext());
            mCurrentSolutionId = id;
            // The listener captures this solution's id, which is another reason the dialog is
            // rebuilt whenever the id changes.
            mSolutionDialog.setFeedbackClickListener(new SolutionDialog.FeedbackListener() {
                @Override
                public void onFeedbackBtnClicked(boolean likeOrFeedback) {
                    // A like maps to "1" and any other feedback to "2"; the request is sent with a
                    // null callback, so its result is ignored.
                    String suggestType = likeOrFeedback ? "1" : "2";
                    Api.ready.solutionFeedback(id, suggestType)
                            .requestV2(HomeWorkWrongQuestionFragment.this, null);
                }
            });
        }
        mSolutionDialog.show();
    }

    //////////////////////////////////////////////////////////////////////////
    // override base method
    //////////////////////////////////////////////////////////////////////////
    @Override
    public void bindDatas() {
        // The refresh is started on the recycler view, and this fragment receives it through the
        // onRefresh listener registered in initViews.
        mXLRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Only this action is handled, and data must then be a String class id; the method returns
        // false in every case.
        if (TextUtils.equals(action, "ACTION_REFRESH_BY_CLASS")) {
            filterClass((String) data);
        }
        return false;
    }

    @Override
    public void filterClass(String classId) {
        // A null or empty id is normalised to "", so the requests never receive a null class id
        // from here.
        if (TextUtils.isEmpty(classId)) {
            mClassId = "";
        } else {
            mClassId = classId;
        }
        bindDatas();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_wrong_question;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // Without a bundle, mClassId keeps "" and mWorkType stays 0; with a bundle, missing keys
        // give "" and -1.
        if (bundle != null) {
            mWorkId = bundle.getString(PARAM_WORK_ID);
            mClassId = bundle.getString(PARAM_CLASSID, "");
            mWorkType = bundle.getInt(PARAM_WORK_TYPE, -1);
        }

        // Registering lets a smart-work parent reach this fragment, for example through
        // filterClass.
        if (mParent != null) {
            mParent.registerChild(this);
        }

        reqHeadCallBackV2 = new ReqCallBackV2<RE_WrongQuestionStat>() {
            @Override
            public void onReqFailed(String errorMsg, String reqCode) {
                // The server message is preferred; the fixed text is used only when it is empty,
                // including when onReqSuccess reports a missing wrapper with null arguments.
                if (TextUtils.isEmpty(errorMsg)) {
                    showOpenApiErrorToast("获取错误率失败");
                } else {
                    showOpenApiErrorToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_WrongQuestionStat result) {
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                bindHeadData(result.wrapper);
            }
        };

    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_wrongQuestion);
        mHeadView = View.inflate(getActivity(), R.layout.hw_header_wrong_question, null);
        mWrongQuestionAdapter = new WrongQuestionAdapter();
        // With this set to false, the adapter does not show the header together with its empty
        // view, so a list with no wrong questions shows only the empty tip.
        mWrongQuestionAdapter.setHeaderAndEmpty(false);
        mXLRecyclerView.setEnableOverScrollDragAct(false);
        mXLRecyclerView.setAdapter(mWrongQuestionAdapter);
        mWrongQuestionAdapter.addHeaderView(mHeadView);
        mWrongQuestionAdapter.addFooterView(new HomeworkGapView(getContext()));

        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnLoadMoreListener(this);

        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mWrongQuestionAdapter);
        mXLRecyclerViewHelper.setLifecycleOwner(this);
        // 修改emptyView
        TextView tvEmptyTip = (TextView) mWrongQuestionAdapter.getEmptyView().findViewById(R.id.tv_homeworkSituation_empty);
        if (LoginManager.getInstance().isTeacher()) {
            tvEmptyTip.setText("本次作业还没有错题");
        } else {
            tvEmptyTip.setText("没有错题哦，继续保持全对吧！");
            if (LoginManager.getInstance().isParent()) {
                mStudentId = LoginManager.getInstance().getChildrenStudentId();
            }
        }

        mWrongQuestionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_wrongQuestion_solution:
                        M_Question currentSelectQuestion = mWrongQuestionAdapter.getItem(position);
                        if (currentSelectQuestion == null) {
                            return;
                        }
                        // The name says "and", but the value is true when either the solution text
                        // or the video URL is non-empty; for example, a video with no text still
                        // opens the solution.
                        boolean hasSolutionAndShare = !(
                                TextUtils.isEmpty(currentSelectQuestion.getSolution())
                                        && TextUtils.isEmpty(currentSelectQuestion.getVideoUrl()));
                        if (hasSolutionAndShare) {
                            onSolutionClicked(view, currentSelectQuestion.getSolutionId(),
                                    currentSelectQuestion.getVideoUrl(),
                                    currentSelectQuestion.getSolution());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Besides the base handling, only views tagged with a non-empty String open a web page;
        // these are the knowledge tags made in generateTagView.
        super.onClick(v);
        if (v.getTag() != null) {
            if (v.getTag() instanceof String) {
                String tagUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(tagUrl)) {
                    CommonWebViewActivity.from((Activity) getContext())
                            .url(tagUrl)
                            .go();
                }
            }
        }
    }

    /**
     * Called when the VIP popup is confirmed; it records two dot events through
     * BJDotServiceCluster.
     */
    @Override
    public void onConfirm() {
        BJDotServiceCluster.getInstance().writeDotCluster("3100005", 3);
        BJDotServiceCluster.getInstance().writeDotCluster("3100004", 3);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onLoad(View view) {
        // Records a single dot event when the loading indicator calls back.
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 18);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Only the next list page is requested; the header statistics are not reloaded on
        // load-more.
        loadListData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh reloads the header and restarts the list, so the wrong rate and the first page
        // are always fetched together.
        loadHeadData();
        loadListData(true);
    }

    /**
     * Sets only the work id, so the class id defaults to "", the work type to -1, and there is no
     * parent.
     */
    public static HomeWorkWrongQuestionFragment newInstance(String workId) {
        HomeWorkWrongQuestionFragment reStudentCorrectFragment = new HomeWorkWrongQuestionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(PARAM_WORK_ID, workId);
        reStudentCorrectFragment.setArguments(bundle);
        return reStudentCorrectFragment;
    }

    /**
     * The studentId argument is saved under PARAM_CLASSID, so initParams reads it into mClassId
     * and it is sent as the class argument of the requests.
     */
    public static HomeWorkWrongQuestionFragment newSmartInstance(
            String workId,
            String studentId,
            SmartWorkTeacherActivity.Contract.Parent parent) {
        HomeWorkWrongQuestionFragment rkMicroCourseFragment = new HomeWorkWrongQuestionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(PARAM_WORK_ID, workId);
        bundle.putString(PARAM_CLASSID, studentId);
        bundle.putInt(PARAM_WORK_TYPE, 11);
        rkMicroCourseFragment.mParent = parent;
        rkMicroCourseFragment.setArguments(bundle);
        return rkMicroCourseFragment;
    }

}
