/*
 * Lets the user choose exactly one teacher as the class master for the class named in the launch
 * intent, either adding a master or replacing the one given by CHARGE_ID. The teacher list pages
 * through mPageHelper with pull-to-refresh and load-more, while server search pages separately
 * through mSearchPageHelper, and both put their rows into mDataPool. One SingleCheckPool is shared
 * by the main and search adapters. Every check change goes through mCheckHelper.notifyAdapter,
 * which rejects the current master and refreshes both lists and the confirm button. Confirming
 * sends the checked id with the class id and returns RESULT_OK. initViews reads mChargeId, so
 * initParams must already have run.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetTeacherList;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;
import net.fenrezo.app.schoolmanage.util.SingleCheckPool;
import net.fenrezo.app.schoolmanage.view.searchview.SearchView;

/**
 * 添加班主任
 */
public class AddClassMasterActivity extends XLBaseActivity implements OnRefreshLoadMoreListener {

    /**
     * Intent extra keys read back in initParams. CHARGE_ID and CHARGE_NAME describe the current
     * master and may be empty when the class has none yet.
     */
    public static final String CLASS_ID = "CLASS_ID";
    public static final String CHARGE_ID = "CHARGE_ID";
    public static final String CHARGE_NAME = "CHARGE_NAME";

    protected SearchView mViewSearchSelectBase;

    protected XLRecyclerView mXLRecyclerView;
    /**
     * Adapter for the paged list. mSearchAdapter is only created when the search helper calls
     * initSearchAdapter.
     */
    private UserManageAdapter<AuthorityMemberDTO> mManageAdapter;
    private UserManageAdapter<AuthorityMemberDTO> mSearchAdapter;

    protected ManageCheckHelper mCheckHelper;
    protected XLActionbarLayout mActionBarSelectBase;
    protected RelativeLayout mSearchSelectBase;
    protected LinearLayout mLlSelectBaseContainer;

    private String mClassId;
    private String mChargeId;
    private String mChargeName;

    /**
     * Holds every row fetched by the list and by search, and is given mCheckBoxPool in
     * bindCheckBoxHelper.
     */
    private ManageDataPool<AuthorityMemberDTO> mDataPool;

    /**
     * Single-selection pool shared by both adapters; its checked id is what onClick submits.
     */
    private SingleCheckPool mCheckBoxPool;

    /**
     * Separate pagers, so paging through a search does not move the main list's page position, and
     * the reverse.
     */
    protected PageHelper mPageHelper = new PageHelper();
    protected PageHelper mSearchPageHelper = new PageHelper();

    protected SearchViewHelper<AuthorityMemberDTO> mSearchViewHelper;

    /**
     * Shared by the list and by search. Only the name filter and the page vary, the other
     * arguments stay fixed, and the request is tied to this activity through requestV2(this, ...).
     */
    private void queryTeacherPage(String name, final int page, ReqCallBackV2<RE_GetTeacherList> callBack) {
        SchoolManageApi.ready
                .getTeacherInSchool("", page, "", name, "", "1", null)
                .requestV2(this, callBack);
    }


