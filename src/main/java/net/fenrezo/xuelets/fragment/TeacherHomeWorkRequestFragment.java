/*
 * Shows the details of one homework request and lets the teacher delete it. onCreate reads the
 * work id and host activity, and initViews binds the views and hooks the loading indicator to this
 * fragment. bindData then requests the work request and fills in its content, publish time, tape
 * player, resource grid and class list. The tape and resource views sit in a ViewStub that is
 * inflated only when there is something to show. A delete command from doAction asks for
 * confirmation, calls the delete API, posts a HomeWorkChangeEvent and finishes the activity, and
 * tape playback is stopped on pause or on CMD_STOP_PLAY.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.model.M_ClassInfo;
import net.fenrezo.xuelets.model.M_KeyValuePair;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.model.M_TinyResource;
import net.fenrezo.xuelets.model.M_WorkRequest;
import net.fenrezo.xuelets.model.re.RE_GetWorkRequest;
import net.fenrezo.xuelets.ui.CheckBoxListView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.TapePlayView;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.DoubleSideTextView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class TeacherHomeWorkRequestFragment extends XLBaseFragment implements
        LoadingIndicatorView.IListener {

    private MagicImageTextView mContentTextView;
    private DoubleSideTextView mCreateTimeTextView;
    private CheckBoxListView mCheckboxListView;
    private View mResourceView;
    private RelativeLayout mRl_class_content;
    /**
     * Bundle key under which newInstance stores the work id and onCreate reads it back.
     */
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    LoadingIndicatorView mLoadIndicator;
    String mWorkId;
    /**
     * Action name that doAction handles by stopping the tape player if one has been bound.
     */
    public static final String CMD_STOP_PLAY = "CMD_STOP_PLAY";
    /**
     * Stays null until a response with a playable tape is bound, so doAction, onPause and onResume
     * all check for null before using it.
     */
    private TapePlayView mTapePlayView;

    /**
     * Set in onCreate by casting the host activity, so the host must be a BaseActivity or the cast
     * throws ClassCastException.
     */
    BaseActivity mContext;

    public static TeacherHomeWorkRequestFragment newInstance(String workId) {
        TeacherHomeWorkRequestFragment fragment = new TeacherHomeWorkRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_homework_request;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept here because the API helper, the loading dialog, toasts and
        // finish() all need it later.
        mContext = (BaseActivity) getActivity();
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
        }
    }

    @Override
    protected void initViews() {
        mContentTextView = bindView(R.id.tv_homework_content);
        mCreateTimeTextView = bindView(R.id.dts_create_time);
        mCheckboxListView = bindView(R.id.cb_lv_class_info);
        mLoadIndicator = bindView(R.id.li_study_homework);

        View tipView = bindView(R.id.include_tip_question);
        // Registers this fragment as the indicator's listener, so a retry from the error state
        // comes back through onErrorReLoadData.
        mLoadIndicator.readyForWork(this, tipView);

        mRl_class_content = bindView(R.id.rl_class_content);
    }

    @Override
    public void bindData() {
        // The class list area is shown only when the logged-in user is neither a parent nor a
        // student.
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            mRl_class_content.setVisibility(View.GONE);
        } else {
            mRl_class_content.setVisibility(View.VISIBLE);
        }
        // The indicator goes to loading before the request, then to error on failure or to success
        // just before the response is bound.
        mLoadIndicator.loading();
        XLApiHelper.getInstance(mContext).getWorkRequest(mWorkId,
                new ReqCallBack<RE_GetWorkRequest>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadIndicator.error();
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkRequest response) {
                        mLoadIndicator.success();
                        bindData(response);
                    }
                }
        );

    }

    /**
     * Fills the views from a loaded response; if the response has no work request, every view
     * keeps its empty layout state.
     */
    void bindData(RE_GetWorkRequest data) {
        M_WorkRequest workRequest = data.getWorkRequest();
        if (workRequest != null) {
            mContentTextView.bindData(workRequest.getWorkContent());
            bindTapeAndResourceGrid(workRequest.getTapeFile(), workRequest.getResources());
            mCreateTimeTextView.setRightText(DatetimeUtils.friendlyTime(workRequest.getPubTime()));

            // The class list is bound only when at least one class is present, so a null or empty
            // list leaves the checkbox list untouched.
            boolean hasClassInfo = workRequest.getClassInfo() != null && !workRequest
                    .getClassInfo().isEmpty();
            if (hasClassInfo) {
                int count = workRequest.getClassInfo().size();
                // Each class becomes an id and name pair, so two classes give a two-item list in
                // the server's order.
                List<M_KeyValuePair> classList = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    M_ClassInfo classInfo = workRequest.getClassInfo().get(i);
                    M_KeyValuePair basicInfo = new M_KeyValuePair(classInfo.getClassId(),
                            classInfo.getClassName());

                    classList.add(basicInfo);

                }
                mCheckboxListView.bindData(classList,true,false);
            }
        }

    }

    /**
     * The ViewStub can be inflated only once, so the inflated root is cached in mResourceView and
     * reused on later binds, such as after a retry.
     */
    private void bindTapeAndResourceGrid(M_TinyResource tape, List<M_TinyResource> resources) {
        // A tape counts only if it has a non-empty URL, so a tape object with a blank URL shows no
        // player.
        boolean hasTape = tape != null && !TextUtils.isEmpty(tape.getUrl());
        boolean hasResource = resources != null && !resources.isEmpty();

        if (hasTape || hasResource) {
            if (mResourceView == null) {
                mResourceView = ((ViewStub) bindView(R.id.vs_tape_and_resource)).inflate();
            }
            if (hasTape) {
                mTapePlayView = (TapePlayView) mResourceView.findViewById(R.id.tpv_play_tape);
                mTapePlayView.setVisibility(View.VISIBLE);
                // The tape's total time is turned into an int with ConvertUtil before it is passed
                // to the player with its URL.
                mTapePlayView.bindData(ConvertUtil.toInt(tape.getTotalTime()), tape.getUrl(), true);
            }
            if (hasResource) {
                // A new adapter is built on each bind, with deleting turned off because this
                // screen only displays the resources.
                XLResourceForViewAdapter mResourceGirdAdapter = new XLResourceForViewAdapter(getContext());
                mResourceGirdAdapter.setIsCanDelete(false);
                mResourceGirdAdapter.setIsTransparent(true);
                // Each small resource is turned into the M_Resource type the adapter expects,
                // keeping the same order and count.
                List<M_Resource> collection = new ArrayList<>(resources.size());
                for (int i = 0, size = resources.size(); i < size; i++) {
                    M_Resource m_resource = convertResource(resources.get(i));
                    collection.add(m_resource);
                }
                mResourceGirdAdapter.addCollection(collection);

                GridView gridView = (GridView) mResourceView.findViewById(R.id.gv_resource_grid);
                gridView.setAdapter(mResourceGirdAdapter);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies only the URL, small URL and file extension, so other M_Resource fields keep their
     * defaults.
     */
    private M_Resource convertResource(M_TinyResource tinyResource) {
        M_Resource resource = new M_Resource();
        resource.setUrl(tinyResource.getUrl());
        resource.setSmallurl(tinyResource.getSmallUrl());
        resource.setFileextension(tinyResource.getFileExtension());
        return resource;
    }

    @Override
    public boolean doAction(String actionName, Object actionData) {
        // The delete action is matched against a literal string, so it must stay equal to the name
        // the sender uses.
        if (actionName.equals("TeacherHomeWorkActivity.CMD_DELETE_HOMEWORK")) {
            // If no id is passed with the action, the fragment's own work id is deleted.
            final String workId = actionData == null ? mWorkId : (String) actionData;
            UIUtils.alertIos(mContext, mContentTextView, "确定要删除作业吗？", new UIUtils.IIosDialogClick() {
                @Override
                public void onClick(boolean isConfirm) {
                    if (isConfirm) {
                        //点击确认时
                        deleteHomeWork(workId);
                    }
                }
            });
        } else if (actionName.equals(CMD_STOP_PLAY)) {
            if (mTapePlayView != null) {
                mTapePlayView.stopPlay();
            }
        }
        // Returns true for every action name, including ones this fragment does not handle.
        return true;
    }

    /**
     * Shows a blocking loading dialog, which both callbacks dismiss before doing anything else.
     */
    void deleteHomeWork(String workId) {
        mContext.displayLoadingDlg(R.string.loading3);
        XLApiHelper.getInstance(mContext).teacherWorkDeleteWork(workId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mContext.dismissLoadingDlg();
                // An empty server message falls back to the generic network error text.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(mContext, R.string.error_net_error);
                } else {
                    ToastUtil.shortShow(mContext, errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_Result response) {
                mContext.dismissLoadingDlg();
                // The change event is posted before the activity finishes, so other subscribers
                // learn which work id was deleted.
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE, workId));
                ToastUtil.shortShow(mContext, R.string.hw_delete_success);
                mContext.finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground, so audio does not keep playing
        // behind another screen.
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTapePlayView != null) {
            // Resets the player's sound icon on return, because playback was stopped in onPause.
            mTapePlayView.resetSoundIcon();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Called by the loading indicator's retry and simply repeats the whole load.
        bindData();
    }
}
