/*
 * Shows one work log fetched by id and lets the user edit or forward it. The launch path (intent
 * extras, or notification params when mIsFromNotification is set) supplies the log id, its type
 * and whether only forwarding is offered, and that flag decides the menu entries. bindDatas puts
 * the loading indicator into its loading state and requests the detail. A successful response is
 * kept in mLogDetailData, reveals the menu button and fills the header, the type-specific rows,
 * the attachments and the receivers. The edit and forward screens are started for a result, and an
 * OK result from either reloads the detail and makes finish() report RESULT_OK to this screen's
 * caller.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.IdRes;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogListAdapter;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.model.RE_LogDetail;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

/**
 * 日志详情
 */
@Route("oa/logDetail")
public class LogDetailActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Keys stored in the menu's KeyValuePairs; onMenuClick compares the key the popup reports
     * against these to choose the action.
     */
    private static final String MENU_KEY_EDIT = "1";
    private static final String MENU_KEY_REPOST = "2";


    /**
     * Extra names shared by start, startForResult and initParams; the same names are looked up as
     * notification params.
     */
    private static final String PARAM_LOG_ID = "param_log_id";
    private static final String PARAM_LOG_TYPE = "param_log_type";
    private static final String PARAM_LOG_MODE = "param_log_mode";

    /**
     * Request codes 1 and 2; onActivityResult handles both the same way, by reloading and setting
     * isEditFinished.
     */
    private static final int RC_EDIT_LOG = 1;
    private static final int RC_FORWARD_LOG = 1 << 1;

    private LoadingIndicatorView mLoadingIndicatorView;
    private ImageView mIvLogDetailHead;
    private TextView mTvLogDetailCreateTime;
    private TextView mTvLogDetailTitle;
    private TextView mTvLogDetailDate;
    private TextView mTvLogDetailUpdateTime;
    private CircleResourceViewLayout mCrvlFiles;
    /**
     * Menu button. initViews hides it, and only a successful fetch shows it again.
     */
    private View mViewTitleRight;
    private ApproveFlowNodesView mFlowSends;

    private String mLogId;
    /**
     * Defaults to 1 when absent and is only passed on to the edit screen; the displayed content
     * follows wrapper.logType instead.
     */
    private int mLogType;
    private View mViewAtttachNon;
    private View mViewReceiversNon;


    /**
     * With forwardLog true the menu offers only "转发" (forward).
     */
    public static void start(Context context, String logId, int logType, boolean forwardLog) {
        Intent intent = new Intent(context, LogDetailActivity.class);
        intent.putExtra(PARAM_LOG_ID, logId);
        intent.putExtra(PARAM_LOG_TYPE, logType);
        intent.putExtra(PARAM_LOG_MODE, forwardLog);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK back only if an edit or forward succeeded before this screen
     * finished.
     */
    public static void startForResult(Activity activity, String logId, int logType, boolean forwardLog, int requestCode) {
        Intent intent = new Intent(activity, LogDetailActivity.class);
        intent.putExtra(PARAM_LOG_ID, logId);
        intent.putExtra(PARAM_LOG_TYPE, logType);
        intent.putExtra(PARAM_LOG_MODE, forwardLog);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_log_detail);
        setStatusBarColorRes(R.color.color_4688f0);
    }

    @Override
    protected void initParams() {
        super.initParams();

        boolean onlyForward;
        // Notification params arrive as strings. The type is converted with a fallback of 1, and
        // the mode counts as forward-only when CommonUtil.isOne accepts it.
        if (mIsFromNotification) {
            mLogId = getNotifyParam(PARAM_LOG_ID);
            mLogType = ConvertUtil.toInt(getNotifyParam(PARAM_LOG_TYPE), 1);
            onlyForward = CommonUtil.isOne(getNotifyParam(PARAM_LOG_MODE));
        } else {
            Intent intent = getIntent();
            mLogId = intent.getStringExtra(PARAM_LOG_ID);
            mLogType = intent.getIntExtra(PARAM_LOG_TYPE, 1);
            onlyForward = intent.getBooleanExtra(PARAM_LOG_MODE, false);
        }

        // Built once here and handed to the popup on every menu click. forwardLog true yields one
        // entry; otherwise edit comes first, then forward.
        menuOptions = new ArrayList<>(2);
        if (!onlyForward) {
            menuOptions.add(new KeyValuePair(MENU_KEY_EDIT, "修改"));
            menuOptions.add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
        } else {
            menuOptions.add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
        }
    }

    @Override
    protected void initViews() {
        mFlowSends = bindView(R.id.afnv_log_detail_sends);

        mLoadingIndicatorView = bindView(R.id.liv_log_detail);
        // This activity is the indicator's listener, so its retry action calls onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_log_detail));
        mIvLogDetailHead = bindView(R.id.iv_log_detail_head);
        mTvLogDetailCreateTime = bindView(R.id.tv_log_detail_create_time);
        mTvLogDetailTitle = bindView(R.id.tv_log_detail_title);
        mTvLogDetailDate = bindView(R.id.tv_log_detail_date);
        mTvLogDetailUpdateTime = bindView(R.id.tv_log_detail_update_time);
        mCrvlFiles = bindView(R.id.cr_log_detail_files_layout);
        mCrvlFiles.setFixedSize(true);
        mViewTitleRight = bindView(R.id.title_right_image);
        mViewTitleRight.setVisibility(View.GONE);

        mViewAtttachNon = bindView(R.id.tv_oaLog_detailAttachNon);
        mViewReceiversNon = bindView(R.id.tv_oaLog_detailReceiversNon);
    }

    /**
     * Set only in onActivityResult and read in finish; once true it stays true for the life of the
     * screen.
     */
    private boolean isEditFinished = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or forward neither reloads nor sets the flag.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RC_EDIT_LOG || requestCode == RC_FORWARD_LOG) {
            bindDatas();
            isEditFinished = true;
        }
    }


    @Override
    public void bindDatas() {
        // The indicator stays in its loading state until the callback calls success or error.
        mLoadingIndicatorView.loading();
        fetchDetail();
    }

    private RE_LogDetail.WrapperDTO mLogDetailData;

    private void fetchDetail() {
        Api.ready.getLogDetail(mLogId)
                .requestV2(this, new ReqCallBackV2<RE_LogDetail>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_LogDetail responseV2) {
                        // A response without a wrapper goes through the failure branch with a null
                        // code and message, so the indicator shows its error state and retry still
                        // works.
                        RE_LogDetail.WrapperDTO wrapper = responseV2.wrapper;
                        if (wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }
                        // Kept for the forward action, which reads the author id and receivers
                        // from it.
                        mLogDetailData = wrapper;
                        mLoadingIndicatorView.success();
                        mViewTitleRight.setVisibility(View.VISIBLE);
                        fillDetailData(responseV2.wrapper);
                    }
                });
    }


    private void fillDetailData(@NonNull RE_LogDetail.WrapperDTO wrapper) {
        ImageManager.bindImage(this, mIvLogDetailHead, wrapper.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());

        // Shown only when the update time is strictly later than the create time; equal timestamps
        // hide the row.
        if (wrapper.updateTime > wrapper.createTime) {
            mTvLogDetailUpdateTime.setVisibility(View.VISIBLE);
            mTvLogDetailUpdateTime.setText("修改于：" + DateTimeUtil.chineseYearMonthDayHHMM(wrapper.updateTime));
        } else {
            mTvLogDetailUpdateTime.setVisibility(View.GONE);
        }
        fillDetailContent(wrapper);
        // Bound even when the list is empty; the check below then shows either the list or the "no
        // attachments" view.
        mCrvlFiles.bindData(wrapper.attachments);
        if (CommonUtil.isEmpty(wrapper.attachments)) {
            mCrvlFiles.setVisibility(View.GONE);
            mViewAtttachNon.setVisibility(View.VISIBLE);
        } else {
            mCrvlFiles.setVisibility(View.VISIBLE);
            mViewAtttachNon.setVisibility(View.GONE);
        }
        // Cleared before adding, so a reload after an edit does not append the receivers a second
        // time.
        mFlowSends.clear();
        if (!CommonUtil.isEmpty(wrapper.receivers)) {
            mFlowSends.add(wrapper.receivers);
            mFlowSends.setVisibility(View.VISIBLE);
            mViewReceiversNon.setVisibility(View.GONE);
        } else {
            mFlowSends.setVisibility(View.GONE);
            mViewReceiversNon.setVisibility(View.VISIBLE);
        }

    }


    private void fillDetailContent(@NonNull RE_LogDetail.WrapperDTO wrapper) {
        // For a logType outside 1–4, no rows are filled, the title formats to "" and the empty
        // range hides the date row.
        String title = "";
        String timeRange = "";

        // 1 daily, 2 weekly, 3 monthly, 4 business trip
        switch (wrapper.logType) {
            default:
                break;
            case 1:
                title = "%s 的日报";
                timeRange = DateTimeUtil.chineseYearMonthDay(wrapper.beginDate);
                setInputItemContent("今日完成工作：", wrapper.workDone, R.id.item_oaLog_detailOne);
                setInputItemContent("未完成工作：", wrapper.workSumary, R.id.item_oaLog_detailTwo);
                setInputItemContent("明日工作计划：", wrapper.workPlan, R.id.item_oaLog_detailThree);
                setInputItemContent("需要的帮助：", wrapper.workRisk, R.id.item_oaLog_detailFour);
                break;
            case 2:
                title = "%s 的周报";
                timeRange = LogListAdapter.showLogStartEndDate(wrapper.beginDate, wrapper.endDate);
                setInputItemContent("本周工作内容：", wrapper.workDone, R.id.item_oaLog_detailOne);
                setInputItemContent("本周工作总结：", wrapper.workSumary, R.id.item_oaLog_detailTwo);
                setInputItemContent("下周工作计划：", wrapper.workPlan, R.id.item_oaLog_detailThree);
                setInputItemContent("需要的帮助：", wrapper.workRisk, R.id.item_oaLog_detailFour);
                break;
            case 3:
                title = "%s 的月报";
                timeRange = DateTimeUtil.toChineseYYYYMM(wrapper.beginDate);
                setInputItemContent("本月工作内容：", wrapper.workDone, R.id.item_oaLog_detailOne);
                setInputItemContent("本月工作总结：", wrapper.workSumary, R.id.item_oaLog_detailTwo);
                setInputItemContent("下月工作计划：", wrapper.workPlan, R.id.item_oaLog_detailThree);
                setInputItemContent("需要的帮助：", wrapper.workRisk, R.id.item_oaLog_detailFour);
                break;
            // Business trips set no timeRange, so the date row is hidden; the date range appears
            // as the second content row instead, and a fifth row is used.
            case 4:
                title = "%s 的出差日志";
                setInputItemContent("出差人：", wrapper.travelPerson, R.id.item_oaLog_detailOne);
                setInputItemContent("出差时间：", LogListAdapter.showLogStartEndDate(wrapper.beginDate, wrapper.endDate), R.id.item_oaLog_detailTwo);
                setInputItemContent("出差行程：", wrapper.travelRoute, R.id.item_oaLog_detailThree);
                setInputItemContent("工作内容：", wrapper.workDone, R.id.item_oaLog_detailFour);
                setInputItemContent("工作总结：", wrapper.workSumary, R.id.item_oaLog_detailFive);
                break;
        }
        mTvLogDetailCreateTime.setText(DateTimeUtil.toYYYYMMddHHmm(wrapper.createTime));
        mTvLogDetailTitle.setText(String.format(title, wrapper.userName));
        mTvLogDetailDate.setVisibility(TextUtils.isEmpty(timeRange) ? View.GONE : View.VISIBLE);
        mTvLogDetailDate.setText(timeRange);
    }


    /**
     * The row with the given id is made visible and must contain tv_label and tv_content views. A
     * null or empty value is shown as "无".
     */
    private void setInputItemContent(String label, String value, @IdRes int viewT) {
        View item_group = findViewById(viewT);
        item_group.setVisibility(View.VISIBLE);
        TextView textView = item_group.findViewById(R.id.tv_label);
        TextView viewContent = item_group.findViewById(R.id.tv_content);
        textView.setText(label);
        if (!TextUtils.isEmpty(value)) {
            viewContent.setText(value);
        } else {
            viewContent.setText("无");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // A new popup is built on every click from the menuOptions list set in initParams.
            new XLMenuPopup.Builder(this, v)
                    .setOptionList(menuOptions)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            if (CommonUtil.equals(MENU_KEY_EDIT, key)) {
                                // Opens the editor on the current id and type; saving comes back
                                // through onActivityResult as RC_EDIT_LOG.
                                LogEditActivity.startForEdit(LogDetailActivity.this, mLogType, mLogId, true, RC_EDIT_LOG);
                            } else if (CommonUtil.equals(MENU_KEY_REPOST, key)) {
                                // If the detail has not loaded, the forward screen gets an empty
                                // author id and an empty receiver list.
                                String userId = "";
                                ArrayList<String> receiverIds = new ArrayList<>();
                                if (mLogDetailData != null) {
                                    userId = mLogDetailData.userId;
                                    if (!CommonUtil.isEmpty(mLogDetailData.receivers)) {
                                        // The receivers are approve-setting user entries; only
                                        // their userId values are passed on.
                                        for (RE_ApproveSetting.WrapperDTO.UsersDTO approveSender : mLogDetailData.receivers) {

                                            receiverIds.add(approveSender.userId);
                                        }
                                    }
                                }
                                ApproveSelectPersonActivity.startFromLogForward(LogDetailActivity.this, mLogId, userId, receiverIds, RC_FORWARD_LOG);
                            }
                        }
                    })
                    .setStyle(XLMenuPopup.Style.DROPDOWN)
                    .build()
                    .show();
        }
    }

    private List<KeyValuePair> menuOptions;

    /**
     * The indicator's retry repeats the whole load, including the loading state.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void finish() {
        // Every exit that goes through finish reports OK after a successful edit or forward, so
        // the caller can refresh.
        if (isEditFinished) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
