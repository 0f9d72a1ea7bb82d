/*
 * Shows a space's pending join applications and lets the manager approve or reject them one at a
 * time or all at once. getApplyList loads the list page by page: a refresh sends an empty cursor,
 * and a load-more sends the attendTime of the last loaded entry. applyAgree and applyReject send
 * one user id or a comma-joined list of ids. On success they either clear the adapter (REMOVE_ALL)
 * or remove one row and lower the shown count, and a list left empty triggers a reload. The header
 * holding the count and the batch menu is inflated once, lazily, and its menu leads to
 * confirmation dialogs before the bulk calls.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MemberApplyAdapter;
import net.fenrezo.space.model.re.RE_GetApplyList;
import net.fenrezo.space.util.Api;

/**
 * The route annotation maps a router path to this screen, so it can be opened by path as well as
 * through start.
 */
@Route("space/applyManage")
public class ApplyMemberManageActivity extends BaseMemberManageActivity {

    /**
     * Key for the batch-approve menu entry; the menu listener switches on this exact string.
     */
    private static final String KEY_VALUE_AGREE = "KEY_VALUE_AGREE";
    /**
     * Key for the batch-reject menu entry, matched in the same switch.
     */
    private static final String KEY_VALUE_REJECT = "KEY_VALUE_REJECT";
    /**
     * Sentinel position meaning the whole loaded list was handled; adapter positions are never
     * negative, so it cannot match a real row.
     */
    private static final int REMOVE_ALL = -1;

    /**
     * Built only by getHeadView; the two TextViews below stay null until that method has run once.
     */
    private View mHeadView;
    private TextView mTvMemberCount;
    private TextView mTvMemberDeal;

