/*
 * Shows a paged ranking list for a book or unit, at one of two scopes chosen by the nation flag
 * argument. initViews reads the arguments once and picks either the class adapter (flag 1) or the
 * global adapter (any other value), wiring it into the recycler helper. bindDatas asks the
 * recycler view to refresh rather than querying itself. Refresh and error reload fetch the first
 * page, load-more fetches the next. Each response is routed to the list that matches the same
 * flag. A tap on the score title opens a dialog explaining the ranking rule.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.StudentClassRankAdapter;
import net.fenrezo.xuelets.magicwork.adapter.StudentGlobalRankAdapter;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

/**
 * 班级排名列表
 */
public class AppCenterMagicStudentRankFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_NATION_FLAG = "PARAM_NATION_FLAG";
    public static final int RANK_TYPE_CLASS = 1;
    public static final int RANK_TYPE_COUNTRY = 2;

    /**
     * Sent as the page size; the success handler compares against the literal 40, so both must
     * change together.
     */
    private static final int PAGE_SIZE = 40;

    //列表
    private XLRecyclerView mRankRecyclerView;
    private StudentClassRankAdapter mClassAdapter;
    private StudentGlobalRankAdapter mGlobalAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private String mUnitId;
    private String mBookId;
    /**
     * 1 selects the class adapter and unitRankList. Any other value selects the global adapter and
     * topRankList.
     */
    private int mNationFlag;


    @Override
    protected int getLayoutId() {
        return R.layout.fm_sync_class_rank;
    }

    /**
     * All four values go into the arguments bundle so initViews can read them back after
     * recreation.
     */
    public static XLBaseFragment newInstance(String bookId, String unitId, int apptype, int nationFlag) {
        AppCenterMagicStudentRankFragment fragment = new AppCenterMagicStudentRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_BOOK_ID, bookId);
        bundle.putString(PARAM_LESSON_ID, unitId);
        bundle.putInt(PARAM_APP_TYPE, apptype);
        bundle.putInt(PARAM_NATION_FLAG, nationFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        //获取参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUnitId = bundle.getString(PARAM_LESSON_ID);
            mBookId = bundle.getString(PARAM_BOOK_ID);
            // Defaults to 1 when the key is absent. If there are no arguments at all, the field
            // keeps its default 0, which takes the global branch.
            mNationFlag = bundle.getInt(PARAM_NATION_FLAG, 1);
        }


        // Views and adapters are built only while the recycler view is unbound, so a repeated
        // initViews does not replace the adapter or helper.
        if (mRankRecyclerView == null) {
            // Registers the score title for clicks, which onClick turns into the rule dialog.
            bindViewWithClick(R.id.score_title);
            mRankRecyclerView = bindView(R.id.rank_list_view);
            mRankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (mNationFlag == 1) {
                mClassAdapter = new StudentClassRankAdapter();
                mRankRecyclerView.setAdapter(mClassAdapter);
                mRecyclerViewHelper = new XLRecyclerViewHelper(mRankRecyclerView, mClassAdapter, this);
            } else {
                mGlobalAdapter = new StudentGlobalRankAdapter();
                mRankRecyclerView.setAdapter(mGlobalAdapter);
                mRecyclerViewHelper = new XLRecyclerViewHelper(mRankRecyclerView, mGlobalAdapter, this);
            }

            mRankRecyclerView.setOnRefreshLoadMoreListener(this);
            mRankRecyclerView.setErrorReloadListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.score_title) {
            showScoreTip();
        }
    }

    @Override
    public void bindDatas() {
        // Starts a refresh on the list view instead of calling getRankData directly.
        mRankRecyclerView.refresh();
    }

    @Override
    public void onErrorReLoadData() {
        getRankData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getRankData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getRankData(true);
    }

    @Override
    public boolean doAction(String eventCode, Object data) {
        return false;
    }

    private void getRankData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Only parent accounts send their role id; for other roles it stays null.
        String userId = null;
        if (LoginManager.getInstance().isParent()) {
            userId = LoginManager.getInstance().getIdByRole();
        }
        String apptype = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE");
        // The flag is sent as text, e.g. 2 becomes "2". The scope argument is "1" when the unit id
        // is null or empty (book level) and "2" otherwise.
        mRecyclerViewHelper.query(MagicApi.ready.getMagicBookRankForTeacher(mBookId, mUnitId, apptype, PAGE_SIZE, mRecyclerViewHelper.getPageIndex(), mNationFlag + "", TextUtils.isEmpty(mUnitId) ? "1" : "2","", userId), new ReqCallBackV2<Re_MagicRankingResult>() {
            @Override
            public void onReqFailed(String code, String message) {
                mRecyclerViewHelper.handleDataFail(code, message);
            }

            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {

                // Reads the list that matches the adapter chosen in initViews; the other list is
                // ignored.
                if (mNationFlag == 1) {

                    mRecyclerViewHelper.handleDataSuccess(result.getUnitRankList());
                    // A null or empty list, or fewer than 40 rows, ends load-more. For example, 25
                    // rows stop paging, while exactly 40 leave it open for one more request.
                    if (CommonUtil.isEmpty(result.getUnitRankList()) || result.getUnitRankList().size() < 40) {
                        mRankRecyclerView.noMoreLoading();
                    }

                } else {
                    mRecyclerViewHelper.handleDataSuccess(result.getTopRankList());
                    if (CommonUtil.isEmpty(result.getTopRankList()) || result.getTopRankList().size() < 40) {
                        mRankRecyclerView.noMoreLoading();
                    }

                }
            }
        });
    }

    //    分数问号的点击事件
    private void showScoreTip() {
        // The dialog states the ordering: by points, with ties broken by ascending user ID. Its
        // single confirm button only closes it.
        AlertDialog dialog = DialogUtils.createAlert(getContext(),"排名规则"
                , "根据积分高低排列，若积分相同则按照用户ID升序排列。");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DialogUtils.safeClose(dialogInterface);
            }
        });
        dialog.show();
    }

}
