/*
 * Shows a paged ranking of students for one lesson, with a drop-down that narrows it to a single
 * class. Every load goes through getStudentList, which asks MagicApi for one page and hands the
 * student rows to XLRecyclerViewHelper; a refresh response also rebuilds the class list.
 * Pull-to-refresh, the error reload and a class change all start over with a refresh, while
 * load-more asks for the next page. mCurrentClassId is shared by the request and the popup, which
 * marks the chosen row with a check icon.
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
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.SyncTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

public class TeacherSyncSummaryRankingFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    /**
     * Key under which newInstance stores the lesson id and onCreate reads it back.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    private SyncTeacherRankingAdapter mStudentAdapter;
    /**
     * The empty id asks for all classes, and it equals the id of the entry bindClass adds, so that
     * entry shows as checked before the user picks anything.
     */
    private String mCurrentClassId = "";
    /**
     * Stays null until a refresh response carries a non-empty class list; onClick ignores the
     * selector until then.
     */
    private List<M_ClassInfo> mClassList;


    /**
     * Number of rows asked for in each request; the page index comes from mHelper.
     */
    private int pageSize = 40;
    private String lessonId;


    private ClassSelectorView classSelectorView;
    TableHeaderView tableHeader;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;

    /**
     * Takes the class list from a refresh response and puts an all-classes entry with id "" at the
     * front, unless the list already holds an entry equal to it by M_ClassInfo's equals. When
     * CommonUtil.isEmpty reports the response's list empty, mClassList keeps its previous value.
     * The list object from the response is kept and changed in place.
     */
    private void bindClass(M_TeacherStudentRanking result) {
        if (CommonUtil.isEmpty(result.getListInfos().getClassInfos())) {
            return;
        }
        mClassList = result.getListInfos().getClassInfos();
        if (mClassList == null) {
            mClassList = new ArrayList<>();
        }
        mClassList = result.getListInfos().getClassInfos();
        M_ClassInfo info = new M_ClassInfo();
        info.setClassId("");
        info.setClassName("全部班级");
        if (!mClassList.contains(info)) {
            mClassList.add(0, info);
        }
    }


    /**
     * Passes the lesson id through the fragment arguments, which the platform restores when it
     * recreates the fragment.
     */
    public static TeacherSyncSummaryRankingFragment newInstance(String lessonId) {
        TeacherSyncSummaryRankingFragment fragment = new TeacherSyncSummaryRankingFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments lessonId stays null and is sent to the server as null.
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }


    private void popClassWindow() {
        // Caps the popup at five rows of 45dp: with 8 classes it is 5 × 45 = 225dp tall and
        // scrolls, while with 5 or fewer the height falls back to WRAP_CONTENT.
        int visibleHeight = mClassList.size() > 5 ? DisplayUtil.dip2px(45) * 5 : 0;
        visibleHeight = visibleHeight > 0 ? visibleHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(visibleHeight)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView listView = view.findViewById(R.id.popWindow_list);
                        // The adapter is built over mClassList as it stands when the popup opens.
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo m_classInfo) {
                                holder.setText(R.id.pop_listView_item_text, m_classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(m_classInfo.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Picking the class already selected only closes the
                                        // popup; a new class updates the label and reloads with a
                                        // refresh, so paging restarts for that class.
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
                }).build().showAsDropDown();
    }

    @Override
    public void bindDatas() {
        getStudentList(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_ranking;
    }

    /**
     * Requests one page of rankings for lessonId and mCurrentClassId; isRefresh tells the helper
     * whether this is a fresh first load or a further page. It uses mHelper, so it can only run
     * once initViews has created it.
     */
    public void getStudentList(boolean isRefresh) {
        // A parent login sends the id from getIdByRole; every other role sends null.
        String jidByRole = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(MagicApi.ready.getSyncBookRankForTeacherByPage(lessonId, mCurrentClassId,
                pageSize, mHelper.getPageIndex(), jidByRole), new ReqCallBackV2<M_TeacherStudentRanking>() {
            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                // Only refresh responses rebuild the class list; load-more pages keep the one
                // already held.
                if (isRefresh) {
                    bindClass(result);
                }
                // The ranking rows go to the helper, which owns mStudentAdapter and the paging
                // state.
                mHelper.handleDataSuccess(result.getListInfos().getStuRankInfos());
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                mHelper.handleDataFail(errMsg, errCode);
            }
        });
    }


    @Override
    protected void initViews() {
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);
        tableHeader = (TableHeaderView) bindView(R.id.table_header);
        // Four column weights pair with four titles: rank, student, score and national rank.
        tableHeader.bindData(new float[]{0.8f, 1.5f, 1.0f, 1.0f}, new String[]{"名次", "学生", "得分", "全国排名"});
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_magicStudentSummary);
        mStudentAdapter = new SyncTeacherRankingAdapter();
        mRecyclerView.setAdapter(mStudentAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        // The helper is built last, over the adapter and list already set up; getStudentList
        // depends on it.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);
    }

    @Override
    public boolean doAction(String action, Object object) {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.csv_class_select:
                // Until a refresh has supplied classes, taps on the selector do nothing.
                if (mClassList == null) {
                    return;
                }
                popClassWindow();
                break;
        }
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
        getStudentList(true);
    }
}
