/*
 * Shows the details of one achievement in a dialog and lets the owner publish a completed
 * achievement. The constructor inflates the layout and binds the views once. setAchieve then
 * supplies the achievement and whether it belongs to the viewer, and calls updateUI, which sets
 * every text, image and visibility from that data. Tapping the show button sends a request through
 * Api; on success the local flag is flipped and updateUI runs again, so the dialog switches to its
 * already-shown state without reloading. The other registered click, on the close icon, dismisses
 * the dialog.
 */
package net.fenrezo.xuelets.app.user.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.DateTimeUtil;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.constant.Constant;
import net.fenrezo.xuelets.app.user.model.Achieve;
import net.fenrezo.xuelets.app.user.util.Api;

public class AchieveDetailDialog extends Dialog implements View.OnClickListener {

    /**
     * Set only by setAchieve. updateUI and onClick read it without a null check, so setAchieve
     * must run before the dialog is shown or clicked.
     */
    private Achieve mAchieve;
    /**
     * True when the achievement belongs to the current user. The show button and its tips are
     * hidden whenever this is false.
     */
    private boolean isSelf;

    private TextView mTvAchieveName;
    private TextView mTvAchieveContent;
    private ImageView mIvAchieveIcon;
    private TextView mTvAchieveCompleteTime;
    private ProgressBar mPbScore;
    private Button mBtShowAchieve;
    private TextView mTvScore;
    private TextView mTvShowAchieve;
    private TextView mTvShowTip;
    private LinearLayout mLLContainer;
    private ImageView mIvDetailClose;
    private TextView mTvShowingAchieveTip;


    /**
     * Card backgrounds indexed by the achievement's background value minus one, so the valid
     * values are 1 to 5.
     */
    public static final int[] BG_ACHIEVE = new int[]{
            R.mipmap.bg_achieve_card_gray,
            R.mipmap.bg_achieve_card_green,
            R.mipmap.bg_achieve_card_blue,
            R.mipmap.bg_achieve_card_purple,
            R.mipmap.bg_achieve_card_orage
    };

