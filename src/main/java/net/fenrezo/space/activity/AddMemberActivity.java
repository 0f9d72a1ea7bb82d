/*
 * Edits one of two member lists of a space, chosen by a type extra. The start methods pass a
 * ManageConfig and a type of 1 or 2, and initParams uses the type to take either getMusersInfo or
 * getCusersInfo from the config. The list is shown through an AddActivityManagerAdapter under a
 * LoadingIndicatorView, which updateUI switches between its empty and success states. Two buttons
 * open ManageContactActivity, one to search for users who come back as a result and one to invite.
 * Removing a row asks for confirmation and calls the delete API. Each successful add, invite or
 * delete sets this screen's result to RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.AddActivityManagerAdapter;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

public class AddMemberActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Extra key for the type string. Its value decides the list, the title, the empty text, the
     * invite button and the type sent with deletes.
     */
    private static final String PARAM_DELETE_TYPE = "PARAM_DELETE_TYPE";
    /**
     * Type 1 selects the Musers list. Any other value, including a missing one, gives the Cusers
     * list and title, but updateUI shows the invite button only when the type is exactly 2.
     */
    private static final String PARAM_TYPE_MUSERS = "1";
    public static final String PARAM_TYPE_CUSERS = "2";

    /**
     * Request codes for the two ManageContactActivity launches that onActivityResult handles.
     */
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_INVITE = 2;
    private String mType;
    /**
     * The list taken from the config; it stays null when the extras or the config are missing.
     */
    private ArrayList<M_Musers> mArrayList;
    private String spaceId;

    private TextView mAddWorkMate;
    private TextView mTextView;
    private AddActivityManagerAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private XLActionbarLayout mXLActionbarLayout;

    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";

    /**
     * Both starters launch this screen for a result with the caller's requestCode and differ only
     * in the type extra.
     */
    public static void startByCusers(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_DELETE_TYPE, PARAM_TYPE_CUSERS);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startByMusers(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_DELETE_TYPE, PARAM_TYPE_MUSERS);
        activity.startActivityForResult(intent, requestCode);
    }

    private LoadingIndicatorView mLoadingIndicatorView;
    private ManageConfig mManageConfig;

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // A missing intent or missing extras return early, leaving mManageConfig, mType,
        // mArrayList and spaceId all null.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The config arrives as a Serializable extra, matching how putExtra stores it in the start
        // methods.
        mManageConfig = (ManageConfig) extras.getSerializable(PARAM_MANAGE_CONFIG);
        mType = extras.getString(PARAM_DELETE_TYPE);
        if (mManageConfig != null) {
            if (PARAM_TYPE_MUSERS.equals(mType)) {
                mArrayList = mManageConfig.getMusersInfo();
            } else {
                mArrayList = mManageConfig.getCusersInfo();
            }
            spaceId = mManageConfig.getId();
        }

    }

    @Override
    protected void initViews() {

        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_space_add_member);
        mXLActionbarLayout.setTitle(PARAM_TYPE_MUSERS.equals(mType) ? "编辑管理团队" : "编辑主创团队");
        mRecyclerView = (XLRecyclerView) bindView(R.id.rl_manage_member);
        mTextView = (TextView) bindView(R.id.tv_title_remark);
        mAddWorkMate = (TextView) bindViewWithClick(R.id.tv_title_add_workmate);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // Registers the activity itself as the listener, so taps reach the tv_title_remark branch
        // of onClick.
        mTextView.setOnClickListener(this);

        mAdapter = new AddActivityManagerAdapter();

        mAdapter.setOnItemChildClickListener(this);

        // The label is built from SpaceUtils.getMemberFans for the config's type.
        mTextView.setText(String.format("添加%s主创", SpaceUtils.getMemberFans(mManageConfig.getType())));

        // The indicator is set up here, before updateUI calls its empty and success states.
        mLoadingIndicatorView.readyForWork(null, mRecyclerView);
        mLoadingIndicatorView.setEmptyText(TextUtils.equals(mType, PARAM_TYPE_CUSERS) ? "暂未添加主创人员" : "暂未添加管理人员");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_menber);

        mRecyclerView.setAdapter(mAdapter);

        // Clears the adapter, then loads the list from the config; updateUI afterwards chooses the
        // empty or list state based on what was loaded.
        mAdapter.clear();
        mAdapter.addAll(mArrayList);


        UIUtils.trySetRippleBg(mAddWorkMate);
        UIUtils.trySetRippleBg(mTextView);
        updateUI();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SEARCH:
                if (resultCode == RESULT_OK && data != null) {
                    List<UserInfo> userInfos = data.getParcelableArrayListExtra("PARAM_ADDED_USER_LIST");
                    // This local list shadows the field of the same name, which this branch leaves
                    // unchanged.
                    List<M_Musers> mArrayList = new ArrayList<>();
                    if (!CommonUtil.isEmpty(userInfos)) {
                        for (UserInfo userInfo : userInfos) {
                            mArrayList.add(M_Musers.toMusers(userInfo));
                        }
                    }
                    mAdapter.addAll(mArrayList);
                    // RESULT_OK is set as soon as users come back, so the caller receives it even
                    // if this screen is closed with no further action.
                    setResult(RESULT_OK);
                    updateUI();

                }
                break;
            case REQUEST_INVITE:
                // An invite result only sets the result; the list is neither changed nor reloaded
                // here.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                break;
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_remark) {
            // The search launch passes mType and the current row count. The invite launch passes a
            // null type instead, and both send spaceId and the config's type.
            ManageContactActivity.start(this, spaceId, mType, mManageConfig.getType(), REQUEST_SEARCH, mAdapter.getDataSize());
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v == mAddWorkMate) {
            ManageContactActivity.start(this, spaceId, null, mManageConfig.getType(), REQUEST_INVITE, mAdapter.getDataSize());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);

        // Makes the status bar transparent after the content view is set.
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        new XLAlertPopup.Builder(this, view)
                .setTitle("移除成员")
                .setContent("确定要将该成员移除吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositiveClick) {
                        if (isPositiveClick) {
                            M_Musers item = mAdapter.getItem(position);
                            deleteMember(position, item.getUserId());
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The delete sends spaceId, the user id and mType, so the call targets whichever list this
     * screen is editing.
     */
    private void deleteMember(int position, String id) {
        displayLoadingDlg("删除中");
        Api.ready.deleteManageOrChief(spaceId, id, mType).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMessage, "删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Removes the row at the confirmed position. updateUI then switches to the empty
                // state if that was the last row, and RESULT_OK records the change for the caller.
                mAdapter.remove(position);
                setResult(RESULT_OK);
                updateUI();
                ToastUtil.xToastGreen("删除成功");
            }
        });
    }

    /**
     * Runs after every change to the list: a null or empty adapter list shows the empty state,
     * otherwise the list is shown. The invite button is visible only when mType is exactly 2.
     */
    public void updateUI() {
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }

        mAddWorkMate.setVisibility(TextUtils.equals(mType, PARAM_TYPE_CUSERS) ? View.VISIBLE : View.GONE);

    }


}
