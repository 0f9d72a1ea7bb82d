/*
 * Lists the members of one class space, with teachers in a header view and students in a
 * RecyclerView. Loading goes through a single ClassSpaceDataHelper per fragment, which answers
 * through rollCall. A successful member load rebuilds the list and header, and for a teacher with
 * at least one student it also requests the group count. Student actions arrive as ClassSpaceEvent
 * messages on the Rx bus and become helper calls or an edit screen. Results from the edit and
 * group screens come back through onActivityResult and reload either the members or the group
 * count.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.activity.SpaceEditMemberActivity;
import net.fenrezo.space.adapter.ClassSpaceAdapter;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.model.re.RE_GroupNum;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.ClassSpaceDataHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ClassSpaceHeaderView;
import net.fenrezo.space.view.ClassSpaceView;

public class SpaceClassFragment extends CircleBaseFragment implements ClassSpaceDataHelper.RollCall, LoadingIndicatorView.IListener {

    /**
     * Request codes for the group screens; onActivityResult switches on them, so they must stay
     * distinct from each other and from REQUEST_CODE_EDIT.
     */
    public static final int REQ_ADD_GROUP = 99;
    public static final int REQ_MANAGE_GROUP = 100;

    private RecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    private ClassSpaceDataHelper mClassSpaceDataHelper;
    private ClassSpaceAdapter mClassSpaceAdapter;
    private ClassSpaceHeaderView mClassSpaceHeaderView;

    public static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";

    private static final int REQUEST_CODE_EDIT = 1;

    private String mSpaceType;
    private String mClassId;
    /**
     * Last student list taken from the helper; the header binding and the group-count callback
     * both read it.
     */
    private List<SpaceStudent> mSpaceStudents;
    private Observable<ClassSpaceEvent> mDataEventObservable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_space;
    }

    @Override
    protected void initViews() {
        mClassId = getArguments().getString("CLASS_ID");
        mSpaceType = getArguments().getString(PARAM_SPACE_TYPE);

        mRecyclerView = bindView(R.id.rl_class_space);

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // The fragment is its own indicator listener, so the error state's reload calls
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);
    }

    @Override
    public void bindDatas() {
        // Does not show the loading state itself; refresh and onErrorReLoadData do that before
        // loading.
        ensureDataHelper();
        mClassSpaceDataHelper.obtainClassMember();
    }

    @Override
    void refresh() {
        mLoadingIndicatorView.loading();
        ensureDataHelper();
        mClassSpaceDataHelper.obtainClassMember();
    }

    @Override
    protected void registerEventSafe() {
        // Calls the base class first, and unRegisterEventSafe does the same, so base registrations
        // stay paired with these.
        super.registerEventSafe();
        mDataEventObservable = RxBusManager.getInstance()
                .register(ClassSpaceEvent.class);

        mDataEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClassSpaceEvent>() {
                    @Override
                    public void call(ClassSpaceEvent event) {
                        // Types 5 and 4 hand the event's student to the helper, type 3 opens the
                        // edit screen with REQUEST_CODE_EDIT so its result returns to
                        // onActivityResult, and other types are ignored.
                        switch (event.getType()) {
                            case 5://移除
                                mClassSpaceDataHelper.quitClass(event.getSpaceStudent());
                                break;
                            case 3://编辑
                                SpaceEditMemberActivity.show(SpaceClassFragment.this, event.getSpaceStudent(), REQUEST_CODE_EDIT);
                                break;
                            case 4://重置密码
                                mClassSpaceDataHelper.resetStudentPwd(event.getSpaceStudent(),rootView);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        // Clearing the field turns a second unregister call into a no-op.
        if (mDataEventObservable != null) {
            RxBusManager.getInstance().unregister(ClassSpaceEvent.class, mDataEventObservable);
            mDataEventObservable = null;
        }
    }

    @Override
    public void rollCall(int type, boolean obj) {
        // The refresh spinner is stopped on failure too, so a failed pull does not leave it
        // running.
        if (!obj) {
            mLoadingIndicatorView.error("加载数据失败", null);
            refreshComplete();
            return;
        }
        mLoadingIndicatorView.success();

        refreshComplete();

        // Views are left alone once the host activity is gone or finishing; the indicator and
        // refresh state were already updated above.
        if (getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        // Type 1 rebuilds the list, type 8 reloads the members and shows a bottom toast, and other
        // types only update the indicator.
        switch (type) {
            case 1:
                initAdapter();
                break;
            case 8:
                mClassSpaceDataHelper.obtainClassMember();
                ToastUtil.toastBottom(getContext(), "离开班级成功");
                break;
        }

    }

    @Override
    void showCircleLimitView() {

    }

    private void initAdapter() {
        // The helper's list is kept in mSpaceStudents so the header and later group-count
        // callbacks use the same students.
        List<SpaceStudent> students = mClassSpaceDataHelper.getSpaceStudents();
        mSpaceStudents = students;
        List<SpaceTeacher> teachers = mClassSpaceDataHelper.getSpaceTeachers();
        if (mClassSpaceAdapter == null) {
            // The first load builds the adapter over a copy and sets its layout manager and
            // animator; later loads clear and refill the existing adapter.
            mClassSpaceAdapter = new ClassSpaceAdapter(new ArrayList<>(students), ClassSpaceView.ItemType.LIST);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mClassSpaceAdapter);
        } else {
            mClassSpaceAdapter.clear();
            mClassSpaceAdapter.addAll(mSpaceStudents);
        }

        // The header is added once, and every load rebinds it with the teachers and the student
        // count, where a null list counts as 0.
        if (mClassSpaceHeaderView == null) {
            mClassSpaceHeaderView = new ClassSpaceHeaderView(getActivity());
            mClassSpaceAdapter.addHeaderView(mClassSpaceHeaderView);
        }
        mClassSpaceHeaderView.bindData(teachers, mSpaceStudents == null ? 0 : mSpaceStudents.size());
        // The group count is fetched only for a teacher and only when there is at least one
        // student.
        if (LoginManager.getInstance().isTeacher()) {
            if (!CommonUtil.isEmpty(mSpaceStudents)) {
                getGroupNum();
            }
        }
    }

    private void getGroupNum() {
        Api.ready.getGroupNum(mClassId)
                .request(new ReqCallBack<RE_GroupNum>() {
                    @Override
                    public void onReqSuccess(RE_GroupNum re_groupList) {
                        int groupNum = re_groupList.wrapper.groupNum;
                        mClassSpaceHeaderView.updateAddGroup(groupNum, mSpaceStudents, mClassId, SpaceClassFragment.this);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // On failure only a toast is shown; the header keeps whatever group state
                        // it had.
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    @Override
    public boolean doAction(String actionCode, Object arg) {
        return false;
    }

    public static SpaceClassFragment newInstance(String spaceId, String spaceType) {
        SpaceClassFragment fragment = new SpaceClassFragment();

        // Only the original-id part of the space id is stored; the space type is stored as the
        // caller passed it.
        String classId = SpaceUtils.getSpaceOriginalIdById(spaceId);
        Bundle args = new Bundle();
        args.putString("CLASS_ID", classId);
        args.putString(PARAM_SPACE_TYPE, spaceType);
        fragment.setArguments(args);

        fragment.setAutoRefresh(true);


        return fragment;
    }

    @Override
    public void onErrorReLoadData() {
        // Puts the indicator back into loading before reloading, because bindDatas does not.
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    private void ensureDataHelper() {
        if (mClassSpaceDataHelper == null) {
            // The space type is copied onto the helper only here, when it is first created, from
            // the value initViews read from the arguments.
            mClassSpaceDataHelper = new ClassSpaceDataHelper(mClassId, this);
            mClassSpaceDataHelper.spaceType = mSpaceType;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: returning from the add-group screen with RESULT_OK refreshes the group count
        // and opens the group list with REQ_MANAGE_GROUP, whose return refreshes the count again;
        // a cancelled add still refreshes the count. Edit results reload the members only on
        // RESULT_OK.
        switch (requestCode) {
            case REQUEST_CODE_EDIT:
                if (resultCode == Activity.RESULT_OK) {//编辑成功
                    mClassSpaceDataHelper.obtainClassMember();
                }
                break;
            case REQ_ADD_GROUP:
                getGroupNum();
                if (resultCode == Activity.RESULT_OK) {
                    LearnGroupListActivity.start(this, mClassId, REQ_MANAGE_GROUP);
                }
                break;
            case REQ_MANAGE_GROUP:
                getGroupNum();
                break;
        }
    }
}
