/*
 * Shows a student ranking table with a dropdown for filtering by class. Results arrive through
 * setData, which fills the ranking list and, when the response has classes, the class list with a
 * "全部班级" entry in front. Picking a different class in the popup stores its id and asks the host
 * activity, which is cast to SyncTeacherSummaryActivity, to fetch that class's students. initViews
 * must run before setData, because the list, the adapter and the loading indicator that setData
 * uses are created there.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.ui.adapters.SyncTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;
import net.fenrezo.xuelets.ui.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.ui.widget.custom.ClassSelectorView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TableHeaderView;

public class TeacherSyncSummaryRankingFragment extends XLBaseFragment {

    private static final String ARGS_ENTITY = "ENTITY";
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    TableHeaderView tableHeader;

    private ClassSelectorView classSelectorView;
    private XRecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicator;
    private SyncTeacherRankingAdapter mStudentAdapter;
    private List<M_StuRankInfo> mStudentList;
    private List<M_ClassInfo> mClassList;
    /**
     * An empty string matches the "全部班级" entry that bindClass adds with class id "", so that entry
     * shows the check icon until another class is picked.
     */
    private String mCurrentClassId = "";
    private String lessonId;
    private int pageSize = 40;
    /**
     * This is sent as the start index on every class switch and is never changed here, so each
     * switch requests from index 1.
     */
    private int startIndex = 1;

    /**
     * When the response has no class infos this does nothing and keeps any earlier mClassList.
     * Otherwise it adopts the response's list and puts an entry with id "" named "全部班级" in front,
     * unless contains already reports an equal entry, so a second call on such a list adds no
     * second one.
     */
    private void bindClass(M_TeacherStudentRanking entity) {
        if (!CommonUtil.isEmpty(entity.getListInfos().getClassInfos())) {
            mClassList = entity.getListInfos().getClassInfos();
            if (mClassList == null) {
                mClassList = new ArrayList<>();
            }
            mClassList = entity.getListInfos().getClassInfos();


            final M_ClassInfo classInfo = new M_ClassInfo();
            classInfo.setClassId("");
            classInfo.setClassName("全部班级");
            if (!mClassList.contains(classInfo)) {
                // Inserting at index 0 shifts every real class down one place, so the popup offers
                // the all-classes choice first.
                mClassList.add(0, classInfo);
            }
        }
    }

    //绑定数据
    @SuppressWarnings("unchecked")
    private void bindStudentList(M_TeacherStudentRanking entity) {
        // A null or empty ranking switches the indicator to its empty state and returns, leaving
        // the previous rows in mStudentList untouched.
        if (entity.getListInfos().getStuRankInfos() == null || entity.getListInfos().getStuRankInfos().size() == 0) {
            mLoadingIndicator.empty();
            return;
        }
        mLoadingIndicator.success();
        // mStudentList is the object handed to the adapter in initViews, so it is cleared and
        // refilled in place rather than reassigned, and then the adapter is notified.
        mStudentList.clear();
        mStudentList.addAll(entity.getListInfos().getStuRankInfos());
        mStudentAdapter.notifyDataSetChanged();
    }

    /**
     * The lesson id travels in the arguments bundle so that onCreate can read it back under
     * ARGS_LESSON_ID.
     */
    public static TeacherSyncSummaryRankingFragment newInstance(String lessonId) {
        TeacherSyncSummaryRankingFragment interactiveHomeworkFragment = new TeacherSyncSummaryRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        interactiveHomeworkFragment.setArguments(bundle);
        return interactiveHomeworkFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_ranking;
    }

    @Override
    protected void initViews() {
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);
        tableHeader = (TableHeaderView) bindView(R.id.table_header);
        // The weights pair by index with labelArray. The student column's 1.5 out of a 4.5 total
        // gives it one third of the header width, and each of the other three columns gets two
        // ninths.
        float[] weightArray = new float[]{
                1f,
                1.5f,
                1f,
                1f};
        String[] labelArray = new String[]{
                "名次",
                "学生",
                "得分",
                "全国排名",
        };
        tableHeader.bindData(weightArray, labelArray);
        //recyclerView
        mRecyclerView = (XRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mStudentList = new ArrayList<>();
        mStudentAdapter = new SyncTeacherRankingAdapter(mStudentList);
        mRecyclerView.setAdapter(mStudentAdapter);
        //loadingIndicator
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.magicStudentSummary_loadingIndicator);
        // Hooks the recycler view to the indicator, whose empty and success states are switched in
        // bindStudentList.
        mLoadingIndicator.addHookContentView(mRecyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String methodName, Object args) {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.csv_class_select:
                // mClassList stays null until setData delivers a response with classes, so a tap
                // before that opens nothing.
                if (mClassList != null) {
                    popClassWindow();
                }
                break;
        }
    }


    private void popClassWindow() {
        // With more than five classes the list is capped at five rows of 45 dp, so eight classes
        // give dip2px(45) * 5. With five or fewer, 0 is passed as the height.
        int lvHeight = 0;
        if (mClassList.size() > 5) {
            lvHeight = DisplayUtil.dip2px(45) * 5;
        } else {
            lvHeight = 0;
        }
        PopWindowUtils.showDropDownWindowListAdapt(getActivity(), classSelectorView, R.layout.pop_list_view, DisplayUtil.dip2px(160), lvHeight, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {
                ListView lv = (ListView) contentView.findViewById(R.id.popWindow_list);
                lv.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {//弹出popwindow

                    @Override
                    public void convert(ViewHolder holder, final M_ClassInfo classInfo) {
                        holder.setText(R.id.pop_listView_item_text, classInfo.getClassName())
                                .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(classInfo.getClassId()));

                        // Tapping the row that is already selected only dismisses the popup. A
                        // different row updates the selection and the selector label, and starts a
                        // new fetch before dismissing.
                        holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (!mCurrentClassId.equals(classInfo.getClassId())) {
                                    // The new id is stored first, so the check icon follows it the
                                    // next time the popup rows are built.
                                    mCurrentClassId = classInfo.getClassId();
                                    classSelectorView.setContent(classInfo.getClassName());
                                    //获取学生列表
                                    ((SyncTeacherSummaryActivity) getActivity()).getStudentList(startIndex, mCurrentClassId);
                                }
                                popupWindow.dismiss();

                            }
                        });
                    }
                });
            }

        });
    }

    /**
     * A null ranking is ignored. Otherwise the students are bound before the classes, so an empty
     * ranking still sets the empty state and the class list is still updated.
     */
    public void setData(M_TeacherStudentRanking teacherStudentRanking) {
        if (teacherStudentRanking != null) {
            bindStudentList(teacherStudentRanking);
            bindClass(teacherStudentRanking);
        }
    }


}
