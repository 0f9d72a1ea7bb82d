/*
 * Base for the teacher comment screens. It sets up a pull-to-refresh list with a filter header and
 * a column tab row, a selection pool shared by the adapter and the data pool, and a comment
 * dialog. Subclasses supply the adapter type, filter, page loader, comment request and submission.
 * Refresh, load-more and error-reload all route to obtainData with the matching flag. Checking any
 * row switches the action bar into selection mode and reveals the comment button, and the back
 * arrow clears the selection before it finishes the screen.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.NewThingAdapter;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.Thing;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.CommentDialogHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;
import net.fenrezo.app.schoolmanage.view.CommentDialogView;
import net.fenrezo.app.schoolmanage.view.ThingFilterHeadView;

/**
 * 授课、教案点评通用
 */
public abstract class TeacherThingCommentActivity<T extends Thing & Serializable & MapSet.MapSetModel> extends XLBaseActivity
        implements CheckBoxPool.CheckChangeListener, OnRefreshLoadMoreListener, CommentDialogView.ISubmitInterface, BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {
    /**
     * Type codes sent with addComment, and the intent extra keys written by the start helpers and
     * read in initParams.
     */
    public static final String TYPE_TEACH_PLAN = "1";
    public static final String TYPE_RETHINK = "2";
    public static final String TEACHER_NAME = "TEACHER_NAME";
    public static final String PARAMS_SCHOOL_ID = "PARAMS_SCHOOL_ID";
    public static final String TOTAL_COUNT = "TOTAL_COUNT";


    XLRecyclerView mRecyclerView;
    XLActionbarLayout mXLActionbarLayout;
    TextView mTvTeachingComment;
    FrameLayout mTvTeachingContainer;
    View mShadow;
    TextView mTvLeftTab;
    TextView mTvRightTab;

    protected NewThingAdapter<T> mNewThingAdapter;

    protected CheckBoxPool mCheckBoxPool;
    protected ManageDataPool<T> mDataPool;
    protected CommentDialogHelper mCommentDialogHelper;
    public static final String TEACHER_ID = "TEACHER_ID";

    protected String teacherName;
    protected String teacherId;
    protected PageHelper mPageHelper;
    protected ThingFilterHelper mFilterHelper;

    protected ThingFilterHeadView mHeaderView;
    protected String mShcoolId;
    private View mTabView;
    public static final String FILTER_HELPER = "FILTER_HELPER";
    /**
     * Set when a filter result returns and not reset in this class; the lesson plan screen uses it
     * to hide the count difference.
     */
    protected boolean isAfterFilter=false;
    /**
     * Read from TOTAL_COUNT, and 0 when the extra is absent.
     */
    protected int mTotalCount;

    @Override
    protected void initParams() {
        teacherName = getIntent().getStringExtra(TEACHER_NAME);
        teacherId = getIntent().getStringExtra(TEACHER_ID);
        mShcoolId = getIntent().getStringExtra(PARAMS_SCHOOL_ID);
        mTotalCount = getIntent().getIntExtra(TOTAL_COUNT,0);
        mFilterHelper = createFilter();
        // Auth limits are applied to the fresh filter before the launcher's filter is merged. The
        // teaching screen merges through the classroom variant, and any other subclass merges
        // through setFilterHelper.
        mFilterHelper.resetGradeAndSubjectByAuthLimit();
        if(this instanceof TeacherTeachingCommentActivity){
            mFilterHelper.setFilterHelperClassRoom((ThingFilterHelper) getIntent().getSerializableExtra(FILTER_HELPER));
        } else {
            mFilterHelper.setFilterHelper((ThingFilterHelper) getIntent().getSerializableExtra(FILTER_HELPER));
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.select_base_recycler);
        mXLActionbarLayout = bindView(R.id.action_bar_select_base);
        mTvTeachingComment = bindViewWithClick(R.id.tv_teaching_comment);
        mTvTeachingContainer = bindView(R.id.tv_teaching_container);
        mShadow = bindView(R.id.v_shadow);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mXLActionbarLayout.getTitleLeftImageView().setOnClickListener(this);
        // The adapter must exist before addHeadView and bindCheckBoxHelper run, because both
        // attach to it.
        mNewThingAdapter = new NewThingAdapter<>(getType());
        mNewThingAdapter.setOnItemClickListener(this);
        mNewThingAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mNewThingAdapter);
        mPageHelper = new PageHelper();
        mRecyclerView.addItemDecoration(new DividerDecoration.Builder(this).setColor(0xFFECEFF3).setHeight(2).build());
        // The dialog takes the subclass title, and its submit callback comes back to submit(),
        // which delegates to submitComment.
        mCommentDialogHelper = new CommentDialogHelper(this, getCommentTitle());
        mCommentDialogHelper.setSubmitListerner(this);
        addHeadView();
        bindCheckBoxHelper();
        // This first call runs with an empty pool and shows the unselected state. It needs
        // mHeaderView, mTabView, the pool and the action bar to be set up already, which the calls
        // above ensure.
        updateUI();
    }

    protected void addHeadView() {
        mHeaderView = new ThingFilterHeadView(this, this);
        mTabView = View.inflate(this, R.layout.view_teacher_thing_comment, null);
        mTvLeftTab = mTabView.findViewById(R.id.tv_comment_left_tab);
        mTvRightTab = mTabView.findViewById(R.id.tv_comment_right_tab);

        mHeaderView = new ThingFilterHeadView(getMyContext(), this);
        View filterView = getFilterView();
        // A subclass view from getFilterView takes the first header slot. Otherwise the filter
        // head view is shown, and in both cases the tab row comes second.
        mNewThingAdapter.addHeaderView(filterView == null ? mHeaderView : filterView);
        mNewThingAdapter.addHeaderView(mTabView);
    }

    protected View getFilterView() {
        return null;
    }

    protected abstract int getType();

    /**
     * Rows must enter the data pool so that checked ids can be mapped back to records through
     * getCheckedDataList.
     */
    public void addCheckBox(List<T> dataList) {
        mDataPool.addAll(dataList);
    }

    protected abstract String getCommentTitle();

    /**
     * Closes whichever indicator the request opened, and on load-more also stops further loading
     * once the page helper reports no more pages. It then shows the empty state if the adapter
     * holds no rows, for example after a refresh that returns zero rows.
     */
    public void resetRecyclerViewState(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.loadMoreComplete();
            if (mPageHelper.isNoMoreLoading()) {
                mRecyclerView.noMoreLoading();
            }
        } else {
            mRecyclerView.refreshComplete();
        }
        if (CommonUtil.isEmpty(mNewThingAdapter.getData())) {
            mRecyclerView.indicatorEmpty();
        } else {
            mRecyclerView.indicatorSuccess();
        }
    }

    public void bindCheckBoxHelper() {
        // One pool is shared by the adapter, which draws the check state, and the data pool, which
        // maps ids to records. Its changes call onCheckChange on this activity.
        mCheckBoxPool = new CheckBoxPool();
        mNewThingAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool = new ManageDataPool<>();
        mDataPool.setCheckBoxPool(mCheckBoxPool);
        mCheckBoxPool.setCheckChangeListener(this);
    }

    protected abstract ThingFilterHelper createFilter();

    public void startFilter() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 matches the request code that subclasses pass when opening filter screens. Any other
        // code, or a cancelled result, leaves the filter unchanged.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            isAfterFilter = true;
            // The classroom update method is applied for every subclass.
            mFilterHelper.updateFilterFormResultClassRoom(data);
            mRecyclerView.refresh();
        }
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    @Override
    public void onCheckChange(CheckBoxPool pool, String checkId) {
        // Every check toggle redraws both the action bar mode and all rows.
        updateUI();
        updateAdapter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_new_thing_head_filter) {
            startFilter();
        } else if (v.getId() == R.id.title_left_image) {
            // The back arrow leaves only when nothing is checked; otherwise the first tap clears
            // the selection and restores the normal bar.
            if (mCheckBoxPool.isAllUnCheck()) {
                finish();
            } else {
                mCheckBoxPool.unCheckAll();
                updateUI();
                updateAdapter();
            }
        } else if (v == mTvTeachingComment) {
            // The comment button is ignored while nothing is checked, and the dialog loads preset
            // texts from the subclass's getCommentCall.
            if (mCheckBoxPool.checkSize() != 0) {
                mCommentDialogHelper.showDialog(getCommentCall(),true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_thing_comment);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // Error reload uses refresh semantics, restarting paging rather than loading more.
        obtainData(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        obtainData(true);
    }

    protected abstract void obtainData(boolean isLoadMore);

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        obtainData(false);
    }

    protected void onRepFailed(String errorMsg, String errorCode, boolean isLoadMore) {
        resetRecyclerViewState(isLoadMore);
        // The full-screen error appears only for a failed refresh with a network error code.
        // Load-more failures and other codes keep the existing rows and show a toast.
        if (!isLoadMore && CommonUtil.isNetworkError(errorCode)) {
            mRecyclerView.indicatorError(errorMsg, errorCode);
        } else {
            showOpenApiErrorToast(errorMsg);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View arg1, int position) {
    }

    protected abstract void submitComment(String comment);

    @Override
    public void submit(String comment) {
        submitComment(comment);
    }

    public void updateAdapter() {
        if (mNewThingAdapter != null) {
            mNewThingAdapter.notifyDataSetChanged();
        }
    }

    protected void updateUI() {
        // Normal mode shows the teacher name and the headers. Selection mode hides them, shows the
        // comment bar and its shadow, and turns the title into a cancel label.
        if (mCheckBoxPool.isAllUnCheck()) {
            mXLActionbarLayout.setBackgroundColor(0xFF526584);
            mXLActionbarLayout.setTitle(teacherName);
            mHeaderView.setVisibility(View.VISIBLE);
            mTabView.setVisibility(View.VISIBLE);
            mTvTeachingContainer.setVisibility(View.GONE);
            mShadow.setVisibility(View.GONE);
        } else {
            mXLActionbarLayout.setBackgroundColor(0xFF1BAB44);
            mXLActionbarLayout.setTitle("取消");
            mHeaderView.setVisibility(View.GONE);
            mTabView.setVisibility(View.GONE);
            mShadow.setVisibility(View.VISIBLE);
            mTvTeachingContainer.setVisibility(View.VISIBLE);
            int count = mCheckBoxPool.checkSize();
            String title = "点评";
            // Three checked rows give 点评（3）, and Locale.CHINESE fixes how the count is formatted.
            if (count > 0) {
                title = String.format(Locale.CHINESE, "点评（%d）", count);
            }
            mTvTeachingComment.setText(title);
        }
    }

    protected abstract XLCall<RE_CommentCopy> getCommentCall();
}
