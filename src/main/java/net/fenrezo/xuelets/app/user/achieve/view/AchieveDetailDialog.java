/*
 * Dialog that shows one achievement's details and, for the viewer's own completed achievements,
 * offers a button to display it. The constructor inflates the layout and binds the views in
 * initView. setAchieve then stores the achievement and whose it is, and redraws through updateUI,
 * so it must run before updateUI or a show click can read mAchieve. A successful show request
 * marks the achievement shown locally, redraws, and posts ChangeAchieveShowEvent so other screens
 * can refresh. Any other click dismisses the dialog.
 */
package net.fenrezo.xuelets.app.user.achieve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.event.ChangeAchieveShowEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;
import net.fenrezo.xuelets.app.user.util.Api;

public class AchieveDetailDialog extends XLDialog implements View.OnClickListener {
    /**
     * Card backgrounds indexed by getBackGround() - 1, so background values 1 to 5 map to gray
     * through orange (for example, 3 gives blue). Any other value throws when updateUI indexes the
     * array.
     */
    public static final int[] BG_ACHIEVE = new int[] {
            R.mipmap.bg_achieve_card_gray,
            R.mipmap.bg_achieve_card_green,
            R.mipmap.bg_achieve_card_blue,
            R.mipmap.bg_achieve_card_purple,
            R.mipmap.bg_achieve_card_orage
    };
    private Achieve mAchieve;
    private ImageView mIvDetailClose;
    private ImageView mIvAchieveIcon;
    private TextView mTvAchieveContent;
    private TextView mTvAchieveName;
    private ProgressBar mPbScore;
    private Button mBtShowAchieve;
    private TextView mTvScore;
    private TextView mTvShowAchieve;
    private TextView mTvShowTip;
    private TextView mTvAchieveCompleteTime;
    private TextView mTvShowingAchieveTip;
    private LinearLayout mLLContainer;

    /**
     * True when the achievement belongs to the viewer. Only then can the show button or the
     * "already shown" tip appear.
     */
    private boolean isSelf;
    public AchieveDetailDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_detail);
        initView();
    }

    /**
     * Only the show button and the close icon get this dialog as their click listener, so
     * onClick's else branch is reached only by the close icon.
     */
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
     * Redraws every field from mAchieve in one of three branches: completed, incomplete and
     * cumulative, or incomplete with a deadline. Each branch sets the visibility of the views it
     * uses.
     */
    private void updateUI () {
        ImageManager.loadDrawable(getContext(), mAchieve.getBigIcon(), new ILoadingCallback() {
            @Override
            public void onFail() {
                mIvAchieveIcon.setImageResource(R.mipmap.icon_defualt_achieve);
            }

            @Override
            public void onSuccess(Drawable resource, Bitmap bitmap) {
                mIvAchieveIcon.setImageBitmap(bitmap);
            }
        });
        mTvAchieveContent.setText(mAchieve.getSummary());
        mTvAchieveName.setText(mAchieve.getTitle());
        // The achievement's background value picks the card, for example 1 gives the gray card.
        mLLContainer.setBackgroundResource(BG_ACHIEVE[mAchieve.getBackGround()-1]);

        // A completed achievement shows its date and hides the progress bar. The score is set to
        // INVISIBLE rather than GONE, so its space stays reserved.
        if (mAchieve.isComplete()) {
            mTvAchieveCompleteTime.setText(String.format("获得时间:%s", DateTimeUtil.longToDateStr(mAchieve.getCreateTime(), "yyyy年MM月dd日")));
            mTvShowTip.setText("成就展示后会在排行榜显示");
            mTvScore.setVisibility(View.INVISIBLE);
            mPbScore.setVisibility(View.GONE);
            // For the viewer's own achievement, an already-shown one gets the tip instead of the
            // button, and an unshown one gets the button.
            if (isSelf) {
                if (mAchieve.isShowStatus()) {
                    mBtShowAchieve.setVisibility(View.GONE);
                    mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                    mTvShowingAchieveTip.setText("已展示该成就");
                } else {
                    mBtShowAchieve.setVisibility(View.VISIBLE);
                    mTvShowingAchieveTip.setVisibility(View.GONE);
                }
            }else {
                // Another user's achievement hides every show-related view, because the viewer
                // cannot act on it.
                mTvShowingAchieveTip.setVisibility(View.GONE);
                mBtShowAchieve.setVisibility(View.GONE);
                mTvShowTip.setVisibility(View.GONE);
                mTvShowAchieve.setVisibility(View.GONE);
            }
        } else {
            // An incomplete achievement can never be shown, so the button is always hidden here.
            mBtShowAchieve.setVisibility(View.GONE);
            if (mAchieve.isCumulate()) {
                mTvAchieveCompleteTime.setText(String.format("领取时间:长期有效"));
                mPbScore.setVisibility(View.VISIBLE);
                // The progress bar uses level as its maximum and score as its progress. For
                // example, score 3 at level 10 fills 30% of the bar and reads "3/10".
                mPbScore.setMax(mAchieve.getLevel());
                mPbScore.setProgress(mAchieve.getScore());
                mTvScore.setVisibility(View.VISIBLE);
                mTvScore.setText(String.format("%d/%d", mAchieve.getScore(), mAchieve.getLevel()));
                mTvShowingAchieveTip.setVisibility(View.GONE);
            } else {
                mTvShowingAchieveTip.setText("暂未达成该成就");
                mTvAchieveCompleteTime.setVisibility(View.VISIBLE);
                // An end time that CommonUtil.isZero treats as zero, or an empty one, means there
                // is no deadline, so the dialog shows "long-term valid" instead of a formatted
                // date.
                if (CommonUtil.isZero(mAchieve.getEndTime()) || TextUtils.isEmpty(mAchieve.getEndTime())) {
                    mTvAchieveCompleteTime.setText("截止时间:长期有效");
                } else {
                    mTvAchieveCompleteTime.setText(String.format("截止时间:%s", DateTimeUtil.longToDateStr(mAchieve.getEndTime(), "yyyy年MM月dd日")));
                }
                mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                mPbScore.setVisibility(View.GONE);
                mTvScore.setVisibility(View.INVISIBLE);
            }
        }
    }

    public Achieve getAchieve() {
        return mAchieve;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_show_achieve) {
            // On success the change is applied locally rather than refetched: the flag is set,
            // updateUI swaps the button for the "already shown" tip, and the event tells listeners
            // to reload.
            Api.ready.showAchieve(mAchieve.getId()).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mAchieve.setShowStatus(true);
                    updateUI();
                    EventBusManager.post(new ChangeAchieveShowEvent());
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // On failure only a toast appears, and mAchieve and the UI stay unchanged.
                    ToastUtil.shortShow(getContext(), "展示失败");
                }
            });
        } else {
            dismiss();
        }
    }

    /**
     * Stores the achievement and the ownership flag, then redraws at once. Calling this again with
     * another achievement repaints the same dialog.
     */
    public void setAchieve(Achieve achieve, boolean isSelf) {
        mAchieve = achieve;
        this.isSelf = isSelf;
        updateUI();
    }
}
