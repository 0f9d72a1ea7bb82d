/*
 * Hosts two pages of approval lists, waiting and finished, as ListMyApprovePageFragment instances
 * in a ViewPager with a tab strip. It adds a server search over whichever page is showing. The
 * waiting tab's badge is set from each OaApproveRedNodeEvent received on the main thread, and
 * onResume calls OaApproveRedNodeHelper.refresh. The search uses one reused adapter, and a tap
 * opens the detail screen. The fragment loads no list data of its own; each page fetches its rows
 * itself.
 */
package net.fenrezo.app.oa.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeEvent;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApproveListHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListMyApproveFragment extends BaseSearchFragment<ApproveCommonEntity> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Sent to the hosting XLBaseActivity together with the ViewPager by registerCanHorizontalView.
     */
    public static final String ACTION_REG_CANHORIZONTALVIEW = "ACTION_REG_CANHORIZONTALVIEW";
    /**
     * Page positions in the pager, which also serve as the type argument of each page fragment: 0
     * is the waiting tab and 1 is the finished tab.
     */
    public static final int PAGE_FINISHED = 1;
    public static final int PAGE_WAIT_APPROVE = 0;

    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<ListMyApprovePageFragment> mPagerAdapter;


    public static ListMyApproveFragment newInstance() {
        return new ListMyApproveFragment();
    }

    /**
     * Does nothing unless the host is an XLBaseActivity; it must run after mViewPager is bound,
     * because that view is what gets passed.
     */
    private void registerCanHorizontalView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof XLBaseActivity) {
            XLBaseActivity baseActivity = (XLBaseActivity) activity;
            baseActivity.doAction(ACTION_REG_CANHORIZONTALVIEW, mViewPager);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_list_myapprove;
    }

    private ApproveListAdapter mSearchAdapter;

    @Override
    protected XLBaseAdapter<ApproveCommonEntity, XLBaseViewHolder> initSearchAdapter(List<ApproveCommonEntity> originList) {
        // The adapter is created once and reused; each call only swaps in the new rows with
        // setNewData.
        if (mSearchAdapter == null) {
            mSearchAdapter = new ApproveListAdapter(2);
            mSearchAdapter.setOnItemClickListener(this);
        }
        mSearchAdapter.setNewData(originList);
        return mSearchAdapter;
    }

    @Override
    protected void initViews() {

        //searchFromServerImpl 会用到 mViewPager，需在 super.initViews() 之前初始化
        mViewPager = bindView(R.id.vp_oaApprove_list);

        super.initViews();

        TextView searchHint = bindView(R.id.tv_oaApprove_searchHint);
        searchHint.setText("搜索申请人姓名");

        mXLTabLayoutV2 = bindView(R.id.tab_oaApprove_list);
        // Badges are enabled here, before onApproveRedNodeEvent can set a value on the waiting
        // tab.
        mXLTabLayoutV2.enableBadge();

        mViewPager = bindView(R.id.vp_oaApprove_list);
        registerCanHorizontalView();

        // The pager has exactly 2 pages, and createFragment passes the position as the page type,
        // so position 0 gets PAGE_WAIT_APPROVE and position 1 gets PAGE_FINISHED. The child
        // fragment manager makes the pages belong to this fragment.
        mPagerAdapter = new FixCountFragmentPagerAdapter<ListMyApprovePageFragment>(getChildFragmentManager()
                , 2) {
            @NonNull
            @Override
            protected ListMyApprovePageFragment createFragment(int position) {
                return ListMyApprovePageFragment.newInstance(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 gets the finished title.
                if (position == 0) {
                    return "待审批";
                } else {
                    return "已完成";
                }
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        // Bound after the adapter is set, so the tabs can read the page titles.
        mXLTabLayoutV2.bindViewPager(mViewPager);

    }

    private int mSearchPageIndex = 1;

    @Override
    protected void searchFromServerImpl(final String searchKey, final boolean isLoadingMore) {
        if (!isLoadingMore) {
            mSearchPageIndex = 1;
        }
        // The status comes from the visible page: page 0 sends 1 and page 1 sends 6, the same
        // defaults each ListMyApprovePageFragment uses for its own list.
        int curStatus = mViewPager.getCurrentItem() == 0 ? 1 : 6;

        // Apply type is fixed at 0, and scope 2 is the same value the page fragments use for their
        // adapter and detail screen.
        Api.ready.getCommonSearchList(0, 20, mSearchPageIndex, 2, curStatus, searchKey)
                .requestV2(this, new ReqCallBackV2<RE_ApproveCommonList>() {
                    @Override
                    public void onReqSuccess(RE_ApproveCommonList result) {
                        if (result.getWrapper() == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mSearchViewHelper.onSearchFromServerResult(ApproveListHelper.doProcessData(result), isLoadingMore);
                        // The counter moves on only after success, so a failed load-more asks for
                        // the same page again.
                        mSearchPageIndex++;
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.xToast(errorMsg, "搜索失败");
                        mSearchViewHelper.onSearchFromServerResult(Collections.<ApproveCommonEntity>emptyList(), isLoadingMore);
                    }
                });

    }

    /**
     * The null check covers an event that arrives before initViews has bound the tab layout; only
     * the waiting tab's badge is ever set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveRedNodeEvent(OaApproveRedNodeEvent event) {
        if (mXLTabLayoutV2 != null) {
            mXLTabLayoutV2.setBadgeValue(PAGE_WAIT_APPROVE, event.mRedDto.unApprovalNum);
        }
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object obj = adapter.getItem(position);
        if (obj instanceof ApproveCommonEntity) {
            ApproveCommonEntity item = (ApproveCommonEntity) obj;
            // Uses the same scope value 2 that the pager pages pass when they open the detail
            // screen.
            ApproveDetailActivity.actionStart(this, item.getApplyId()
                    , 2);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh badge data every time this fragment resumes.
        OaApproveRedNodeHelper.refresh();
    }

    @Override
    protected void registerEventSafe() {
        // This registration is what lets onApproveRedNodeEvent receive events; unRegisterEventSafe
        // undoes it.
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }
}
