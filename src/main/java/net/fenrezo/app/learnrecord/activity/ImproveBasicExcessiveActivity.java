/*
 * Shows the entry screen for one practice topic and lets the user start or replay it. The static
 * start method packs book, topic and unit ids and the unit name into Intent extras, and initParams
 * reads them back. Every onResume re-requests the topic's begin data and stores it in mWrapper.
 * That response sets the rank badge, segmented progress bar, tips text, start-button label and
 * knowledge tags. Tapping start is ignored until mWrapper is loaded; after that it opens the
 * question screen, first asking for confirmation when the rank is 3 and replaying resets progress.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicBegin;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QiangJiUtils;
import net.fenrezo.app.learnrecord.util.XLFlowHelper;

public class ImproveBasicExcessiveActivity extends XLBaseActivity {


    /**
     * Extra keys shared by start and initParams; the writer and the reader must use the same
     * constant for each value.
     */
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    private static final String PARAM_UNITID_ID = "PARAM_UINT_ID";
    private static final String PARAM_UNITID_NAME = "PARAM_UNITID_NAME";

    private String mBookId;
    private String mTopicId;
    private String mUnitId;
    private String mUnitName;

    private ImageView mIvLevel;
    private ImageView mIvLevelMax;
    private TextView mTvTopicName;
    private TextView mTvProgress;
    private LinearLayout mLlProgress;
    private TextView mTvTips;
    private TextView mTvStart;

    /**
     * Null until the first successful request, and replaced on each later success; onClick checks
     * it before fetchData reads currentRank.
     */
    private RE_ImproveBasicBegin.ImproveBasicBeginDTO mWrapper;
    private FlowLayoutV2 mFlKnowledge;
    private View mVgKnowledgeTitle;

    /**
     * Static launcher; the extras it writes are read in initParams, and unitName becomes the
     * action bar title in initViews.
     */
    public static void start(Context context, String bookID, String topicId, String unitId, String unitName) {
        Intent intent = new Intent(context, ImproveBasicExcessiveActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookID);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_UNITID_ID, unitId);
        intent.putExtra(PARAM_UNITID_NAME, unitName);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mTopicId = getIntent().getStringExtra(PARAM_TOPIC_ID);
        mUnitId = getIntent().getStringExtra(PARAM_UNITID_ID);
        mUnitName = getIntent().getStringExtra(PARAM_UNITID_NAME);
    }

    @Override
    protected void initViews() {
        mIvLevel = bindView(R.id.iv_excessive_level);
        mIvLevelMax = bindView(R.id.iv_excessive_level_max);
        mTvTopicName = bindView(R.id.tv_excessive_title);
        mTvProgress = bindView(R.id.tv_excessive_progress);
        mLlProgress = bindView(R.id.ll_excessive_progress);
        mTvTips = bindView(R.id.tv_excessive_tips);
        mTvStart = bindViewWithClick(R.id.tv_excessive_start);
        // Start button gets a solid blue background with 21dp rounded corners.
        mTvStart.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFF3B82FF).setAllRoundDp(21).build());
        mFlKnowledge = bindView(R.id.fl_excessive_knowledge);
        mVgKnowledgeTitle = bindView(R.id.tv_improveBasic_knowLedgeTitle);

        TextView textRight = bindView(R.id.title_right_text);
        textRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lr_ic_rule, 0, 0, 0);
        textRight.setCompoundDrawablePadding(10);
        textRight.setTextSize(12);

        XLActionbarLayout xlActionbar = bindView(R.id.xl_action_bar_excessive);
        // The title comes from the unit-name extra, which is null if the caller passed none.
        xlActionbar.setTitle(mUnitName);
        xlActionbar.safeRefreshTitleLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_basic_excessive);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the question screen shows the updated rank
        // and progress.
        bindData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            ImproveBasicRuleActivity.start(ImproveBasicExcessiveActivity.this);
        } else if (id == R.id.tv_excessive_start) {
            // Taps before the first response arrives, or after only failed requests, do nothing.
            if (mWrapper == null) {
                return;
            }
            fetchData();
        }
    }

    private void fetchData() {
        // rank 3 is the top level: starting again resets the progress
        final int replayFlag = mWrapper.currentRank == 3 ? 1 : 0;
        if (replayFlag == 1) {
            // Only the confirm path launches the question screen; cancelling leaves this screen as
            // it is.
            new XLAlertPopup.Builder(this, mFlKnowledge)
                    .setTitle("重刷此专题")
                    .setContent("确认后将重置练习进度，重新开始闯关")
                    .setPositiveText("确认")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isConfirm) {
                            if(isConfirm){
                                ImproveBasicQuestionActivity.startAndFinishSelf(ImproveBasicExcessiveActivity.this, mBookId, mUnitId, mTopicId, replayFlag);
                            }
                        }
                    }).build().show();
        } else {
            ImproveBasicQuestionActivity.startAndFinishSelf(this, mBookId, mUnitId, mTopicId, 0);
        }

    }


    private void bindData() {
        LearnRecordApi.ready.improveBasicBegin(mBookId, mTopicId, mUnitId)
                .requestV2(this, new ReqCallBackV2<RE_ImproveBasicBegin>() {
                    @Override
                    public void onReqSuccess(RE_ImproveBasicBegin result) {
                        ImproveBasicExcessiveActivity.this.mWrapper = result.wrapper;
                        setProgressBar();
                        mTvTopicName.setText(mWrapper.topicName);
                        String startText = "开始练习";
                        // total counts achieved groups and unachieved is the rest; for example
                        // groupNum 5 and achieveNum 2 give 2 and 3, which are passed to
                        // getLevelDescribe.
                        int total = mWrapper.achieveNum;
                        int unachieved = mWrapper.groupNum - total;
                        // Ranks 0 and -1 both show bronze; any rank outside -1 to 2 falls to the
                        // last branch, which hides the badge, label and bar and shows the
                        // max-level image.
                        if (mWrapper.currentRank == 0 || mWrapper.currentRank == -1) {
                            mIvLevel.setImageResource(R.mipmap.lr_improve_basic_bronze_big);
                            mTvProgress.setText("青铜");
                            startText = "开始练习";
                        } else if (mWrapper.currentRank == 1) {
                            mIvLevel.setImageResource(R.mipmap.lr_improve_basic_sliver_big);
                            mTvProgress.setText("白银");
                            startText = "开始练习";
                        } else if (mWrapper.currentRank == 2) {
                            mIvLevel.setImageResource(R.mipmap.lr_improve_basic_gold_big);
                            mTvProgress.setText("黄金");
                            startText = "开始练习";
                        } else {
                            mIvLevel.setVisibility(View.INVISIBLE);
                            mTvProgress.setVisibility(View.INVISIBLE);
                            mLlProgress.setVisibility(View.INVISIBLE);
                            mIvLevelMax.setVisibility(View.VISIBLE);
                            startText = "我要重刷";
                        }

                        mTvStart.setText(startText);
                        // With app type "7" the replay button is removed entirely, so the top-rank
                        // screen offers no way to start.
                        if (startText.equals("我要重刷") && ConfigManager.getAppType().equals("7")) {
                            mTvStart.setVisibility(View.GONE);
                        } else {
                            mTvStart.setVisibility(View.VISIBLE);
                        }
                        mTvTips.setText(QiangJiUtils.getLevelDescribe(mWrapper.currentRank, total, unachieved));

                        //知识点标签
                        if (CommonUtil.isEmpty(mWrapper.tags)) {
                            mVgKnowledgeTitle.setVisibility(View.GONE);
                        } else {
                            XLFlowHelper.flowCreate(ImproveBasicExcessiveActivity.this, mFlKnowledge, mWrapper.tags, mBookId);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure only a toast appears; mWrapper keeps whatever an earlier
                        // success stored.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Draws one thin segment per group, with achieved groups in blue and the rest in translucent
     * grey.
     */
    private void setProgressBar() {
        if (mWrapper.groupNum > 0) {
            // Cleared first because this runs on every resume; without it, segments would pile up
            // on each reload.
            mLlProgress.removeAllViews();
            int margin = DisplayUtil.dip2px(5);
            // The 105dp total is split evenly, with each segment's 5dp right margin taken out of
            // its width; for example 3 groups give about 35dp minus 5dp, so 30dp each (integer
            // pixel division).
            int width = DisplayUtil.dip2px(105) / mWrapper.groupNum - margin;
            for (int i = 0; i < mWrapper.groupNum; ++i) {
                View v = new View(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DisplayUtil.dip2px(2));
                lp.rightMargin = margin;
                v.setLayoutParams(lp);
                // The first achieveNum segments are highlighted, so the blue part grows from the
                // left.
                if (i < mWrapper.achieveNum) {
                    v.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFF228AFF).setAllRoundDp(1).build());
                } else {
                    v.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0x3370737B).setAllRoundDp(1).build());
                }
                mLlProgress.addView(v);
            }
        } else {
            // With zero or negative groupNum no segments are built and the bar is hidden.
            mLlProgress.setVisibility(View.INVISIBLE);
        }
    }
}
