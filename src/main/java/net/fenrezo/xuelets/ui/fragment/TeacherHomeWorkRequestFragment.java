/*
 * Shows the request part of one homework: its text content, an optional audio tape, a grid of
 * attached files, the publish time and the classes it was assigned to. bindDatas fetches the
 * request and hands it to bindData, which fills the views. The tape and file area is inflated only
 * when there is something to show in it. doAction lets the host ask for deletion, which goes
 * through a confirmation popup to deleteHomeWork, or stop the tape. The class section is hidden
 * for parent and student logins.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.M_TinyResource;
import net.fenrezo.xuelets.ui.model.M_WorkRequest;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkRequest;
import net.fenrezo.xuelets.ui.widget.custom.CheckBoxListView;
import net.fenrezo.xuelets.ui.widget.custom.DoubleSideTextView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class TeacherHomeWorkRequestFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    public static final String CMD_STOP_PLAY = "CMD_STOP_PLAY";
    private XLBaseActivity mContext;
    private MagicImageTextView mContentTextView;
    private CheckBoxListView mCheckboxListView;
    private DoubleSideTextView mCreateTimeTextView;
    private TapePlayView mTapePlayView;
    private LoadingIndicatorView mLoadIndicator;

    private String mWorkId;
    /**
     * Layout inflated from the ViewStub, cached after the first inflate so later binds reuse it.
     */
    private View mResourceView;
    private RelativeLayout mRl_class_content;

    /**
     * Binds the tape player and file grid into the stub layout. It returns early when there is
     * neither a tape with a non-empty URL nor at least one resource. Each part is shown only if
     * present; for example, a tape with no resources shows the player and leaves the grid hidden.
     */
    private void bindTapeAndResourceGrid(M_TinyResource tape, List<M_TinyResource> resource) {
        boolean isHasTape = (tape != null && !TextUtils.isEmpty(tape.getUrl()));
        boolean isHasResource = resource != null && !resource.isEmpty();
        if (!isHasTape && !isHasResource) {
            return;
        }

        // A ViewStub can be inflated only once, since it removes itself from the layout, so the
        // result is kept and a reload reuses it.
        if (mResourceView == null) {
            ViewStub viewStub = (ViewStub) bindView(R.id.viewStub_questionRequest);
            mResourceView = viewStub.inflate();
        }

        if (isHasTape) {
            mTapePlayView = (TapePlayView) mResourceView.findViewById(R.id.resource_tape);
            mTapePlayView.setVisibility(View.VISIBLE);
            int milliSeconds = ConvertUtil.toIntForServer(tape.getTotalTime());
            mTapePlayView.bindData(milliSeconds, tape.getUrl(), true);
        }

        if (isHasResource) {
            XLResourceForViewAdapter imageAdapter = new XLResourceForViewAdapter(getContext());
            // Files are shown read-only, with no delete option.
            imageAdapter.setIsCanDelete(false);
            imageAdapter.setIsTransparent(true);
            // Each M_TinyResource is converted, in order, into the M_Resource form the grid
            // adapter takes.
            List<M_Resource> picList = new ArrayList<>(resource.size());
            for (int i = 0; i < resource.size(); i++) {
                picList.add(convertResource(resource.get(i)));
            }
            imageAdapter.addCollection(picList);
            GridView gridView = (GridView) mResourceView.findViewById(R.id.resource_grid);
            gridView.setAdapter(imageAdapter);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies only the full URL, small URL and file extension; other M_Resource fields keep their
     * defaults.
     */
    private M_Resource convertResource(M_TinyResource tinyResource) {
        M_Resource resource = new M_Resource();
        resource.setUrl(tinyResource.getUrl());
        resource.setSmallurl(tinyResource.getSmallUrl());
        resource.setFileextension(tinyResource.getFileExtension());
        return resource;
    }

    public static TeacherHomeWorkRequestFragment newInstance(String workId) {
        TeacherHomeWorkRequestFragment fragment = new TeacherHomeWorkRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Matched against the literal command string. A non-null data must be the String id of the
        // work to delete, and null means this fragment's own work. Deletion runs only if the user
        // confirms the popup anchored on the content view.
        if (action.equals("TeacherHomeWorkActivity.CMD_DELETE_HOMEWORK")) {
            final String workId = data == null ? mWorkId : (String) data;
            PopWindowUtils.alertIos(mContext, mContentTextView, "确定要删除作业吗？", new PopWindowUtils.IIosDialogClick() {
                @Override
                public void onClick(final boolean isConfirmed) {
                    if (isConfirmed) {
                        deleteHomeWork(workId);
                    }
                }
            });
        } else if (action.equals(CMD_STOP_PLAY)) {
            // Stops playback only if a tape was bound.
            if (mTapePlayView != null) {
                mTapePlayView.stopPlay();
            }
        }
        // Returns true for every action, including unknown ones.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_homework_request;
    }

    @Override
    protected void initViews() {
        mContentTextView = (MagicImageTextView) bindView(R.id.textView_teacherRequest_content);
        mCreateTimeTextView = (DoubleSideTextView) bindView(R.id.textView_teacherRequest_createTime);
        mCheckboxListView = (CheckBoxListView) bindView(R.id.checkboxListView_teacherRequest);
        mLoadIndicator = (LoadingIndicatorView) bindView(R.id.teacherRequest_loadingIndicator);

        View rootView = bindView(R.id.teacherRequest_content);
        // Registers this fragment as the indicator's IListener, together with the content root.
        mLoadIndicator.readyForWork(this, rootView);

        mRl_class_content = (RelativeLayout) bindView(R.id.rl_class_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an XLBaseActivity; it supplies the loading dialog, toasts and finish
        // used by deleteHomeWork.
        mContext = (XLBaseActivity) getActivity();
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void bindDatas() {
        // Parent and student logins hide the class section, and any other role shows it. This runs
        // before the request, so the choice is made even if loading fails.
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()){
            mRl_class_content.setVisibility(View.GONE);
        }else {
            mRl_class_content.setVisibility(View.VISIBLE);
        }

        mLoadIndicator.loading();
        Api.ready().getWorkRequest(mWorkId,
                new ReqCallBack<RE_GetWorkRequest>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        mLoadIndicator.error();
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkRequest result) {
                        mLoadIndicator.success();
                        bindData(result);
                    }
                });
    }

    /**
     * Fills the views from the reply; a null work request leaves them untouched. The class list is
     * bound only when non-empty. Each class becomes a KeyValuePair of id and name in server order,
     * so two classes give a two-entry list.
     */
    void bindData(RE_GetWorkRequest reGetWorkRequest) {
        M_WorkRequest workRequest = reGetWorkRequest.getWorkRequest();
        if (workRequest != null) {
            mContentTextView.bindData(workRequest.getWorkContent());
            bindTapeAndResourceGrid(workRequest.getTapeFile(), workRequest.getResources());
            // The publish time is shown through DateTimeUtil.friendlyTime2 on the right side of
            // the label.
            mCreateTimeTextView.setRightText(DateTimeUtil.friendlyTime2(workRequest.getPubTime()));

            boolean isHasClass = workRequest.getClassInfo() != null && !workRequest.getClassInfo().isEmpty();
            if (isHasClass) {
                int listSize = workRequest.getClassInfo().size();
                List<KeyValuePair> classList = new ArrayList<>(listSize);
                for (int i = 0; i < listSize; i++) {
                    M_ClassInfo classInfo = workRequest.getClassInfo().get(i);
                    KeyValuePair classPair = new KeyValuePair(classInfo.getClassId(), classInfo.getClassName());
                    classList.add(classPair);
                }
                mCheckboxListView.bindData(classList, true, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment pauses; onResume only resets the sound icon and does
        // not restart playback.
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTapePlayView != null) {
            mTapePlayView.resetSoundIcon();
        }
    }

    /**
     * The loading dialog is dismissed on both success and failure. On success a DELETE
     * HomeWorkChangeEvent carrying the deleted workId is posted, then the host activity is finished.
     */
    void deleteHomeWork(String workId) {
        mContext.displayLoadingDlg(R.string.notify_Loading);
        Api.ready().teacherWorkDeleteWork(workId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage) {
                mContext.dismissLoadingDlg();
                // An empty server message falls back to the generic error text.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(mContext, R.string.alert_operate_error);
                } else {
                    ToastUtil.shortShow(mContext, errorMessage);
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                mContext.dismissLoadingDlg();
                // The event is posted before finish, so listeners learn which work was removed.
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE,
                        workId));
                ToastUtil.shortShow(mContext, R.string.alert_operate_success);
                mContext.finish();
            }
        });
    }
}
