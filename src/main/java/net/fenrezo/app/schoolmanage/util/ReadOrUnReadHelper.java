package net.fenrezo.app.schoolmanage.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.app.schoolmanage.R;

public class ReadOrUnReadHelper {
    public interface IReadUser {
        void updateView(View view);

        XLBaseAdapter initAdapter();

        boolean isNeedLoadMore();

        boolean isNeedRefresh();

        void loadMore(XLRecyclerView recyclerView);

        void refresh(XLRecyclerView recyclerView);

        int getItemHeight();
    }

    public static void showReadOrUnread(XLRecyclerView recyclerView, List itemEntityList, final XLBaseActivity activity, final IReadUser iReadUser, boolean needRefresh) {
        //没有列表时以弹窗展示
        boolean isPop = false;
        if (recyclerView == null) {
            isPop = true;
        }

        activity.dismissLoadingDlg();
        if (CommonUtil.isEmpty(itemEntityList)) {
            if (isPop) {
                ToastUtil.toastBottom(activity, "暂无数据");
            } else if (needRefresh) {
                recyclerView.refreshComplete();
                ToastUtil.toastBottom(activity, "暂无数据");
            } else {
                recyclerView.noMoreLoading();
                recyclerView.loadMoreComplete();
            }

            return;
        }

        if (isPop) {
            showDialog(itemEntityList, activity, iReadUser);
        } else {
            RecyclerView.Adapter adapter = recyclerView.getRecyclerView().getAdapter();
            if (adapter == null || !(adapter instanceof XLBaseAdapter)) {
                return;
            }
            XLBaseAdapter adapter1 = (XLBaseAdapter) adapter;

            if (needRefresh) {
                recyclerView.refreshComplete();

                adapter1.clearAndAddAll(itemEntityList);
            } else {
                recyclerView.loadMoreComplete();

                adapter1.addAll(itemEntityList);
            }
        }
    }

    private static void showDialog(List itemEntityList, Activity activity, final IReadUser iReadUser) {
        View contentView = View.inflate(activity, R.layout.sm_pop_user_list, null);
        final XLRecyclerView mReadListView = (XLRecyclerView) contentView.findViewById(R.id.list_view_user);
        if (iReadUser != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mReadListView.getLayoutParams();
            int mMaxHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.5);
            int mHeight = iReadUser.getItemHeight() * itemEntityList.size();
            layoutParams.height = mHeight <= mMaxHeight ? mHeight : mMaxHeight;
            iReadUser.updateView(contentView);
            XLBaseAdapter mUserAdapter = iReadUser.initAdapter();
            if (iReadUser.isNeedLoadMore()) {
                mReadListView.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshlayout) {
                        iReadUser.loadMore(mReadListView);
                    }
                });
            }

            if (iReadUser.isNeedRefresh()) {
                mReadListView.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        iReadUser.refresh(mReadListView);
                    }
                });
            }

            mReadListView.setAdapter(mUserAdapter);
            mUserAdapter.clearAndAddAll(itemEntityList);
        }

        final CustomMaterialDialog materialDialog = new CustomMaterialDialog(activity);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            materialDialog.setView(contentView).show();
        }
    }
}
