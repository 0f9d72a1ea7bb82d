/*
 * Shows one of three lists of spaces, chosen by the type that a static launcher puts in the start
 * intent: hot spaces, spaces the user may like, or spaces linked to a given space id. The activity
 * hands each fetch to a PersonalSpaceDataHelper, which calls back into onHotSpace, where the list
 * for the current type is read and placed in the adapter. The first load, pull-to-refresh,
 * load-more and error-reload all run through getData or onLoadMore, which branch on mType in the
 * same way. An RxBus subscription made in onCreate and removed in onDestroy handles taps from
 * inside list items, and the apply button posts a join request straight to the API.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceInfoAdapterV2;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class HotSpaceActivity extends XLBaseSwipeBackActivity implements PersonalSpaceDataHelper.ReqCallBack, ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {

    /**
     * Intent extra keys read back in initParams; the type extra falls back to TYPE_HOT when
     * absent.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE_SPACE";
    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";

    private static final int TYPE_HOT = 1;
    private static final int TYPE_MAY_INTEREST = 2;
    private static final int TYPE_HE_INTEREST = 3;

    public static void showHotSpace(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_HOT);
        context.startActivity(intent);
    }

    public static void showMayInterestedSpace(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_MAY_INTEREST);
        context.startActivity(intent);
    }

    /**
     * Only this launcher passes a space id, and initParams reads it only for TYPE_HE_INTEREST.
     */
    public static void showHeInterestedSpace(Context context, String spaceId) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_HE_INTEREST);
        intent.putExtra(PARAM_SPACE_ID, spaceId);
        context.startActivity(intent);
    }

    private PersonalSpaceDataHelper mPersonalSpaceDataHelper;

    XLRecyclerView mRvHostSpace;
    private PersonalSpaceInfoAdapterV2 mPersonalSpaceHotInfoAdapter;
    private Observable<PersonalSpaceInfoItemEvent> mDataEventObservable;
    /**
     * One of the TYPE_ constants, fixed for the life of the activity; every fetch, title and list
     * lookup branches on it.
     */
    private int mType;
    private XLActionbarLayout mXLActionbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_space);
        StatusBarUtil.setTranslucent(this);
        registerEvent();
    }

    @Override
    protected void initParams() {
        mPersonalSpaceDataHelper = new PersonalSpaceDataHelper();
        mPersonalSpaceDataHelper.setCallBack(this);

        if (getIntent() != null) {
            // A missing or unknown type falls to the final else branches, so it behaves as the hot
            // list everywhere.
            mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_HOT);
            if (mType == TYPE_HE_INTEREST) {
                String spaceId = getIntent().getStringExtra(PARAM_SPACE_ID);
                // The space id is handed to the helper once here, before any fetch for this type
                // is made.
                mPersonalSpaceDataHelper.initHeInterestSpace(spaceId);
            }
        }
    }

    @Override
    protected void initViews() {
        mRvHostSpace = (XLRecyclerView) findViewById(R.id.rv_host_space);
        mXLActionbarLayout = (XLActionbarLayout) bindViewWithClick(R.id.hot_space_action_bar);
        // Passing null only creates and wires the adapter, because the list argument is used only
        // once the adapter already exists; mType must already be set, since setFromType reads it.
        initAdapter(null);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        if (mType == TYPE_MAY_INTEREST) {
            mXLActionbarLayout.setTitle("可能感兴趣的空间");
        } else if (mType == TYPE_HE_INTEREST) {
            mXLActionbarLayout.setTitle("Ta 感兴趣的空间");
        } else {
            mXLActionbarLayout.setTitle("热门空间");
        }
        // The first load reuses the error-reload path so the loading indicator is shown before the
        // fetch starts.
        onErrorReLoadData();
    }

    private void getData() {
        if (mType == TYPE_MAY_INTEREST) {
            mPersonalSpaceDataHelper.obtainMayInterestedSpace(false);
        } else if (mType == TYPE_HE_INTEREST) {
            mPersonalSpaceDataHelper.obtainHeInterestSpace(false);
        } else {
            mPersonalSpaceDataHelper.obtainHotSpace();
        }
    }

    private void initAdapter(List<SpaceInfo> spaceList) {
        if (mPersonalSpaceHotInfoAdapter == null) {
            mPersonalSpaceHotInfoAdapter = new PersonalSpaceInfoAdapterV2();
            // Only TYPE_MAY_INTEREST gets its own origin; the other two types both mark items as
            // HOT, which decides whether attention events are handled in registerEvent.
            mPersonalSpaceHotInfoAdapter.setFromType(mType == TYPE_MAY_INTEREST ? PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED : PersonalSpaceInfoView.SpaceFromType.HOT);
            mRvHostSpace.setAdapter(mPersonalSpaceHotInfoAdapter);
            mRvHostSpace.setOnRefreshLoadMoreListener(this);
            mRvHostSpace.setErrorReloadListener(this);
            mPersonalSpaceHotInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    SpaceInfo item = mPersonalSpaceHotInfoAdapter.getItem(position);
                    // Applying is only sent when the status is "0" or "3" and the item allows
                    // applying. Other taps on this child view do nothing.
                    if (view.getId() == R.id.tv_do_apply && (CommonUtil.equals(item.getAttentionStatus(), "0") || CommonUtil.equals(item.getAttentionStatus(), "3")) && item.isCanApply()) {
                        doApply(item);
                    }
                }
            });
        } else {
            // The adapter is cleared and refilled with the whole list the helper returns, so a
            // refresh or load-more result replaces the shown items rather than being appended
            // here.
            mPersonalSpaceHotInfoAdapter.clear();
            mPersonalSpaceHotInfoAdapter.addAll(spaceList);
            mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();
        }
    }

    private void doApply(final SpaceInfo info) {
        Api.ready.applyJoin(info.getId()).requestV2(this, new ReqCallBackV2<RE_SpaceJoinApply>() {
            @Override
            public void onReqSuccess(RE_SpaceJoinApply result) {
                // A reply without a wrapper is treated like a network failure, so the user sees
                // the same retry toast.
                if (result.getWrapper() == null) {
                    onReqFailed("", "");
                    return;
                }
                // Status 1 means joined at once and sets the local status to "1"; status 0 is a
                // refusal and leaves the item unchanged; any other value, say 2, means pending
                // review and sets "4".
                if (CommonUtil.isOne(result.getWrapper().getStatus())) {
                    ToastUtil.xToastGreen("已成功加入空间");
                    info.setAttentionStatus("1");
                } else if (CommonUtil.isZero(result.getWrapper().getStatus())) {
                    ToastUtil.xToast("申请失败，请刷新重试");
                } else {
                    ToastUtil.xToastGreen("申请成功,等待管理员审核");
                    info.setAttentionStatus("4");
                }
                // Redraws the list so the changed status of the item is shown; the item object is
                // edited in place, not replaced.
                mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast("申请失败，请重试!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
            return;
        }
    }

    @Override
    public void onGetSpace(PersonalSpaceDataHelper helper) {

    }

    @Override
    public void onFavorite(PersonalSpaceDataHelper helper) {

    }

    @Override
    public void onSearch(PersonalSpaceDataHelper helper, boolean loadMore) {

    }

    @Override
    public void onGetAttentionSpace(PersonalSpaceDataHelper helper, boolean loadMore) {

    }

    @Override
    public void onFocusError() {
        // Redraws the items so each one shows the status it still holds after a failed attention
        // change.
        mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();
    }

    private void registerEvent() {
        // The same observable must be passed to unregister in onDestroy to drop this subscription.
        mDataEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        mDataEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
                    @Override
                    public void call(PersonalSpaceInfoItemEvent event) {
                        // 1: attention change, 2: open the space detail
                        switch (event.getType()) {
                            case 1:
                                // Attention changes are acted on only for items marked HOT, which
                                // covers the hot and Ta lists but not the may-interest list.
                                if (event.getFromType() == PersonalSpaceInfoView.SpaceFromType.HOT) {
                                    mPersonalSpaceDataHelper.changeAttention(event.getSpaceInfo());
                                }
                                break;
                            case 2:
                                SpaceMemberDetailActivity.show(HotSpaceActivity.this, event.getSpaceInfo().getId(), true);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mDataEventObservable);
    }

    @Override
    public void onErrorReLoadData() {
        // Also registered as the recycler's error-reload listener, so tapping the error view runs
        // this same path.
        mRvHostSpace.indicatorLoading();
        getData();
    }

    @Override
    public void onHotSpace(PersonalSpaceDataHelper helper, boolean loadMore) {
        if (loadMore) {
            // The refresh or load-more state is ended before any check, so the spinner stops on
            // failure as well as on success.
            mRvHostSpace.loadMoreComplete();
        } else {
            mRvHostSpace.refreshComplete();
        }
        if (helper == null) {
            mRvHostSpace.indicatorError("获取数据失败");
            return;
        }
        List<SpaceInfo> spaceInfoList;
        if (mType == TYPE_MAY_INTEREST) {
            spaceInfoList = helper.getMayInterestedSpace();
        } else if (mType == TYPE_HE_INTEREST) {
            spaceInfoList = helper.getHeInterestedSpace();
        } else {
            spaceInfoList = helper.getHotSpace();
        }
        // An empty list, including one after load-more, shows the error indicator and leaves the
        // adapter as it was.
        if (CommonUtil.isEmpty(spaceInfoList)) {
            mRvHostSpace.indicatorError("获取数据失败");
            return;
        }
        mRvHostSpace.indicatorSuccess();
        initAdapter(spaceInfoList);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh fetches the first page again without showing the full-screen loading
        // indicator.
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (mType == TYPE_MAY_INTEREST) {
            mPersonalSpaceDataHelper.obtainMayInterestedSpace(true);
        } else if (mType == TYPE_HE_INTEREST) {
            mPersonalSpaceDataHelper.obtainHeInterestSpace(true);
        } else {
            // The hot list uses its own load-more call, while the other two types pass true to
            // their normal fetch.
            mPersonalSpaceDataHelper.obtainMoreHotSpace();
        }
    }
}
