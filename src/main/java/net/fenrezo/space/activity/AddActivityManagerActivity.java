/*
 * Screen listing the manager team of one post, whose id comes in through start. bindDatas loads
 * the list through an XLRecyclerViewHelper query, and the error view's reload runs the same load
 * again. The add button opens ManageActivityMemberActivity for a result, passing the current row
 * count, and the users it returns are converted to M_Musers and appended. A row's child click asks
 * for confirmation in a popup, then calls the remove API and drops the row only on success.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.AddActivityManagerAdapter;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.ReActivityManageTeam;
import net.fenrezo.space.util.Api;

public class AddActivityManagerActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Type value forwarded to ManageActivityMemberActivity; AddMemberActivity uses the same string
     * for its own PARAM_TYPE_MUSERS.
     */
    private static final String PARAM_TYPE_MUSERS = "1";
    /**
     * Extra key for the id; the value is stored in mPostId and passed to every API call on this
     * screen.
     */
    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";

    private String mPostId;

    private TextView mTvAddActivityManager;
    private XLRecyclerView mRecyclerView;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private AddActivityManagerAdapter mAdapter;

    /**
     * Request code that onActivityResult checks before accepting users returned by the add screen.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Without this extra, mPostId stays null and is sent that way in the requests.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, AddActivityManagerActivity.class);
        intent.putExtra(PARAM_SPACE_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mPostId = getIntent().getStringExtra(PARAM_SPACE_ID);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rl_manage_member);
        mTvAddActivityManager = (TextView) bindViewWithClick(R.id.tv_add_activity_manager);
        UIUtils.trySetRippleBg(mTvAddActivityManager);
        initAdapter();
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    /**
     * The helper must exist before loadData runs, since the query and both result handlers go
     * through mRecyclerViewHelper.
     */
    private void initAdapter() {
        mAdapter = new AddActivityManagerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                loadData();
            }
        });
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 加载活动管理小组信息
     */
    private void loadData() {
        // The helper sends the request and shows the outcome. On success the wrapper's list goes
        // to handleDataSuccess; on failure the message and code go to handleDataFail.
        mRecyclerViewHelper.query(Api.ready.activityManageTeam(mPostId), new ReqCallBackV2<ReActivityManageTeam>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
            }

            @Override
            public void onReqSuccess(ReActivityManageTeam reActivityManageTeam) {
                mRecyclerViewHelper.handleDataSuccess(reActivityManageTeam.getWrapper());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTvAddActivityManager) {
            // Sends the number of rows already shown to the picker; a null or empty list counts as
            // zero.
            int alreadyAddCount = CommonUtil.isEmpty(mAdapter.getData()) ? 0 : mAdapter.getDataSize();
            ManageActivityMemberActivity.start(this, mPostId, PARAM_TYPE_MUSERS, REQUEST_CODE, alreadyAddCount);
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_manager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rows are appended only for this request code, RESULT_OK and non-null data; a cancelled
        // pick changes nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mAdapter.addAll(translateData(data));
        }
    }

    @NonNull
    private List<M_Musers> translateData(Intent data) {
        // The key must match the one the picker writes. A missing or empty extra produces an empty
        // list instead of null, so addAll receives an empty list.
        List<UserInfo> userInfos = data.getParcelableArrayListExtra("PARAM_ADDED_USER_LIST");
        List<M_Musers> listData = new ArrayList<>();
        if (!CommonUtil.isEmpty(userInfos)) {
            for (UserInfo userInfo : userInfos) {
                listData.add(M_Musers.toMusers(userInfo));
            }
        }
        return listData;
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
                            // The item is read when the user confirms, using the position captured
                            // when the popup opened.
                            M_Musers item = mAdapter.getItem(position);
                            deleteMember(position, item.getUserId());
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Shows a loading dialog for the call and dismisses it in both callbacks; the row at position
     * is removed only after the server reports success.
     */
    private void deleteMember(int position, String id) {
        displayLoadingDlg("删除中");
        Api.ready.removeActivityManage(mPostId, id).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMessage, "删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                mAdapter.remove(position);
                ToastUtil.xToastGreen("删除成功");
            }
        });
    }
}
