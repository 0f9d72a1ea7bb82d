/*
 * Shows one student's homework so a teacher can mark it: a recycler list of question details under
 * a summary chart, plus a right-hand drawer listing the class's students. initParams reads the
 * intent extras, initViews builds the views and header, and bindDatas runs loadData, which fetches
 * the current student's detail through mHelper and the class student list. Picking another student
 * in the drawer replaces mMStudent and refetches only the detail. Tapping a subjective question
 * opens SubjectiveDetailActivity, and the KEY_NEED_FRESH flag, checked in onResume, marks
 * mIsCorrectChange so that finish reports RESULT_OK to the caller.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionTeacherCorrectAdapter;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Student;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentDetail;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

/**
 * Description:某个学生作业批阅界面
 */
public class TeacherCorrectStudentActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Passed to SubjectiveDetailActivity; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_SUBJECT_DETAIL = 1001;

    private static final String PARAM_WORK_ID = "work_id";
    private static final String PARAM_STUDENT = "student";
    private static final String PARAM_CLASS_ID = "class_id";
    private static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";
    /**
     * Global temp-variable key; onResume reacts to any non-null value and then removes it, so each
     * setting causes one refresh.
     */
    public static final String KEY_NEED_FRESH = "KEY_NEED_FRESH";

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private QuestionTeacherCorrectAdapter mAdapter;
    private ListView mListView;
    private XLActionbarLayout mXLActionbarLayout;

    private HorizontalDoublePillarChart mChart;

    private String mWorkId;
    private String mWorkType;

    private CommonAdapter mCommonAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * Student currently shown; it starts from the intent extra and is replaced when another drawer
     * row is picked. If it is null, loadData fetches nothing.
     */
    private M_Student mMStudent;
    /**
     * Stays null until a non-empty list arrives, and while it is empty every drawer state change
     * retries the fetch.
     */
    private List<M_Student> mMStudents;
    private String mClassId;
    /**
     * Set only in onResume when the refresh flag was seen; finish turns it into RESULT_OK and
     * nothing resets it.
     */
    private boolean mIsCorrectChange;//是否批阅过


    private void bindTittleBar() {
        mXLActionbarLayout.setTitle(mMStudent.stuName);
    }

    private void getStudentList() {
        // The loading dialog is dismissed on both outcomes because the drawer retry path shows it.
        // An empty result returns early and leaves the current list and adapter as they were.
        Api.ready.v3_getStudentList(mWorkId, mClassId).request(new ReqCallBack<Re_V3GetStudentList>() {
            @Override
            public void onReqSuccess(Re_V3GetStudentList result) {
                dismissLoadingDlg();
                if (CommonUtil.isEmpty(result.wrapper)) {
                    return;
                }
                mMStudents = result.wrapper;
                // A fresh adapter is built on every successful fetch; each row shows the name and
                // a circular avatar.
                mCommonAdapter = new CommonAdapter<M_Student>(TeacherCorrectStudentActivity.this, mMStudents, R.layout.item_student_correct) {
                    @Override
                    public void convert(ViewHolder holder, M_Student stu) {
                        holder.setText(R.id.tv_correct_student_name, stu.stuName);
                        UIUtils.trySetRippleBg(holder.getConvertView(), R.drawable.selector_transparent_gray);
                        ImageView headImg = holder.getView(R.id.iv_correct_student_head);
                        ImageManager.bindImage(headImg, stu.stuIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                    }
                };
                mListView.setAdapter(mCommonAdapter);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
            }
        });

    }

    private void getSummaryData() {
        // The request runs through mHelper, which is then told of success or failure through
        // handleDataSuccess or handleDataFail to drive the list's loading, empty and error states.
        // It reads mMStudent when called, so it always targets the student currently selected.
        mHelper.query(Api.ready.v3_getStudentDetail(mWorkId, mMStudent.studentId), new ReqCallBackV2<Re_V3GetStudentDetail>() {

            @Override
            public void onReqSuccess(Re_V3GetStudentDetail result) {

                // An empty detail list is reported as success with no data. The chart is
                // hidden.
                if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                    mChart.setVisibility(View.GONE);
                    mHelper.handleDataSuccess(null);
                    return;
                }

                // Only when HomeworkUtils.isFastWork returns false are details sorted with the
                // item-class comparator; otherwise the server order is kept.
                if (!HomeworkUtils.isFastWork(mWorkType)) {
                    Collections.sort(result.wrapper.stuWorkDetailDTOs, HomeworkUtils.homeWorkCompareByItemClass());
                }

                // The chart is filled before the rows are handed to the helper, and the header is
                // part of the same adapter.
                initHeaderData(result.wrapper);

                mHelper.handleDataSuccess(result.wrapper.stuWorkDetailDTOs);

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void initHeaderData(Re_V3GetStudentDetail.WrapperBean wrapperBean) {
        // The chart needs at least two summary entries, and only the first two are used. With
        // fewer, the chart is hidden.
        if (CommonUtil.isEmpty(wrapperBean.workScoreSummaryDTOs) ||
                wrapperBean.workScoreSummaryDTOs.size() < 2) {
            mChart.setVisibility(View.GONE);
            return;
        }

        // The first two summaries and the student name go to the helper, which may return null; in
        // that case the chart is hidden.
        DoublePillarChartModel doublePillarChartModel = HomeWorkHelper.generateChartData(wrapperBean.workScoreSummaryDTOs.get(0),
                wrapperBean.workScoreSummaryDTOs.get(1), mMStudent.stuName);
        if (doublePillarChartModel == null) {
            mChart.setVisibility(View.GONE);
        } else {
            mChart.setVisibility(View.VISIBLE);
            mChart.bindData(doublePillarChartModel);
        }

    }


    private void initHeaderView() {
        View header;
        // Work type "13" uses the fast header layout. Both layouts must hold the chart id, since
        // the same findViewById follows either inflate.
        if (CommonUtil.equals(mWorkType, "13")) {
            header = LayoutInflater.from(this).inflate(R.layout.hw_header_item_teacher_correct_question_fast, null);
        } else {
            header = LayoutInflater.from(this).inflate(R.layout.header_item_teacher_correct_question, null);
        }

        mChart = (HorizontalDoublePillarChart) header.findViewById(R.id.view_teacherCorrectQuestion_summaryChart);
        // The header is added once; the same mChart reference is reused every time the student is
        // switched.
        mAdapter.addHeaderView(header);
    }

    /**
     * The detail and student-list requests start together and do not depend on each other's
     * results.
     */
    private void loadData() {
        if (mMStudent == null) {
            return;
        }
        getSummaryData();
        getStudentList();
    }


    /**
     * The student travels as a Serializable extra and is read back with getSerializableExtra. The
     * caller receives RESULT_OK only when finish sees mIsCorrectChange.
     */
    public static void show(Activity activity, String workId, String workType, String classId, M_Student student, int code) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_TYPE, workType);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_STUDENT, student);
        intent.setClass(activity, TeacherCorrectStudentActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Also reached from onActivityResult, so a returning detail screen reloads both the detail
        // and the student list.
        loadData();
    }

    @Override
    public void finish() {
        // When nothing changed, no result is set here, so the caller gets whatever result was set
        // before.
        if (mIsCorrectChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mWorkType = getIntent().getStringExtra(PARAM_WORK_TYPE);
            mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
            mMStudent = (M_Student) getIntent().getSerializableExtra(PARAM_STUDENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_correct_student);
    }

    @Override
    protected void initViews() {
        mDrawerLayout = (DrawerLayout) bindView(R.id.dl_teacherCorrectQuestion_root);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Each time the drawer closes, its list scrolls back to the top.
                mListView.setSelection(0);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Fires on every drag and settle, so an empty list can trigger several fetches
                // while the drawer moves.
                if (CommonUtil.isEmpty(mMStudents)) {
                    displayLoadingDlg();
                    getStudentList();
                }
            }
        });
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rc_teacherCorrectQuestion);
        mAdapter = new QuestionTeacherCorrectAdapter();

        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        // Work id and type reach the adapter before any rows are loaded.
        mAdapter.setWorkId(mWorkId);
        mAdapter.setWorkType(mWorkType);
        mAdapter.setOnItemChildClickListener(this);

        // A full-size filler footer in white_dark sits below the last question.
        View footView = new View(this);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footView.setBackgroundColor(ContextCompat.getColor(this, R.color.white_dark));
        mAdapter.addFooterView(footView);

        // The helper links the recycler view, the adapter and this activity, whose
        // onErrorReLoadData handles the reload after an error.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_teacherCorrectQuestion);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);

        mListView = (ListView) bindView(R.id.list_teacherCorrectQuestion_students);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current student only closes the drawer. Any other row switches
                // mMStudent, retitles the page and refetches the detail, but not the student list.
                if (CommonUtil.equals(mMStudent.studentId, mMStudents.get(position).studentId)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.closeDrawers();
                    mMStudent = mMStudents.get(position);
                    bindTittleBar();
                    getSummaryData();
                }
            }
        });

        bindTittleBar();
        // Must follow the adapter's creation above; mChart is assigned here before any detail
        // callback reaches initHeaderData.
        initHeaderView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SUBJECT_DETAIL && resultCode == RESULT_OK) {
            bindDatas();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title image leaves through finish, so the result logic there still applies.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            // The right title image opens the right drawer only if it is not already open.
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer; otherwise it calls finish. The key is consumed in both
        // cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mChart is null only if initViews never built the header.
        if (mChart != null) {
            mChart.release();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadData();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // With no subjective-question list in the adapter there is nothing to open, so the click
        // is ignored.
        if (CommonUtil.isEmpty(mAdapter.getMQuestionSub())) {
            return;
        }

        //如果是客观题不处理点击事件
        if (!CommonUtil.equals(mAdapter.getItem(position).getItemClass(), "1")
                || 51 == ConvertUtil.toInt(mAdapter.getItem(position).getItemType())) {
            // Only itemClass "1" opens the detail, and even then item type 51 is skipped; for
            // example, itemClass "1" with type "51" returns here.
            return;
        }

        // Passes the whole subjective list with the tapped position and the work type as an int;
        // the result comes back to onActivityResult.
        SubjectiveDetailActivity.show(this, mWorkId, mMStudent.studentId, mAdapter.getMQuestionSub(), ConvertUtil.toInt(mWorkType), position, REQUEST_CODE_SUBJECT_DETAIL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is removed right after the refresh, so a later resume does not refresh again
        // unless the flag is set once more.
        if (XLGlobalManager.getInstance().getTempVariable(KEY_NEED_FRESH) != null) {
            mIsCorrectChange = true;
            mXLRecyclerView.refresh();
            XLGlobalManager.getInstance().removeVariable(KEY_NEED_FRESH);
        }
    }
}
