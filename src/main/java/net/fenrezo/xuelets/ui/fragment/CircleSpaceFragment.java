/*
 * Lists the user's class circles in a vertical list with a fast scroller, and opens a school-space
 * or class-space screen when one is tapped. bindDatas fetches the list through Api, shows loading,
 * then error or success on the indicator, and on success replaces the adapter's contents. It runs
 * on an error retry and on every ChangeChildEvent from the bus, which is subscribed in onCreate
 * and unsubscribed in onDestroy. The custom layout manager shows the fast scroller only when there
 * are more items than fit on screen.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.event.ChangeChildEvent;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleClassSpaceActivity;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleSchoolSpaceActivity;
import net.fenrezo.xuelets.ui.adapters.CircleClassAdapter;
import net.fenrezo.xuelets.ui.model.M_CircleClass;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.re.RE_CircleClass;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

import rx.Observable;
import rx.functions.Action1;

public class CircleSpaceFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    public static final String className = CircleSpaceFragment.class.getName();

    @BindView(R.id.rv_circle_class)
    XRecyclerView mRecyclerView;

    @BindView(R.id.loading_indicator_circle_class_list)
    LoadingIndicatorView mLoadingIndicator;

    @BindView(R.id.fs_scrollbar)
    RecyclerViewFastScroller fastScroller;

    private List<M_CircleClass> mDataList;
    private CircleClassAdapter mAdapter;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    public static CircleSpaceFragment newInstance() {
        CircleSpaceFragment fragment = new CircleSpaceFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    private void registerObservable() {
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        bindDatas();
                    }
                });
    }

    private void unRegisterObservable() {
        // The null check lets onDestroy run even if registration never happened.
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class.getName(), mChangeChildEventObservable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void bindDatas() {
        mLoadingIndicator.loading();
        Api.ready().getCircleClass(new ReqCallBack<RE_CircleClass>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicator.error(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_CircleClass re_circleClass) {

                mLoadingIndicator.success();

                // Clearing before adding makes each fetch replace the list, and an empty classList
                // leaves it empty.
                mAdapter.getObjects().clear();

                if (!CommonUtil.isEmpty(re_circleClass.classList)) {
                    mAdapter.getObjects().addAll(re_circleClass.classList);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean doAction(String actionName, Object params) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_space;
    }

    @Override
    protected void initViews() {
        mLoadingIndicator.readyForWork(this, mRecyclerView);
        // This fragment is also registered as the listener for the indicator's error and
        // empty-state refresh.
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
        mDataList = new ArrayList<>();
        mAdapter = new CircleClassAdapter(mDataList, getContext());
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_CircleClass>() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View itemView, M_CircleClass clazz, int position) {
                // Builds the circle info for one class: range 1, the logged-in user's school id, a
                // single-element id list holding this class's id, and the class name.
                M_CircleInfo mCircleInfo = new M_CircleInfo();
                mCircleInfo.setRange(1);
                mCircleInfo.setSchoolId(XLLoginHelper.getInstance().getSchoolId());

                List<String > ids = new ArrayList<>();
                ids.add(clazz.classId);
                mCircleInfo.setCircleIds(ids);
                mCircleInfo.circleName = clazz.name;

                // A gradeNum of "0" switches to range 2 and the fixed school-circle name, and
                // opens the school space. Any other value, for example "3", opens the class space
                // with range 1.
                if("0".equals(clazz.gradeNum)) {
                    mCircleInfo.setRange(2);
                    mCircleInfo.circleName = "学校圈";
                    CircleSchoolSpaceActivity.show(getActivity(), mCircleInfo);

                } else {
                    CircleClassSpaceActivity.show(getActivity(), mCircleInfo);
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // After each layout pass, visibility is decided only when the first item is
                // visible. With 10 items and positions 0 to 6 on screen, 7 are shown and 10 > 7,
                // so the scroller is visible. With 0 to 9 on screen, 10 is not greater than 10, so
                // it is hidden. When the first visible position is neither 0 nor -1, the current
                // visibility is kept.
                super.onLayoutChildren(recycler, state);
                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != 0) {
                    // only the first-item layout decides visibility
                    if (firstVisibleItemPosition == -1)
                        //not initialized, or no items shown, so hide fast-scroller
                        fastScroller.setVisibility(View.GONE);
                    return;
                }
                final int lastVisibleItemPosition = findLastVisibleItemPosition();
                int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                //if all items are shown, hide the fast-scroller
                fastScroller.setVisibility(mAdapter.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
            }

        });
        // The scroller tracks this recycler and inflates its own handle and text views from the
        // given layout and ids.
        fastScroller.setRecyclerView(mRecyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller, R.id.fast_scroller_text, R.id.fast_scroller_handle);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
