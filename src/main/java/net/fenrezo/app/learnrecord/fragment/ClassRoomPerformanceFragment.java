/*
 * Shows a paged list of classroom performance records for the logged-in child or user, for one
 * subject and the time chosen in a picker. Pull-to-refresh, load-more and the error-reload button
 * all go through getLessonList. That method resets or advances the shared page counter, then
 * fills, appends to or empties the adapter. Picking a time stores it in the picker helper, reports
 * it to the hosting activity and triggers a refresh, so the next request uses the new time.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.Date;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ClassRoomPerformanceAdapter;
import net.fenrezo.app.learnrecord.model.RE_ClassRoomPerformance;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ClassRoomPerformanceFragment extends XLBaseFragment implements OnRefreshLoadmoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Page size sent with every request.
     */
    public static final int PER_PAGE = 20;
    public static final String ACTION_CODE_PICK_TIME = "ACTION_CODE_PICK_TIME";
    public final static String SUBJECT_ID = "SUBJECT_ID";
    private XLRecyclerView mXLRecyclerView;
    private ClassRoomPerformanceAdapter mAdapter;
    /**
     * Next page to request: 1 after a refresh, and one higher after each non-empty response. For
     * example, a refresh loads page 1 and sets this to 2, so the next load-more asks for page 2.
     */
    private int mPage = 1;
    public LearnPickTimeHelper mLearnPickTimeHelper;
    private String mSubjectId;
    private IClassRoomPerformanceInterface mIClassRoomPerformanceInterface;



    public static ClassRoomPerformanceFragment newInstance(String subjectId) {
        Bundle args = new Bundle();
        ClassRoomPerformanceFragment fragment = new ClassRoomPerformanceFragment();
        args.putString(SUBJECT_ID, subjectId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classroom_performance;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // The helper is created before the views exist, but onTimeSelect uses the recycler view
        // and the host interface, so a picked time is only handled correctly after initViews has
        // run.
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentTerm(PickTimeDTO termDTO) {
            }

            @Override
            public void getCurrentWeek(PickTimeDTO model) {
            }

            @Override
            public void onTimeSelect(Date time) {
                // The date is stored first so that getTime returns it both for the host and for
                // the request made by the refresh.
                mLearnPickTimeHelper.setDate(time);
                mIClassRoomPerformanceInterface.setMonth(mLearnPickTimeHelper.getTime());
                mXLRecyclerView.refresh();
            }
        });
        mSubjectId = getArguments().getString(SUBJECT_ID);
    }


    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_classRoom_performance);
        mAdapter = new ClassRoomPerformanceAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadmoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        // The hosting activity must implement IClassRoomPerformanceInterface, or this cast throws
        // ClassCastException.
        setIClassRoomPerformanceInterface((IClassRoomPerformanceInterface) getActivity());
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    public void getLessonList(final boolean isLoadMore) {
        // A refresh, unlike a load-more, restarts paging from the first page.
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getLessonList(0L, mLearnPickTimeHelper.getTime(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId, mPage, PER_PAGE)
                .requestV2(new ReqCallBackV2<RE_ClassRoomPerformance>() {
                    @Override
                    public void onReqSuccess(RE_ClassRoomPerformance response) {
                        RE_ClassRoomPerformance.Wrapper result = response.wrapper;

                        // A response without a wrapper is handled as a failure with an empty code
                        // and message.
                        if (result == null) {
                            onReqFailed("","");
                            return;
                        }
                        // On a refresh this also clears the adapter, so if the new first page is
                        // empty the old rows are already gone when the empty indicator shows.
                        loadComplete(isLoadMore);
                        if (!CommonUtil.isEmpty(result.dataList)) {
                            // The counter only advances when rows came back, so an empty load-more
                            // leaves it on the same page.
                            mPage++;
                            if (isLoadMore) {
                                mAdapter.addAll(result.dataList);
                            } else {
                                mAdapter.clearAndAddAll(result.dataList);
                            }
                        } else {
                            if (isLoadMore) {
                                mXLRecyclerView.noMoreLoading();
                            } else {
                                mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_gray_book_pen), "暂无课堂表现");
                            }

                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        loadComplete(isLoadMore);
                        mXLRecyclerView.indicatorError(errorCode);
                    }
                });
    }

    /**
     * Ends the refresh or load-more animation that matches the request. Only a refresh clears the
     * adapter, so a failed load-more keeps the rows already shown.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
            mAdapter.clear();
        }
    }

    @Override
    public boolean doAction(String actionCode, Object object) {
        switch (actionCode) {
            case ACTION_CODE_PICK_TIME:
                mLearnPickTimeHelper.showPick(3);
                break;
        }
        return false;
    }


    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getLessonList(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getLessonList(false);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        getLessonList(false);
    }

    /**
     * Implemented by the hosting activity, which receives the picked time as returned by the
     * picker helper's getTime.
     */
    public interface IClassRoomPerformanceInterface {
        void setMonth(long currentMonth);
    }

    public void setIClassRoomPerformanceInterface(IClassRoomPerformanceInterface IClassRoomPerformanceInterface) {
        mIClassRoomPerformanceInterface = IClassRoomPerformanceInterface;
    }
}