    public AchieveDetailDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_detail);
        initView();
    }

    private void initView() {
        mIvDetailClose = (ImageView) findViewById(R.id.iv_detail_close);
        mIvAchieveIcon = (ImageView) findViewById(R.id.iv_achieve_icon);
        mTvAchieveContent = (TextView) findViewById(R.id.tv_achieve_content);
        mTvAchieveName = (TextView) findViewById(R.id.tv_achieve_name);
        mTvAchieveCompleteTime = (TextView) findViewById(R.id.tv_achieve_complete_time);
        mPbScore = (ProgressBar) findViewById(R.id.pb_score);
        mBtShowAchieve = (Button) findViewById(R.id.bt_show_achieve);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvShowAchieve = (TextView) findViewById(R.id.tv_show_achieve);
        mTvShowTip = (TextView) findViewById(R.id.tv_show_tip);
        mTvShowingAchieveTip = (TextView) findViewById(R.id.tv_showing_achieve_tip);
        mLLContainer = (LinearLayout) findViewById(R.id.ll_container);
        mBtShowAchieve.setOnClickListener(this);
        mIvDetailClose.setOnClickListener(this);
    }


    /**
     * Rebuilds the whole view from mAchieve. Each branch sets visibility explicitly because the
     * same dialog can be refilled by setAchieve or refreshed after a successful show.
     */
    private void updateUI() {
        ImageManager.bindImage(getContext(), mIvAchieveIcon, mAchieve.getBigIcon(), Constant.IMAGE_OPTION_ACHIEVE_BIG_ICON);
        mTvAchieveContent.setText(mAchieve.getSummary());
        mTvAchieveName.setText(mAchieve.getTitle());
        // The background value is 1-based: a value of 2 gives index 1, the green card, while 0 or
        // anything above 5 throws ArrayIndexOutOfBoundsException.
        mLLContainer.setBackgroundResource(BG_ACHIEVE[mAchieve.getBackGround() - 1]);

        if (mAchieve.isComplete()) {    //成就已经完成
            mTvAchieveCompleteTime.setText(String.format("获得时间:%s", DateTimeUtil.longToDateStr(mAchieve.getCreateTime(), "yyyy年MM月dd日")));
            mTvShowTip.setText("成就展示后会在排行榜显示");
            mTvScore.setVisibility(View.INVISIBLE);
            mPbScore.setVisibility(View.GONE);
            if (!isSelf) {    //别人的成就详情,不显示展示相关的控件
                mTvShowingAchieveTip.setVisibility(View.GONE);
                mBtShowAchieve.setVisibility(View.GONE);
                mTvShowTip.setVisibility(View.GONE);
                mTvShowAchieve.setVisibility(View.GONE);
            } else if (mAchieve.isShowStatus()) {   //自己的成就且已经展示,不显示按钮,只显示提示文字
                mBtShowAchieve.setVisibility(View.GONE);
                mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                mTvShowingAchieveTip.setText("已展示该成就");
            } else {        //自己的成就且没展示,展示按钮可见,隐藏提示文字
                mBtShowAchieve.setVisibility(View.VISIBLE);
                mTvShowingAchieveTip.setVisibility(View.GONE);
            }
        } else {    //未完成成就进行分类
            mBtShowAchieve.setVisibility(View.GONE);    //未完成的成就展示按钮一直不可见
            // Unfinished achievements split into non-cumulative ones, which show a deadline and a
            // tip, and cumulative ones, which show progress.
            if (!mAchieve.isCumulate()) {   //非累计类型的成就
                mTvShowingAchieveTip.setText("暂未达成该成就");
                mTvAchieveCompleteTime.setVisibility(View.VISIBLE);
                if (CommonUtil.isZero(mAchieve.getEndTime()) || TextUtils.isEmpty(mAchieve.getEndTime())) {  //结束时间为0或为空时,长期有效
                    mTvAchieveCompleteTime.setText("截止时间:长期有效");
                } else {
                    mTvAchieveCompleteTime.setText(String.format("截止时间:%s", DateTimeUtil.longToDateStr(mAchieve.getEndTime(), "yyyy年MM月dd日")));
                }
                mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                mPbScore.setVisibility(View.GONE);
                mTvScore.setVisibility(View.INVISIBLE);
            } else {    //未完成的累计类型成就
                mTvAchieveCompleteTime.setText(String.format("领取时间:长期有效"));
                mPbScore.setVisibility(View.VISIBLE);
                // Progress is score over level: a score of 3 with a level of 10 fills the bar to 3
                // of 10 and the text reads "3/10".
                mPbScore.setMax(mAchieve.getLevel());
                mPbScore.setProgress(mAchieve.getScore());
                mTvScore.setVisibility(View.VISIBLE);
                mTvScore.setText(String.format("%d/%d", mAchieve.getScore(), mAchieve.getLevel()));
                mTvShowingAchieveTip.setVisibility(View.GONE);
            }
        }
    }


    public Achieve getAchieve() {
        return mAchieve;
    }


    @Override
    public void onClick(View v) {
        // Only the show button and the close icon carry this listener, so the else branch handles
        // the close icon.
        if (v.getId() == R.id.bt_show_achieve) {
            Api.ready().showAchieve(mAchieve.getId(), new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    //展示成功后直接修改状态并且刷新ui
                    mAchieve.setShowStatus(true);
                    // For the owner of a completed achievement, this rerun takes the already-shown
                    // branch, which hides the button and shows the tip text.
                    updateUI();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    ToastUtil.shortShow(getContext(), "展示失败");
                }
            });
        } else {
            dismiss();
        }

    }


    /**
     * Entry point for data. It stores the achievement and the ownership flag and renders at once;
     * calling it again on the same dialog redraws it for the new achievement.
     */
    public void setAchieve(Achieve achieve, boolean isSelf) {
        mAchieve = achieve;
        this.isSelf = isSelf;
        updateUI();
    }
}
