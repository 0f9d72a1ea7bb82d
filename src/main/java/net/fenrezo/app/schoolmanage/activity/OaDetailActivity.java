package net.fenrezo.app.schoolmanage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.OaDetailAdapter;
import net.fenrezo.app.schoolmanage.adapter.OaReadUserAdapter;
import net.fenrezo.app.schoolmanage.event.OAProcessEvent;
import net.fenrezo.app.schoolmanage.model.CheckProcessDTO;
import net.fenrezo.app.schoolmanage.model.oaInfo.BaseOaInfoEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.CheckProcessEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.ImagePreviewEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaHeadFinishEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaHeadInfoEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaHeadReceiveEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaReceiveStatisticsEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.PreviewTitleEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_OaDetail;
import net.fenrezo.app.schoolmanage.model.re.RE_OaReadInfo;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;
import net.fenrezo.app.schoolmanage.util.ReadOrUnReadHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * Detail screen for one OA notice. Type 4 (received) shows a header, images and read statistics;
 * other types show a header, the approval timeline, an attachment row and images. The
 * approve/reject bar is shown only while mIsFinish is false.
 */
@Route("oa/oaNoticeDetail")
public class OaDetailActivity extends XLBaseNotifySwipeBackActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener, ReadOrUnReadHelper.IReadUser {

    private static final String KEY_NOTICE_ID = "KEY_NOTICE_ID";
    private static final String KEY_NOTICE_TYPE = "KEY_NOTICE_TYPE";
    private static final String KEY_NOTICE_STATUS = "KEY_NOTICE_STATUS";
    private static final String KEY_REAL_NAME = "KEY_REAL_NAME";
    private static final String KEY_IS_FINISH = "KEY_IS_FINISH";
    /**
     * Action codes sent as actionType to the approval request.
     */
    private static final String ACTION_AGREE = "2";
    private static final String ACTION_REJECT = "3";
    private static final String KEY_REVOCATION = "KEY_REVOCATION";
    /**
     * Selects which list of the read-info response is shown.
     */
    private static final int TYPE_READ = 0;
    private static final int TYPE_UNREAD = 1;
    private String mNoticeId;
    private int mType;
    private int mStatus;
    private String mRealName;
    private boolean mIsFinish;
    private FrameLayout mFrOperateContainer;
    private List<BaseOaInfoEntity> mBaseOaInfoBeans;
    private OaDetailAdapter mOaDetailAdapter;
    private XLActionbarLayout mXLActionbarLayout;
    private XLRecyclerView mRvOaDetail;
    private ImageView mIvRight;
    private EditText mEtReason;
    private List<KeyValuePair> mKeyPairs;
    private int mReadType;
    private List<String> urls;
    private XLImagePreviewStart mXLImagePreviewStart;
    private List<ThumbViewInfo> mThumbViewInfos;
    private LinearLayoutManager mLinearLayoutManager;

    public static void show(Activity activity, String noticeId, int type, int status, String realName, boolean isFinish) {
        Intent intent = new Intent(activity, OaDetailActivity.class);
        intent.putExtra(OaDetailActivity.KEY_NOTICE_ID, noticeId);
        intent.putExtra(OaDetailActivity.KEY_NOTICE_TYPE, type);
        intent.putExtra(OaDetailActivity.KEY_NOTICE_STATUS, status);
        intent.putExtra(OaDetailActivity.KEY_REAL_NAME, realName);
        intent.putExtra(KEY_IS_FINISH, isFinish);
        activity.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mKeyPairs = new ArrayList<>(1);
        mKeyPairs.add(new KeyValuePair(KEY_REVOCATION, "撤回"));
        // Notification launches carry string params. Type falls back to -1, which matches no named
        // type and gets the generic approval title. Only a value accepted by isOne sets mIsFinish.
        if (mIsFromNotification) {
            mNoticeId = getNotifyParam("NOTICE_ID");
            mType = ConvertUtil.toInt(getNotifyParam("NOTICE_TYPE"), -1);
            mStatus = ConvertUtil.toInt(getNotifyParam("NOTICE_STATUS"), 0);
            mRealName = getNotifyParam("NOTICE_REAL_NAME");
            mIsFinish = CommonUtil.isOne(getNotifyParam("NOTICE_IS_FINISH"));
        } else {
            mNoticeId = getIntent().getStringExtra(KEY_NOTICE_ID);
            mType = getIntent().getIntExtra(KEY_NOTICE_TYPE, -1);
            mStatus = getIntent().getIntExtra(KEY_NOTICE_STATUS, 0);
            mRealName = getIntent().getStringExtra(KEY_REAL_NAME);
            mIsFinish = getIntent().getBooleanExtra(KEY_IS_FINISH, false);
        }
    }