    /**
     * Callers check for an empty id string before calling this one, unlike alterRejectAllPop,
     * which checks for itself.
     */
    private void alterAgreeAllPop(final String applyString, View view) {
        XLAlertPopup xlAlertPopup = new XLAlertPopup.Builder(view.getContext(), view)
                .setTitle("全部同意")
                .setContent("确定将以下用户全部加入到该空间？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean ok) {
                        if (ok) {
                            // Passing REMOVE_ALL makes a successful response clear the adapter
                            // instead of removing one row.
                            applyAgree(applyString, REMOVE_ALL);
                        }
                    }
                })
                .build();

        xlAlertPopup.show();
    }

    private void alterRejectAllPop(final String applyString, View view) {
        // With nothing loaded, getApplyList returns an empty string, so the reject-all dialog is
        // not shown at all.
        if (TextUtils.isEmpty(applyString)) {
            return;
        }

        XLAlertPopup alertPopup = new XLAlertPopup.Builder(view.getContext(), view)
                .setTitle("全部拒绝")
                .setContent("确定将以下用户的申请全部拒绝？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean ok) {
                        if (ok) {
                            applyReject(applyString, REMOVE_ALL);
                        }
                    }
                })
                .build();

        alertPopup.show();
    }

    /**
     * An empty id string returns before the loading dialog appears, so no request is sent and
     * nothing needs dismissing.
     */
    private void applyAgree(final String userIds, final int position) {
        if (TextUtils.isEmpty(userIds)) {
            return;
        }
        displayLoadingDlg("同意申请中...");
        Api.ready.applyPass(mSpaceId, userIds)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The loading dialog is dismissed on both failure and success, so it never
                        // stays on screen after a reply.
                        dismissLoadingDlg();
                        ToastUtil.xToast("出了点小问题，请重试");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("已同意此申请 ");

                        if (position == REMOVE_ALL) {
                            mXLBaseAdapter.clear();
                        } else {
                            // The field is pre-decremented and then clamped. From 3 it becomes 2;
                            // from 0 it briefly becomes -1, and max stores 0.
                            mMemberCount = Math.max(--mMemberCount, 0);
                            mXLBaseAdapter.remove(position);
                            mTvMemberCount.setText(String.format("申请列表(%s)", mMemberCount));
                        }

                        // Runs after both a bulk clear and the removal of the last single row; the
                        // reload refetches from the server with a refresh.
                        if (CommonUtil.isEmpty(mXLBaseAdapter.getData())) {
                            mXLRecyclerView.refresh();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as applyAgree but calls the reject endpoint; here the count text is
     * updated before the row is removed.
     */
    private void applyReject(final String ids, final int position) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        displayLoadingDlg("拒绝申请中...");
        Api.ready.applyReject(mSpaceId, ids)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast("出了点小问题，请重试");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("已拒绝此申请");
                        if (position == REMOVE_ALL) {
                            mXLBaseAdapter.clear();
                        } else {
                            mMemberCount = Math.max(--mMemberCount, 0);
                            mTvMemberCount.setText(String.format("申请列表(%s)", mMemberCount));
                            mXLBaseAdapter.remove(position);
                        }

                        if (CommonUtil.isEmpty(mXLBaseAdapter.getData())) {
                            mXLRecyclerView.refresh();
                        }
                    }
                });
    }

    private void getApplyList(final boolean isRefresh) {
        // The helper is told whether this load is a refresh before the request starts, so its
        // success and fail handlers know the mode.
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        Api.ready.getApplyList(mSpaceId, getTimeLine(isRefresh))
                .requestV2(this, new ReqCallBackV2<RE_GetApplyList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Called on both outcomes, so the loading indicator set in bindDatas is
                        // always replaced.
                        mXLRecyclerView.indicatorSuccess();

                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetApplyList result) {
                        mXLRecyclerView.indicatorSuccess();

                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper);

                        // The header is removed only when a refresh returns nothing; an empty
                        // load-more keeps the header over the rows already shown.
                        if (isRefresh && CommonUtil.isEmpty(result.wrapper)) {
                            mXLBaseAdapter.removeHeaderView(getHeadView());
                        } else {
                            mXLBaseAdapter.setHeaderView(getHeadView(), 1);
                        }
                        // The count comes from the server's applyCount, not from the number of
                        // loaded rows, which may cover only the first pages.
                        mTvMemberCount.setText(String.format("申请列表(%s)", result.applyCount));
                        // An isAudit value of "1" checks the box and picks the needs-approval
                        // description; any other value, including null, picks direct join.
                        mCbApply.setChecked(CommonUtil.equals(result.isAudit, "1"));
                        mAudioDesc.setText(CommonUtil.equals(result.isAudit, "1")
                                ? "申请加入(需空间管理员通过申请才能加入)"
                                : "直接加入(无需空间管理员通过，直接可加入)");
                    }
                });
    }

    /**
     * Joins the userId of every loaded row with commas, with no trailing comma. For example, rows
     * with ids a, b and c give "a,b,c". Rows on pages not yet loaded are left out.
     */
    private String getApplyString() {
        List<RE_GetApplyList.WrapperBean> wrapperBeans = mXLBaseAdapter.getData();
        if (CommonUtil.isEmpty(wrapperBeans)) {
            // An empty string is the "nothing to act on" signal that the bulk dialogs and
            // applyAgree/applyReject check for.
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < wrapperBeans.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            RE_GetApplyList.WrapperBean wrapperBean = wrapperBeans.get(i);
            sb.append(wrapperBean.userId);
        }
        return sb.toString();
    }

    /**
     * Refresh sends "" to start from the top. Load-more sends the attendTime of the last loaded
     * row, so the server continues after it. An empty adapter also sends "", which makes a
     * load-more act as a first page.
     */
    private String getTimeLine(boolean refresh) {
        if (refresh) {
            return "";
        }
        final List<RE_GetApplyList.WrapperBean> data = mXLBaseAdapter.getData();
        if (CommonUtil.isEmpty(data)) {
            return "";
        }
        RE_GetApplyList.WrapperBean wrapperBean = data.get(data.size() - 1);
        return wrapperBean.attendTime;
    }

    /**
     * The extras carry the space id, the audit flag under IS_AUDIO and the current count;
     * requestCode lets the caller receive this screen's result.
     */
    public static void start(Activity activity, String spaceId, String isAudio, int memberCount, int requestCode) {
        Intent starter = new Intent(activity, ApplyMemberManageActivity.class);
        starter.putExtra("spaceId", spaceId);
        starter.putExtra("IS_AUDIO", isAudio);
        starter.putExtra("MEMBER_COUNT", memberCount);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Shows the loading indicator before the first refresh; getApplyList's callbacks replace
        // it either way.
        mXLRecyclerView.indicatorLoading();
        getApplyList(true);
        mXLActionbarLayout.setTitle("申请管理");
    }

    public View getHeadView() {
        // Inflates the header only once; later setHeaderView and removeHeaderView calls reuse the
        // same view, so the count TextView stays valid.
        if (mHeadView == null) {
            mHeadView = LayoutInflater.from(this).inflate(R.layout.head_member_manage, null);
            mTvMemberCount = mHeadView.findViewById(R.id.tv_memberManage_count);
            mTvMemberDeal = mHeadView.findViewById(R.id.tv_memberManage_deal);
            UIUtils.trySetRippleBg(mTvMemberDeal);
            mTvMemberDeal.setVisibility(View.VISIBLE);
            // Starts from mMemberCount and is overwritten by the server's applyCount once a list
            // load succeeds.
            mTvMemberCount.setText(String.format("申请列表(%s)", mMemberCount));
            final ArrayList<KeyValuePair> arrayList = new ArrayList<>(2);
            arrayList.add(new KeyValuePair(KEY_VALUE_AGREE, "批量同意"));
            arrayList.add(new KeyValuePair(KEY_VALUE_REJECT, "批量拒绝"));
            mTvMemberDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    XLMenuPopup menuPopup = new XLMenuPopup.Builder(ApplyMemberManageActivity.this, v)
                            .setOptionList(arrayList)
                            .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String key, String value) {
                                    // The id string is built when the menu item is tapped, so it
                                    // reflects the rows loaded at that moment.
                                    String applyString = getApplyString();
                                    switch (key) {
                                        case KEY_VALUE_AGREE:
                                            // Approve-all checks for an empty string here, while
                                            // reject-all relies on alterRejectAllPop's own check.
                                            if (!TextUtils.isEmpty(applyString)) {
                                                alterAgreeAllPop(applyString, v);
                                            }
                                            break;
                                        case KEY_VALUE_REJECT:
                                            alterRejectAllPop(applyString, v);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            })
                            .build();
                    menuPopup.show();
                }
            });
        }
        return mHeadView;
    }

    @Override
    public XLBaseAdapter initAdapter() {
        return new MemberApplyAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Sets the empty-state image and text used when the list has no applications.
        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_no_menber), "还没人申请");
    }

    /**
     * Reject asks for confirmation first, approve goes straight to the request, and tapping the
     * row opens the applicant's detail page.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        // The row and position are captured as final so the dialog callback can use them once the
        // user confirms.
        final RE_GetApplyList.WrapperBean wrapperBean = (RE_GetApplyList.WrapperBean) mXLBaseAdapter.getItem(position);
        if (id == R.id.tv_memberManage_disagree) {
            XLAlertPopup xlAlertPopup = new XLAlertPopup.Builder(view.getContext(), view)
                    .setTitle("拒绝申请")
                    .setContent("是否确定拒绝该用户的申请？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean ok) {
                            if (ok) {
                                applyReject(wrapperBean.userId, position);
                            }
                        }
                    })
                    .build();
            xlAlertPopup.show();
        } else if (id == R.id.tv_memberManage_agree) {
            applyAgree(wrapperBean.userId, position);
        } else if (id == R.id.rl_apply_container) {
            // The detail page is opened only when the logged-in user is neither a school manager
            // nor an education manager.
            if (!LoginManager.getInstance().isSchoolManager() && !LoginManager.getInstance().isEducationManager()) {
                HashMap<String, String> param = new HashMap<>(1);
                param.put("PARAM_SPACE_USER_ID", wrapperBean.userId);
                XLRouteHelper.want("space/userDetail", param).by(this).go();
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more uses the last row's attendTime as the cursor, through getTimeLine(false).
        getApplyList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads from the top with an empty cursor, and may show or hide the
        // header again.
        getApplyList(true);
    }
}
