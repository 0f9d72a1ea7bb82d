/*
 * Shows a paged ranking list for a book or lesson, either the class ranking or the country-wide
 * list, chosen once by the nation flag argument. initViews reads the arguments and creates only
 * the adapter for that flag, and the fragment itself handles refresh and load-more. Both go
 * through getRankData, whose callback passes the matching list, or null on failure, to doClassData
 * or doCountryData. mIsRefresh, set by the last trigger, decides whether a page replaces or
 * extends the list, while mPageIndex and mCanLoadMore track paging between calls.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.StudentClassRankAdapter;
import net.fenrezo.xuelets.ui.adapters.StudentGlobalRankAdapter;
import net.fenrezo.xuelets.ui.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.utils.Api;

/**
 * Magic排名
 */
public class AppCenterMagicStudentRankFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {

    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_NATION_FLAG = "PARAM_NATION_FLAG";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final int PAGE_SIZE = 40;

    /**
     * Values for the nation flag; it is sent to the server as text and also selects the adapter
     * and the result list used.
     */
    public static final int RANK_TYPE_CLASS = 1;
    public static final int RANK_TYPE_COUNTRY = 2;

    private String mUnitId, mBookId;
    private int mAppType;
    private int mNationFlag;
    private XRecyclerView mRankRecyclerView;

    private StudentClassRankAdapter mClassAdapter;
    private StudentGlobalRankAdapter mGlobalAdapter;

    /**
     * Page number that starts at 1. It is reset to 1 on refresh, set to 2 after each refresh
     * response, and advances by one after each load-more response, including empty and failed ones.
     */
    private int mPageIndex = 1;
    /**
     * Set by onRefresh and onLoadMore just before a request, so the response handlers know which
     * kind of load they answer.
     */
    private boolean mIsRefresh = true;
    private boolean mCanLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_sync_class_rank;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            mUnitId = args.getString(PARAM_LESSON_ID);
            mAppType = args.getInt(PARAM_APP_TYPE, 1);
            mBookId = args.getString(PARAM_BOOK_ID);
            mNationFlag = args.getInt(PARAM_NATION_FLAG, RANK_TYPE_CLASS);
        }

        // Views, adapter and listeners are set up only once; later calls only reread the
        // arguments.
        if (mRankRecyclerView == null) {
            bindViewWithClick(R.id.score_title);
            mRankRecyclerView = bindView(R.id.rank_list_view);
            mRankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (mNationFlag == RANK_TYPE_CLASS) {
                mClassAdapter = new StudentClassRankAdapter(null);
                mRankRecyclerView.setAdapter(mClassAdapter);
            } else {
                mGlobalAdapter = new StudentGlobalRankAdapter(null);
                mRankRecyclerView.setAdapter(mGlobalAdapter);
            }

            mRankRecyclerView.setRefreshListener(this);
            mRankRecyclerView.setLoadMoreListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_title:
                showScoreTip();
                break;
        }
    }

    private void showScoreTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("排名规则");
        builder.setMessage("根据积分高低排列，若积分相同则按照用户ID升序排列。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean doAction(String protocol, Object data) {
        return false;
    }

    /**
     * Needs the mRankRecyclerView bound in initViews; the first load goes through the list's
     * refresh rather than a direct call to getRankData.
     */
    @Override
    public void bindData() {
        mRankRecyclerView.refresh();
    }

    public static XLBaseFragment newInstance(String bookid, String lessonId, int type, int nationFlag) {
        AppCenterMagicStudentRankFragment fragment = new AppCenterMagicStudentRankFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_BOOK_ID, bookid);
        args.putString(PARAM_LESSON_ID, lessonId);
        args.putInt(PARAM_APP_TYPE, type);
        args.putInt(PARAM_NATION_FLAG, nationFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        mIsRefresh = false;
        // With no more pages, the load-more state is ended without a request.
        if (mCanLoadMore) {
            getRankData();
        } else {
            mRankRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        mIsRefresh = true;
        mPageIndex = 1;
        getRankData();
    }

    private void getRankData() {
        // The flag is sent as its decimal text, and the next argument is 1 without a unit id and 2
        // with one.
        Api.ready().getMagicBookRankForTeacher(mBookId, mUnitId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), PAGE_SIZE, mPageIndex, "" + mNationFlag, TextUtils.isEmpty(mUnitId) ? "1" : "2", "", new ReqCallBack<Re_MagicRankingResult>() {
            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                if (mNationFlag == RANK_TYPE_CLASS) {
                    doClassData(result.getUnitRankList());
                } else {
                    doCountryData(result.getTopRankList());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failure is handled as an empty page. After a refresh the list shows one blank
                // placeholder row; after a load-more, paging stops.
                showOpenApiErrorToast(errorMsg);
                if (mNationFlag == RANK_TYPE_CLASS) {
                    doClassData(null);
                } else {
                    doCountryData(null);
                }
            }
        });
    }

    /**
     * A refresh replaces the list, putting in one blank item when the page is empty, and always
     * sets the next page to 2. A load-more appends any items and closes paging when fewer than
     * PAGE_SIZE come back. Example: a refresh returning 40 rows keeps paging open with page 2; a
     * load-more that then returns 12 appends them, closes paging and moves to page 3.
     */
    private void doClassData(List<Re_MagicRankingResult.UnitRankListBean> data) {
        boolean isEmpty = CommonUtil.isEmpty(data);
        if (mIsRefresh) {
            mClassAdapter.clear();
            if (isEmpty) {
                mClassAdapter.add(new Re_MagicRankingResult.UnitRankListBean());
                mCanLoadMore = false;
            } else {
                mClassAdapter.addAll(data);
                mCanLoadMore = data.size() == PAGE_SIZE;
            }
            mPageIndex = 2;
            mRankRecyclerView.refreshComplete();
        } else {
            // Only a full page keeps load-more open; an empty or null page still advances
            // mPageIndex below.
            if (isEmpty || data.size() < PAGE_SIZE) {
                mCanLoadMore = false;
            }

            if (!isEmpty)
                mClassAdapter.addAll(data);
            mPageIndex++;
            mRankRecyclerView.loadMoreComplete();
        }
    }

    /**
     * Same steps as doClassData, applied to the country list and its adapter.
     */
    private void doCountryData(List<Re_MagicRankingResult.TopRankListBean> data) {
        boolean isEmpty = CommonUtil.isEmpty(data);
        if (mIsRefresh) {
            mGlobalAdapter.clear();
            if (isEmpty) {
                mGlobalAdapter.add(new Re_MagicRankingResult.TopRankListBean());
                mCanLoadMore = false;
            } else {
                mGlobalAdapter.addAll(data);
                mCanLoadMore = data.size() == PAGE_SIZE;
            }
            mPageIndex = 2;
            mRankRecyclerView.refreshComplete();
        } else {
            if (isEmpty || data.size() < PAGE_SIZE) {
                mCanLoadMore = false;
            }
            if (!isEmpty)
                mGlobalAdapter.addAll(data);
            mPageIndex++;
            mRankRecyclerView.loadMoreComplete();
        }
    }
}
