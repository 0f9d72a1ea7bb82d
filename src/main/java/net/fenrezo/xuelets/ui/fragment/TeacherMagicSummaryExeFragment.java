/*
 * Shows a teacher's summary of one lesson's practice results: a header with a score-distribution
 * pie chart, totals and averages and a class selector, placed above a paged list of per-student
 * rows. Each page comes from one statistics request keyed by lesson id, app type, page size, start
 * index and the chosen class id, and each non-null response rebinds the header and appends that
 * page's students. The fields startIndex, mCanLoadMore and mCurrentClassId are shared by the
 * load-more callback, the class popup and the response handler. Changing class clears the list and
 * resets to page one before reloading. Tapping the not-joined count fetches the students who have
 * not done the work once, caches them per class, and shows them in a dialog.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.XLPieChartView;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicStudentSummaryActivity;
import net.fenrezo.xuelets.ui.adapters.MagicTeacherSummaryAdapter;
import net.fenrezo.xuelets.ui.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.ui.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.ui.widget.custom.ClassSelectorView;
import net.fenrezo.xuelets.ui.widget.custom.TableHeaderView;
import net.fenrezo.xuelets.ui.widget.custom.TwoVerticalTextView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class TeacherMagicSummaryExeFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener {
    /**
     * Bundle key under which newInstance stores the lesson id and onCreate reads it back.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    private XLPieChartView mPieChart;
    private View mEmptyPieChartView;
    private TwoVerticalTextView tvtTotalTimes;
    private TwoVerticalTextView tvtAvgRightRate;
    private TwoVerticalTextView tvtAvgTimeout;
    private TwoVerticalTextView tvtAvgTimes;
    private TwoVerticalTextView tvtJoin;
    private TwoVerticalTextView tvtUnjoin;
    private ClassSelectorView classSelectorView;
    private XRecyclerView mRecyclerView;

    private MagicTeacherSummaryAdapter mStudentAdapter;

    /**
     * Rows gathered across every loaded page; the adapter is built on this same list, so clearing
     * or appending here and then notifying the adapter refreshes the screen.
     */
    private List<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean> mStudentList;
    private int mStudentNormalHeight;
    /**
     * Stays null until the first statistics response arrives, so class-selector taps before then
     * are ignored.
     */
    private List<M_ClassInfo> mClassList;
    /**
     * An empty string means no class filter; it matches the id of the "all classes" entry that
     * bindClass puts at the top of the list.
     */
    private String mCurrentClassId = "";

    /**
     * Cache of not-done students for the current class; it is replaced with an empty list on a
     * class change so the next tap fetches again.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();

    TableHeaderView tableHeader;

    private String lessonId;
    /**
     * Set to true only when the last page came back full, which lets onLoadMore request another
     * page.
     */
    private boolean mCanLoadMore;
    private int pageSize = 40;
    /**
     * Page index starting at 1; the value 1 marks a first-page load, which changes how
     * bindStudentList and the failure handler behave.
     */
    private int startIndex = 1;


    /**
     * Puts the lesson id in the arguments Bundle so the framework can restore it if it re-creates
     * the fragment.
     */
    public static TeacherMagicSummaryExeFragment newInstance(String lessonId) {
        TeacherMagicSummaryExeFragment fragment = new TeacherMagicSummaryExeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments lessonId stays null and is passed as null to every request.
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_summary;
    }

    @Override
    protected void initViews() {
        //头部总况
        View headerView = View.inflate(getActivity(), R.layout.header_magic_teacher_summary, null);
        // The selector, table header, pie chart and summary cells all live in a header view that
        // scrolls with the student list.
        classSelectorView = (ClassSelectorView) headerView.findViewById(R.id.csv_class_select);
        classSelectorView.setOnClickListener(this);

        tableHeader = (TableHeaderView) headerView.findViewById(R.id.table_header);

        // Weights and titles are paired by index, so the second column (evaluation) is 1.5 times
        // as wide as each of the other three.
        float[] weightArray = {1f, 1.5f, 1f, 1f};
        final String[] multipleStatus = {"学生", "评价", "挑战次数", "正确率"};
        tableHeader.bindData(weightArray, multipleStatus);

        mPieChart = (XLPieChartView) headerView.findViewById(R.id.magicTeacherSummary_pieChart);
        mEmptyPieChartView = headerView.findViewById(R.id.ll_subject_pieChartEmpty);

        tvtJoin = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_join);
        tvtJoin.setOnClickListener(this);
        tvtAvgTimes = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_times);
        tvtAvgTimeout = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_timeout);

        tvtUnjoin = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_unjoin);
        tvtUnjoin.setOnClickListener(this);
        // Adds a trailing icon to the not-joined title, the one summary cell besides the joined
        // count that gets a click listener.
        TextView tv = (TextView) tvtUnjoin.findViewById(R.id.tv_tittle);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        tv.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvtTotalTimes = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_times);
        tvtAvgRightRate = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_right);

        tvtAvgRightRate.setLineVisibility(View.GONE);
        tvtAvgTimeout.setLineVisibility(View.GONE);


        mRecyclerView = (XRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        mRecyclerView.setLoadMoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mStudentList = new ArrayList<>();
        mStudentAdapter = new MagicTeacherSummaryAdapter(mStudentList);

        // The header is added before the adapter is set, so it sits above the first student row.
        mRecyclerView.addHeaderView(headerView);

        mRecyclerView.setAdapter(mStudentAdapter);

        // A row tap opens the per-student detail screen for this lesson, passing the row's student
        // id and name.
        mStudentAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean> adapter, View view, Re_TeacherStatistics.TchDetailBean.ClassInfoListBean item, int position) {
                MagicStudentSummaryActivity.start(getActivity(), lessonId, item.getStudentId(), item.getStudentName());
            }
        });
        mStudentNormalHeight = DisplayUtil.dip2px(44);
    }

    /**
     * Not-joined count parsed from the latest response; it drives both the cell colour and whether
     * tapping that cell does anything.
     */
    private int unInvolveNum;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.csv_class_select:
                // Before the first response the class list is null and the tap does nothing.
                if (mClassList != null)
                    popClassWindow();
                break;
            case R.id.tvt_unjoin:
                // With zero not-joined students no request is sent; a cached non-empty list is
                // shown again without a new request.
                if (unInvolveNum > 0) {
                    if (notDoneStudents == null || notDoneStudents.size() <= 0) {
                        getMagicNotDoneStudents();
                    } else {
                        showNotDoneStudents(notDoneStudents);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog, then requests the not-done students for the current lesson and
     * class. On success the cache is replaced with the returned list and the dialog opens only if
     * that list is non-empty. A null response keeps the previous cache.
     */
    private void getMagicNotDoneStudents() {
        displayLoadingDlg("加载中...");
        Api.ready().getMagicUnInvolveStu("", lessonId, mCurrentClassId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), new ReqCallBack<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity studentsNotDone) {
                dismissLoadingDlg();
                if (studentsNotDone != null) {
                    notDoneStudents = studentsNotDone.getViewUserList();
                }
                if (notDoneStudents != null && notDoneStudents.size() > 0) {
                    showNotDoneStudents(notDoneStudents);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // Falls back to a generic load-failure string when the server gives no message.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(getContext(), R.string.alert_load_fail);
                } else {
                    ToastUtil.shortShow(getContext(), errorMessage);
                }
            }
        });
    }

    @Override
    public void bindData() {
        // Loads whatever page startIndex points at; the class popup resets it to 1 before calling
        // this.
        getStudentList();
    }

    private void getStudentList() {

        // The app type is read from a global temporary variable and cast to String before it is
        // sent with the paging and class parameters.
        Api.ready().getMagicStatisticsForTeacher(lessonId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), pageSize, startIndex, mCurrentClassId, new ReqCallBack<Re_TeacherStatistics>() {
            @Override
            public void onReqSuccess(Re_TeacherStatistics result) {
                dismissLoadingDlg();
                if (result != null) {
                    bindPieChart(result.getTchDetail());
                    bindSummaryGrid(result.getTchDetail());
                    bindClass(result.getTchDetail());
                    bindStudentList(result.getTchDetail());
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // A failed later page rolls the index back so the next load-more asks for the same
                // page again. For example, if page 3 fails, startIndex returns to 2 and the next
                // scroll requests 3 again. A first-page failure only shows a toast.
                if (startIndex != 1) {
                    startIndex--;
                    mRecyclerView.loadMoreComplete();
                }
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(getActivity(), R.string.alert_load_fail);
                } else {
                    ToastUtil.shortShow(getActivity(), errorMessage);
                }
            }
        });
    }

    /**
     * Takes the class list from each response and inserts an "all classes" entry with an empty id
     * at index 0, so picking it sends an empty class filter.
     */
    private void bindClass(Re_TeacherStatistics.TchDetailBean tchDetail) {
        mClassList = tchDetail.getClassList();
        if (mClassList == null) {
            mClassList = new ArrayList<>();
        }

        M_ClassInfo allGradeClass = new M_ClassInfo();
        allGradeClass.setClassId("");
        allGradeClass.setClassName("全部班级");
        mClassList.add(0, allGradeClass);
    }

    private void bindPieChart(Re_TeacherStatistics.TchDetailBean chartBean) {

        // Builds a label-to-rate map in server order, since LinkedHashMap keeps insertion order,
        // plus a colour list with one entry per score.
        if (chartBean.getRateList() != null && !chartBean.getRateList().isEmpty()) {
            int size = chartBean.getRateList().size();
            LinkedHashMap<String, Integer> data = new LinkedHashMap<>(size);
            List<Integer> colors = new ArrayList<>(size);
            int totalRate = 0;
            for (M_SyncClassScoreDtosBean score : chartBean.getRateList()) {
                int scoreNum = ConvertUtil.toIntForServer(score.getScore());
                // Rates arrive as strings such as "40%"; the percent sign is stripped before
                // parsing, so a rate of 40 gets a label of the score's name followed by " 40%".
                int rate = ConvertUtil.toIntForServer(score.getRate().replace("%", ""));
                data.put(String.format("%s %d%%", UIUtils.getMagicWorkScoreUniversity(scoreNum), rate), rate);
                colors.add(UIUtils.getScoreColorHEX(scoreNum));
                totalRate += rate;
            }
            // If every rate parses to zero, the empty placeholder is shown instead of a chart with
            // nothing to draw.
            if (totalRate <= 0) {
                emptyPieChart();
            } else {
                mPieChart.bindData(data, colors);
                mPieChart.setVisibility(View.VISIBLE);
                mEmptyPieChartView.setVisibility(View.GONE);
            }
        } else {
            emptyPieChart();
        }
    }

    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    private void bindSummaryGrid(Re_TeacherStatistics.TchDetailBean tchDetail) {
        if (tchDetail != null) {
            // The joined count is bound as the server sends it, while the not-joined count is
            // parsed to an int. That int is then shown and turns the cell blue when positive and
            // grey when zero.
            unInvolveNum = ConvertUtil.toIntForServer(tchDetail.getTotalUnInvolveNum());
            tvtTotalTimes.bindData(tchDetail.getTotalCTimes());
            tvtAvgRightRate.bindData(tchDetail.getAvgRate());
            tvtAvgTimeout.bindData(ConstantHelper.getPracticeTimeStr(tchDetail.getAvgCTime()));
            tvtAvgTimes.bindData(tchDetail.getAvgCTimes());
            tvtJoin.bindData(tchDetail.getTotalInvolveNum());
            tvtUnjoin.bindData(unInvolveNum + "");
            tvtUnjoin.setBottomColor(unInvolveNum > 0 ? R.color.blue : R.color.color757575);
        }
    }

    /**
     * Puts one page of students into the list and decides if more pages may exist.
     */
    private void bindStudentList(Re_TeacherStatistics.TchDetailBean chartBean) {
        if (CommonUtil.isEmpty(chartBean.getClassInfoList())) {
            //空的后续页只结束加载，不清掉已有的学生
            if (startIndex != 1) {
                mRecyclerView.loadMoreComplete();
            } else {
                mStudentList.clear();
                mStudentAdapter.notifyDataSetChanged();
            }
            mCanLoadMore = false;
        } else {
            // A full page suggests more rows may follow: with pageSize 40, a page of 40 rows
            // allows another load, while a page of 25 ends paging.
            mCanLoadMore = chartBean.getClassInfoList().size() >= pageSize;
            //仅在加载后续页时结束加载状态
            if (startIndex != 1) {
                mRecyclerView.loadMoreComplete();
            }
            // Appending relies on the list being empty before a first-page load; a class change
            // clears it before reloading.
            mStudentList.addAll(chartBean.getClassInfoList());
            mStudentAdapter.notifyDataSetChanged();
        }
    }

    private void popClassWindow() {

        int listHeight = 0;
        // With six or more classes the popup list is capped at five 45dp rows; otherwise 0 is
        // passed as the height.
        if (mClassList.size() > 5) {
            listHeight = 5 * DisplayUtil.dip2px(45);
        } else {
            listHeight = 0;
        }

        // Opens a 160dp-wide drop-down anchored to the class selector, listing mClassList.
        PopWindowUtils.showDropDownWindowListAdapt(getActivity(), classSelectorView, R.layout.pop_list_view, DisplayUtil.dip2px(160), listHeight, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {
                ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                CommonAdapter adapter = new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                    @Override
                    public void convert(ViewHolder holder, final M_ClassInfo m_grade) {
                        holder.setText(R.id.pop_listView_item_text, m_grade.getClassName()).
                                setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(m_grade.getClassId()));
                        holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picking the class that is already selected only closes the
                                // popup.
                                if (!mCurrentClassId.equals(m_grade.getClassId())) {
                                    mCurrentClassId = m_grade.getClassId();
                                    // Drops the cached not-done students because they belong to
                                    // the previous class.
                                    notDoneStudents = new ArrayList<>();
                                    classSelectorView.setContent(m_grade.getClassName());
                                    //改变班级后先清空列表，从第一页重新加载
                                    mStudentList.clear();
                                    mStudentAdapter.notifyDataSetChanged();
                                    startIndex = 1;
                                    bindData();
                                }
                                popupWindow.dismiss();

                            }
                        });
                    }
                };
                listView.setAdapter(adapter);
            }
        });
    }

    /**
     * 未完成学生列表
     *
     * @param studentsNotDone
     */
    private void showNotDoneStudents(List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> studentsNotDone) {
        // An empty or null list opens no dialog.
        if (studentsNotDone == null || studentsNotDone.size() <= 0) {
        } else {
            int size = studentsNotDone.size();

            TextView tag = new TextView(getContext());
            tag.setText(String.format("%d 学生尚未交作业", size));
            tag.setTextSize(16);
            tag.setTextColor(getResources().getColor(R.color.color_222222));

            View notSubmit = View.inflate(getContext(), R.layout.dialog_un_done_students, null);
            VPullListView students = (VPullListView) notSubmit.findViewById(R.id.un_committed_students);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) students.getLayoutParams();
            //最多占屏幕的65%
            int height = (int) (0.65 * getResources().getDisplayMetrics().heightPixels);
            params.height = size * getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height) > height ?
                    height : params.height;

            // The count line is a non-selectable list header, so it scrolls with the names.
            students.addHeaderView(tag, null, false);
            students.setAdapter(new CommonAdapter<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean>(getContext()
                    , studentsNotDone, R.layout.item_magic_work_not_done_student) {
                @Override
                public void convert(ViewHolder holder, RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean item) {
                    // Empty avatar, name or class fields are skipped, so those views keep whatever
                    // they already hold.
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.getUserHead())) {
                            ImageView head = (ImageView) holder.getView(R.id.head);
                            ImageManager.bindImage(head, item.getUserHead(), ImageManager.getCommonProvider().
                                    getCircleAvatarOption());
                        }
                        if (!TextUtils.isEmpty(item.getStudentName())) {
                            holder.setText(R.id.username, item.getStudentName());
                        }
                        if (!TextUtils.isEmpty(item.getClassName())) {
                            holder.setText(R.id.classname, item.getClassName());
                        }
                    }
                }
            });

            // The dialog has one button, and it only dismisses the dialog.
            final CustomMaterialDialog builder = new CustomMaterialDialog(getContext());
            builder.setView(notSubmit).
                    setPositiveButton("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public boolean doAction(String actionUrl, Object objArg) {
        // Returns true for any action without acting on the URL or argument.
        return true;
    }

    @Override
    public void onLoadMore() {
        // The page index is raised before the request; the failure handler lowers it again. When
        // paging has ended, the loading indicator is just stopped.
        if (mCanLoadMore) {
            startIndex++;
            getStudentList();
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }
}
