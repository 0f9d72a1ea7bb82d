/*
 * Shows a teacher's ranking table of students for one lesson, with a drop-down that filters it by
 * class. newInstance stores the lesson id in the arguments, onCreate reads it back, initViews
 * builds the table header, the list and the loading indicator, and bindData sends the first
 * request. Each response that getStudentList receives rebuilds the class list and replaces the
 * rows. Picking another class in the pop-up updates mCurrentClassId and requests again, while
 * loading further pages is handed to the hosting activity with the next page index.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.ui.adapters.MagicTeacherRankingAdapter;
import net.fenrezo.xuelets.ui.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.ui.widget.custom.ClassSelectorView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TableHeaderView;
import net.fenrezo.xuelets.utils.Api;

public class TeacherMagicSummaryRankingFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener {

    /**
     * Bundle key that newInstance writes and onCreate reads for the lesson id.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private XRecyclerView mRecyclerView;
    /**
     * Backing list given to mStudentAdapter in initViews; it is cleared and refilled in place and
     * never replaced, so the adapter keeps working on the same instance.
     */
    private List<Re_MagicRankingResult.UnitRankListBean> mStudentList;
    private MagicTeacherRankingAdapter mStudentAdapter;
    private LoadingIndicatorView mLoadingIndicator;

    TableHeaderView tableHeader;
    private ClassSelectorView classSelectorView;
    /**
     * Id of the selected class, sent as the class parameter of every request; the empty start
     * value equals the id of the all-classes entry that bindClass inserts, so that entry is the
     * one shown as selected at first.
     */
    private String mCurrentClassId = "";
    //班级列表
    private List<M_ClassInfo> mClassList;
    private String lessonId;
    /**
     * Page size and page index sent with each request; the index starts at 1 and onLoadMore
     * advances it by one.
     */
    private int pageSize = 40;
    private int startIndex = 1;


    /**
     * 填充班级信息
     */
    private void bindClass(Re_MagicRankingResult rankingResult) {
        // Takes the server's class list and puts an extra entry with id "" and name 全部班级 in front
        // of it, so three returned classes give four rows in the pop-up, the first meaning all
        // classes; a null list becomes an empty one so that entry is still added.
        mClassList = rankingResult.getClassInfoList();
        if (rankingResult.getClassInfoList() == null)
            mClassList = new ArrayList<>();
        M_ClassInfo classInfo = new M_ClassInfo();
        classInfo.setClassId("");
        classInfo.setClassName("全部班级");
        mClassList.add(0, classInfo);

    }

    /**
     * 填充同步训练表格数据
     */
    private void bindStudentList(Re_MagicRankingResult rankingResult) {
        // Clears the rows before checking, so a null or empty rank list removes the previous rows
        // from the backing list and switches the indicator to its empty state instead of notifying
        // the adapter.
        mStudentList.clear();
        if (CommonUtil.isEmpty(rankingResult.getUnitRankList())) {
            mLoadingIndicator.empty();
            return;
        }
        mLoadingIndicator.success();
        mStudentList.addAll(rankingResult.getUnitRankList());
        mStudentAdapter.notifyDataSetChanged();
    }

    /**
     * 查询排行数据
     */
    private void getStudentList() {
        // Both callbacks dismiss this dialog; the request carries the lesson id, the app type kept
        // in XLGlobalManager, the paging values and the selected class id.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().getMagicBookRankForTeacher("",
                lessonId,
                (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"),
                pageSize,
                startIndex, "2", "2", mCurrentClassId, new ReqCallBack<Re_MagicRankingResult>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // Falls back to the generic load-failure text when the server gives no
                        // message.
                        if (TextUtils.isEmpty(errorMsg))
                            ToastUtil.shortShow(getContext(), R.string.alert_load_fail);
                        else
                            ToastUtil.shortShow(getContext(), errorMsg);
                    }

                    @Override
                    public void onReqSuccess(Re_MagicRankingResult rankingResult) {
                        dismissLoadingDlg();
                        // A null success result only closes the dialog and leaves the table and
                        // class list as they were.
                        if (rankingResult != null) {
                            // The class list is bound before the rows, so the filter pop-up and
                            // the table come from the same response.
                            bindClass(rankingResult);
                            bindStudentList(rankingResult);
                        }

                    }
                });
    }

    public static TeacherMagicSummaryRankingFragment newInstance(String lessonId) {
        TeacherMagicSummaryRankingFragment fragment = new TeacherMagicSummaryRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_ranking;
    }

    @Override
    protected void initViews() {
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);
        tableHeader = (TableHeaderView) bindView(R.id.table_header);
        // Column weights and titles pair up by index: rank 1, student 1.5, score 1, national rank
        // 1.
        float[] lineWeights = new float[]{1, 1.5f, 1f, 1f};
        String[] lineText = new String[]{"名次", "学生", "得分", "全国排名"};
        tableHeader.bindData(lineWeights, lineText);

        mRecyclerView = (XRecyclerView) bindView(R.id.magicStudentSummary_xrecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mStudentList = new ArrayList<>();
        mStudentAdapter = new MagicTeacherRankingAdapter(mStudentList);
        mRecyclerView.setAdapter(mStudentAdapter);
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.magicStudentSummary_loadingIndicator);
        mLoadingIndicator.addHookContentView(mRecyclerView);
    }


    @Override
    public void bindData() {
        // The first page is fetched when the base fragment calls bindData.
        getStudentList();
    }


    @Override
    public boolean doAction(String id, Object param) {
        return true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.csv_class_select:
                // The pop-up needs mClassList, which is set only by a successful response, so taps
                // before that do nothing.
                if (mClassList != null)
                    popClassWindow();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the page and asks the hosting SyncTeacherSummaryActivity to load it with the
        // current class filter; this fragment does not append those rows itself, and the cast
        // requires that host activity.
        startIndex++;
        ((SyncTeacherSummaryActivity) getActivity()).getStudentList(startIndex, mCurrentClassId);
    }

    /**
     * 班级筛选弹窗
     */
    private void popClassWindow() {

        // More than five classes caps the list at five 45dp rows, so eight classes give a height
        // of 5 × dip2px(45); with five or fewer, 0 is passed and the height is left to
        // PopWindowUtils.
        int listHeight = 0;
        if (mClassList.size() > 5)
            listHeight = DisplayUtil.dip2px(45) * 5;

        PopWindowUtils.showDropDownWindowListAdapt(getActivity(), classSelectorView, R.layout.pop_list_view,
                DisplayUtil.dip2px(160), listHeight, new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {

                        ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo classInfo) {
                                // The check icon is visible only on the row whose id equals
                                // mCurrentClassId.
                                holder.setText(R.id.pop_listView_item_text, classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(classInfo.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Choosing the class already selected only closes
                                                // the pop-up; a different class updates the selector
                                                // text and reloads the ranking for it.
                                                if (!mCurrentClassId.equals(classInfo.getClassId())) {
                                                    mCurrentClassId = classInfo.getClassId();
                                                    classSelectorView.setContent(classInfo.getClassName());
                                                    getStudentList();
                                                }
                                                popupWindow.dismiss();
                                            }
                                        });
                            }
                        });

                    }
                });
    }


}
