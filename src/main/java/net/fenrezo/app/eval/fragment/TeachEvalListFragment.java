/*
 * Shows a paged list of evaluations that can be searched and filtered, for one participation type,
 * and opens a different screen for each row depending on that type and the row's state.
 * newInstance stores the type in the arguments, and initParams reads it back and builds the filter
 * options. initViews then wires the list, adapter and XLRecyclerViewHelper before initHeader adds
 * the search box and filter label. Every reload goes through fetchData, which sends the current
 * filter, type, search text and page to EvalApi and hands the response to the helper.
 */
package net.fenrezo.app.eval.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.eval.activity.EvalProcessActivity;
import net.fenrezo.app.eval.activity.EvalResultRankActivity;
import net.fenrezo.app.eval.activity.EvalResultScoreActivity;
import net.fenrezo.app.eval.activity.TeacherEvalCreateActivity;
import net.fenrezo.app.eval.activity.TeacherEvalMySelfActivity;
import net.fenrezo.app.eval.adapter.EvalListItemAdapter;
import net.fenrezo.app.eval.event.DeleteEvent;
import net.fenrezo.app.eval.model.RE_EvalMainList;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment itself is the listener for refresh, load-more, error reload, item clicks, child
 * clicks, editor actions and clearing the search box, so initViews and initHeader register this
 * instance with each widget.
 */
