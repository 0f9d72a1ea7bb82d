/*
 * Red-envelope popup, reachable by route "user/openRedMoney" or by show(). initParams reads the
 * envelope from notification JSON or intent extras. initViews builds the unopened card, with a
 * pop-in scale animation and an expiry countdown, and binds the opened card. Tapping open plays a
 * frame animation, waits RORATE_TIME, then calls openRedEnvelope. Success fills the opened card
 * with name, amount and avatar; failure toasts and may show the expired image. mIsExpired and
 * mIsRequesting decide together when the expired image appears. On destroy, an action-started
 * envelope left unopened posts a RedEnvelopeEvent.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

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

import route.compiler.annotation.Route;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.redenvelope.RedEnvelopeEvent;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.ShareRedEnvelopUtils;

@Route("user/openRedMoney")
public class BriberyMoneyActivity extends XLBaseNotifyActivity implements View.OnClickListener {

    /**
     * Delay in ms before the open request is sent, so the spin animation plays for at least one
     * second.
     */
    private static final int RORATE_TIME = 1000;
    /**
     * Countdown tick interval; the remaining-time label refreshes once per second.
     */
    private static final int COUNTDOWN_DURATION = 1000;
    public static final String PARAM_ENTITY = "PARAM_ENTITY";
    public static final String PARAM_FROM = "PARAM_FROM";
    public static final int REQUEST_BRIBERY_MONEY = 0x65;

    private TextView mTvCountdown;
    private TextView mTvAmount;
    private TextView mTvName;
    private ImageView mIvHead;
    private ImageButton mBtnOpen;
    private AnimationDrawable mAnimationDrawable;
    private CountDownTimer mCountDownTimer;
    /**
     * Countdown duration in milliseconds, parsed from the envelope's createTime.
     */
    private long mRemainTime;
    private boolean mIsExpired;
    /**
     * True from the delayed open request until its response. While set, showExpiredView does
     * nothing, so expiry mid-request cannot hide the card.
     */
    private boolean mIsRequesting;
    private boolean mIsFromAction;
    /**
     * Set only after a successful open; onDestroy uses it to decide whether to post the event.
     */
    private boolean mIsOpen;

    private View mRlContainerOpen;
    private View mRlContainerUnOpen;
    private View mIvExpired;

    private M_RedEnvelope mRedEnvelope;
    /**
     * Stays null until an open succeeds; the share click reads bonusDTO and shareUrl from it.
     */
    private RE_OpenRedEnvelope mResult;

    private ImageOption mLoadingOption = new ImageOption();

    /**
     * Carries the delayed open request; onDestroy removes anything still pending.
     */
    private final Handler mHandler = new Handler();

    private void initCountDownTimer() {
        // createTime is used directly as the remaining duration. E.g. "90000" gives a 90-second
        // countdown starting from the formatted 90000 ms.
        mRemainTime = ConvertUtil.toLong(mRedEnvelope.createTime);
        mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) mRemainTime));

        mCountDownTimer = new CountDownTimer(mRemainTime, COUNTDOWN_DURATION) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The expired flag is set before showExpiredView, which still waits if a request
                // is in flight. onError then re-checks it once the request fails.
                mIsExpired = true;
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock(0));
                showExpiredView();
            }
        }.start();
    }

    /**
     * These views stay hidden until showOpenView; share and best-luck are wired to onClick.
     */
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

        // A null listener still marks the container clickable, so taps on the card are consumed
        // instead of reaching views underneath.
        mRlContainerUnOpen.setOnClickListener(null);

        // Kept in a field so onBtnOpenClicked can use isRunning as a repeat-tap guard and
        // onDestroy can stop it.
        mAnimationDrawable = (AnimationDrawable) this.getResources().getDrawable(R.drawable.anim_bribery_money_open);

        // redType 2 uses the "first" background images
        if (ConvertUtil.toInt(mRedEnvelope.redType) == 2){
            mRlContainerUnOpen.setBackgroundResource(R.mipmap.bg_bribery_money_unopen_first);
            mIvExpired.setBackgroundResource(R.mipmap.bg_bribery_money_expired_first);
        }

        // start anim scale
        AnimatorSet animatorSet = AnimUtil.generateScaleAnim(mRlContainerUnOpen, new float[]{0f, 1.0f, 1.3f, 0.9f, 1.0f});
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();

        // Started last, after mTvCountdown has been bound.
        initCountDownTimer();
    }

    private void onBtnOpenClicked() {
        // The animation stops only in onFinished, so repeat taps are ignored until the current
        // request returns.
        if (mAnimationDrawable.isRunning()) {
            return;
        }

        mBtnOpen.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();

        // Set before the delay so expiry during the wait is also held back.
        mIsRequesting = true;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Api.ready.openRedEnvelope(mRedEnvelope.redEnvelopeId).request(new ReqCallBack<RE_OpenRedEnvelope>() {
                    @Override
                    public void onReqSuccess(RE_OpenRedEnvelope result) {
                        // Clears the flag and stops the animation first, so the showExpiredView
                        // check that may follow sees mIsRequesting false.
                        onFinished();
                        // A success response with no bonusDTO or an empty envelope id is handled
                        // like a failure.
                        if (result == null || result.bonusDTO == null || TextUtils.isEmpty(result.bonusDTO.redEnvelopeId)) {
                            onError(null);
                            return;
                        }

                        mResult = result;
                        mIsOpen = true;
                        showOpenView();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        onFinished();
                        onError(errorMsg);
                    }

                    // After toasting, showExpiredView takes effect only if the countdown already
                    // finished. Otherwise the card stays and the user can tap open again.
                    private void onError(String msg) {
                        ToastUtil.xToast(msg, R.string.notify_network_error);
                        showExpiredView();
                    }

                    private void onFinished() {
                        mIsRequesting = false;
                        mAnimationDrawable.stop();
                        mBtnOpen.setImageResource(R.mipmap.ic_bribery_money_open);
                    }
                });
            }
        }, RORATE_TIME);
    }

    /**
     * The result comes back under REQUEST_BRIBERY_MONEY, and isFromAction travels as PARAM_FROM.
     */
    public static void show(Activity activity, M_RedEnvelope data, boolean isFromAction) {
        Intent intent = new Intent(activity, BriberyMoneyActivity.class);
        intent.putExtra(PARAM_ENTITY, data);
        intent.putExtra(PARAM_FROM, isFromAction);
        activity.startActivityForResult(intent, REQUEST_BRIBERY_MONEY);
    }

    private void showExpiredView() {
        // Both conditions are needed: the countdown has finished and no open request is in flight.
        if (mIsExpired && !mIsRequesting) {
            mRlContainerUnOpen.setVisibility(View.INVISIBLE);
            mIvExpired.setVisibility(View.VISIBLE);
        }
    }

    private void showOpenView() {
        // Cancelling means onFinish never runs later, so the opened card is not replaced by the
        // expired image.
        mCountDownTimer.cancel();

        mTvName.setText(mResult.bonusDTO.userName);
        mTvAmount.setText(mResult.bonusDTO.money);
        ImageManager.bindImage(this, mIvHead, mResult.bonusDTO.userHeader, mLoadingOption);

        mRlContainerUnOpen.setVisibility(View.INVISIBLE);
        mRlContainerOpen.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including close and best-luck taps, uses the fade transition.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        super.initParams();

        // The notification path reads the envelope from the "bonusDTO" JSON parameter and always
        // counts as action-started.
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
        // With no envelope, nothing is bound and the timer and animation fields stay null;
        // onDestroy's null checks cover this.
        if (mRedEnvelope == null) {
            ToastUtil.shortShow(this, "获取信息失败！");
            return;
        }

        initUnOpenViews();
        initOpenViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money);
        StatusBarUtil.setTransparent(this);

        // Placeholder and circular crop for the avatar loaded in showOpenView.
        mLoadingOption.setLoadingDrawableId(R.mipmap.app_icon_place_holder);
        mLoadingOption.setFilterEnum(ImageOption.FilterEnum.Circle);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_open_bribery_money) {
            onBtnOpenClicked();
        } else if (viewId == R.id.rl_best_bribery_money) {
            // Opens the school ranking screen and closes this popup.
            jumpTo(BriberyMoneySchoolSituationActivity.class);
            finish();
        } else if (viewId == R.id.iv_share_bribery_money) {
            // Reachable only after showOpenView, when mResult is set. actionType picks the share
            // message through ShareRedEnvelopUtils.getContent.
            ShareRedEnvelopUtils.share(this, ConvertUtil.toInt(mResult.bonusDTO.actionType), mResult.shareUrl);
        } else if (viewId == R.id.btn_close_bribery_money) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a delayed open request that has not fired yet, so no request starts after the
        // screen is gone.
        mHandler.removeCallbacksAndMessages(null);

        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Posted only when the envelope came from an action or notification and was closed without
        // a successful open.
        if (mIsFromAction && !mIsOpen) {
            RxBusManager.getInstance().post(new RedEnvelopeEvent());
        }

        super.onDestroy();
    }

}
