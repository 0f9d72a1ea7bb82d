/*
 * Shows a paged ranking of students for one lesson, filtered by class through a popup under the
 * class selector. Refresh, error reload and a class change call getStudentList(true), whose
 * response also rebuilds the class list. Load-more calls getStudentList(false), which only hands
 * the next page of rank rows to the helper. mCurrentClassId is the filter shared by the query and
 * the popup; its empty default matches the all-classes entry that bindClass puts first.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

/**
 * Acts as the list's refresh/load-more listener and its error-reload listener, so each list action
 * calls getStudentList.
 */
public class TeacherMagicSummaryRankingFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    private ClassSelectorView classSelectorView;
    TableHeaderView tableHeader;
    private XLRecyclerView mRecyclerView;
    private MagicTeacherRankingAdapter mStudentAdapter;
    private XLRecyclerViewHelper mHelper;

    private String lessonId;
    /**
     * The empty default matches the all-classes entry that bindClass adds, so the first load ranks
     * all classes.
     */
    private String mCurrentClassId = "";
    /**
     * Null until the first successful refresh; until then onClick ignores taps on the class
     * selector.
     */
    private List<M_ClassInfo> mClassList;

    private int pageSize = 40;
    private int startIndex = 1;

    public static TeacherMagicSummaryRankingFragment newInstance(String lessonId) {

        Bundle args = new Bundle();
        args.putString(ARGS_LESSON_ID, lessonId);
        TeacherMagicSummaryRankingFragment fragment = new TeacherMagicSummaryRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_ranking;
    }

    @Override
    protected void initViews() {
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);

        tableHeader = (TableHeaderView) bindView(R.id.table_header);
        // Column weights for the rank, student, score and national-rank columns, in the same order
        // as the titles.
        tableHeader.bindData(new float[]{0.8f, 1.5f, 1f, 1f}, new String[]{"名次", "学生", "得分", "全国排名"});

        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_magicStudentSummary);
        mStudentAdapter = new MagicTeacherRankingAdapter();
        mRecyclerView.setAdapter(mStudentAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);

        // The helper tracks the page index and applies each response, or failure, to the list.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.csv_class_select) {
            if (mClassList == null) {
                return;
            }
            popClassWindow();
        }

    }

    @Override
    public void bindDatas() {
        getStudentList(true);
    }

    /**
     * 解析班级数据
     */
    private void bindClass(Re_MagicRankingResult result) {
        // A null class list from the response is replaced with an empty one, so the popup still
        // offers all classes.
        mClassList = result.getClassInfoList();

        if (result.getClassInfoList() == null) {
            mClassList = new ArrayList<>();
        }
        // Put first with an empty id so it matches the default filter and selecting it drops the
        // class restriction.
        M_ClassInfo classInfo = new M_ClassInfo();
        classInfo.setClassId("");
        classInfo.setClassName("全部班级");
        mClassList.add(0, classInfo);
    }

    /**
     * 获取学生列表
     */
    private void getStudentList(final boolean isRefresh) {
        if (isRefresh) {
            startIndex = 1;
        }
        String parentStudentID;
        // Only a parent login sends an id taken from getIdByRole; every other role sends null.
        if (LoginManager.getInstance().isParent()) {
            parentStudentID = LoginManager.getInstance().getIdByRole();
        } else {
            parentStudentID = null;
        }
        // Set before the query so the page index read for the request matches a refresh or a
        // continuation.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(MagicApi.ready.getMagicBookRankForTeacher("", lessonId,
                (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"),
                pageSize, mHelper.getPageIndex(),
                "2", "2", mCurrentClassId, parentStudentID), new ReqCallBackV2<Re_MagicRankingResult>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                // Only refresh responses rebuild the class list; load-more pages leave the popup
                // entries as they are.
                if (isRefresh) {
                    bindClass(result);
                }
                mHelper.handleDataSuccess(result.getUnitRankList());
            }
        });
    }

    private void popClassWindow() {
        // More than five classes caps the popup at five 45dp rows, scrolling the rest. Five or
        // fewer give 0, which becomes WRAP_CONTENT.
        int popHeight = mClassList.size() > 5 ? DisplayUtil.dip2px(45) * 5 : 0;
        popHeight = popHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : popHeight;

        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(popHeight)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView recyclerView = view.findViewById(R.id.popWindow_list);
                        recyclerView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo m_classInfo) {
                                // The check-mark icon shows only on the row whose id equals the
                                // current filter.
                                holder.setText(R.id.pop_listView_item_text, m_classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(m_classInfo.getClassId()));

                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reselecting the current class only closes the popup; a
                                        // different class updates the label and reloads from the
                                        // first page.
                                        if (!mCurrentClassId.equals(m_classInfo.getClassId())) {
                                            mCurrentClassId = m_classInfo.getClassId();
                                            classSelectorView.setContent(m_classInfo.getClassName());
                                            getStudentList(true);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });

                            }
                        });
                    }
                })
                .build().showAsDropDown();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStudentList(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getStudentList(false);
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload restarts from the first page, the same as a pull-to-refresh.
        getStudentList(true);
    }

    /**
     * Returns true for any action name and does nothing else.
     */
    @Override
    public boolean doAction(String actionName, Object data) {
        return true;
    }
}
