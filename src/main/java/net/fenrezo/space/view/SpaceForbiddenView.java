/*
 * Overlay that covers space content with a semi-transparent black layer and a tip while the user's
 * social features are limited. check reads the limit flag and times, fills in the tip and fades
 * the overlay in; when there is no limit, it fades the overlay out and sets it GONE. It then
 * reports the flag to an optional action. The two fades use one pair of animators built at
 * construction, and the overlay consumes every touch so views behind it cannot react.
 */
package net.fenrezo.space.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.app.space.R;

public class SpaceForbiddenView extends FrameLayout {


    private TextView mTvTip;
    private ObjectAnimator mAnimShow;
    private ObjectAnimator mAnimHide;


    public SpaceForbiddenView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Runs the fade-out only when the overlay is visible; the view becomes GONE in the animator's
     * end listener, not here.
     */
    private void animHide() {
        if (getVisibility() == View.VISIBLE) {
            mAnimHide.start();
        }
    }

    private void animShow() {
        // Cancelling an animator also fires its end listener, which sets GONE, so the check below
        // then sees a hidden view and replays the fade-in.
        if (mAnimHide.isRunning()) {
            mAnimHide.cancel();
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            mAnimShow.start();
        }
    }

    private void initAnim() {
        // Both animators are created once and reused on every check; each runs for 800 ms.
        mAnimShow = AnimUtil.generateAlphaAnimator(this, 800, 0, 1);
        mAnimHide = AnimUtil.generateAlphaAnimator(this, 800, 1, 0);

        mAnimHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
    }

    private void initViews(@NonNull Context context) {
        setBackgroundColor(getResources().getColor(R.color.black_alpha));
        LayoutInflater.from(context).inflate(R.layout.view_space_forbidden, this);
        mTvTip = (TextView) findViewById(R.id.tv_space_forbidden);

        initAnim();
    }

    public void check(IAction action) {
        boolean isSocialLimit = XLInfoSyncManager.getInstance().isSocialLimit();
        if (isSocialLimit) {
            String startTime = UserLimitManager.getInstance().getLimitStartTime();
            String endTime = UserLimitManager.getInstance().getLimitEndTime();
            String suggestTime = UserLimitManager.getInstance().getSuggestTime();
            // The tip format string is filled with the limit start time, end time and suggested
            // time, in that order.
            mTvTip.setText(String.format(getResources().getString(R.string.space_forbidden_tip), startTime, endTime, suggestTime));
            animShow();
        } else {
            animHide();
        }

        if (action != null) {
            // The action runs after the overlay state is set and receives an empty string plus the
            // limit flag.
            action.doCommand("", isSocialLimit);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so nothing behind the overlay receives it.
        return true;
    }


    public SpaceForbiddenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SpaceForbiddenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

}
