/*
 * Shows a student's exams as a paged list, backed by XLRecyclerViewHelper with a cache kept per
 * user. Pull-to-refresh, onResume, the adapter's refresh callback and the REFRESH_AND_COUNT_DOWN
 * action all call getExamList(false). Load-more calls getExamList(true). The adapter's countdown
 * starts after each successful load and stops on pause or on STOP_COUNT_DOWN. Tapping an item
 * opens a screen chosen by its source type and exam status: the student detail page, the exam
 * question page, the exam note page or the analysis view.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.ExamNoteActivity;
import net.fenrezo.xuelets.homework.activity.ExamQuestionActivity;
import net.fenrezo.xuelets.homework.adapter.IndexExamAdapter;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 学生的考试列表
 */

public class IndexExamFragment extends BaseMainFragment implements ILoadingIndicatorImp.IListener {

    /**
     * Action names that doAction accepts from outside; any other action is ignored.
     */
    public static final String STOP_COUNT_DOWN = "STOP_COUNT_DOWN";
    public static final String REFRESH_AND_COUNT_DOWN = "REFRESH_AND_COUNT_DOWN";
    /**
     * Request codes that separate taking an exam from viewing its analysis when
     * ExamQuestionActivity is started.
     */
    private static final int REQUEST_CODE_IN_EXAM = 1002;
    private static final int REQUEST_CODE_PAPER_ANALYSIS = 1003;

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private IndexExamAdapter mExamAdapter;

    /**
     * Number of exams asked for in each page request.
     */
    private static final int PER_PAGE_SIZE = 20;

    public static IndexExamFragment newInstance() {
        return new IndexExamFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_exam;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_index_exam);
        mXLRecyclerView.setErrorReloadListener(this);
        mExamAdapter = new IndexExamAdapter();
        mXLRecyclerView.setAdapter(mExamAdapter);
        // The adapter can ask for a reload, which always fetches the list from the start, not the
        // next page.
        mExamAdapter.setIDataRefreshListener(new IndexExamAdapter.IDataRefreshListener() {
            @Override
            public void refreshListData() {
                getExamList(false);
            }
        });
        mExamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_ExamListModel.StudentExamDTOListBean examDTO = mExamAdapter.getItem(position);
                if (examDTO == null) {
                    return;
                }
                // The bean carries only the two ids; the analysis branch also adds the exam name
                // as the title.
                ExamBean bean = new ExamBean();
                bean.eeId = examDTO.eeId;
                bean.eneId = examDTO.eneId;

                // Among source type "2" items, only those with paper type 1 and status 5 open the
                // student detail screen, using the logged-in user and school ids. Every other
                // source type "2" item returns without doing anything.
                if (CommonUtil.equals(examDTO.sourceType, "2")
                        && examDTO.testPaperType == 1
                        && examDTO.examStatus == 5) {
                    ExamStuDetailActivity.start(getActivity(), examDTO.eeId, LoginManager.getInstance().getUserId(), LoginManager.getInstance().getSchoolId(), true, null);
                    return;
                }

                //来源类型为 2 的其他考试不响应点击
                if (CommonUtil.equals(examDTO.sourceType, "2")) {
                    return;
                }
                // Status 1 or 4 opens the question page in answer mode, status 2 or 3 opens the
                // note page with score, duration and remaining time, and status 5 or 6 opens the
                // question page in analysis mode. For example, status 3 goes to the note page. Any
                // other status does nothing.
                switch (examDTO.examStatus) {
                    case 1:
                    case 4:
                        //考试题目页面
                        ExamQuestionActivity.start(getActivity(), bean, false, 0, REQUEST_CODE_IN_EXAM);
                        break;
                    case 2:
                    case 3:
                        ExamNoteActivity.start(getActivity(), examDTO.fullScore, examDTO.durationTime, examDTO.examStatus, examDTO.remainTime,
                                examDTO.examName, examDTO.eeId, examDTO.eneId);
                        break;
                    case 5:
                    case 6:
                        //进入考试分析
                        bean.actionBarTitle = examDTO.examName;
                        ExamQuestionActivity.start(getActivity(), bean, true, 0, REQUEST_CODE_PAPER_ANALYSIS);
                        break;
                    default:
                        break;
                }
            }
        });
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getExamList(false);
                // A manual refresh also clears the "R_EXAM" red-dot node.
                RedPointManager.getInstance().disableAndUpdateRedNode("R_EXAM");
            }
        });
        mXLRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getExamList(true);
            }
        });
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mExamAdapter, this);
        // The cache key includes the role-based user id, so different accounts do not share a
        // cached list.
        mXLRecyclerViewHelper.openCache("exam/student/getExamList_" + LoginManager.getInstance().getIdByRole());
    }

    @Override
    public void bindDatas() {
        // Shows the cached list before any network load; getRenderList picks out the list from the
        // cached model.
        mXLRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_ExamListModel>() {
            @Override
            public List getRenderList(RE_ExamListModel reExamListModel) {
                return reExamListModel.studentExamDTOList;
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case REFRESH_AND_COUNT_DOWN:
                getExamList(false);
                break;
            case STOP_COUNT_DOWN:
                mExamAdapter.stopCountDown();
                break;
            default:
                break;
        }
        // Returns false for every action, handled or not.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // The error view's reload goes through the list's own refresh.
        mXLRecyclerView.refresh();
    }

    private void getExamList(final boolean loadMore) {
        // The refresh flag is set before the page index is read for the request, so that index
        // matches a refresh or a load-more.
        mXLRecyclerViewHelper.setIsRefresh(!loadMore);
        mXLRecyclerViewHelper.query(Api.ready.getExamList(mXLRecyclerViewHelper.getPageIndex(), PER_PAGE_SIZE), new ReqCallBackV2<RE_ExamListModel>() {
            @Override
            public void onReqSuccess(RE_ExamListModel result) {
                mXLRecyclerViewHelper.handleDataSuccess(result.studentExamDTOList);
                // The countdown restarts after every successful load, load-more included.
                mExamAdapter.startCountDown();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mXLRecyclerViewHelper.handCacheDataFail(errorMsg, errorCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            getExamList(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once stopped here, the countdown restarts only after the next successful load.
        mExamAdapter.stopCountDown();
    }

    @Override
    public void scrollToTop() {
        mXLRecyclerView.scrollToTop();
    }
}
