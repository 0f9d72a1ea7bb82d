/*
 * Shows a pull-to-refresh list of self-created spaces, loaded from one of two endpoints depending
 * on the source value passed to start(). initViews starts the first refresh. Its onRefresh
 * callback runs obtainSpace, which turns each ServerSpaceInfo into a SpaceInfo and replaces the
 * adapter's contents, or shows an empty indicator when nothing comes back. Tapping an item's apply
 * button runs doApply, which changes that item's attention status in place and redraws the list.
 * RxBus item events open member details or an activation popup, and a dissolution event reloads
 * the list and drops the matching item right away.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceInfoAdapterV2;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.model.re.Re_CustomSpace;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class CreateBySelfSpaceListActivity extends XLBaseEventSwipeBackActivity implements OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Intent extra keys, written by start() and read back in initParams.
     */
    private static final String PARAM_ORGID = "PARAM_ORGID";
    private static final String PARAM_SOURCE = "PARAM_SOURCE";

    XLActionbarLayout mAbCreateBySelfBar;
    XLRecyclerView mRlSpaceList;

    PersonalSpaceInfoAdapterV2 mSpaceInfoAdapter;

    private Observable<PersonalSpaceInfoItemEvent> mCreateSpaceEventObservable;
    private ActivateEducationHelper mActivateEducationHelper;

    /**
     * Only the value 4 selects the education-institution endpoint, title and empty message through
     * isEduSelfCreateType; every other value uses the school variant.
     */
    private int mSource;//4: 教育机构自创空间
    private String mOrgId;

    public static void start(Context context, int source, String orgId) {
        Intent intent = new Intent(context, CreateBySelfSpaceListActivity.class);
        intent.putExtra(PARAM_SOURCE, source);
        intent.putExtra(PARAM_ORGID, orgId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        // A missing extra defaults to 3, which isEduSelfCreateType treats as the school variant.
        mSource = getIntent().getIntExtra(PARAM_SOURCE, 3);
        mOrgId = getIntent().getStringExtra(PARAM_ORGID);

        // 订阅Item事件
        mCreateSpaceEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        // The same observable is passed to unregister in onDestroy. Events are handled on the main
        // thread because the handlers start activities and show popups.
        mCreateSpaceEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
            @Override
            public void call(PersonalSpaceInfoItemEvent personalSpaceInfoItemEvent) {
                switch (personalSpaceInfoItemEvent.getType()) {
                    case 2:
                        // Type 2 opens the member detail screen for the event's space, passing
                        // true as the extra flag.
                        SpaceMemberDetailActivity.show(CreateBySelfSpaceListActivity.this, personalSpaceInfoItemEvent.getSpaceInfo().getId(), true);
                        break;
                    case 3:
                        // The helper is created on the first type-3 event and then reused for
                        // later ones.
                        if (mActivateEducationHelper == null) {
                            mActivateEducationHelper = new ActivateEducationHelper(CreateBySelfSpaceListActivity.this);
                        }
                        // The popup only appears for events that come from CREATE_SELF views.
                        // Type-3 events from other sources only create the helper.
                        if (personalSpaceInfoItemEvent.getFromType() == PersonalSpaceInfoView.SpaceFromType.CREATE_SELF) {
                            mActivateEducationHelper.showPopup();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mAbCreateBySelfBar = bindView(R.id.ab_create_by_self_bar);

        mRlSpaceList = bindView(R.id.rl_space_list);
        mRlSpaceList.setOnRefreshListener(this);
        // The refresh is requested before the adapter is assigned below. The success callback
        // clears and fills mSpaceInfoAdapter, so the adapter must exist by the time the response
        // is handled.
        mRlSpaceList.refresh();

        mAbCreateBySelfBar.setTitle(isEduSelfCreateType() ? "教育机构自创空间" : "学校自创空间");
        mSpaceInfoAdapter = new PersonalSpaceInfoAdapterV2();
        mSpaceInfoAdapter.setFromType(PersonalSpaceInfoView.SpaceFromType.CREATE_SELF);
        mSpaceInfoAdapter.setOnItemChildClickListener(this);
        mRlSpaceList.setAdapter(mSpaceInfoAdapter);
        mSpaceInfoAdapter.notifyTitleDataChange();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title image acts as the back button.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_by_self_space);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observable created in initParams so no more item events reach this
        // activity after it is destroyed.
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mCreateSpaceEventObservable);
    }

    /**
     * When the source is 4, customOrgSpace is called with mOrgId; otherwise customSpace is called.
     * On failure the error indicator replaces the list.
     */
    private void obtainSpace() {
        //是教育机构自创空间
        (isEduSelfCreateType() ? Api.ready.customOrgSpace(mOrgId) : Api.ready.customSpace()).requestV2(this, new ReqCallBackV2<Re_CustomSpace>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRlSpaceList.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(Re_CustomSpace result) {
                mRlSpaceList.refreshComplete();
                // The adapter is cleared before items are added, so repeated refreshes or
                // dissolution reloads replace the list instead of adding to it.
                mSpaceInfoAdapter.clear();
                // An empty wrapper shows the house icon with a message that matches the source
                // type.
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    String emptyMessage = isEduSelfCreateType() ? "教育机构管理员暂未创建教育机构自创空间" : "学校管理员暂未创建学校自创空间";
                    mRlSpaceList.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_gray_house), emptyMessage);
                } else {
                    List<SpaceInfo> spaceInfoList = new ArrayList<>();
                    for (ServerSpaceInfo serverSpaceInfo : result.getWrapper()) {
                        spaceInfoList.add(new SpaceInfo(serverSpaceInfo));
                    }
                    mSpaceInfoAdapter.addAll(spaceInfoList);
                    mRlSpaceList.indicatorSuccess();
                }

            }
        });
    }

    private boolean isEduSelfCreateType() {
        return mSource == 4;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_do_apply) {
            // A null item is skipped by the check below.
            SpaceInfo spaceInfo = mSpaceInfoAdapter.getItem(position);
            // Applying is only allowed while the attention status is "0" or "3" and the item can
            // apply. Once a result sets "1" or "4", tapping again sends nothing.
            if (spaceInfo != null && (CommonUtil.equals(spaceInfo.getAttentionStatus(), "0") || CommonUtil.equals(spaceInfo.getAttentionStatus(), "3")) && spaceInfo.isCanApply()) {
                doApply(spaceInfo);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        obtainSpace();
    }

    private void doApply(@NonNull final SpaceInfo spaceInfo) {
        Api.ready.applyJoin(spaceInfo.getId()).requestV2(this, new ReqCallBackV2<RE_SpaceJoinApply>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast("申请失败，请重试!");
            }

            @Override
            public void onReqSuccess(RE_SpaceJoinApply result) {
                // A missing wrapper is sent through onReqFailed, so the user sees the same retry
                // toast as a network failure.
                if (result.getWrapper() == null) {
                    onReqFailed("", "");
                    return;
                }
                // Status 1 means joined and sets attention "1". Status 0 shows a failure toast and
                // leaves the attention status unchanged, so the button still works. Any other
                // status is treated as pending review and sets "4". For example, status 2 gives
                // the pending toast and "4", and onItemChildClick then ignores further taps.
                if (CommonUtil.isOne(result.getWrapper().getStatus())) {
                    ToastUtil.xToastGreen("已成功加入空间");
                    spaceInfo.setAttentionStatus("1");
                } else if (CommonUtil.isZero(result.getWrapper().getStatus())) {
                    ToastUtil.xToast("申请失败，请刷新重试");
                } else {
                    ToastUtil.xToastGreen("申请成功,等待管理员审核");
                    spaceInfo.setAttentionStatus("4");
                }
                // The list is redrawn on every successful response, including status 0, so the
                // changed item shows its new state.
                mSpaceInfoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 空间解散刷新
     *
     * @param event 空间解散事件
     */
    @Subscribe
    public void onSpaceDissolutionEvent(SpaceDissolutionEvent event) {
        // A dissolution event can arrive before initViews has created the adapter; in that case it
        // is ignored.
        if (null == mSpaceInfoAdapter) {
            return;
        }
        // The full reload runs alongside the local removal below, so the dissolved space
        // disappears at once, before the response comes back.
        obtainSpace();
        for (SpaceInfo spaceInfo : mSpaceInfoAdapter.getData()) {
            if (CommonUtil.equals(spaceInfo.getId(), event.spaceId)) {
                mSpaceInfoAdapter.removeItem(spaceInfo);
                // Stops at the first match. The loop iterates over getData, so it must not go on
                // iterating after an item has been removed.
                break;
            }
        }
    }
}