public class TeachEvalListFragment extends XLBaseEventBusFragment implements OnRefreshLoadMoreListener,
        ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, TextView.OnEditorActionListener, ClearEditText.ClearEditTextListener {

    private static final String PARAM_TYPE = "PARAM_TYPE";
    private XLRecyclerViewHelper mHelper;
    private XLRecyclerView mXLRecyclerView;
    private EvalListItemAdapter mAdapter;

    /**
     * Filter key parsed from the menu choice; it starts at 0, the key of the entry the menu
     * preselects.
     */
    private int mEvalType = 0;
    /**
     * Read from the arguments; it reaches the adapter, controls the header tip, and selects the
     * target screen in onItemClick, where only 0, 1 and 2 lead anywhere.
     */
    private int mPartakeType = 0;
    /**
     * Null after clearing the box, but an empty string if a search is submitted with a blank box.
     */
    private String mSearchContent = null;
    private ClearEditText mSearchView;
    private TextView mTvFilter;
    private List<KeyValuePair> mFilterPairs;

    /**
     * The type travels in the arguments, since initParams reads it from there.
     */
    public static TeachEvalListFragment newInstance(int type) {
        TeachEvalListFragment fragment = new TeachEvalListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    /**
     * The refresh flag is set before the query is built because the page index in the request is
     * read from the helper at that moment; only load-more passes false.
     */
    private void fetchData(final boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        // Requests 20 rows per page.
        mHelper.query(EvalApi.ready
                        .queryEvalMainListTeacher(mEvalType, mPartakeType, mSearchContent, mHelper.getPageIndex(), 20),
                new ReqCallBackV2<RE_EvalMainList>() {
                               @Override
                               public void onReqSuccess(RE_EvalMainList result) {
                                   // Only a filter choice shows the loading dialog, but both
                                   // callbacks dismiss it, so no response leaves it open.
                                   dismissLoadingDlg();
                                   mHelper.handleDataSuccess(result.wrapper);
                               }

                               @Override
                               public void onReqFailed(String errorCode, String errorMessage) {
                                   dismissLoadingDlg();
                                   mHelper.handleDataFail(errorCode, errorMessage);
                               }
                           }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_teacher_eval_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mPartakeType = bundle.getInt(PARAM_TYPE, 0);
        // Six options keyed "0" to "5" in order, so each key equals its menu position and
        // onMenuClick can parse it straight into mEvalType.
        mFilterPairs = new ArrayList<KeyValuePair>(6) {
            {
                add(new KeyValuePair(String.valueOf(0), "\u6240\u6709\u72b6\u6001"));
                add(new KeyValuePair(String.valueOf(1), "\u81ea\u8bc4\u4e2d"));
                add(new KeyValuePair(String.valueOf(2), "\u5f85\u8003\u8bc4"));
                add(new KeyValuePair(String.valueOf(3), "\u8003\u8bc4\u4e2d"));
                add(new KeyValuePair(String.valueOf(4), "\u5df2\u7ed3\u675f"));
                add(new KeyValuePair(String.valueOf(5), "\u5df2\u4f5c\u5e9f"));
            }
        };
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_teacher_eval_list);
        mAdapter = new EvalListItemAdapter();
        mAdapter.setPartakeType(mPartakeType);
        mXLRecyclerView.setAdapter(mAdapter);

        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        // In BaseQuickAdapter this keeps the header shown beside the empty view, so search and
        // filter stay usable when a query returns nothing.
        mAdapter.setHeaderAndEmpty(true);
        // Requires mFilterPairs and mPartakeType to have been set by initParams.
        initHeader();

        // Returning the focused view ends the focus search there, so focus stays put instead of
        // jumping to another row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                return focused;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXLRecyclerView.getRecyclerView().setLayoutManager(layoutManager);
        UIUtils.hideKeyBoardOnTouch(mXLRecyclerView.getRecyclerView());
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    private void initHeader() {
        View headerView = View.inflate(getMyContext(), R.layout.sm_header_teacher_eval, null);
        TextView tvTip = (TextView) headerView.findViewById(R.id.tv_eval_list_tip);
        tvTip.setVisibility(mPartakeType == 0 ? View.VISIBLE : View.GONE);
        mTvFilter = (TextView) headerView.findViewById(R.id.tv_eval_list_filter);
        mTvFilter.setOnClickListener(this);
        mSearchView = (ClearEditText) headerView.findViewById(R.id.et_search_text);
        mSearchView.setClearEditTextListener(this);
        mSearchView.setOnEditorActionListener(this);
        mAdapter.addHeaderView(headerView);
        // Preselecting position 0 matches the initial mEvalType of 0.
        new PopWindowTextHelper.Builder(mTvFilter,
                mFilterPairs,
                R.mipmap.icon_arrow_down_black,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String line) {
                        // Example: picking the fourth option gives key "3", so mEvalType becomes 3
                        // and the list reloads from the start under a loading dialog.
                        mEvalType = Integer.valueOf(key);
                        displayLoadingDlg();
                        fetchData(true);
                    }
                })
                .selectPosition(0)
                .build()
                .go();

    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        fetchData(false);
    }

    /**
     * Only the go-evaluate button acts, and only for evaType 1 or 3, each opening its own screen
     * with that value as the type; other values do nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        RE_EvalMainList.WrapperBean wrapperBean = mAdapter.getItem(position);
        if (view.getId() == R.id.tv_eval_item_go_evaluate) {
            int state = wrapperBean.evaType;
            if (state == 1) {
                TeacherEvalMySelfActivity.actionStart(getContext(), wrapperBean.title, wrapperBean.evalId, wrapperBean.schoolId,
                        1);
            } else if (state == 3) {
                EvalProcessActivity.start(getContext(), wrapperBean.evalId, wrapperBean.schoolId, wrapperBean.title,
                        3);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_EvalMainList.WrapperBean wrapperBean = mAdapter.getItem(position);
        int type = wrapperBean.evaType;

        // An entry with state 2 opens the unfinished screens with type 5, for example evaType 1
        // and state 2 gives 5.
        if (wrapperBean.state == 2) {
            type = 5;
        }

        if (mPartakeType == 0) {
            // isFinished checks the row's own evaType, not the overridden type, so state 2 alone
            // never changes which screen opens.
            if (TeacherEvalHelper.isFinished(wrapperBean.evaType)) {
                // Types 0 and 2 share the rank screen and differ only in the final flag.
                EvalResultRankActivity.start(getContext(), wrapperBean, false);
            } else {
                TeacherEvalCreateActivity.actionStart(getContext(), wrapperBean.title, wrapperBean.evalId, wrapperBean.schoolId, type);
            }
        } else if (mPartakeType == 1) {
            if (TeacherEvalHelper.isFinished(wrapperBean.evaType)) {
                EvalResultScoreActivity.start(getContext(), wrapperBean.evalId, wrapperBean.schoolId, wrapperBean.title);
            } else {
                TeacherEvalMySelfActivity.actionStart(getContext(), wrapperBean.title, wrapperBean.evalId, wrapperBean.schoolId,
                        type);
            }
        } else if (mPartakeType == 2) {
            if (TeacherEvalHelper.isFinished(wrapperBean.evaType)) {
                EvalResultRankActivity.start(getContext(), wrapperBean, true);
            } else {
                EvalProcessActivity.start(getContext(), wrapperBean.evalId, wrapperBean.schoolId, wrapperBean.title, type);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String content = v.getText().toString().trim();
            mSearchContent = content;
            SoftKeyboardUtil.hideSoftKeyboard(v);
            fetchData(true);
        }
        // Returns false even after a search, so the event is not reported as consumed.
        return false;
    }

    @Override
    public void onClear(ClearEditText clearEditText) {
        mSearchContent = null;
        fetchData(true);
    }

    /**
     * Runs on the main thread, where the list can be touched; any DeleteEvent reloads from the
     * start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(DeleteEvent event) {
        fetchData(true);
    }

}
