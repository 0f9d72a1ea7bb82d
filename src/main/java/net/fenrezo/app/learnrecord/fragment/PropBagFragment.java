/*
 * Shows the user's prop bag as a list inside a styled card, loaded from the endless-bag endpoint.
 * A load runs on first bind, on error reload, on pull-to-refresh and whenever a
 * RefreshPropertyCountEvent is posted on the EventBus. A successful load replaces the list. When
 * the result is empty, it instead hides the card and the wave image and shows an empty container,
 * whose button calls goShop on the host activity through IPropListListener. A failed load ends the
 * refresh and shows the list's error view.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.PropBagAdapter;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.model.RE_EndlessBag;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：商城-道具背包
 */
public class PropBagFragment extends XLBaseEventBusFragment implements
        OnRefreshListener,
        ILoadingIndicatorImp.IListener {
    private XLRecyclerView mXLRecyclerView;
    private PropBagAdapter mPropBagAdapter;
    private TextView mTvTitle;
    private LinearLayout mLinearLayout;
    private LinearLayout mLlEmptyContainer;
    private TextView mTvGoShop;
    private ImageView mIvWave;
    /**
     * The host activity, cast in initViews; only the empty-state button uses it.
     */
    private IPropListListener mIPropListListener;

    /**
     * Must be implemented by the activity hosting this fragment, because initViews casts
     * getActivity() to this type.
     */
    public interface IPropListListener {
        void goShop();
    }

    public static PropBagFragment newInstance() {

        Bundle args = new Bundle();
        PropBagFragment fragment = new PropBagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PropBagFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_bag;
    }

    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_propBag_container);
        mLlEmptyContainer = bindView(R.id.ll_propBag_emptyContainer);
        mTvTitle = bindView(R.id.tv_propBag_title);
        mXLRecyclerView = bindView(R.id.rv_prop_bag);
        mTvGoShop = bindViewWithClick(R.id.tv_empty_error);
        mIvWave = bindView(R.id.iv_propBag_wave);
        // Throws ClassCastException if the host activity does not implement IPropListListener.
        mIPropListListener = (IPropListListener) getActivity();
        mPropBagAdapter = new PropBagAdapter(false);
        mXLRecyclerView.setAdapter(mPropBagAdapter);
        // Customises the recycler's error view: it sets the reload label text, adds a 15dp top
        // margin to the error block and gives the reload button a rounded background.
        TextView tvReload = mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload);
        tvReload.setText("重新加载");
        View llReload = mXLRecyclerView.getErrorView().findViewById(R.id.recycler_error);
        ((LinearLayout.LayoutParams) llReload.getLayoutParams()).setMargins(0, DisplayUtil.dip2px(15), 0, 0);
        mXLRecyclerView.getErrorView().findViewById(R.id.tv_reload).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_00c6ff));
        // The card gets a rounded fill with 20dp corners and a 4dp stroke, while the title gets
        // only its two top corners rounded, at 18dp.
        mLinearLayout.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colore8fcfe))
                .setAllRoundDp(20)
                .setFrameColor(getResources().getColor(R.color.colore00c7f0))
                .setStrokeWidthDp(4)
                .build()
        );
        mTvTitle.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colore3ddeff))
                .setLeftTopDp(18)
                .setRightTopDp(18)
                .build());
        // The go-shop button is drawn with a fixed ARGB colour literal rather than a colour
        // resource.
        mTvGoShop.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFEAA50).setAllRoundDp(20).build());
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        // Unlike pull-to-refresh and the event handler, first bind and error reload show the
        // loading indicator before requesting.
        mXLRecyclerView.indicatorLoading();
        getEndlessBagList();
    }

    @Override
    public boolean doAction(String actionFlag, Object data) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The go-shop button is the only view here bound with bindViewWithClick, and it is shown
        // only in the empty state.
        if (v.getId() == R.id.tv_empty_error) {
            mIPropListListener.goShop();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        getEndlessBagList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getEndlessBagList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshPropertyCountEvent refreshPropertyCountEvent) {
        getEndlessBagList();
    }

    private void getEndlessBagList() {
        // Each call fetches the whole bag without any page index, so a successful result always
        // replaces what is listed.
        LearnRecordApi.ready.endlessBag().requestV2(this, new ReqCallBackV2<RE_EndlessBag>() {
            @Override
            public void onReqFailed(String errCode, String errMsg) {
                // refreshComplete is called on both the success and failure paths, so a running
                // pull-to-refresh ends whatever the outcome.
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorError(errCode, errMsg);
            }

            @Override
            public void onReqSuccess(RE_EndlessBag result) {
                List<PropBean> data = result.wrapper;
                mXLRecyclerView.refreshComplete();
                // Clearing before adding makes each response replace the list; a repeated load
                // would otherwise show the same props twice.
                mPropBagAdapter.clear();
                // When the data is empty, the card and the wave are hidden and the empty container
                // with the go-shop button is shown. Otherwise the reverse happens and the rows are
                // added.
                if (CommonUtil.isEmpty(data)) {
                    mLinearLayout.setVisibility(View.GONE);
                    mIvWave.setVisibility(View.GONE);
                    mLlEmptyContainer.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mLlEmptyContainer.setVisibility(View.GONE);
                    mIvWave.setVisibility(View.VISIBLE);
                    mPropBagAdapter.addAll(data);
                }
            }
        });
    }

}
