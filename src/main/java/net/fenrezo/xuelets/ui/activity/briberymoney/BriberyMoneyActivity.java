/*
 * Shows one red envelope as a sealed card with a countdown, and on tap asks the server to open it.
 * On success it swaps to a card with the sender's name, head image and amount. The envelope comes
 * either from the notification's JSON or from the Serializable extra that show puts in the intent.
 * The countdown timer, the button's frame animation and the mIsRequesting and mIsExpired flags
 * together decide when the expired image replaces the sealed card: only once time has run out and
 * no open request is pending. On destroy, an envelope reached from an action but never opened
 * posts a RedEnvelopeEvent on the bus.
 */
package net.fenrezo.xuelets.ui.activity.briberymoney;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.base.XLBaseNotifyActivity;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.commons.redenvelope.RedEnvelopeEvent;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.commons.tools.common.ConvertUtil;
import net.fenrezo.commons.tools.common.DateTimeUtil;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Api;

/**
 * 红包
 *
 */
public class BriberyMoneyActivity extends XLBaseNotifyActivity implements View.OnClickListener {
    /**
     * Request code passed by show to startActivityForResult, so a caller can recognise in
     * onActivityResult that this screen has closed.
     */
    public static final int REQUEST_BRIBERY_MONEY = 0x65;

    public static final String PARAM_ENTITY = "PARAM_ENTITY";
    public static final String PARAM_FROM = "PARAM_FROM";

    /**
     * Tick interval of the countdown in milliseconds, so the clock label refreshes once a second.
     */
    private static final int COUNTDOWN_DURATION = 1000;
    /**
     * Delay in milliseconds between starting the button's frame animation and sending the open
     * request, so the animation runs for at least one second.
     */
    private static final int RORATE_TIME = 1000;

    private View mRlContainerOpen;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvAmount;
    private View mRlContainerUnOpen;
    private TextView mTvCountdown;
    private View mIvExpired;
    private ImageButton mBtnOpen;

    private CountDownTimer mCountDownTimer;
    private AnimationDrawable mAnimationDrawable;

    /**
     * Head-image option, set up in onCreate with a placeholder icon and a circle filter.
     */
    private ImageOption mLoadingOption = new ImageOption();

    /**
     * Holds the delayed open request; onDestroy clears all its callbacks so a pending request is
     * not sent after the screen is gone.
     */
    private final Handler mHandler = new Handler();

    private M_RedEnvelope mRedEnvelope;
    private RE_OpenRedEnvelope mResult;

