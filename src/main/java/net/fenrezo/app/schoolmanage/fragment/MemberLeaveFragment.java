/*
 * Lists members who have left, fetched with the logged-in user's relative id, in a refreshable
 * recycler view. Initial binding, operation mark 1, a RESULT_OK for REQUEST_CODE and error reload
 * all trigger the recycler view's refresh, and onRefresh does the fetch in obtainData. Tapping a
 * tagged child view asks for confirmation; confirming on a tag of 11 opens member restoration.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.OrgMemberCreateActivity;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

public class MemberLeaveFragment extends ManageItemBaseFragment<AuthorityMemberDTO>
        implements OnRefreshListener, ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Request code checked in onActivityResult; a RESULT_OK under it reloads the list.
     */
    public static final int REQUEST_CODE = 1;

    private XLRecyclerView mXLRecyclerView;
    private UserManageAdapter<AuthorityMemberDTO> mAdapter;

    public MemberLeaveFragment() {
        // 15 is this page's fragment type; ManageMemberFragment posts a refresh event carrying the
        // same number after removing a member.
        super(15);
    }

    public static MemberLeaveFragment newInstance() {
        Bundle args = new Bundle();
        MemberLeaveFragment fragment = new MemberLeaveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_member_leave;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.recycler_member_leave);
        mAdapter = new UserManageAdapter<>(mFragmentType);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemChildClickListener(this);

    }

    @Override
    public void bindDatas() {
        // Loading starts through refresh instead of a direct obtainData call, and both fetch
        // callbacks end that state with refreshComplete.
        mXLRecyclerView.refresh();
    }

    public void obtainData() {
        // The school id is the logged-in user's relative id.
        String schoolId = LoginManager.getInstance().getUser().getRelativeid();
        SchoolManageApi.ready.getLeaveStaff(schoolId).requestV2(this, new ReqCallBackV2<RE_GetMemberList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerView.refreshComplete();
                // Old rows are cleared before the error indicator is shown, so earlier results do
                // not remain beneath it.
                mAdapter.clear();
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetMemberList response) {
                mXLRecyclerView.refreshComplete();
                // An empty or missing list shows the empty indicator; education managers get extra
                // text saying members removed by mistake within 30 days can be restored.
                if (CommonUtil.isEmpty(response.userInfoList)) {
                    if (LoginManager.getInstance().isEducationManager()) {
                        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_gray_leave_member), "暂无成员离职\n您可以恢复30日内意外操作导致离职的成员");
                    } else {
                        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_gray_leave_member), "暂无成员离职");
                    }
                    mAdapter.clear();
                } else {
                    if (LoginManager.getInstance().isEducationManager()) {
                        // The tip frame keyed "KEY_GROUP_LEAVE" is handled only for education
                        // managers and only when rows exist.
                        TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_GROUP_LEAVE");
                    }
                    // Replaces every row with the new list.
                    mAdapter.clearAndAddAll(response.userInfoList);
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        obtainData();
    }

    @Override
    protected void doOperation(int mark, Object data) {
        // Only mark 1 is acted on; other marks are ignored.
        if (mark == 1) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onErrorReLoadData() {
        super.onErrorReLoadData();
        // Reloads through refresh after the base handler runs.
        mXLRecyclerView.refresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
        // Child views without a tag carry no action; the tag is read again inside the dialog
        // callback.
        if (view.getTag() == null) {
            return;
        }
        // The member is captured when the popup opens, before the user confirms.
        final AuthorityMemberDTO educationMemberDTO = mAdapter.getItem(position);
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getMyContext(), view);
        builder.setContent("成员恢复后，您需要重新分配职务，是否确认？")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View clickView, boolean isPositive) {
                        if (isPositive) {
                            // The tag is compared through its string form, so only a tag reading
                            // 11 opens restoration; any other tag does nothing even after
                            // confirming.
                            if (11 == ConvertUtil.toInt(view.getTag().toString())) {
                                //恢复成员
                                OrgMemberCreateActivity.startByBack(getMyContext(),educationMemberDTO.userId);
                            }
                        }
                    }
                }).build().show();
    }

}
