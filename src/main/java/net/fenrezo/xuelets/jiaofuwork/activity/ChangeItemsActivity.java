/*
 * Shows the change items fetched for one item id as swipeable pages. start puts the id in the
 * intent, initParams reads it back, and initViews binds the views and calls fetchData. On success
 * the pager gets one ChangeItemsFragment per entry in result.wrapper, and the tab strip labels the
 * pages from 1. With a single entry the tab is hidden. An empty result or a failed request shows a
 * toast and closes the screen.
 */
package net.fenrezo.xuelets.jiaofuwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ChangeItem;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.fragment.ChangeItemsFragment;

public class ChangeItemsActivity extends XLBaseActivity {
    private XLTabLayoutV2 mChangeItemsTab;
    private NoScrollViewPager mChangeItemsViewPager;
    private FixCountFragmentPagerAdapter mAdapter;
    private String mItemId;
    /**
     * Extra key written by start and read by initParams, so both sides must use this constant.
     */
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    private LinearLayout mLlChangeItemLayout;

    /**
     * The id may be null; it is passed unchanged to getChangeItems.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ChangeItemsActivity.class);
        intent.putExtra(PARAM_ITEM_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_items);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mItemId = getIntent().getStringExtra(PARAM_ITEM_ID);
    }

    @Override
    protected void initViews() {
        mChangeItemsViewPager = bindView(R.id.vp_change_item_list);
        mChangeItemsTab = bindView(R.id.tab_change_item_list);
        mLlChangeItemLayout = bindView(R.id.ll_change_item_layout);
        View rootView = getRootView();
        // Any click that reaches the root view closes the screen, so the page behaves like a
        // dismissible overlay.
        rootView.setOnClickListener(view -> finish());
        fetchData();
    }

    private void fetchData() {

        // The loading dialog is dismissed in both the success and the failure callbacks.
        displayLoadingDlg("正在加载");

        Api.ready.getChangeItems(mItemId).requestV2(this, new ReqCallBackV2<RE_ChangeItem>() {
            @Override
            public void onReqSuccess(RE_ChangeItem result) {
                dismissLoadingDlg();
                // The content layout is made visible before the empty check, so it shows briefly
                // even when the screen is about to close.
                mLlChangeItemLayout.setVisibility(View.VISIBLE);
                // A null or empty wrapper leaves no pages to build, so the early return skips
                // creating the adapter and binding the tab.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    ToastUtil.xToast("无数据");
                    finish();
                    return;
                } else if (result.wrapper.size() == 1) {
                    // Single-entry case: the page count is fixed at 1, the entry is always taken
                    // from index 0, and the title is empty because the tab strip is hidden.
                    mAdapter = new FixCountFragmentPagerAdapter(getSupportFragmentManager(), 1) {
                        @NonNull
                        @Override
                        protected Fragment createFragment(int position) {
                            return ChangeItemsFragment.newInstance(result.wrapper.get(0));
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return "";
                        }
                    };
                    mChangeItemsTab.setVisibility(View.GONE);
                } else {
                    // Multi-entry case: one page per entry, titled with its 1-based number; for
                    // example, position 0 is titled "1" and position 2 is titled "3".
                    mAdapter = new FixCountFragmentPagerAdapter(getSupportFragmentManager(), result.wrapper.size()) {
                        @NonNull
                        @Override
                        protected Fragment createFragment(int position) {
                            return ChangeItemsFragment.newInstance(result.wrapper.get(position));
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return (position + 1) + "";
                        }
                    };
                    mChangeItemsTab.setVisibility(View.VISIBLE);
                }

                mChangeItemsViewPager.setAdapter(mAdapter);
                mChangeItemsTab.bindViewPager(mChangeItemsViewPager);
                // Gives every tab except the last an 18dp right margin, so tabs are spaced without
                // trailing space. With 3 entries, tabs 0 and 1 get the margin; with 1 entry the
                // loop does not run. This assumes the tab's first child is the LinearLayout that
                // holds the tab views.
                for (int i = 0; i < result.wrapper.size() - 1; i++) {
                    LinearLayout linearLayout = (LinearLayout) mChangeItemsTab.getChildAt(0);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getChildAt(i).getLayoutParams();
                    lp.setMargins(0, 0, DisplayUtil.dip2px(18F), 0);
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Any request error closes the screen after the toast, because nothing can be
                // shown without data.
                dismissLoadingDlg();
                ToastUtil.toastOnError(errCode, errMessage);
                finish();
            }

        });
    }
}