    /**
     * True for notification launches or when the caller passed true for PARAM_FROM; together with
     * mIsOpen it decides whether onDestroy posts the event.
     */
    private boolean mIsFromAction;
    private long mRemainTime;
    private boolean mIsExpired;
    /**
     * True while the open request is pending; showExpiredView does nothing while it is set, so a
     * countdown that ends mid-request leaves the card alone until the callback clears the flag.
     */
    private boolean mIsRequesting;
    private boolean mIsOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money);
        mLoadingOption.setLoadingDrawableId(R.mipmap.app_icon_place_holder);
        mLoadingOption.setFilterEnum(ImageOption.FilterEnum.Circle);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches read the envelope from the "bonusDTO" JSON parameter and always
        // count as coming from an action.
        if (mIsFromNotification) {
            mRedEnvelope = getJsonNotifyParam("bonusDTO", M_RedEnvelope.class);
            mIsFromAction = true;
        } else if (getIntent() != null) {
            mRedEnvelope = (M_RedEnvelope) getIntent().getSerializableExtra(PARAM_ENTITY);
            mIsFromAction = getIntent().getBooleanExtra(PARAM_FROM, false);
        }
    }

    @Override
    protected void initViews() {
        // Without an envelope only the toast appears: no views are bound, no timer starts and no
        // click listeners are set.
        if (mRedEnvelope == null) {
            ToastUtil.shortShow(this, "获取红包信息失败！");
            return;
        }
        initUnOpenViews();
        initOpenViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_bribery_money:
                onBtnOpenClicked();
                break;
            case R.id.iv_share_bribery_money:
                // Shares using the action type and share URL from the open response stored in
                // mResult.
                RedEnvelopeUtils.share(this, ConvertUtil.toInt(mResult.bonusDTO.actionType), mResult.shareUrl, false);
                break;
            case R.id.rl_best_bribery_money:
                // Opens the school standings and closes this screen.
                jumpTo(BriberyMoneySchoolSituationActivity.class);
                finish();
                break;
            case R.id.btn_close_bribery_money:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // An envelope reached from an action but left unopened posts the event as the screen goes
        // away.
        if (mIsFromAction && !mIsOpen) {
            RxBusManager.getInstance().post(new RedEnvelopeEvent());
        }
        super.onDestroy();
    }

    private void initOpenViews() {
        mRlContainerOpen = bindView(R.id.rl_bribery_money_open);
        mIvHead = bindView(R.id.iv_head_bribery_money);
        mTvName = bindView(R.id.tv_name_bribery_money);
        mTvAmount = bindView(R.id.tv_amount_bribery_money);

        bindViewWithClick(R.id.iv_share_bribery_money);
        bindViewWithClick(R.id.rl_best_bribery_money);
    }

    private void initUnOpenViews() {
        mRlContainerUnOpen = bindView(R.id.rl_bribery_money_unopen);
        mTvCountdown = bindView(R.id.tv_countdown_bribery_money);
        mIvExpired = bindView(R.id.iv_expired_bribery_money);
        mBtnOpen = bindViewWithClick(R.id.btn_open_bribery_money);

        bindViewWithClick(R.id.btn_close_bribery_money);
        mRlContainerUnOpen.setOnClickListener(null);

        // Frame animation that is placed on the open button while the request runs.
        mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_bribery_money_open);
        // A redType of 2 selects the alternate "first" backgrounds for both the sealed card and
        // the expired image.
        if (ConvertUtil.toInt(mRedEnvelope.redType) == 2) {
            mRlContainerUnOpen.setBackgroundResource(R.mipmap.bg_bribery_money_unopen_first);
            mIvExpired.setBackgroundResource(R.mipmap.bg_bribery_money_expired_first);
        }

        // The sealed card enters with a scale animation that speeds up through an accelerating
        // interpolator.
        AnimatorSet set = AnimUtil.generateScaleAnim(mRlContainerUnOpen, 0, 1, 1.3f, 0.9f, 1f);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();

        initCountDownTimer();
    }

    private void onBtnOpenClicked() {
        // Ignoring taps while the animation runs stops a second open request from being queued.
        if (mAnimationDrawable.isRunning()) {
            return;
        }

        mBtnOpen.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();
        mIsRequesting = true;

        // After RORATE_TIME (1000 ms) the open request is sent. Both callbacks run onFinished
        // first, so mIsRequesting is already false when showExpiredView checks it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Api.ready().openRedEnvelope(mRedEnvelope.redEnvelopeId, new ReqCallBack<RE_OpenRedEnvelope>() {
                    @Override
                    public void onReqSuccess(RE_OpenRedEnvelope response) {
                        onFinished();
                        // A response with no bonusDTO or no envelope id counts as a failure and
                        // shows the generic network-error toast.
                        if (response == null || response.bonusDTO == null || TextUtils.isEmpty(response.bonusDTO.redEnvelopeId)) {
                            onError(null);
                            return;
                        }

                        mResult = response;
                        mIsOpen = true;
                        showOpenView();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        onFinished();
                        onError(errorMessage);
                    }

                    // Stops the animation and restores the static open icon, whatever the outcome.
                    private void onFinished() {
                        mIsRequesting = false;
                        mAnimationDrawable.stop();
                        mBtnOpen.setImageResource(R.mipmap.ic_bribery_money_open);
                    }

                    // The expired image appears here only if the countdown has already ended;
                    // otherwise the sealed card stays up for another try.
                    private void onError(String errorMessage) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.shortShow(BriberyMoneyActivity.this, errorMessage);
                        } else {
                            ToastUtil.shortShow(BriberyMoneyActivity.this, R.string.notify_network_error);
                        }
                        showExpiredView();
                    }
                });
            }
        }, RORATE_TIME);
    }

    private void initCountDownTimer() {
        // The numeric value of createTime is used as the remaining time in milliseconds, both for
        // the first label and for the timer length; for example, 90000 gives a 90-second countdown
        // that ticks every second.
        mRemainTime = ConvertUtil.toLong(mRedEnvelope.createTime);
        mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) mRemainTime));
        mCountDownTimer = new CountDownTimer(mRemainTime, COUNTDOWN_DURATION) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Marking the envelope expired before calling showExpiredView lets that method
                // hide the sealed card, unless an open request is still pending.
                mIsExpired = true;
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock(0));
                showExpiredView();
            }
        }.start();

    }

    private void showOpenView() {
        // Cancelling the countdown keeps onFinish from later showing the expired image over the
        // opened card.
        mCountDownTimer.cancel();
        mTvName.setText(mResult.bonusDTO.userName);
        mTvAmount.setText(mResult.bonusDTO.money);
        ImageManager.bindImage(this, mIvHead, mResult.bonusDTO.userHeader, mLoadingOption);

        mRlContainerUnOpen.setVisibility(View.INVISIBLE);
        mRlContainerOpen.setVisibility(View.VISIBLE);
    }

    private void showExpiredView() {
        if (mIsExpired && !mIsRequesting) {
            mRlContainerUnOpen.setVisibility(View.INVISIBLE);
            mIvExpired.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts for a result, so the caller's onActivityResult receives REQUEST_BRIBERY_MONEY when
     * this screen finishes.
     */
    public static void show(Activity activity, M_RedEnvelope redEnvelope, boolean isFromAction) {
        Intent intent = new Intent(activity, BriberyMoneyActivity.class);
        intent.putExtra(PARAM_ENTITY, redEnvelope);
        intent.putExtra(PARAM_FROM, isFromAction);
        activity.startActivityForResult(intent, REQUEST_BRIBERY_MONEY);
    }

}
