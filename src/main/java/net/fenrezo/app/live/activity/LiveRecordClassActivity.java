/*
 * Shows a paged list of recorded classes that can be narrowed by subject, grade and a search
 * keyword, and opens a class's detail screen when a row is tapped. The subject and grade ids live
 * in fields that two popup menus set once the filter options arrive. The keyword is read from the
 * search box at the moment of each request. Every list request goes through fetchListData, which
 * sends both ids, the trimmed keyword, the helper's page index and a page size of 20, and lets the
 * helper apply the rows or the failure. The first page is reloaded on every resume, when the
 * search box is cleared, and on error reload, which also refetches the filters.
 */
package net.fenrezo.app.live.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.live.adapter.LiveClassRecordAdapter;
import net.fenrezo.app.live.model.LiveClassDTO;
import net.fenrezo.app.live.model.RE_MyLiveClassList;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

@Route("oa/liveRecord")
public class LiveRecordClassActivity extends XLBaseNotifyActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener, TextView.OnEditorActionListener {


    private TextView mTvFilterSubject;
    private TextView mTvFilterGrade;
    private ImageView mIvSearch;
    private ClearEditText mClearEditText;
    /**
     * Both filter ids stay null until a menu option is chosen, and null is what list requests send
     * before then.
     */
    private String mSelectSubjectId;
    private String mSelectGradeId;

    private LiveClassRecordAdapter mAdapter;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Only the filter options are fetched here; the list itself is first loaded from onResume.
        fetchFilterData();
    }

    private void fetchFilterData() {
        OAApi.ready.getLiveFilters(null, null)
                .requestV2(this, new ReqCallBackV2<RE_getLiveFilters>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_getLiveFilters result) {
                        // Builds the subject and grade menus from the response body.
                        initFilterData(result.wrapper);
                    }
                });
    }

    private void fetchListData(boolean refresh) {
        // Tells the helper whether this request is a reload or a next-page fetch before its page
        // index is read for the call.
        mHelper.setIsRefresh(refresh);
        String keyWord = mClearEditText.getText().toString().trim();
        // The API takes grade before subject; pages hold 20 rows.
        XLCall<RE_MyLiveClassList> call = OAApi.ready.getLiveClassRecordList(mSelectGradeId, mSelectSubjectId, keyWord, mHelper.getPageIndex(), 20);
        mHelper.query(call, new ReqCallBackV2<RE_MyLiveClassList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The failure goes to the helper so the list can show its error state, and it is
                // also shown as a toast.
                mHelper.handleDataFail(errorCode, errorMessage);
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_MyLiveClassList result) {
                mHelper.handleDataSuccess(result.wrapper.rows);
            }
        });
    }

    private void initFilterData(RE_getLiveFilters.WrapperBean result) {
        // The subject menu is attached to the header's subject text view, with the first option
        // preselected.
        new PopWindowTextHelper.Builder(mTvFilterSubject, result.getSubjectListPair(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String option) {
                mSelectSubjectId = id;
                // Goes through the list view's refresh rather than calling fetchListData directly,
                // so the reload follows the view's own refresh path.
                mXLRecyclerView.refresh();
            }
        }).selectPosition(0).build().go();

        new PopWindowTextHelper.Builder(mTvFilterGrade, result.getGradeListPair(), R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String option) {
                mSelectGradeId = id;
                mXLRecyclerView.refresh();
            }
        }).selectPosition(0).build().go();
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("录播课堂");
        mXLRecyclerView = bindView(R.id.xlrv_class_live_edu);

        mAdapter = new LiveClassRecordAdapter();

        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        // A reload from the list's error view lands in onErrorReLoadData.
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);

        // The helper ties the view and the adapter together and tracks the paging and refresh
        // state that fetchListData relies on.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        // The filter bar and search box are an adapter header, so they scroll with the rows.
        View headView = View.inflate(getMyContext(), R.layout.oa_header_live_record_class_filter, null);

        mTvFilterSubject = (TextView) headView.findViewById(R.id.tv_filter_subject);
        mTvFilterGrade = (TextView) headView.findViewById(R.id.tv_filter_grade);
        mIvSearch = (ImageView) headView.findViewById(R.id.iv_search);
        mClearEditText = headView.findViewById(R.id.et_live_record_search);

        mIvSearch.setOnClickListener(this);
        mClearEditText.setOnEditorActionListener(this);

        UIUtils.trySetRippleBg(mTvFilterSubject, mTvFilterGrade, mIvSearch);

        mAdapter.setHeaderView(headView);
        // Keeps the filter header visible while the empty view is showing, so the filters can
        // still be changed on an empty result.
        mAdapter.setHeaderAndEmpty(true);

        UIUtils.hideKeyBoardOnTouch(mXLRecyclerView);

        // Returning the focused view ends the focus search there, so focus stays where it is (for
        // example in the header's search box) instead of moving to another row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                return focused;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXLRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        mClearEditText.setClearEditTextListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void onClear(ClearEditText clearEditText) {
                // Clearing the box reloads the first page at once with the now empty keyword.
                fetchListData(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The search icon hides the keyboard, then refreshes the list with the current keyword and
        // filters.
        if (viewId == R.id.iv_search) {
            SoftKeyboardUtil.hideSoftKeyboard(mClearEditText);
            mXLRecyclerView.refresh();
        } else if (viewId == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_class_live_edu);

        StatusBarUtil.setTransparent(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a query, but true is returned for every
        // action, so all of them are consumed here.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SoftKeyboardUtil.hideSoftKeyboard(mClearEditText);
            mXLRecyclerView.refresh();
        }
        return true;
    }

    @Override
    public void onErrorReLoadData() {
        // Fetching the filters again rebuilds both menus before the first page is reloaded.
        bindDatas();
        fetchListData(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveClassDTO item = mAdapter.getItem(position);
        // Opens the detail screen by the row's room id.
        ClassLiveDetailActivity.start(this, item.roomId, 0);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchListData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchListData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list when returning from a detail screen.
        fetchListData(true);
    }
}