    @Override
    protected void initViews() {
        mRvOaDetail = bindView(R.id.xlv_oa_detail);
        OaDetailAdapter oaDetailAdapter = mOaDetailAdapter = new OaDetailAdapter();
        mRvOaDetail.setAdapter(oaDetailAdapter);
        mRvOaDetail.setErrorReloadListener(this);
        mRvOaDetail.setOnRefreshListener(this);
        mLinearLayoutManager = (LinearLayoutManager) mRvOaDetail.getLayoutManager();
        mOaDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseOaInfoEntity baseOaInfoBean = mOaDetailAdapter.getItem(position);
                // Image rows open the preview only while urls has entries from the last load.
                boolean isImage = baseOaInfoBean instanceof ImagePreviewEntity && !CommonUtil.isEmpty(urls);
                if (isImage) {
                    showImagePreview((ImagePreviewEntity) baseOaInfoBean, position);
                } else if (baseOaInfoBean instanceof PreviewTitleEntity) {    //展示附件
                    PreviewTitleEntity previewTitleEntity = (PreviewTitleEntity) baseOaInfoBean;
                    // The document preview needs storage permissions. Size is passed as a string
                    // param.
                    XLRouteHelper.want("common/documentPreview")
                            .param("PARAM_FILE_URL", previewTitleEntity.fileUrl)
                            .param("PARAM_FILE_NAME", previewTitleEntity.fileName)
                            .param("PARAM_FILE_SIZE", String.valueOf(previewTitleEntity.size))
                            .permission(view, R.string.permission_storage,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .go(OaDetailActivity.this);
                }
            }
        });
        mOaDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BaseOaInfoEntity item = mOaDetailAdapter.getItem(position);
                if (item instanceof OaReceiveStatisticsEntity) {
                    showReadInfo((OaReceiveStatisticsEntity) item, view);
                } else if (item instanceof OaHeadFinishEntity) {
                    goSendList(view);
                }
            }
        });

        //bottom
        mFrOperateContainer = bindView(R.id.fr_operateContainer);
        TextView tvReject = bindViewWithClick(R.id.tv_oa_reject);
        TextView tvAgree = bindViewWithClick(R.id.tv_oa_agree);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, tvReject, tvAgree);
        //action bar
        mXLActionbarLayout = bindView(R.id.action_bar_oa_detail);
        mIvRight = mXLActionbarLayout.getTitleRightImageView();
        // Runs with the launch status so the title shows before data arrives; fetchData runs it
        // again with the server status.
        updateUI();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_ac_oa_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void bindDatas() {
        mRvOaDetail.refresh();
    }

    private void fetchData() {
        SchoolManageApi.ready.getOaDetail(mNoticeId, mType).requestV2(this, new ReqCallBackV2<RE_OaDetail>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRvOaDetail.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_OaDetail result) {
                // A missing wrapper is treated as a failure with an empty code and message, which
                // shows the error indicator.
                RE_OaDetail.WrapperBean data = result.wrapper;
                if (data == null) {
                    onReqFailed("", "");
                    return;
                }

                // mStatus takes the server value before handleData, so the row layout and
                // updateUI below both see the new status.
                mStatus = data.status;

                handleData(data);

                updateUI();
            }
        });
    }

    /**
     * The branch order decides the title. Receive wins first, then status 5, so the revocation
     * icon only appears for type 2 with status 4.
     */
    private void updateUI() {
        if (mIsFinish) {
            mFrOperateContainer.setVisibility(View.GONE);
        } else {
            mFrOperateContainer.setVisibility(View.VISIBLE);
        }
        // Hidden on every call so the icon disappears after a recall or reload unless the
        // publish-complete branch shows it again.
        mIvRight.setVisibility(View.GONE);
        if (isReceive()) {
            mXLActionbarLayout.setTitle("收文详情");
            mXLActionbarLayout.setBackgroundColor(getResources().getColor(R.color.color_526584));
        } else if (mStatus == 5) {
            mXLActionbarLayout.setTitle("已完成");
        } else if (isPublishComplete()) {
            mIvRight.setImageResource(R.mipmap.dot_white_vertical_3);
            mIvRight.setVisibility(View.VISIBLE);
            mXLActionbarLayout.setTitle("已完成");
        } else if (isMyEdit()) {
            mXLActionbarLayout.setTitle("我拟稿的");
        } else {
            mXLActionbarLayout.setTitle(String.format("%s 的发文审批", mRealName));
        }
    }

    private boolean isPublishComplete() {
        // Type 2 with status 4 or 5. Status 5 is already caught earlier in updateUI, so there only
        // status 4 reaches this branch.
        return (mStatus == 4 || mStatus == 5) && mType == 2;
    }

    private boolean isMyEdit() {
        return mType == 3;
    }

    private boolean isReceive() {
        return mType == 4;
    }

    /**
     * The list is reused between loads and cleared first. Row order is header, then images and
     * statistics for type 4, or timeline, attachment row and images otherwise.
     */
    private void handleData(RE_OaDetail.WrapperBean wrapperBean) {
        if (mBaseOaInfoBeans == null) {
            mBaseOaInfoBeans = new ArrayList<>();
        } else {
            mBaseOaInfoBeans.clear();
        }
        handleHeadInfo(wrapperBean);
        if (isReceive()) {
            handlePreviewImage(wrapperBean);
            handleStatistics(wrapperBean);
        } else {
            handleCheckProcess(wrapperBean);
            handlePreviewImage(wrapperBean);
        }
        mRvOaDetail.refreshComplete();
        mRvOaDetail.indicatorSuccess();
        mOaDetailAdapter.clearAndAddAll(mBaseOaInfoBeans);
    }

    private void handleHeadInfo(RE_OaDetail.WrapperBean wrapperBean) {
        /**收文三个状态都展示一样*/
        BaseOaInfoEntity baseOaInfoEntity;
        if (isReceive()) {
            baseOaInfoEntity = new OaHeadReceiveEntity(wrapperBean.title, wrapperBean.publishOrgName, wrapperBean.publishTime);
        } else if (isPublishComplete()) {
            baseOaInfoEntity =
                    new OaHeadFinishEntity(wrapperBean.cause, wrapperBean.masterNum, wrapperBean.publishOrgName, wrapperBean.publishTime, wrapperBean.realName, wrapperBean.salveNum, wrapperBean.status, wrapperBean.title);
        } else {
            baseOaInfoEntity = new OaHeadInfoEntity(wrapperBean.cause, wrapperBean.orgName, wrapperBean.realName, wrapperBean.status, wrapperBean.title, wrapperBean.icon);
        }
        mBaseOaInfoBeans.add(baseOaInfoEntity);
    }

    private void handlePreviewImage(RE_OaDetail.WrapperBean wrapperBean) {
        // This also stores the list in urls, which image clicks and the preview rely on; it may be
        // null when the server sends no images.
        boolean noImage = CommonUtil.isEmpty(urls = wrapperBean.urlList);
        // The attachment title row is added only for drafts and approvals in progress. Its tip is
        // hidden when there are no images, except for type 3.
        if (!isPublishComplete() && !isReceive()) {
            boolean hideAttachmentTip = noImage && !isMyEdit();
            PreviewTitleEntity previewTitleEntity = new PreviewTitleEntity(wrapperBean.fileUrl, wrapperBean.fileName, wrapperBean.size, hideAttachmentTip);
            mBaseOaInfoBeans.add(previewTitleEntity);
        }
        if (!CommonUtil.isEmpty(urls)) {
            for (String url : urls) {
                mBaseOaInfoBeans.add(new ImagePreviewEntity(url));
            }
        }
    }

    /**
     * The first timeline row is the initiator, built from the wrapper itself with step status 6.
     * It is marked last only when the server sends no audit steps.
     */
    private void handleCheckProcess(RE_OaDetail.WrapperBean wrapperBean) {
        //添加首项  发起人
        CheckProcessEntity baseOaInfoEntity =
                new CheckProcessEntity(wrapperBean.icon, wrapperBean.realName, "", 6, wrapperBean.createTime, isPublishComplete(), false);
        mBaseOaInfoBeans.add(baseOaInfoEntity);
        List<CheckProcessDTO> steps = wrapperBean.auditProcessVOS;
        if (CommonUtil.isEmpty(steps)) {
            baseOaInfoEntity.isLast = true;
        } else {
            baseOaInfoEntity.isLast = false;
            // The flag is set on the last DTO before conversion so the entity built from it marks
            // the end of the timeline.
            CheckProcessDTO checkProcessDTO = steps.get(steps.size() - 1);
            checkProcessDTO.isLast = true;
            for (CheckProcessDTO checkProcessDto : steps) {
                CheckProcessEntity checkProcessEntity = new CheckProcessEntity(checkProcessDto);
                mBaseOaInfoBeans.add(checkProcessEntity);
            }
        }
    }

    private void handleStatistics(RE_OaDetail.WrapperBean wrapperBean) {
        OaReceiveStatisticsEntity oaReceiveStatisticsEntity = new OaReceiveStatisticsEntity(wrapperBean.readNum, wrapperBean.sendAllNum);
        mBaseOaInfoBeans.add(oaReceiveStatisticsEntity);
    }

    private void showReadInfo(OaReceiveStatisticsEntity item, View view) {
        int readNum = item.readNum;
        // Unread is derived, e.g. 30 sent and 12 read gives 18 unread. A zero or negative count
        // makes the tap do nothing.
        int unreadNum = item.sendAllNum - readNum;
        int viewId = view.getId();
        if (viewId == R.id.tv_oa_unReadTitle) {
            if (unreadNum <= 0) {
                return;
            }
            getReadInfo(TYPE_UNREAD, null, false);
        } else if (viewId == R.id.tv_oa_readTitle) {
            if (readNum <= 0) {
                return;
            }
            getReadInfo(TYPE_READ, null, false);
        }
    }

    /**
     * A null xlRecyclerView means the first open from the statistics row, which shows a loading
     * dialog. A non-null one means pull-to-refresh inside the popup. The request returns both
     * lists, and type picks one.
     */
    private void getReadInfo(int type, final XLRecyclerView xlRecyclerView, final boolean isRefresh) {
        // Remembered so the popup's refresh and title use the same list.
        mReadType = type;
        final boolean readList = (xlRecyclerView == null);
        if (readList) {
            displayLoadingDlg();
        }
        SchoolManageApi.ready.getReadInfo(mNoticeId).requestV2(this, new ReqCallBackV2<RE_OaReadInfo>() {
            @Override
            public void onReqSuccess(RE_OaReadInfo result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                } else {
                    if (readList) {
                        dismissLoadingDlg();
                    }
                    handleReadInfo(xlRecyclerView, result, type, isRefresh);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On refresh only the popup's spinner stops; on first open the dialog is closed
                // and an error toast shown.
                if (isRefresh) {
                    xlRecyclerView.refreshComplete();
                } else {
                    dismissLoadingDlg();
                    ToastUtil.xToast(errorCode, "服务器错误");
                }
            }
        });
    }

    /**
     * An empty list only shows a toast and never opens the popup.
     */
    private void handleReadInfo(XLRecyclerView xlRecyclerView, RE_OaReadInfo result, int type, boolean isRefresh) {
        if (type == TYPE_READ) {
            if (CommonUtil.isEmpty(result.wrapper.read)) {
                if (isRefresh) {
                    xlRecyclerView.refreshComplete();
                }
                ToastUtil.xToast("暂无已读数据");
                return;
            }
            ReadOrUnReadHelper.showReadOrUnread(xlRecyclerView,
                    OAManageHelper.convertEdu2Org(result.wrapper.read),
                    this, this, isRefresh);
        } else {
            if (CommonUtil.isEmpty(result.wrapper.unread)) {
                if (isRefresh) {
                    xlRecyclerView.refreshComplete();
                }
                ToastUtil.xToast("暂无未读数据");
                return;
            }
            ReadOrUnReadHelper.showReadOrUnread(xlRecyclerView, OAManageHelper.convertEdu2Org(result.wrapper.unread),
                    this, this, isRefresh);
        }
    }

    /**
     * The tapped container decides whether main or copy recipients are listed.
     */
    private void goSendList(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_mainSend_container) {
            OaSendListActivity.showMain(this, mNoticeId);
        } else if (viewId == R.id.ll_copySend_container) {
            OaSendListActivity.showCopy(this, mNoticeId);
        }
    }

    /**
     * Called by the read/unread popup's pull-to-refresh.
     */
    @Override
    public void refresh(XLRecyclerView xlRecyclerView) {
        getReadInfo(mReadType, xlRecyclerView, true);
    }

    @Override
    public void loadMore(XLRecyclerView xlRecyclerView) {

    }

    @Override
    public boolean isNeedRefresh() {
        return true;
    }

    @Override
    public boolean isNeedLoadMore() {
        return false;
    }

    @Override
    public void updateView(View dlgPopupView) {
        TextView tvTitle = dlgPopupView.findViewById(R.id.tv_tittle);
        tvTitle.setText(mReadType == TYPE_READ ? "已读" : "未读");
    }

    /**
     * Row height of the read/unread popup, 60dp converted to pixels.
     */
    @Override
    public int getItemHeight() {
        return DisplayUtil.dip2px(60);
    }

    @Override
    public XLBaseAdapter initAdapter() {
        return new OaReadUserAdapter();
    }

    /**
     * The right title image is only visible in the publish-complete state, where it opens the
     * recall menu.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_right_image) {
            showRevocation(v);
        } else if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.tv_oa_reject) {
            showCheckAlert(v, ACTION_REJECT);
        } else if (viewId == R.id.tv_oa_agree) {
            showCheckAlert(v, ACTION_AGREE);
        }
    }

    //审批
    private void showCheckAlert(View view, final String actionType) {
        final String hint = CommonUtil.equals(actionType, ACTION_AGREE) ? "请输入同意理由（选填）" : "请输入拒绝理由（选填）";
        new XLAlertPopup.Builder(this, view).setContentLayout(R.layout.sm_oa_alert_check,
                new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View contentView) {
                        // Kept in a field because the submit click reads it later. The reason is
                        // optional, so an empty string is sent as is.
                        mEtReason = contentView.findViewById(R.id.et_oa_checkReason);
                        mEtReason.setHint(hint);
                    }
                }).setPositiveText("提交").setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View dialogView, boolean isPositive) {
                if (!isPositive) {
                    return;
                }
                checkOA(mEtReason.getText().toString(), actionType);
            }
        }).build().show();
    }

    //审批
    private void checkOA(String edt, final String actionType) {
        displayLoadingDlg();
        SchoolManageApi.ready.approval(mNoticeId, edt, actionType).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "操作失败，请重试");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("操作成功");
                // After a successful approval the bottom bar stays hidden across the reload. The
                // posted event carries the notice id and the chosen action.
                mIsFinish = true;
                fetchData();
                EventBusManager.post(CommonUtil.equals(actionType, ACTION_AGREE)
                        ? OAProcessEvent.approvalAgree(mNoticeId)
                        : OAProcessEvent.approvalReject(mNoticeId));
            }
        });
    }

    //显示撤回
    private void showRevocation(View view) {
        new XLMenuPopup.Builder(this, view).setOptionList(mKeyPairs).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                if (CommonUtil.equals(key, KEY_REVOCATION)) {
                    showConfirmAlert(view);
                }
            }
        }).build().show();

    }

    private void showConfirmAlert(View view) {
        new XLAlertPopup.Builder(this, view).setContentLayout(R.layout.sm_oa_alert_revocation, null)
                .setPositiveText("确认").setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isPositive) {
                if (!isPositive) {
                    return;
                }
                reCall();
            }
        }).build().show();
    }

    private void reCall() {
        displayLoadingDlg();
        SchoolManageApi.ready.recall(mNoticeId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "撤回失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("撤回成功");
                // Hidden at once so recall cannot be picked again while the reload runs.
                mIvRight.setVisibility(View.GONE);
                fetchData();
                EventBusManager.post(OAProcessEvent.recall(mNoticeId));
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        // Shows the loading state before retrying after an error.
        mRvOaDetail.indicatorLoading();
        fetchData();
    }

    /**
     * Image rows are added together and in urls order, so the first image row sits at position -
     * index. Example: rows 0–4 are header and timeline, images are at 5, 6 and 7; tapping 7 gives
     * index 2 and firstPosition 5.
     */
    private void showImagePreview(ImagePreviewEntity entity, int position) {
        int index = urls.indexOf(entity.url);
        // indexOf returns -1 for a URL not in the list, which is clamped to the first image. A
        // duplicated URL resolves to its first occurrence.
        index = index > 0 ? index : 0;
        int firstPosition = position - index;
        // Thumb infos are built once on the first preview and reused afterwards; only their bounds
        // are refreshed on each tap.
        if (mXLImagePreviewStart == null) {
            mThumbViewInfos = new ArrayList<>(urls.size());
            for (String url : urls) {
                ThumbViewInfo thumbViewInfo = new ThumbViewInfo(url, "", null);
                mThumbViewInfos.add(thumbViewInfo);
            }
            mXLImagePreviewStart = new XLImagePreviewStart(this).setThumbViewInfos(mThumbViewInfos);
        }
        // Bounds are read again on every tap because the rows move as the list scrolls.
        for (int i = 0; i < mThumbViewInfos.size(); i++) {
            View view = XLImagePreviewUtil.getView(mLinearLayoutManager, firstPosition + i);
            mThumbViewInfos.get(i).setBounds(XLImagePreviewUtil.getViewBounds(view))
                    .setVisibleBounds(XLImagePreviewUtil.getVisibleRect(view));
        }
        mXLImagePreviewStart.setCurIndex(index);
        mXLImagePreviewStart.go();
    }

}
