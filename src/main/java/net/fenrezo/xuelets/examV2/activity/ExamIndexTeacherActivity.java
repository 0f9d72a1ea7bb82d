/*
 * Shows a teacher the index page of one exam: a header with the title, tags, creator, classes and
 * latest status, followed by the exam's question list. The screen opens either with a full ExamDTO
 * in the intent or from a notification that carries only the exam id. In the notification case,
 * the base info is fetched first, and the header, status and question requests run only after it
 * succeeds. The question list loads either as question pictures or as answer details, depending on
 * paperType. Pull-to-refresh and error reload both rerun the same fetchData path, so fetchData
 * relies on initViews having already created mHelper and the header views.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.examV2.adapter.ExamQuestionListV2Adapter;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.ExamQuestionListDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.model.RE_ExamInfo;
import net.fenrezo.xuelets.examV2.model.RE_ExamQuestionImg;
import net.fenrezo.xuelets.examV2.model.RE_ExamStatusDynamic;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.examV2.view.ExamDynamicDialog;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

@Route("homeWork/tchIndex")
public class ExamIndexTeacherActivity extends XLBaseNotifyActivity implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {

    /**
     * Intent extra key that carries the serialized ExamDTO passed by start.
     */
    private static final String PARAM_EXAM = "PARAM_EXAM";

    /**
     * Taken from the notification, or copied from mExam.eeId; only the base-info request reads it
     * directly.
     */
    private String mExamId;
    /**
     * Stays null for notification launches until the base-info request succeeds; fetchData and
     * initHeader both branch on this null.
     */
    private ExamDTO mExam;
    /**
     * Status entries from the status-dynamic request; the first entry fills the end-time text, and
     * the whole list feeds the dialog.
     */
    private List<RE_ExamStatusDynamic.WrapperBean> mExamStatusDynamic;

    private TextView mTvTitle;
    private RecyclerView mRvTag;
    private TextView mTvCreator;
    private TextView mTvClasses;
    private XLRecyclerView mXLRecyclerView;
    private ExamQuestionListV2Adapter mAdapter;
    private TagAdapter mTagAdapter;

    private XLRecyclerViewHelper mHelper;
    /**
     * initEmptyView runs on every question fetch, including refreshes, so this flag keeps the
     * divider decoration from being stacked more than once.
     */
    private boolean mDividerAdded;

    private TextView mTvQuestionInfoTitle;
    private LinearLayout mLlResultEnter;
    private TextView mTvEndTime;

    /**
     * Launches the screen for a result, so the calling fragment receives the request code back
     * when this activity finishes.
     */
    public static void start(Fragment fragment, ExamDTO exam, int request) {
        Intent intent = new Intent(fragment.getContext(), ExamIndexTeacherActivity.class);
        intent.putExtra(PARAM_EXAM, exam);
        fragment.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_index_teacher);

        StatusBarUtil.setColor(this, 0xff1567f0);
    }


    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch carries only the id, so mExam is left null and gets loaded later
        // by fetchExamDetail.
        if (mIsFromNotification) {
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
        } else {
            mExam = (ExamDTO) getIntent().getSerializableExtra(PARAM_EXAM);
            mExamId = mExam.eeId;
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    /**
     * With no exam object yet, only the base info is requested, and its success callback starts
     * the other two requests; otherwise the status and question requests start in parallel.
     */
    private void fetchData() {
        if (mExam == null) {
            fetchExamDetail();
        } else {
            fetchStatusDynamic();
            fetchQuestionList();
        }
    }

    private void fetchExamDetail() {
        mHelper.query(Api.ready.getExamV2BaseInfo(mExamId), new ReqCallBackV2<RE_ExamInfo>() {
            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                ToastUtil.toastOnError(errorMsg, requestUrl);
                mHelper.handleDataFail(errorMsg, requestUrl);
            }

            @Override
            public void onReqSuccess(RE_ExamInfo data) {
                // A missing wrapper is handled like a failed request with empty messages, so the
                // helper shows its failure state.
                if (data.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mExam = data.wrapper;
                // initHeader skipped this step while mExam was null, so the header text and tags
                // are filled here once the exam arrives.
                initHeaderData();
                fetchStatusDynamic();
                fetchQuestionList();
            }
        });
    }

    private void fetchQuestionList() {
        // The empty text, footer and click listener are set before the request so that they match
        // the paper type when the result arrives.
        initEmptyView();
        // Papers of type "2" load question pictures and allow tapping a picture for preview; every
        // other type loads the answer-detail list.
        if (CommonUtil.equals(mExam.paperType, "2")) {
            mHelper.query(Api.ready.getExamV2QuestionImg(mExam.eeId), new ReqCallBackV2<RE_ExamQuestionImg>() {
                @Override
                public void onReqFailed(String errorMsg, String requestUrl) {
                    mHelper.handleDataFail(errorMsg, requestUrl);
                }

                @Override
                public void onReqSuccess(RE_ExamQuestionImg data) {
                    mHelper.handleDataSuccess(ExamV2Helper.convertImgToIndexListDto(data.wrapper.picList));
                    //下划线作答 直接显示 满分xx分即可
                    if (ExamV2Helper.isUnderlineAndInput(mExam.markingType)) {
                        mTvQuestionInfoTitle.setText(String.format("全卷满分%s分", StringUtil.clearDotEndZero(mExam.fullScore)));
                    } else {
                        // For example, with bigNum 3, smallNum 20 and a full score that
                        // StringUtil.clearDotEndZero turns into "100", the title reads
                        // "全卷共3大题，20小题，满分100分".
                        mTvQuestionInfoTitle.setText(String.format("全卷共%d大题，%d小题，满分%s分", data.wrapper.bigNum, data.wrapper.smallNum, StringUtil.clearDotEndZero(mExam.fullScore)));
                    }
                }
            });
        } else {
            // The second argument is passed as null here.
            mHelper.query(Api.ready.examV2AnswerDetail(mExam.eeId, null), new ReqCallBackV2<RE_ExamAnswerDetail>() {
                @Override
                public void onReqFailed(String errorMsg, String requestUrl) {
                    mHelper.handleDataFail(errorMsg, requestUrl);
                }

                @Override
                public void onReqSuccess(RE_ExamAnswerDetail result) {
                    mHelper.handleDataSuccess(ExamV2Helper.convertToIndexListDto(result.wrapper));
                    mTvQuestionInfoTitle.setText(String.format("全卷共%d大题，%d小题，满分%s分", result.getBigQuestionSize(), result.getSmallQuestionSize(), StringUtil.clearDotEndZero(mExam.fullScore)));
                }
            });
        }
    }


    private void fetchStatusDynamic() {
        // This call goes through requestV2 rather than mHelper.query, yet a failure still drives
        // the helper into its failure state and shows a toast.
        Api.ready.getExamV2StatusDynamic(mExam.eeId).requestV2(this, new ReqCallBackV2<RE_ExamStatusDynamic>() {
            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                ToastUtil.toastOnError(errorMsg, requestUrl);
                mHelper.handleDataFail(errorMsg, requestUrl);
            }

            @Override
            public void onReqSuccess(RE_ExamStatusDynamic data) {
                mExamStatusDynamic = data.wrapper;
                if (!CommonUtil.isEmpty(mExamStatusDynamic)) {
                    // Puts the content of entry 0 and its creation time on two lines; an empty
                    // list leaves the previous text unchanged.
                    mTvEndTime.setText(String.format("%s\n%s", mExamStatusDynamic.get(0).content, DateTimeUtil.toYYYYMMddHHmm(mExamStatusDynamic.get(0).createTime)));
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mRvTag = bindView(R.id.rv_exam_question_list_title);
        mTagAdapter = new TagAdapter();
        mRvTag.setAdapter(mTagAdapter);
        mTvTitle = bindView(R.id.tv_exam_question_list_title);
        mXLRecyclerView = bindView(R.id.rv_exam_question_list_tch);
        mAdapter = new ExamQuestionListV2Adapter();
        // Lets the header stay visible when the list falls back to the empty view, so the exam
        // info still shows when there are no questions.
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);
        //刷新
        mXLRecyclerView.setOnRefreshListener(this);
        // The helper also receives this activity as the loading-indicator listener, which is how
        // onErrorReLoadData gets called.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // Must run after mAdapter is created, because initHeader attaches the header view to it.
        initHeader();
    }

    private void initEmptyView() {
        // Assumes the recycler's empty view layout contains tv_exam_empty.
        TextView tvEmpty = mXLRecyclerView.getEmptyView().findViewById(R.id.tv_exam_empty);
        if (CommonUtil.equals(mExam.paperType, "2")) {
            // Adds a 20dp white spacer below the picture list, and enables item clicks for this
            // paper type only.
            View footerView = new View(this);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(20f)));
            footerView.setBackgroundColor(0xffffffff);
            mAdapter.setFooterView(footerView);
            mAdapter.setOnItemClickListener(this);
            tvEmpty.setText("未上传试卷照片");
        } else {
            if (!mDividerAdded) {
                mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(this).setColor(0xfff4f4f4)
                        .setHeight(DisplayUtil.dip2px(0.5)).build());
                mDividerAdded = true;
            }
            tvEmpty.setText("暂无数据");
        }
    }

    private void initHeader() {
        View headerView = View.inflate(this, R.layout.hw_header_exam_index_teacher, null);
        mTvCreator = headerView.findViewById(R.id.tv_exam_question_creator);
        mTvClasses = headerView.findViewById(R.id.tv_exam_question_class);
        mTvQuestionInfoTitle = headerView.findViewById(R.id.tv_exam_question_info_title);
        mLlResultEnter = headerView.findViewById(R.id.ll_exam_question_result_enter);
        mLlResultEnter.setOnClickListener(this);
        mTvEndTime = headerView.findViewById(R.id.tv_exam_question_end_time);
        mAdapter.setHeaderView(headerView);
        mLlResultEnter.setVisibility(View.VISIBLE);
        // Notification launches reach this point before the exam is known.
        if (mExam == null) {
            //等第一次请求成功后再初始化
            return;
        }
        initHeaderData();
    }

    private void initHeaderData() {
        mTvTitle.setText(mExam.examName);

        // Tags are the subject followed by each comma-separated part of allType; for example,
        // allType "a,b" produces [subjectName, "a", "b"].
        List<String> formatType = new ArrayList<>();
        formatType.add(mExam.subjectName);
        if (!TextUtils.isEmpty(mExam.allType)) {
            formatType.addAll(Arrays.asList(mExam.allType.split(",")));
        }
        // Replaces the old tags, so a refresh does not duplicate them.
        mTagAdapter.clearAndAddAll(formatType);

        mTvCreator.setText(mExam.teacherName);
        mTvClasses.setText(mExam.examObject);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back button in the title bar.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ll_exam_question_result_enter) {
            // Tapping the result entry before any status has loaded, or when the list is empty,
            // does nothing.
            if (!CommonUtil.isEmpty(mExamStatusDynamic)) {
                new ExamDynamicDialog(this, mExamStatusDynamic).show();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only registered in the picture branch, so every item here carries examQuestionImgUrl;
        // the tapped view is passed along to XLImagePreviewActivity.
        XLImagePreviewActivity.start(this, mAdapter.getItem(position).examQuestionImgUrl, view);
    }

    /**
     * Shows each tag string built by initHeaderData as one item in the tag row.
     */
    class TagAdapter extends XLBaseAdapter<String, BaseViewHolder> {

        public TagAdapter() {
            super(R.layout.hw_item_exam_detail_tag);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder viewHolder, String item) {
            viewHolder.setText(R.id.tv_exam_tag, item);
        }
    }
}
