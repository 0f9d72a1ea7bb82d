/*
 * Lists the people registered for one circle activity in a four-column grid with pull-to-refresh
 * and paging, under a header that shows the registered count and, for admins, a pending-approval
 * count that opens an audit screen. A refresh or load-more calls getRegisteredList. Its success
 * fills the shared mRegisteredList, updates the adapter and header through bindViewData, then asks
 * for the pending count. initViews must run before any load, since it creates the list, adapter
 * and header views. Admins can delete members from an item menu, and list changes go out on the Rx
 * bus as CircleActJoinEvent.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.commons.adapter.EfficientRecyclerAdapter;
import net.fenrezo.commons.adapter.EfficientViewHolder;
import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.bean.KeyValuePair;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.helper.RecyclerCoordinateHelper;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.tools.common.DisplayUtil;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.core.image.option.ImageOption;
import net.fenrezo.core.image.transform.RoundedCornersTransformation;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleActAuditActivity;
import net.fenrezo.xuelets.ui.model.circle.M_CircleRegisterDetail;
import net.fenrezo.xuelets.ui.model.circle.RE_CircleActCount;
import net.fenrezo.xuelets.ui.model.circle.RE_CircleRegisterDetail;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.ActRefreshEvent;
import net.fenrezo.xuelets.ui.widget.event.CircleActJoinEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.Observable;
import rx.functions.Action1;

public class CircleActStatusFragment extends XLBaseFragment implements XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener, LoadingIndicatorView.IListener {

    public static final String className = CircleActStatusFragment.class.getName();
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    /**
     * The two argument keys only need to match between newInstance and onCreate.
     */
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";

    /**
     * Detects the last page: a load-more that returns fewer than 20 items ends paging.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code for the audit screen; a RESULT_OK result under this code triggers a reload in
     * onActivityResult.
     */
    public static final int REQUEST_APPROVE = 1;

    @BindView(R.id.rc_circle_act_status)
    XRecyclerView mRecyclerView;

    @BindView(R.id.loading_indicator_circle_act_status)
    LoadingIndicatorView mLoadingIndicator;

    private WaiteCheckAdapter mWaiteCheckAdapter;

    private String mPostId;
    private String mSchoolId;

    /**
     * Pending-approval row inside the header; it is hidden unless the user is an admin and the
     * count is above zero.
     */
    View mRvToApprove;

    TextView mTvToApprove;
    TextView mTvRegistered;

    /**
     * Taken from each page response and decremented locally after every successful delete, so the
     * header stays in step without a reload.
     */
    private int mRegisteredCount;
    /**
     * Set from each page response; it decides both the pending row and whether items get a menu.
     */
    private boolean mIsAdmin;

    /**
     * Paging cursor: null asks for the first page, otherwise it holds the updateTime of the last
     * loaded item.
     */
    private String mLastTime;
    private RecyclerCoordinateHelper mCoordinateHelper;

    private Observable<CircleActJoinEvent> mJoinObservable;
    /**
     * One menu entry keyed "1"; showItemOptionMenu matches on that key to start a delete.
     */
    private List<KeyValuePair> mMenuOptionList = new ArrayList<>(1);
    /**
     * Created in initViews and handed by reference to the adapter, so loads and deletes change it
     * in place with clear, addAll and remove; replacing it elsewhere would leave the adapter
     * showing a stale list.
     */
    private ArrayList<M_CircleRegisterDetail.CheckBean> mRegisteredList;

    /**
     * The ids travel in the arguments bundle, which Android keeps across fragment recreation;
     * onCreate reads them back.
     */
    public static CircleActStatusFragment newInstance(String postId, String schoolId) {

        CircleActStatusFragment instance = new CircleActStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_POST_ID, postId);
        bundle.putString(PARAM_SCHOOL_ID, schoolId);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public void bindData() {
        mRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        // No actions are handled; every name returns false.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_act_status;
    }

    /**
     * With isRefresh true the list is replaced starting from the first page; with false the next
     * page after mLastTime is appended.
     */
    public void getRegisteredList(final boolean isRefresh) {
        if (mLoadingIndicator == null) {
            initViews();
        }
        Api.ready().getCircleRegisterDetail(mPostId, mSchoolId, "1", mLastTime, new ReqCallBack<RE_CircleRegisterDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // A failed refresh leaves the error on the indicator. A failed page only stops the
                // load-more spinner and still refreshes the pending count.
                if (isRefresh) {
                    mLoadingIndicator.error(errorMsg);
                } else {
                    mRecyclerView.loadMoreComplete();
                    getToApproveCount();
                }
            }

            @Override
            public void onReqSuccess(RE_CircleRegisterDetail result) {
                // The indicator is marked successful before validation; a missing wrapper or item
                // list goes to onReqFailed, which for a refresh puts the indicator back into the
                // error state.
                mLoadingIndicator.success();
                if (result.wrapper == null || result.wrapper.items == null) {
                    onReqFailed("获取数据失败，单击重试");
                    return;
                }

                bindViewData(result.wrapper, isRefresh);
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    // For example, 12 items is fewer than 20, so noMoreLoading ends paging.
                    // Exactly 20 keeps load-more on, so when the total is a multiple of 20 it is
                    // the following short or empty page that ends it.
                    if (result.wrapper.items.size() < PAGE_SIZE) {
                        mRecyclerView.noMoreLoading();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                }
                getToApproveCount();
            }
        });
    }

    /**
     * The pending row's visibility depends on mIsAdmin from the latest page response, which is why
     * this runs after bindViewData in the success path.
     */
    private void getToApproveCount() {
        Api.ready().getCircleActCount(mPostId, mSchoolId, "2", new ReqCallBack<RE_CircleActCount>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mRvToApprove.setVisibility(View.GONE);
            }

            @Override
            public void onReqSuccess(RE_CircleActCount result) {
                mLoadingIndicator.success();
                if (result.wrapper == null) {
                    onReqFailed("获取数据失败，单击重试");
                    return;
                }
                // A count of 3 shows the row reading 3 people pending; 0, or any count for a
                // non-admin, hides it.
                int toApproveCount = ConvertUtil.toInt(result.wrapper);
                if (!mIsAdmin || toApproveCount <= 0) {
                    mRvToApprove.setVisibility(View.GONE);
                    return;
                }
                mRvToApprove.setVisibility(View.VISIBLE);
                mTvToApprove.setText(String.format(Locale.getDefault(), "待审核 %d人", toApproveCount));
            }
        });
    }

    private void bindViewData(M_CircleRegisterDetail wrapper, boolean isRefresh) {
        // Admin flag and count are copied from every page, not just the first, so any later page
        // can also change them.
        mIsAdmin = wrapper.isAdmin;
        mRegisteredCount = wrapper.registerCount;
        mWaiteCheckAdapter.setAdmin(mIsAdmin);
        mTvRegistered.setText(String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount));
        if (isRefresh) {
            // The list is cleared only on refresh, so load-more pages accumulate in server order.
            mRegisteredList.clear();
        }
        mRegisteredList.addAll(wrapper.items);
        // The whole current list is posted as self-triggered; this fragment's own subscriber skips
        // that type, so posting does not cause a reload loop.
        RxBusManager.getInstance().post(new CircleActJoinEvent(mRegisteredList, CircleActJoinEvent.TYPE_TRIGGER_BY_SELF, mRegisteredCount));
        mWaiteCheckAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        // Clearing first means a repeated initViews call does not leave two delete entries in the
        // menu.
        mMenuOptionList.clear();
        mMenuOptionList.add(new KeyValuePair("1", "删除"));
        mRegisteredList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The header is built before any request can finish, so mTvRegistered and mRvToApprove
        // exist when the responses arrive.
        initHeaderView();
        mRecyclerView.setRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mLoadingIndicator.readyForWork(this, mRecyclerView);

        // The host activity must implement IAppbarOffsetProvider, or this cast throws
        // ClassCastException; the helper is started in onResume and stopped in onPause.
        mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mRecyclerView);
        // mIsAdmin starts false, so item menus stay hidden until bindViewData passes the server's
        // flag to setAdmin.
        mWaiteCheckAdapter = new WaiteCheckAdapter(mRegisteredList, mIsAdmin);
        mRecyclerView.setAdapter(mWaiteCheckAdapter);
    }

    private void initHeaderView() {
        View rvToApprove = LayoutInflater.from(getActivity()).inflate(R.layout.header_circle_act_status_approve, mRecyclerView, false);
        rvToApprove.setTag(R.layout.header_circle_act_status_approve);
        mRecyclerView.addHeaderView(rvToApprove);
        mRvToApprove = rvToApprove.findViewById(R.id.rl_to_approve_circle_act_status);
        mTvToApprove = (TextView) rvToApprove.findViewById(R.id.tv_to_approve_circle_act_status);
        mTvRegistered = (TextView) rvToApprove.findViewById(R.id.tv_registered_circle_act_status);
        rvToApprove.findViewById(R.id.tv_show_approve_circle_act_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result so that a RESULT_OK return reloads the list and counts.
                CircleActAuditActivity.show(CircleActStatusFragment.this, REQUEST_APPROVE, mPostId, mSchoolId);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the shown data unchanged.
        if (requestCode == REQUEST_APPROVE && resultCode == Activity.RESULT_OK) {
            bindData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPostId = bundle.getString(PARAM_POST_ID);
            mSchoolId = bundle.getString(PARAM_SCHOOL_ID);
        }
        // Subscribing in onCreate pairs with unsubscribing in onDestroy, so the subscription lives
        // for the whole fragment lifetime.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    private void registerObservable() {
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        // Switched to the main thread because the handler ends up updating views.
        mJoinObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleActJoinEvent>() {
                    @Override
                    public void call(CircleActJoinEvent event) {
                        // reload only for events from elsewhere that carry no member list
                        if (!CommonUtil.isEmpty(event.mPassPeopleList) || event.type == CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                            return;
                        }
                        bindData();
                    }
                });
    }

    private void unRegisterObservable() {
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class.getName(), mJoinObservable);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    @Override
    public void onLoadMore() {
        // An empty list gives a null cursor, the same as a first-page request.
        if (CommonUtil.isEmpty(mRegisteredList)) {
            mLastTime = null;
        } else {
            // After a first page of 20, the cursor becomes the 20th item's updateTime, and the
            // next request continues from there.
            mLastTime = mRegisteredList.get(mRegisteredList.size() - 1).updateTime;
        }

        getRegisteredList(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCoordinateHelper.stop();
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the refresh request start again from the first page.
        mLastTime = null;
        getRegisteredList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCoordinateHelper.start();
    }

    class WaiteCheckAdapter extends EfficientRecyclerAdapter<M_CircleRegisterDetail.CheckBean> {
        /**
         * The adapter's own copy of the admin flag is read on every bind, so setAdmin followed by
         * notifyDataSetChanged re-evaluates each item's menu.
         */
        private boolean isAdmin;

        private ImageOption mImageOption;

        public void setAdmin(boolean admin) {
            this.isAdmin = admin;
        }

        public WaiteCheckAdapter(List<M_CircleRegisterDetail.CheckBean> data, boolean isAdmin) {
            super(data);
            this.isAdmin = isAdmin;
            mImageOption = new ImageOption(R.mipmap.ic_default_head);
            // Placeholder head image with only the top corners rounded, using a 2dp radius
            // converted to pixels.
            mImageOption.setRound(RoundedCornersTransformation.CornerType.TOP, DisplayUtil.dip2px(2.0F));
        }

        @Override
        public int getLayoutResId(int type) {
            return R.layout.item_circle_act_status_checked;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends M_CircleRegisterDetail.CheckBean>> getViewHolderClass(int viewType) {
            return WaiteCheckHolder.class;
        }


        public class WaiteCheckHolder extends EfficientViewHolder<M_CircleRegisterDetail.CheckBean> {

            /**
             * Field initializers run after super(itemView) returns, so this lookup already sees
             * the item view.
             */
            ImageView imageView = (ImageView) findViewByIdEfficient(R.id.iv_icon_circle_act_status_checked);

            public WaiteCheckHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void updateView(Context context, final M_CircleRegisterDetail.CheckBean item) {
                setText(R.id.tv_name_circle_act_status_checked, item.realName);

                setText(R.id.tv_describe_circle_act_status_checked, item.userDescribe);
                ImageManager.bindImage(imageView, item.icon, mImageOption);

                // The menu appears only for admins and never on the entry whose userId matches the
                // logged-in user.
                final boolean showMore = isAdmin && !XLLoginHelper.getInstance().getUserId().equals(item.userId);
                setVisible(R.id.iv_more_circle_act_status_checked, showMore);
                if (showMore) {
                    // The click listener is set or cleared on every bind because holders are
                    // reused; without clearing, a recycled row could still open a menu for an
                    // earlier item.
                    findViewByIdEfficient(R.id.rv_circle_act_status_checked).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showItemOptionMenu(v, item);
                        }
                    });
                } else {
                    findViewByIdEfficient(R.id.rv_circle_act_status_checked).setOnClickListener(null);
                }
            }

        }

    }

    private void showItemOptionMenu(final View anchor, final M_CircleRegisterDetail.CheckBean item) {
        PopWindowUtils.showDropDownWindowMenuOption(getActivity(), anchor, mMenuOptionList, new PopWindowUtils.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                // Only key "1" is acted on; it leads to the delete confirmation.
                if ("1".equals(key)) {
                    showDeleteAlert(anchor, item);
                }
            }
        });
    }

    private void showDeleteAlert(View anchor, final M_CircleRegisterDetail.CheckBean item) {
        PopWindowUtils.alert(getActivity(), anchor,
                String.format(Locale.getDefault(), "是否确认删除%s", item.realName),
                "", "取消", "删除", new PopWindowUtils.IDialogClickCallback() {
                    @Override
                    public void onClick(View view, boolean paramBoolean) {
                        // The delete runs only when the dialog callback reports true; otherwise
                        // the alert just closes.
                        if (paramBoolean) {
                            deleteRegisteredUser(item);
                        }
                    }
                });
    }

    private void deleteRegisteredUser(final M_CircleRegisterDetail.CheckBean item) {
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        displayLoadingDlg("加载中");
        Api.ready().circleDeleteRegister(item.userId, mPostId, mSchoolId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty server message is replaced with a fallback failure text before the
                // toast.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "删除失败";
                }
                ToastUtil.shortShow(getContext(), errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getContext(), "删除成功");
                // List.remove(Object) matches by equals on the same item object taken from the
                // list. The count then drops by one, for example from 15 to 14.
                mRegisteredList.remove(item);
                mRegisteredCount--;
                // Posted as TYPE_DELETE, not self-triggered. If this delete empties the list, this
                // fragment's own subscriber sees an empty list with a non-self type and reloads.
                RxBusManager.getInstance().post(new CircleActJoinEvent(mRegisteredList, CircleActJoinEvent.TYPE_DELETE, mRegisteredCount));
                RxBusManager.getInstance().post(new ActRefreshEvent(1006));
                mWaiteCheckAdapter.notifyDataSetChanged();
                // The header is updated directly from the decremented count instead of waiting for
                // a reload.
                mTvRegistered.setText(String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount));
            }
        });
    }


}
