/*
 * Base for the list fragments here: it reads the school id and total count from the arguments,
 * creates the page helper and recycler, and registers itself for error-reload and
 * refresh/load-more callbacks. Subclasses supply the data loading and getFragmentType. The
 * fragment also refreshes whenever a ManagerOperationEvent posted on the event bus includes its
 * type and carries operation 1.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterDataHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NewThingBaseFragment extends XLBaseEventBusFragment implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {

    /**
     * These argument keys are shared with the subclasses' factory methods.
     */
    protected static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    public static final String PARAM_TOTAL_COUNT = "PARAM_TOTAL_COUNT";
    public static final String PARAM_FILTER = "PARAM_FILTER";

    protected XLRecyclerView mXLRecyclerView;
    protected PageHelper mPageHelper;
    /**
     * Subclasses set this after a filter result, and it changes what a refresh shows in the
     * header.
     */
    protected boolean isAfterFilter = false;             // 是否已经筛选过

    protected int mTotalCount;
    protected ThingFilterDataHelper mDataHelper;
    protected String mParamSchoolId;

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_new_thing_base;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // Without arguments, the school id stays null and the total stays 0.
        if (bundle != null) {
            mParamSchoolId = bundle.getString(PARAM_SCHOOL_ID);
            mTotalCount = bundle.getInt(PARAM_TOTAL_COUNT, 0);
        }
    }

    @Override
    protected void initViews() {
        // Subclasses must call super.initViews before they touch mXLRecyclerView or mPageHelper.
        mPageHelper = new PageHelper();
        mXLRecyclerView = bindView(R.id.recycler_view_select_base);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onErrorReLoadData() {
        // Reloading after an error runs a full refresh rather than repeating the failed request.
        mXLRecyclerView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void operation(ManagerOperationEvent event) {
        // Events that do not include this fragment's type, or carry any operation other than 1,
        // are ignored.
        if (event.isContain(getFragmentType()) && event.getOperation() == 1) {
            mXLRecyclerView.refresh();
        }
    }

    /**
     * 当前页面的type
     */
    protected abstract int getFragmentType();
}
