/*
 * Shows a space's member list page by page under a header with the member count, and lets the
 * manager remove a member or open a member's detail page. bindDatas shows the loading indicator
 * and asks for the first page. Pull-to-refresh and load-more call getMemberList with true or
 * false, and the next page is keyed by the last loaded member's attend time. Each successful
 * response feeds mXLRecyclerViewHelper, shows or removes the header, and syncs the member count
 * and the join-approval switch with its description. Removing a member asks for confirmation,
 * calls the server, then drops the row and lowers the count locally.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MemberManageAdapter;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.util.Api;

/**
 * 成员列表
 */

public class MemberManageListActivity extends BaseMemberManageActivity {

    /**
     * Member-type filter sent to queryFanList; PER_PAGE is the page size of 50, sent as a string.
     */
    private static final String PARAM_TYPE_MUSERS = "1";
    private static final String PER_PAGE = "50";

    private View mHeadVew;
    private TextView mTvMemberCount;


    private void getMemberList(final boolean isRefresh) {
        // Set before the request so the helper knows whether this response comes from a refresh or
        // from a load-more.
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        Api.ready.queryFanList(mSpaceId, "", PARAM_TYPE_MUSERS, getTimeLine(isRefresh), PER_PAGE)
                .requestV2(this, new ReqCallBackV2<RE_FansList>() {
                    @Override
                    public void onReqSuccess(RE_FansList result) {
                        mXLRecyclerView.indicatorSuccess();
                        mXLRecyclerViewHelper.handleDataSuccess(result.getFanList());
                        //数据为空，进空页面 Header不展示
                        if (isRefresh && CommonUtil.isEmpty(result.getFanList())) {
                            // Only a refresh that returns no members hides the header so the empty
                            // page shows; a load-more that returns nothing keeps it.
                            mXLBaseAdapter.removeHeaderView(getHeadView());
                        } else {
                            mXLBaseAdapter.setHeaderView(getHeadView(), 1);
                        }
                        // memberCount arrives as a string and is converted to an int, which
                        // removeMember later decrements.
                        mMemberCount = ConvertUtil.toInt(result.memberCount);
                        mTvMemberCount.setText(String.format("成员列表(%s)", mMemberCount));
                        // An isAudit of "1" means joining needs approval; any other value unchecks
                        // the switch and picks the direct-join description.
                        mCbApply.setChecked(CommonUtil.equals(result.isAudit, "1"));
                        mAudioDesc.setText(CommonUtil.equals(result.isAudit, "1") ? "申请加入(需空间管理员通过申请才能加入)" : "直接加入(无需空间管理员通过，直接可加入)");
                    }

                    @Override
                    public void onReqFailed(String errMessage, String errCode) {
                        mXLRecyclerView.indicatorSuccess();
                        mXLRecyclerViewHelper.handleDataFail(errMessage, errCode);
                    }
                });
    }

    /**
     * Cursor for the next page: empty for a refresh or an empty list, otherwise the last loaded
     * member's attend time. For example, after 50 rows the 50th row's attend time is sent to fetch
     * what follows it.
     */
    private String getTimeLine(boolean isRefresh) {
        if (isRefresh) {
            return "";
        }
        List<FansUserInfo> data = mXLBaseAdapter.getData();
        if (CommonUtil.isEmpty(data)) {
            return "";
        }
        return data.get(data.size() - 1).getAttendTime();
    }

    private void removeMember(final int position, String id) {
        displayLoadingDlg("移出中...");
        Api.ready.removeMember(mSpaceId, id).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Drops the row at the position the user tapped instead of reloading the list.
                mXLBaseAdapter.remove(position);
                dismissLoadingDlg();
                ToastUtil.xToastGreen("移除成功");
                // Pre-decrements and clamps at zero so the header never shows a negative count; 3
                // becomes 2, and 0 stays 0.
                mMemberCount = Math.max(--mMemberCount, 0);
                mTvMemberCount.setText(String.format("成员列表(%s)", mMemberCount));
                // Once the last visible row is gone, a refresh asks the server again, which either
                // brings in further members or shows the empty page.
                if (CommonUtil.isEmpty(mXLBaseAdapter.getData())) {
                    mXLRecyclerView.refresh();
                }

            }

            @Override
            public void onReqFailed(String errMessage, String errCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errMessage, "移除失败");
            }
        });
    }

    public static void start(Activity activity, String spaceId, String mIsAudio, int requestCode) {
        Intent intent = new Intent(activity, MemberManageListActivity.class);
        intent.putExtra("spaceId", spaceId);
        intent.putExtra("IS_AUDIO", mIsAudio);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mXLRecyclerView.indicatorLoading();
        getMemberList(true);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getMemberList(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getMemberList(false);
    }

    /**
     * Inflates the header once and caches it together with its count TextView; getMemberList calls
     * this in both branches before setting mTvMemberCount, so that field is set before its first
     * use.
     */
    public View getHeadView() {
        if (mHeadVew == null) {
            mHeadVew = LayoutInflater.from(this).inflate(R.layout.head_member_manage, null);
            mTvMemberCount = mHeadVew.findViewById(R.id.tv_memberManage_count);
        }
        return mHeadVew;
    }

    @Override
    public XLBaseAdapter initAdapter() {
        return new MemberManageAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Sets the empty-state image and text shown when the list has no rows.
        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_no_menber), "还没有成员");
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        // Read before the click target is checked, so the confirm callback acts on the same member
        // that was tapped.
        final FansUserInfo fansUserInfo = (FansUserInfo) mXLBaseAdapter.getItem(position);
        if (id == R.id.tv_memberManage_disagree) {
            new XLAlertPopup.Builder(this, view)
                    .setContent("是否确认将该用户移除空间？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View dialog, boolean isPositive) {
                            if (isPositive) {
                                removeMember(position, fansUserInfo.getUserId());
                            }
                        }
                    })
                    .build().show();
        } else if (id == R.id.rl_apply_container) {
            // School and education managers cannot open member details from here; the tap is
            // ignored for them.
            if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isEducationManager()) {
                return;
            }
            // The detail route receives the member's user id under PARAM_SPACE_USER_ID.
            HashMap<String, String> params = new HashMap<>(1);
            params.put("PARAM_SPACE_USER_ID", fansUserInfo.getUserId());
            XLRouteHelper.want("space/userDetail", params)
                    .by(this)
                    .go();
        }
    }
}