    /**
     * Launches from a fragment, so the result reaches that fragment's onActivityResult under
     * requestCode. Pass a null or empty chargeId to add a master rather than replace one.
     */
    public static void start(Context context, Fragment fragment, String classId, String chargeId, String chargeName, int requestCode) {
        Intent intent = new Intent(context, AddClassMasterActivity.class);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(CHARGE_ID, chargeId);
        intent.putExtra(CHARGE_NAME, chargeName);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The confirm button is enabled only while a teacher is checked. With none checked it is
     * disabled and drawn in half-transparent white (0x88FFFFFF). Its label stays the same whatever
     * is selected.
     */
    private void updateUI() {
        int checkCount = mCheckBoxPool.checkSize();
        TextView tvNext = mActionBarSelectBase.getTitleRightTextView();
        if (checkCount == 0) {
            tvNext.setEnabled(false);
            tvNext.setTextColor(0x88FFFFFF);
        } else {
            tvNext.setEnabled(true);
            tvNext.setTextColor(Color.WHITE);
        }
        tvNext.setText("设为班主任");
    }

    /**
     * Must run after mManageAdapter, mDataPool and mCheckHelper exist, because all three are wired
     * to the new pool here. The search adapter gets the same pool later, in initSearchAdapter.
     */
    public void bindCheckBoxHelper() {
        mCheckBoxPool = new SingleCheckPool();
        mManageAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool.setCheckBoxPool(mCheckBoxPool);
        mCheckBoxPool.setCheckChangeListener(mCheckHelper);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Starts loading the first page of teachers after the base binding.
        mXLRecyclerView.refresh();
    }

    protected void bindSearch() {
        mSearchViewHelper = new SearchViewHelper<AuthorityMemberDTO>(this, bindView(R.id.search_select_base), mViewSearchSelectBase) {
            // Remembers the last query, so onLoadMore asks for the next page of that same search
            // instead of an unfiltered page.
            private String key;

            @Override
            public void searchFromServer(String key) {
                this.key = key;
                AddClassMasterActivity.this.searchFromServer(key, false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                AddClassMasterActivity.this.searchFromServer(key, true);
            }

            @Override
            public XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> initSearchAdapter(List<AuthorityMemberDTO> dataList) {
                return AddClassMasterActivity.this.initSearchAdapter(dataList);
            }
        };
    }

    /**
     * Called on both success and failure, so the refresh or load-more spinner for that request
     * always stops.
     */
    public void changeRecyclerViewState(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
        }
    }

    public void getTeacher(final boolean isLoadMore) {
        // The page number comes from mPageHelper according to isLoadMore, so a refresh and a
        // load-more ask for different pages.
        queryTeacherPage("", mPageHelper.getPage(isLoadMore), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                RE_GetTeacherList.WrapperBean wrapperBean = result.wrapper;
                changeRecyclerViewState(isLoadMore);
                // A missing wrapper is sent to onReqFailed with empty codes, so the list shows its
                // error indicator instead of keeping stale rows.
                if (wrapperBean == null) {
                    onReqFailed("", "");
                    return;
                }
                // Rows go into mDataPool as well as into the adapter. The pager is updated before
                // updateRecycler because updateRecycler reads its no-more-pages state.
                mDataPool.addAll(result.wrapper.rows);
                mPageHelper.setPageBaseDTO(wrapperBean);
                updateAdapter(wrapperBean, isLoadMore);
                updateRecycler();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                changeRecyclerViewState(isLoadMore);
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void initParams() {
        mClassId = getIntent().getStringExtra(CLASS_ID);
        mChargeId = getIntent().getStringExtra(CHARGE_ID);
        mChargeName = getIntent().getStringExtra(CHARGE_NAME);
    }


    protected XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> initSearchAdapter(List<AuthorityMemberDTO> list) {
        // The search adapter shares mCheckBoxPool, so checking a teacher in the search results
        // checks the same id in the main list.
        mSearchAdapter = new UserManageAdapter<>(13);
        mSearchAdapter.setNewData(list);
        mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
        return mSearchAdapter;
    }

    @Override
    protected void initViews() {
        mActionBarSelectBase = (XLActionbarLayout) bindView(R.id.action_bar_select_base);
        mSearchSelectBase = (RelativeLayout) bindView(R.id.search_select_base);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.select_base_recycler);
        mLlSelectBaseContainer = (LinearLayout) bindView(R.id.ll_select_base_container);
        mViewSearchSelectBase = (SearchView) bindView(R.id.view_search_select_base);

        mActionBarSelectBase.getTitleLeftImageView().setOnClickListener(this);
        mActionBarSelectBase.getTitleRightTextView().setOnClickListener(this);

        // A null or empty current-master id means the class has no master, so the screen is titled
        // as adding one; otherwise it is titled as changing one.
        if (TextUtils.isEmpty(mChargeId)) {
            mActionBarSelectBase.setTitle("添加班主任");
        } else {
            mActionBarSelectBase.setTitle("更换班主任");
        }
        mManageAdapter = new UserManageAdapter<>(13);
        mDataPool = new ManageDataPool<>();
        (mCheckHelper = new ManageCheckHelper() {
            @Override
            public void notifyAdapter(@NonNull String personInfoId, boolean isCheck) {
                // The current class master cannot be chosen again. The selection is cleared, a
                // toast names that teacher and the master is unchecked too, which calls back here
                // to refresh the adapters and the confirm button.
                if (isCheck && CommonUtil.equals(mChargeId, personInfoId)) {
                    mCheckBoxPool.clearCheck();
                    ToastUtil.xToast(String.format("【%s】是原班主任，请选择其他教师", mChargeName));
                    mCheckBoxPool.unCheck(personInfoId);
                    return;
                }

                mManageAdapter.notifyDataSetChanged();
                mSearchAdapter.notifyDataSetChanged();
                updateUI();

            }
        }).bindView(null, mXLRecyclerView);
        mCheckHelper.bindAdapter(null, mManageAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mActionBarSelectBase.getTitleRightTextView().setOnClickListener(this);
        mActionBarSelectBase.getTitleLeftImageView().setOnClickListener(this);
        // The order matters here. bindCheckBoxHelper needs the adapter, data pool and check helper
        // created above, and updateUI reads the pool it creates, so updateUI comes last.
        bindCheckBoxHelper();
        bindSearch();
        updateUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Submits the single checked id together with the class id. The button stays disabled
            // until a teacher is checked, so normally there is a selection at this point.
            SchoolManageApi.ready.updateClassTeacher(mCheckBoxPool.getCheckId(), mClassId).requestV2(new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    ToastUtil.xToastGreen(TextUtils.isEmpty(mChargeId) ? "添加班主任成功" : "更换班主任成功");
                    // The result is set before finishing so the launching fragment receives
                    // RESULT_OK. On failure the screen stays open and the selection is kept.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    showOpenApiErrorToast(errorCode);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_ac_add_master);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getTeacher(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getTeacher(false);
    }

    /**
     * Search pages through mSearchPageHelper. The fetched rows also go into mDataPool, so the pool
     * holds search results as well as list rows.
     */
    protected void searchFromServer(String key, boolean isLoadMore) {
        queryTeacherPage(key, mSearchPageHelper.getPage(isLoadMore), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                // A missing wrapper is treated as a failure.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mSearchPageHelper.setPageBaseDTO(result.wrapper);

                mDataPool.addAll(result.wrapper.rows);
                mSearchViewHelper.onSearchFromServerResult(result.wrapper.rows, isLoadMore);
            }

            @Override
            public void onReqFailed(String reason, String error) {
                // After the error toast, a failure still hands the helper an empty page, so the
                // search view gets a result for this request.
                ToastUtil.toastOnError(reason, error);
                mSearchViewHelper.onSearchFromServerResult(new ArrayList<AuthorityMemberDTO>(), isLoadMore);
            }
        });
    }


    /**
     * A refresh replaces the rows and a load-more appends them. With 10 rows shown, a refresh that
     * returns 10 leaves 10, and a load-more that returns 10 leaves 20.
     */
    public void updateAdapter(RE_GetTeacherList.WrapperBean wrapper, boolean isLoadMore) {
        if (!isLoadMore) {
            mManageAdapter.clearAndAddAll(wrapper.rows);
        } else {
            mManageAdapter.addAll(wrapper.rows);
        }
    }

    /**
     * Load-more is ended or re-enabled from the pager's state. The empty indicator then appears if
     * the adapter has no rows after the update.
     */
    public void updateRecycler() {
        if (mPageHelper.isNoMoreLoading()) {
            mXLRecyclerView.noMoreLoading();
        } else {
            mXLRecyclerView.setEnableLoadmore(true);
        }
        if (CommonUtil.isEmpty(mManageAdapter.getData())) {
            mXLRecyclerView.indicatorEmpty();
        }
    }

}
