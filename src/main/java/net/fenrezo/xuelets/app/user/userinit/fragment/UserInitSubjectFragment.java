/*
 * Lets the user manage their teaching materials during an onboarding flow. It loads the user's
 * materials through UserInitSubjectHelper, lists them filtered by subject, and handles select and
 * delete events that arrive on the RxBus. The helper holds the material list, and this fragment
 * registers itself as the helper's callback, so onSuccess and onError receive numeric result
 * types. Select and delete first call the server and change the helper only after the request
 * succeeds. Every change ends in updateAdapter, which redraws the list and refreshes the host's
 * next button.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddSubjectActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitMainActivity;
import net.fenrezo.xuelets.app.user.userinit.adapter.UserInitSubjectAdapter;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitOperateEvent;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitSubjectFragment extends UserInitBaseFragment implements UserInitSubjectHelper.CallBack {

    /**
     * Used as the request code for the add screen, and also compared against resultCode in
     * onActivityResult, so the add screen has to return this same value as its result code.
     */
    public static final int ADD_SUBJECT = 110;
    /**
     * Intent extra key under which the add screen returns the chosen InitSubjectModel.
     */
    public static final String INIT_SUBJECT_MODEL = "INIT_SUBJECT_MODEL";
    private View mNextBtn;
    private Observable<UserInitOperateEvent> mObservable;

    /**
     * Subject id passed to getSubjectsById before any filter menu choice; filter() replaces it
     * with the chosen option's value.
     */
    private String mCurrentSubjectId = "-1";
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private String mType;
    /**
     * When mType equals this value, bindDatas adds a background and a finish button, and
     * updateAdapter shows the longer HTML empty message.
     */
    private static final String PARAM_GET_MAJOR_BOOK = "PARAM_GET_MAJOR_BOOK";
    private String mJumpFromType;
    private UserInitSubjectAdapter mUserInitSubjectAdapter;
    private UserInitSubjectHelper mUserInitSubjectHelper;

    /**
     * Starts the helper's fetch and shows the loading state; the result comes back through
     * onSuccess or onError with type 2.
     */
    private void loadData() {
        mUserInitSubjectHelper.getMaterialsByUserid();
        mLoadingIndicator.loading();
    }

    /**
     * Asks for confirmation first, and does nothing if the dialog is cancelled. The local removal
     * and redraw run only after deleteMaterial succeeds, so on failure the list stays as it was
     * and a toast shows the server message, or a fallback text when that message is empty.
     */
    private void removeSubject(final UserInitOperateEvent userInitOperateEvent) {
        new XLAlertPopup.Builder(getActivity(), rootView)
                .setTitle("删除教材")
                .setContent("教材删除后，您可以再次添加，该教材版本下的数据即会恢复")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean confirm) {
                        if (confirm) {
                            Api.ready.deleteMaterial(userInitOperateEvent.getInitSubjectModel().getBookId(), "0").request(new ReqCallBack<RE_Result>() {
                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    mUserInitSubjectHelper.removeSubject(userInitOperateEvent.getInitSubjectModel());
                                    updateAdapter();
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.shortShow(getActivity(), "更改失败");
                                    } else {
                                        ToastUtil.shortShow(getActivity(), errorMsg);
                                    }
                                }
                            });
                        }
                    }
                }).build()
                .show();
    }

    /**
     * Both factories store the same fixed PARAM_FROM value, and each puts fromType under
     * PARAM_TYPE, which initParams reads into mType.
     */
    public static UserInitSubjectFragment start(String fromType) {
        UserInitSubjectFragment userInitSubjectFragment = new UserInitSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_FROM", 11);
        bundle.putString(PARAM_TYPE, fromType);
        userInitSubjectFragment.setArguments(bundle);

        return userInitSubjectFragment;
    }

    /**
     * Also stores jumpFromType under PARAM_FROM_SMART, which initParams reads back as a string;
     * passing "TYPE_FROM_SMART" makes initViews show the smart homework tip.
     */
    public static UserInitSubjectFragment start(String fromType, String jumpFromType) {
        UserInitSubjectFragment userInitSubjectFragment = new UserInitSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_FROM", 11);
        bundle.putSerializable("PARAM_FROM_SMART", jumpFromType);
        bundle.putString(PARAM_TYPE, fromType);
        userInitSubjectFragment.setArguments(bundle);

        return userInitSubjectFragment;
    }

    /**
     * Enables the next button only while some material is selected. It returns quietly when the
     * host is not UserInitMainActivity (mNextBtn stays null) or before the helper exists.
     */
    private void triggerMuteValidate() {
        if (mNextBtn == null) {
            return;
        }
        if (mUserInitSubjectHelper == null) {
            return;
        }
        mNextBtn.setEnabled(mUserInitSubjectHelper.isHaveSelect());
    }

    /**
     * The empty check looks at the full list, while the adapter gets the filtered list. For
     * example, with three materials and a filter id that matches none, the indicator still shows
     * success with an empty list.
     */
    private void updateAdapter() {
        if (mUserInitSubjectHelper == null || CommonUtil.isEmpty(mUserInitSubjectHelper.getSubjects())) {
            mLoadingIndicator.empty();
            if (PARAM_GET_MAJOR_BOOK.equals(mType)) {
                mLoadingIndicator.setEmptyHtmlText("<big><font>暂无授课教材</font></big><br/>很遗憾，您当前使用的教材已被管理员删除，<br/>请重新设置授课教材");
            } else {
                mLoadingIndicator.setEmptyText("暂无授课教材");
            }
            mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_material);
        } else {
            mLoadingIndicator.success();
            if (mUserInitSubjectAdapter == null) {
                // The adapter is created only on the first non-empty result; later calls reuse it
                // through clearAndAddAll, so the RecyclerView keeps the same adapter.
                mUserInitSubjectAdapter = new UserInitSubjectAdapter(mUserInitSubjectHelper.getSubjectsById(mCurrentSubjectId));
                mUserInitSubjectAdapter.setHeadSelect(mUserInitSubjectHelper.isHaveSelect());
                mUserInitSubjectAdapter.setJumpFromType(mJumpFromType);
                mRecyclerViewUserInit.setAdapter(mUserInitSubjectAdapter);
            } else {
                mUserInitSubjectAdapter.setHeadSelect(mUserInitSubjectHelper.isHaveSelect());
                mUserInitSubjectAdapter.clearAndAddAll(mUserInitSubjectHelper.getSubjectsById(mCurrentSubjectId));
            }
            triggerMuteValidate();
        }
    }

    /**
     * Acts only when mType equals PARAM_GET_MAJOR_BOOK. The finish button refuses to close the
     * activity until a material is selected.
     */
    @Override
    public void bindDatas() {
        if (PARAM_GET_MAJOR_BOOK.equals(mType)) {
            mImageViewBg.setBackgroundResource(R.mipmap.blue_book_init);
            mActionBarUserInitClass.setRightText("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mUserInitSubjectHelper.isHaveSelect()) {
                        ToastUtil.shortShow(getActivity(), "您当前使用的教材已被删除，请重新设置授课教材");
                        return;
                    }
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Moving to the next page needs at least one material to exist, whether or not one is
     * selected; a back press shows the quit popup and is always consumed.
     */
    @Override
    public boolean doAction(String action, Object params) {
        if ("DO_ACTION_NEXT_PAGE".equals(action)) {
            if (mUserInitSubjectHelper != null && !CommonUtil.isEmpty(mUserInitSubjectHelper.getSubjects())) {
                return true;
            } else {
                ToastUtil.shortShow(getActivity(), "请添加教材");
                return false;
            }
        } else if ("onBackPressed".equals(action)) {
            showQuitPopWindow();
            return true;
        }
        // Any other action is reported as handled without doing anything.
        return true;
    }

    /**
     * Each menu option's value is stored as the subject id and its key becomes the label, and then
     * the list is redrawn with that filter.
     */
    @Override
    protected void filter() {
        new XLMenuPopup.Builder(getContext(), mTvUserInitFilter)
                .setOptionList(mUserInitSubjectHelper.getSubjectPair())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String value, String key) {
                        mTvUserInitFilter.setText(key);
                        mCurrentSubjectId = value;
                        updateAdapter();
                    }
                }).build().show();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // With no arguments bundle, mType and mJumpFromType stay null, so neither the major-book
        // mode nor the smart tip applies.
        if (bundle != null) {
            mType = bundle.getString(PARAM_TYPE);
            mJumpFromType = bundle.getString("PARAM_FROM_SMART");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mTvUserInitAddTitle.setText("教材管理");
        mTvUserInitFilter.setText("所有科目");
        // The callback must be set before loadData, so the load result reaches this fragment.
        mUserInitSubjectHelper.setCallBack(this);
        if (CommonUtil.equals(mJumpFromType, "TYPE_FROM_SMART")) {
            rootView.findViewById(R.id.tv_smartHomeWork_tip).setVisibility(View.VISIBLE);
        }
        loadData();
        // The next button only exists when hosted by UserInitMainActivity; it is checked now while
        // loading and again after each updateAdapter.
        if (getActivity() instanceof UserInitMainActivity) {
            mNextBtn = ((UserInitMainActivity) getActivity()).getNextView();
            triggerMuteValidate();
        }
    }

    @Override
    protected void turnAddActivity() {
        // Passes a new ArrayList holding the current materials, so the add screen gets its own
        // list instead of the helper's.
        ArrayList<InitSubjectModel> list = new ArrayList<>(mUserInitSubjectHelper.getSubjects());
        UserInitAddSubjectActivity.startActivityForResult(this, list, ADD_SUBJECT);
    }

    @Override
    protected InitSubjectModel getChangeResult() {
        // Returns null when the helper reports no change, otherwise the selected material.
        if (!mUserInitSubjectHelper.isChange()) {
            return null;
        }
        return mUserInitSubjectHelper.getSelectSubject();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ADD_SUBJECT) {
            // Expects data to be present whenever the result code matches; a returned model with
            // an empty book name is ignored.
            InitSubjectModel initSubjectModel = (InitSubjectModel) data.getSerializableExtra(INIT_SUBJECT_MODEL);
            if (TextUtils.isEmpty(initSubjectModel.getBookName())) {
                return;
            } else {
                mUserInitSubjectHelper.addSubject(initSubjectModel);
                updateAdapter();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created here, before initViews and the event handler below use it.
        mUserInitSubjectHelper = new UserInitSubjectHelper();

        mObservable = RxBusManager.getInstance().register(UserInitOperateEvent.class);
        // Events are delivered on the main thread, so the handlers can touch views and start
        // requests directly.
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInitOperateEvent>() {
                    @Override
                    public void call(UserInitOperateEvent userInitOperateEvent) {
                        switch (userInitOperateEvent.getType()) {
                            case "SELECT":
                                // Sends the chosen book with flag "1"; the local selection and
                                // redraw happen only after the server accepts it, and on failure a
                                // toast is shown in the same way as for delete.
                                final InitSubjectModel model = userInitOperateEvent.getInitSubjectModel();
                                Api.ready.modifyMainMaterial(model.getBookId(), "1").request(new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        mUserInitSubjectHelper.setSelect(model);
                                        updateAdapter();
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        if (TextUtils.isEmpty(errorMsg)) {
                                            ToastUtil.shortShow(getActivity(), "更改失败");
                                        } else {
                                            ToastUtil.shortShow(getActivity(), errorMsg);
                                        }
                                    }
                                });
                                break;
                            case "DELETE":
                                removeSubject(userInitOperateEvent);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events no longer reach this fragment after it
        // is destroyed.
        RxBusManager.getInstance().unregister(UserInitOperateEvent.class, mObservable);
    }

    @Override
    public void onError(int type) {
        // Closes any loading dialog before reporting. Type 1 shows an upload-failure toast, type 2
        // switches the indicator to its error state, and other types only close the dialog.
        dismissLoadingDlg();
        switch (type) {
            // 1: upload failed
            case 1:
                ToastUtil.shortShow(getContext(), "上传失败");
                break;
            case 2:
                mLoadingIndicator.error();
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Reruns the same load as initViews, showing the loading state again.
        loadData();
    }

    @Override
    public void onSuccess(int type) {
        dismissLoadingDlg();
        switch (type) {
            // 1: upload done, 2: data loaded
            case 1:
                RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
                break;
            case 2:
                updateAdapter();
                break;
            default:
                break;
        }
    }
}
