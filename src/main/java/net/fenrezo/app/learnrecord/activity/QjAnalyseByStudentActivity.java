/*
 * Shows one student's practice history for a single topic as a table, one row per practice record.
 * The caller passes book, topic, student and class through intent extras written by start.
 * initParams copies them into fields that initViews displays and fetchData sends with the request.
 * Each response replaces the rows built by initContent, and a failed load can be retried from the
 * loading indicator through onErrorReLoadData.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerBean;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerView;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerViewHeaderAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.AnalyseByStudentTabAdapter;
import net.fenrezo.app.learnrecord.model.RE_AnalyseByStudent;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class QjAnalyseByStudentActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra keys written by start and read back in initParams.
     */
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_TOPIC_NAME = "PARAM_TOPIC_NAME";
    public static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    /**
     * Titles for the columns after the practice-time column. Their order matches the array built
     * in initContent.
     */
    public static final String[] TABLE_TITLE_ARRAY = {"练习前等级", "练习后等级", "正确率", "用时(秒)", "练习题数"};
    private FreeRecyclerViewHeaderAdapter mFreeRecyclerViewHeaderAdapter;
    private AnalyseByStudentTabAdapter mFreeRecyclerViewTabAdapter;
    private List<FreeRecyclerBean> mData;

    private LoadingIndicatorView mLoadingIndicatorView;

    private String mBookId;
    private String mTopicId;
    private String mStudentId;

    private String mTopicName;
    private String mStudentName;
    private String mClassName;

    private List<RE_AnalyseByStudent.WrapperBean> mWrapperBean; //查看练习详情的对象

    /**
     * Launches without waiting for a result. The class name is only displayed and is not sent with
     * the request.
     */
    public static void start(Context context, String bookId, String topicId, String topicName, String className, String studentId, String studentName) {
        Intent intent = new Intent(context, QjAnalyseByStudentActivity.class);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_STUDENT_NAME, studentName);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_TOPIC_NAME, topicName);
        intent.putExtra(PARAM_CLASS_NAME, className);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    protected void initParams() {
        // A missing extra leaves its field null, and the ids are then sent as they are by
        // fetchData.
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mTopicId = getIntent().getStringExtra(PARAM_TOPIC_ID);
        mTopicName = getIntent().getStringExtra(PARAM_TOPIC_NAME);
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
        mStudentName = getIntent().getStringExtra(PARAM_STUDENT_NAME);
        mStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
    }

    @Override
    protected void initViews() {
        TextView tvStudentName = (TextView) bindView(R.id.tv_analyse_by_student_name);
        tvStudentName.setText(mStudentName);
        TextView _TitleText = (TextView) bindView(R.id.title_text);
        _TitleText.setText(mTopicName);
        TextView tvClassName = (TextView) bindView(R.id.tv_analyse_by_student_class);
        tvClassName.setText(mClassName);
        FreeRecyclerView recyclerView = (FreeRecyclerView) bindView(R.id.rv_analyse_by_student_table);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // Registers this activity as the listener, so the indicator's reload action calls
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, recyclerView);

        mData = new ArrayList<>();
        mFreeRecyclerViewTabAdapter = new AnalyseByStudentTabAdapter(mData, recyclerView);
        // The recycler holds the header wrapper, not the tab adapter, so refreshes go through the
        // wrapper.
        mFreeRecyclerViewHeaderAdapter = new FreeRecyclerViewHeaderAdapter(recyclerView, mFreeRecyclerViewTabAdapter);
        recyclerView.setAdapter(mFreeRecyclerViewHeaderAdapter);


        // Title of the first column, which holds each record's practice time.
        View headerView = getTitleView("练习时间");
        addTitle(headerView);
        mFreeRecyclerViewHeaderAdapter.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qj_analyse_by_student);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * 获取该学生的练习详情
     */
    private void fetchData() {
        // Called on first bind and on every retry; each call shows the loading state before the
        // request.
        mLoadingIndicatorView.loading();
        // Book, topic and student ids go with the request; the final constant is passed through as
        // given.
        LearnRecordApi.ready.analyseByStudent(mBookId, mTopicId, mStudentId, 3000).requestV2(this, new ReqCallBackV2<RE_AnalyseByStudent>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_AnalyseByStudent result) {
                mLoadingIndicatorView.success();
                mWrapperBean = result.wrapper;
                initContent();
            }
        });
    }

    private View getTitleView(String name) {
        View _View = View.inflate(this, R.layout.header_analyse_by_student, null);
        TextView _TextView = (TextView) _View.findViewById(R.id.tv_analyse_main_title);
        _TextView.setText(name);
        return _View;
    }

    private void initContent() {
        // Cleared on every response so only the latest records are shown.
        mData.clear();
        if (CommonUtil.isEmpty(mWrapperBean)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
            for (int i = 0; i < mWrapperBean.size(); i++) {
                RE_AnalyseByStudent.WrapperBean dataBean = mWrapperBean.get(i);

                FreeRecyclerBean freeRecyclerBean = new FreeRecyclerBean();
                freeRecyclerBean.name = dataBean.practiceTime;
                // Values line up with TABLE_TITLE_ARRAY. usedTime is divided by 1000 with integer
                // division to give whole seconds, so 12500 becomes "12". The other fields are
                // shown as received.
                freeRecyclerBean.array = new String[]{dataBean.lastRank, dataBean.currentRank, dataBean.accuracy, String.valueOf(dataBean.usedTime / 1000L), dataBean.totalQueNum};
                mData.add(freeRecyclerBean);

            }
            // Notifies the wrapper adapter that the recycler holds.
            mFreeRecyclerViewHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 为表头添加各列的标题
     */
    private void addTitle(View headerView) {
        LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.ll_analyse_tab_root);
        String[] sArray = TABLE_TITLE_ARRAY;
        for (int i = 0; i < TABLE_TITLE_ARRAY.length; i++) {
            // Reuses the book screen's header cell layout for each column title.
            View _View = View.inflate(this, R.layout.item_analyse_by_book_head, null);
            TextView _TextView = (TextView) _View.findViewById(R.id.wide_content);
            // Columns 0 and 1, the two level columns, get 75dp. Columns 2 to 4 get 60dp.
            if (i >= 2) {
                _TextView.getLayoutParams().width = DisplayUtil.dip2px(60);
            } else {
                _TextView.getLayoutParams().width = DisplayUtil.dip2px(75);
            }
            _TextView.setText(sArray[i]);
            linearLayout.addView(_View);
        }
    }
}
