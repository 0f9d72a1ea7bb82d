/*
 * Shows a list of temperature entries whose data is fetched by the parent fragment. initViews
 * binds the recycler view, sets a TemperatureAdapter on it, wraps both in an XLRecyclerViewHelper
 * and registers this fragment as the refresh and error-reload listener. bindDatas only puts the
 * list into its loading state. Both pull-to-refresh and error reload send
 * RETRY_REFRESH_TEMPERATURE to the parent through doAction, so the parent owns each new request
 * and feeds the result to these list fragments through the protected fields.
 */
package net.fenrezo.app.oa.fragment;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.IndicatorView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.TemperatureAdapter;

public abstract class BaseTemperatureListFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Action key that this fragment sends to its parent on refresh and on error reload.
     */
    public static final String RETRY_REFRESH_TEMPERATURE = "RETRY_REFRESH_TEMPERATURE";
    public static final String REFRESH_TEMPERATURE_DATA = "REFRESH_TEMPERATURE_DATA";


    protected XLRecyclerView mRvTemperature;
    protected TemperatureAdapter mTemperatureAdapter;
    /**
     * Ties the recycler view to the adapter with this fragment as listener; subclasses use it to
     * drive the loading, data and error states.
     */
    protected XLRecyclerViewHelper mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temperature_list;
    }

    @Override
    protected void initViews() {
        mRvTemperature = bindView(R.id.rv_temperature);
        initAdapter();
    }

    /**
     * Needs mRvTemperature to be bound first, because every line here dereferences it.
     */
    private void initAdapter() {
        mTemperatureAdapter = new TemperatureAdapter();
        mRvTemperature.setAdapter(mTemperatureAdapter);
        mHelper = new XLRecyclerViewHelper(mRvTemperature, mTemperatureAdapter, this);
        mRvTemperature.setOnRefreshListener(this);
        mRvTemperature.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        // Only shows the loading indicator; the rows arrive when the parent fetches data and hands
        // it to this fragment.
        mHelper.tryIndicatorLoading();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The parent must be an XLBaseFragment or the cast throws; when there is no parent
        // fragment the refresh request is dropped.
        XLBaseFragment temperatureFragment = (XLBaseFragment) getParentFragment();
        if (temperatureFragment != null) {
            temperatureFragment.doAction(RETRY_REFRESH_TEMPERATURE, null);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Takes the same path as pull-to-refresh, so the parent handles both retries under one
        // action.
        XLBaseFragment temperatureFragment = (XLBaseFragment) getParentFragment();
        if (temperatureFragment != null) {
            temperatureFragment.doAction(RETRY_REFRESH_TEMPERATURE, null);
        }
    }
    
    /**
     * Rebuilds the indicator with the given empty text, no icon, and 200dp of top padding
     * converted to pixels by DisplayUtil.dip2px, so each subclass can show its own empty message.
     */
    protected void setIndicatorByPage(String emptyText) {
        mRvTemperature.setIndicator(new IndicatorView.Builder(getContext())
                .setEmptyText(emptyText)
                .setEmptyIcon(null)
                .setContainerPaddingTop(DisplayUtil.dip2px(200))
                .build());
    }
    
}
