/*
 * Shows one student's result for one exam, as a header view plus a list of questions, with a side
 * drawer for switching between students. initParams reads the exam, student and school ids and the
 * offline flag, from either a notification or the launching intent. initViews then builds exactly
 * one header kind from that flag, and fetchData sends the matching requests for mCurrentStudentId.
 * Picking another student in the drawer, pulling to refresh and reloading after an error all rerun
 * fetchData with the current ids, so the ids fields are the state every request shares.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.exam.adapter.ExamQuestionListStuAdapter;
import net.fenrezo.xuelets.exam.model.LiteStudentEntity;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsInLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsUnderLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamStuUnderLineResult;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.view.ExamDetailStuInLineView;
import net.fenrezo.xuelets.exam.view.ExamDetailStuOffLineView;
import net.fenrezo.xuelets.homework.R;

public class ExamStuDetailActivity extends XLBaseNotifySwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Question list adapter; it is built with the offline flag, so it is fixed to one exam kind
     * for the life of the screen.
     */
    private ExamQuestionListStuAdapter mAdapter;
    /**
     * Wraps the question list so requests sent through query report success or failure via
     * handleDataSuccess and handleDataFail.
     */
    private XLRecyclerViewHelper mHelper;
    //学校ID
    private String mCurrentSchoolId;
    //考试ID
    private String mExamId;
    //学生ID
    private String mCurrentStudentId;
    //当前考试是否为线下考试
    private boolean mIsUnderLine;
    //学生列表
    private ArrayList<LiteStudentEntity> mStudentList;
    //在线考试头部View
    private ExamDetailStuInLineView mInlineHeadView;
    //线下考试头部View
    private ExamDetailStuOffLineView mOffLineHeaderView;
    private TextView mTvTopTitle;
    private DrawerLayout mDrawerLayout;

    /**
     * Intent extra keys used by start and read back in initParams; the exam id key is written as a
     * literal in both places instead of a constant.
     */
    public static final String PARAM_STUDENT_LIST = "PARAM_STUDENT_LIST";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    public static final String PARAM_IS_UNDER_LINE = "PARAM_IS_UNDER_LINE";

    /**
     * Packs every argument into the intent; studentList goes in as a Serializable and fills the
     * drawer on the new screen.
     */
    public static void start(Context context, String examId, String studentId, String schoolId, boolean isUnderLine, ArrayList<LiteStudentEntity> studentList) {
        Intent intent = new Intent(context, ExamStuDetailActivity.class);
        intent.putExtra("PARAM_EXAM_ID", examId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_IS_UNDER_LINE, isUnderLine);
        intent.putExtra(PARAM_STUDENT_LIST, studentList);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();

        // A notification carries no student list, so mStudentList stays null on this path and the
        // school id comes from the logged-in user.
        if (mIsFromNotification) {
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mCurrentStudentId = getNotifyParam("PARAM_TYPE_EXAM_STUDENT_ID");
            mCurrentSchoolId = LoginManager.getInstance().getSchoolId();
            // Source type "2" marks an offline exam; any other value, or none, gives an online
            // exam.
            mIsUnderLine = CommonUtil.equals(getNotifyParam("PARAM_TYPE_EXAM_SOURCE_TYPE"), String.valueOf(2));
        } else {
            mExamId = getIntent().getStringExtra("PARAM_EXAM_ID");
            mCurrentStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
            mCurrentSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
            // A missing flag defaults to true, so such a launch is treated as an offline exam.
            mIsUnderLine = getIntent().getBooleanExtra(PARAM_IS_UNDER_LINE, true);
            mStudentList = (ArrayList<LiteStudentEntity>) getIntent().getSerializableExtra(PARAM_STUDENT_LIST);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_stu_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        // initViews relies on initParams having already set mIsUnderLine and mStudentList, since
        // both choose what is built here.
        mTvTopTitle = (TextView) bindView(R.id.title_text);

        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_exam_question_stu);
        recyclerView.getRecyclerView().setBackgroundColor(Color.parseColor("#e0e0e0"));
        recyclerView.setErrorReloadListener(this);
        recyclerView.setOnRefreshListener(this);

        mAdapter = new ExamQuestionListStuAdapter(mIsUnderLine);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);

        // Students, and screens with no student list, get an empty right title text, which is the
        // only trigger that opens the student drawer in onClick.
        if (LoginManager.getInstance().isStudent() || CommonUtil.isEmpty(mStudentList)) {
            XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.abl_exam_list_stu);
            actionbarLayout.setRightText("");
        }

        // Only the header matching the exam kind is created; the other field stays null, and
        // fetchData's identical branch on mIsUnderLine keeps each query using only the header that
        // exists.
        if (mIsUnderLine) {
            mOffLineHeaderView = new ExamDetailStuOffLineView(this);
            mOffLineHeaderView.setBackgroundColor(Color.parseColor("#0052DB"));
            mAdapter.addHeaderView(mOffLineHeaderView);
        } else {
            mInlineHeadView = new ExamDetailStuInLineView(this);
            mInlineHeadView.setBackgroundColor(Color.parseColor("#0052DB"));
            mAdapter.addHeaderView(mInlineHeadView);
        }


        //抽屉
        mDrawerLayout = (DrawerLayout) bindView(R.id.dl_exam_question_stu);

        XLRecyclerView recyclerViewStu = (XLRecyclerView) bindView(R.id.rv_exam_question_stu_students);
        // Drawer rows show name, class or school name and a round avatar, bound straight from
        // mStudentList.
        XLBaseAdapter<LiteStudentEntity,XLBaseViewHolder> stuAdapter = new XLBaseAdapter<LiteStudentEntity, XLBaseViewHolder>(R.layout.hw_item_exam_student, mStudentList) {
            @Override
            protected void convert(XLBaseViewHolder helper, LiteStudentEntity item) {
                helper.setText(R.id.tv_student_name, item.studentName);
                helper.setText(R.id.tv_student_class, item.classOrSchoolName);
                UIUtils.trySetRippleBg(helper.itemView, R.drawable.selector_transparent_gray);
                ImageManager.bindImage((ImageView) helper.getView(R.id.iv_student_head), item.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            }

            @Override
            protected View getItemView(int position, ViewGroup parent) {
                return super.getItemView(position, parent);
            }
        };
        recyclerViewStu.setAdapter(stuAdapter);
        stuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the student already shown does nothing; tapping another closes the
                // drawer, switches both student and school id, and reloads. For example, going
                // from student A to B sends both requests again with B's ids.
                if (!CommonUtil.equals(mStudentList.get(position).studentId, mCurrentStudentId)) {
                    mDrawerLayout.closeDrawers();
                    mCurrentStudentId = mStudentList.get(position).studentId;
                    mCurrentSchoolId = mStudentList.get(position).schoolId;
                    fetchData();
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    /**
     * Single entry point for loading, shared by the first bind, refresh, error reload and student
     * switch.
     */
    private void fetchData() {
        if (mIsUnderLine) {
            queryUnderLine();
        } else {
            queryOnLine();
        }
    }


    /**
     * The offline view issues two separate requests: one fills the header and title, the other
     * fills the question list through the helper. A header failure only shows a toast, while a
     * list failure also puts the helper in its failed state.
     */
    private void queryUnderLine() {
        ExamApi.ready.getExamStuUnderLineResult(mExamId, mCurrentStudentId).requestV2(this, new ReqCallBackV2<RE_ExamStuUnderLineResult>() {
            @Override
            public void onReqSuccess(RE_ExamStuUnderLineResult result) {
                mOffLineHeaderView.bindData(result.wrapper, mCurrentSchoolId);
                mTvTopTitle.setText(result.wrapper.examName);
            }

            @Override
            public void onReqFailed(String message, String code) {
                ToastUtil.xToast(message);
            }
        });

        mHelper.query(ExamApi.ready.getExamQuestionsUnderLineStu(mExamId, mCurrentStudentId), new ReqCallBackV2<RE_ExamQuestionsUnderLineStu>() {
            @Override
            public void onReqSuccess(RE_ExamQuestionsUnderLineStu result) {
                // The group list is handed to the adapter before the flat question list reaches
                // the helper, so groups are in place when the items arrive.
                List<M_QuestionGroupListDTO> groupList = ExamQuestionHelper.parseToMQuestionGroupForStu(result.wrapper);
                mAdapter.setGroupQuestionList(groupList);
                mHelper.handleDataSuccess(ExamQuestionHelper.parseToMQuestionForStu(result.wrapper));
            }

            @Override
            public void onReqFailed(String message, String code) {
                mHelper.handleDataFail(message, code);
                ToastUtil.xToast(message);
            }
        });
    }


    /**
     * The online view makes a single request that also takes the school id and returns the user,
     * statistics, exam info and questions together.
     */
    private void queryOnLine() {
        mHelper.query(ExamApi.ready.getExamQuestionsInlineResultStu(mExamId, mCurrentSchoolId, mCurrentStudentId), new ReqCallBackV2<RE_ExamQuestionsInLineStu>() {
            @Override
            public void onReqSuccess(RE_ExamQuestionsInLineStu result) {
                // Full score and duration come from the exam info and are passed to the header
                // with the statistics.
                mInlineHeadView.bindData(result.wrapper.user, mCurrentSchoolId, result.wrapper.statisticDTO, result.wrapper.examDTO.fullScore, result.wrapper.examDTO.durationTime);
                mHelper.handleDataSuccess(ExamQuestionHelper.parseToMQuestionForStu(result.wrapper.questList));
                mTvTopTitle.setText(result.wrapper.examDTO.examName);
            }

            @Override
            public void onReqFailed(String message, String code) {
                ToastUtil.xToast(message);
                mHelper.handleDataFail(message, code);

            }
        });
    }


    /**
     * Pull to refresh reloads the same student and exam.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    /**
     * Retry from the error view also goes through fetchData.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * Only the group card child view reacts; the item at that position is taken as a question
     * entry and its image key is opened in a preview.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_exam_question_list_group_card) {
            M_QuestionListDTO item = (M_QuestionListDTO) mAdapter.getItem(position);
            XLImagePreviewActivity.start(this, item.imageInfo.fileKey, null);
        }
    }

    /**
     * The left title image closes the screen; the right title text opens the right drawer only if
     * it is not open already.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        } else if (view.getId() == R.id.title_right_text) {
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }

    }

    /**
     * Back first closes an open drawer and only finishes when none is open; either way the key is
     * consumed. The null check covers a back press before initViews has bound the drawer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
