/*
 * Base for a paged list of items that the user ticks and then comments on in one batch. initParams
 * reads the serialized ManageParameterModel from the arguments and keeps its PageHelper, or
 * creates a new one. initViews wires the recycler view, the adapter, the comment dialog and a
 * CheckBoxPool that the adapter and a ManageDataPool share. bindDatas either shows the preloaded
 * rows or asks the subclass's loadMore for the first page, then restores the checked row. Every
 * check change redraws the list and the comment bar, and the text from the dialog goes to the
 * subclass's submitComment.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.NewThingAdapter;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.Thing;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.CommentDialogHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.view.CommentDialogView;

/**
 * T must be a Thing that is also Serializable and a MapSet.MapSetModel, because lists of T travel
 * inside the serialized parameter model.
 */
public abstract class ThingCommentBaseFragment<T extends Thing & Serializable & MapSet.MapSetModel>
        extends XLBaseFragment
        implements OnLoadMoreListener, CheckBoxPool.CheckChangeListener, CommentDialogView.ISubmitInterface {
    /**
     * Comment type codes sent with addComment; ThinksCommentFragment sends TYPE_RETHINK.
     */
    public static final String TYPE_TEACH_PLAN = "1";
    public static final String TYPE_RETHINK = "2";

    /**
     * Argument keys; subclasses store their values under these names in newInstance.
     */
    public static final String PARAMETER_MODEL = "PARAMETER_MODEL";
    public static final String FILTER_HELPER = "FILTER_HELPER";

    /**
     * Passed unchanged to the NewThingAdapter constructor; ThinksCommentFragment supplies 25.
     */
    private int fragmentType;
    /**
     * Holds the preloaded rows (mData), the row to pre-check (checkPosition) and an optional
     * PageHelper.
     */
    protected ManageParameterModel<T> manageParameterModel;
    /**
     * Taken from the parameter model when it has one, so the paging state carried in the arguments
     * is kept.
     */
    protected PageHelper mPageHelper;
    //action bar
    protected XLActionbarLayout mXLActionbarLayout;
    protected TextView mTvComment;
    //recycler view
    protected XLRecyclerView mXLRecyclerView;
    protected NewThingAdapter<T> mNewThingAdapter;

    /**
     * The one source of checked ids, shared by the adapter and mDataPool.
     */
    protected CheckBoxPool mCheckBoxPool;
    protected ManageDataPool<T> mDataPool;

    protected CommentDialogHelper mCommentDialogHelper;

    /**
     * Wraps mTvComment and is hidden while no box is checked.
     */
    private FrameLayout mFlCommentContainer;

    public ThingCommentBaseFragment(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Without arguments both manageParameterModel and mPageHelper stay null.
        if (bundle == null) {
            return;
        }
        manageParameterModel = (ManageParameterModel<T>) bundle.getSerializable(PARAMETER_MODEL);
        if (manageParameterModel != null) {
            mPageHelper = manageParameterModel.pageHelper;
        }
        // Whenever arguments exist, mPageHelper is non-null after this.
        if (mPageHelper == null) {
            mPageHelper = new PageHelper();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_comment_base;
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_select_base);
        mTvComment = bindViewWithClick(R.id.tv_teaching_comment);
        mXLRecyclerView = bindView(R.id.select_base_recycler);
        mFlCommentContainer = bindView(R.id.tv_teaching_container);
        mXLRecyclerView.setOnLoadMoreListener(this);
        mXLActionbarLayout.getTitleLeftImageView().setOnClickListener(this);
        mNewThingAdapter = new NewThingAdapter<>(fragmentType);
        mXLRecyclerView.setAdapter(mNewThingAdapter);
        // getCommentTitle is called here, during view setup, so subclasses must be able to answer
        // it this early.
        mCommentDialogHelper = new CommentDialogHelper((XLBaseActivity) getActivity(), getCommentTitle());
        mCommentDialogHelper.setSubmitListerner(this);
        // Must run after the adapter is created, because it hands the new CheckBoxPool to
        // mNewThingAdapter.
        bindCheckBoxHelper();
    }

    @Override
    public void bindDatas() {
        // An empty preloaded list means nothing was fetched yet, so the first page is requested.
        // Otherwise the given rows are shown and registered for checking.
        if (CommonUtil.isEmpty(manageParameterModel.mData)) {
            loadMore();
        } else {
            mNewThingAdapter.addAll(manageParameterModel.mData);
            addCheckBox(manageParameterModel.mData);
        }
        int position = manageParameterModel.checkPosition;
        // A negative checkPosition means no row is to be pre-checked.
        if (position >= 0) {
            mCheckBoxPool.check(position);
        }
        // Posted so the scroll runs after the recycler view has laid out the rows just added.
        mXLRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mXLRecyclerView.scrollToPosition(manageParameterModel.checkPosition);
            }
        });
    }

    public void bindCheckBoxHelper() {
        mCheckBoxPool = new CheckBoxPool();
        mNewThingAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool = new ManageDataPool<>();
        mDataPool.setCheckBoxPool(mCheckBoxPool);
        mCheckBoxPool.setCheckChangeListener(this);
    }

    protected abstract void loadMore();

    /**
     * isRefresh picks which spinner to stop. After either one, if the PageHelper reports no more
     * pages, the footer switches to its no-more state.
     */
    private void resetRecyclerViewState(boolean isRefresh) {
        if (isRefresh) {
            mXLRecyclerView.refreshComplete();
        } else {
            mXLRecyclerView.loadMoreComplete();
        }
        if (mPageHelper.isNoMoreLoading()) {
            mXLRecyclerView.noMoreLoading();
        }
    }

    protected void onRepFailed(String message, String code, boolean isRefresh) {
        resetRecyclerViewState(isRefresh);
        // Only a network error during a refresh shows the inline error view. Every other failure,
        // including each load-more failure, shows a toast.
        if (isRefresh && CommonUtil.isNetworkError(code)) {
            mXLRecyclerView.indicatorError(message, code);
        } else {
            showOpenApiErrorToast(message);
        }
    }

    /**
     * Registers the rows with the data pool so their check boxes are tracked by the shared
     * CheckBoxPool.
     */
    public void addCheckBox(List<T> data) {
        mDataPool.addAll(data);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadMore();
    }

    protected void updateAdapter() {
        if (mNewThingAdapter != null) {
            mNewThingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: with 3 checked ids the bar shows and reads 点评（3）. Locale.CHINESE only governs how
     * %d is formatted.
     */
    protected void updateUI() {
        if (mCheckBoxPool.isAllUnCheck()) {
            mFlCommentContainer.setVisibility(View.GONE);
        } else {
            mFlCommentContainer.setVisibility(View.VISIBLE);
            mTvComment.setText(String.format(Locale.CHINESE, "点评（%d）", mCheckBoxPool.getCheckedIds().size()));
        }
    }

    @Override
    public void onCheckChange(CheckBoxPool checkBoxPool, String checkBoxId) {
        updateAdapter();
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // The back arrow does not pop this fragment itself; it posts a finish event for whoever
        // listens.
        if (v.getId() == R.id.title_left_image) {
            EventBusManager.post(SelectUserEvent.finish());
        } else if (v == mTvComment) {
            // Ignores the tap when nothing is checked, although the bar is normally hidden then.
            if (mCheckBoxPool.checkSize() == 0) {
                return;
            }
            mCommentDialogHelper.showDialog(getCommentCall(), true);
        }
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    protected abstract XLCall<RE_CommentCopy> getCommentCall();

    protected abstract String getCommentTitle();

    protected abstract void submitComment(String content);

    /**
     * Called by the comment dialog with the entered text, which goes straight to the subclass.
     */
    @Override
    public void submit(String content) {
        submitComment(content);
    }
}
