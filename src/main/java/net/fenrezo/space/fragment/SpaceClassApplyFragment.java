/*
 * Shows the join applications for one class space. The class id comes from the arguments built by
 * newInstance. bindDatas or refresh asks a ClassSpaceDataHelper for the join records, and the
 * helper reports back through rollCall, which switches the loading indicator and then either
 * rebuilds the list and header or only rebinds the header. ClassSpaceEvent messages from the Rx
 * bus become checkJoinClass calls on the same helper, and each list rebuild posts a
 * StudentApplyCountChangeEvent carrying the helper's apply count.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ClassSpaceAdapter;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.events.StudentApplyCountChangeEvent;
import net.fenrezo.space.util.ClassSpaceDataHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ClassSpaceApplyHeaderView;
import net.fenrezo.space.view.ClassSpaceView;

public class SpaceClassApplyFragment extends CircleBaseFragment implements ClassSpaceDataHelper.RollCall {

    private RecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Shared by the load path, the bus handler and the header view, which receives it once, in
     * initAdapter.
     */
    private ClassSpaceDataHelper mClassSpaceDataHelper;
    private ClassSpaceAdapter mClassSpaceAdapter;
    private ClassSpaceApplyHeaderView mClassSpaceApplyHeaderView;

    private String classId;

    private Observable<ClassSpaceEvent> mDataEventObservable;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews() {
        classId = getArguments().getString("CLASS_ID");

        mRecyclerView = bindView(R.id.rl_class_space);

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // A failed load shows an error state whose reload action runs bindDatas again.
        mLoadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        }, mRecyclerView);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        // Unlike refresh, this replaces the helper on every call, so a reload through the error
        // listener starts from a new helper while the header keeps the one it was given when
        // created.
        mClassSpaceDataHelper = new ClassSpaceDataHelper(classId, this);
        mClassSpaceDataHelper.getJoinClassRecord();
    }

    @Override
    void refresh() {
        mLoadingIndicatorView.loading();
        // Reuses the existing helper when there is one, so a refresh that comes before the first
        // bindDatas still has a helper to call.
        if (mClassSpaceDataHelper == null) {
            mClassSpaceDataHelper = new ClassSpaceDataHelper(classId, this);
        }
        mClassSpaceDataHelper.getJoinClassRecord();
    }

    @Override
    protected void registerEventSafe() {
        mDataEventObservable = RxBusManager.getInstance()
                .register(ClassSpaceEvent.class);

        // Observed on the main thread, so the handler and the helper calls it makes start on the
        // UI thread.
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClassSpaceEvent>() {
                    @Override
                    public void call(ClassSpaceEvent event) {
                        // Events that arrive before the first load has created a helper are
                        // dropped.
                        if (mClassSpaceDataHelper == null) {
                            return;
                        }
                        // Only types 2 and 1 act; both pass the application id from the event's
                        // student and differ only in the boolean given to checkJoinClass, and
                        // every other type is ignored.
                        if (event.getType() == 2) {
                            mClassSpaceDataHelper.checkJoinClass(event.getSpaceStudent().getApplyId(), true);
                        } else if (event.getType() == 1) {
                            mClassSpaceDataHelper.checkJoinClass(event.getSpaceStudent().getApplyId(), false);
                        }
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        // Pairs with registerEventSafe and passes back the observable it stored.
        RxBusManager.getInstance().unregister(ClassSpaceEvent.class, mDataEventObservable);
    }

    @Override
    public void rollCall(int type, boolean obj) {
        // A false result shows the error state and returns before any list or header work.
        if (!obj) {
            mLoadingIndicatorView.error("加载数据失败", null);
            return;
        }
        mLoadingIndicatorView.success();

        refreshComplete();
        // Types 2 and 5 rebuild the whole list, type 4 only rebinds the header numbers, and other
        // successful types change nothing but the indicator.
        switch (type) {
            case 2:
            case 5:
                // 刷新界面
                initAdapter();
                // The event's flag is true only for type 5, so a type 2 rebuild posts false.
                EventBusManager.post(new StudentApplyCountChangeEvent(mClassSpaceDataHelper.getApplyCount(),
                        type == 5));
                break;
            case 4:
                if (mClassSpaceApplyHeaderView != null) {
                    mClassSpaceApplyHeaderView.bindData(
                            mClassSpaceDataHelper.getClassCode(),
                            mClassSpaceDataHelper.getApplyCount(),
                            mClassSpaceDataHelper.isCheck()
                            );
                }
                break;
        }
    }

    @Override
    void showCircleLimitView() {

    }

    private void initAdapter() {
        if (mClassSpaceAdapter == null) {
            // The first result creates the adapter over a copy of the helper's applications and
            // sets up the RecyclerView once; later results reuse that adapter.
            mClassSpaceAdapter = new ClassSpaceAdapter(new ArrayList<>(mClassSpaceDataHelper.getApplys()), ClassSpaceView.ItemType.APPLY);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mClassSpaceAdapter);
        } else {
            // Contents are replaced in place and the adapter is notified, keeping the layout
            // manager and animator from the first pass.
            mClassSpaceAdapter.clear();
            mClassSpaceAdapter.addAll(mClassSpaceDataHelper.getApplys());
            mClassSpaceAdapter.notifyDataSetChanged();
        }

        // The header is built once and only while an activity is attached; if getActivity is null
        // the list still shows and the header is created on a later rebuild.
        if (mClassSpaceApplyHeaderView == null
                && getActivity() != null) {
            mClassSpaceApplyHeaderView = new ClassSpaceApplyHeaderView(getActivity());

            mClassSpaceApplyHeaderView.setClassSpaceDataHelper(mClassSpaceDataHelper);
            mClassSpaceAdapter.addHeaderView(mClassSpaceApplyHeaderView);
        }

        // Class code, apply count and check flag are rebound from the helper on every rebuild,
        // including right after the header is created.
        if (mClassSpaceApplyHeaderView != null) {
            mClassSpaceApplyHeaderView.bindData(
                            mClassSpaceDataHelper.getClassCode(),
                            mClassSpaceDataHelper.getApplyCount(),
                            mClassSpaceDataHelper.isCheck()
            );
        }
    }

    @Override
    public boolean doAction(String actionCode, Object arg) {
        return false;
    }

    public static SpaceClassApplyFragment newInstance(String spaceId) {
        SpaceClassApplyFragment fragment = new SpaceClassApplyFragment();

        // Splits the space id into class id and space type through SpaceUtils; a "-1" from either
        // lookup throws here, so a malformed id fails at construction rather than at load time.
        String classId = SpaceUtils.getSpaceOriginalIdById(spaceId);
        String spaceType = SpaceUtils.getSpaceTypeById(spaceId);

        if (classId.equals("-1") || spaceType.equals("-1")) {
            throw new RuntimeException("space id error , error space id is "+spaceId);
        }

        Bundle args = new Bundle();
        args.putString("CLASS_ID", classId);
        fragment.setArguments(args);

        fragment.setAutoRefresh(true);

        return fragment;
    }

}
