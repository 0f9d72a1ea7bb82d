/*
 * Shows a searchable, paged list of evaluations for education-bureau users, and opens either a
 * result ranking or the evaluation process screen for the tapped item. fetchData sends the current
 * area code and search text to the list query, 20 rows per page, and XLRecyclerViewHelper handles
 * the page index and the refresh or append result. An area filter in the list header is shown only
 * to city- or province-level education logins. fetchArea fills that filter, and choosing an area
 * reloads from the first page. Search text is set by the keyboard search action and cleared by the
 * clear button, and each change also reloads from the first page.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import route.compiler.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.eval.adapter.EvalListItemAdapter;
import net.fenrezo.app.eval.model.RE_EvalAreaList;
import net.fenrezo.app.eval.model.RE_EvalMainList;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

@Route(value = {"schoolmanage/teacherEvalEducation"})
public class EvalListEducationActivity extends XLBaseActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener,
        TextView.OnEditorActionListener, ClearEditText.ClearEditTextListener {
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private EvalListItemAdapter mAdapter;
    private ClearEditText mSearchView;
    private TextView mTvFilter;

    // Both start null and go straight into the list query; clearing sets the search text back to
    // null, and the "all areas" option sets the area code to an empty string.
    private String mSearchContent = null;
    private String mAreaCode;

    // Every popup key other than the empty "all" key is parsed as an index into mAreas, so both
    // lists must come from the same area result.
    private List<KeyValuePair> mFilterPairs = new ArrayList<>();
    private List<RE_EvalAreaList.WrapperBean> mAreas = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, EvalListEducationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_eval_list_education);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void bindDatas() {
        // fetchArea reads mTvFilter, which initHeader creates during initViews, so the views must
        // exist before this runs.
        fetchData(true);
        fetchArea();
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_eval_list_educational);

        mAdapter = new EvalListItemAdapter();
        mXLRecyclerView.setAdapter(mAdapter);

        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mAdapter.setOnItemClickListener(this);
        // Keeps the header with the search box and filter visible even when the list is empty.
        mAdapter.setHeaderAndEmpty(true);
        initHeader();

        // Returning the focused view blocks the layout manager from moving focus to another row
        // during a focus search.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                return focused;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXLRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
    }

    private void fetchArea() {
        // A hidden filter means the user cannot pick an area, so no area request is made.
        if (mTvFilter.getVisibility() == View.GONE) {
            return;
        }

        EvalApi.ready.queryEvalAreaList().requestV2(this, new ReqCallBackV2<RE_EvalAreaList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the popup is never built, and tapping the filter does nothing beyond
                // the base click handling.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_EvalAreaList result) {
                // An empty result leaves the area list, the filter options and the popup untouched,
                // so the popup's keys still index mAreas.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    return;
                }
                mAreas.clear();
                mAreas.addAll(result.wrapper);

                mFilterPairs.clear();
                mFilterPairs.add(new KeyValuePair("", "所有区县"));
                mFilterPairs.addAll(result.getKeyValuePairs());
                // The popup is rebuilt on each successful load, with position 0, "所有区县",
                // preselected.
                new PopWindowTextHelper.Builder(mTvFilter, mFilterPairs, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // An empty key selects all areas; any other key is an index, so key "2"
                        // gives mAreas.get(2).areaCode, and a non-numeric key would throw
                        // NumberFormatException.
                        if (TextUtils.isEmpty(key)) {
                            mAreaCode = key;
                        } else {
                            mAreaCode = mAreas.get(Integer.valueOf(key)).areaCode;
                        }

                        // The dialog covers the reload and is dismissed in both fetchData
                        // callbacks.
                        displayLoadingDlg();
                        fetchData(true);
                    }
                }).selectPosition(0)
                        .build()
                        .go();
            }
        });
    }


    private void fetchData(boolean isRefresh) {
        // true restarts from the first page and false appends the next one; the helper supplies
        // the page index for the query.
        mHelper.setIsRefresh(isRefresh);

        mHelper.query(EvalApi.ready
                        .queryEvalMainListEducation(mAreaCode, mSearchContent, mHelper.getPageIndex(), 20),
                new ReqCallBackV2<RE_EvalMainList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_EvalMainList result) {
                        dismissLoadingDlg();
                        mHelper.handleDataSuccess(result.wrapper);
                    }
                });
    }

    private void initHeader() {
        View header = View.inflate(getMyContext(), R.layout.sm_header_eval_list_education, null);
        mTvFilter = header.findViewById(R.id.tv_eval_list_filter);
        mTvFilter.setOnClickListener(this);
        // Only city- or province-level education logins see the area filter.
        if (!LoginManager.getInstance().isEducationOfCityProvince()) {
            mTvFilter.setVisibility(View.GONE);
        } else {
            mTvFilter.setVisibility(View.VISIBLE);
        }

        mSearchView = header.findViewById(R.id.et_search_text);
        mSearchView.setClearEditTextListener(this);
        mSearchView.setOnEditorActionListener(this);
        mAdapter.addHeaderView(header);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reloads both the list and the areas.
        fetchData(true);
        fetchArea();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_EvalMainList.WrapperBean item = mAdapter.getItem(position);
        // A finished evaluation opens its ranking, and any other opens the process screen with its
        // id, school, title and type.
        if (TeacherEvalHelper.isFinished(item.evaType)) {
            EvalResultRankActivity.start(this, item, true);
        } else {
            EvalProcessActivity.start(this, item.evalId, item.schoolId, item.title, item.evaType);
        }
    }

    @Override
    public void onClear(ClearEditText editText) {
        // Resets only the search text; the chosen area stays applied on the reload.
        mSearchContent = null;
        fetchData(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action triggers a query; the text is trimmed, so whitespace
        // alone becomes an empty string rather than null, and returning false leaves the event
        // unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mSearchContent = v.getText().toString().trim();
            fetchData(true);
            SoftKeyboardUtil.hideSoftKeyboard(v);
        }
        return false;
    }
}
