/*
 * Non-cancelable reward dialog that shows a cloud reward text and keeps a light view spinning
 * while it is open; the spin starts in show() and is cancelled in dismiss().
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.learnrecord.R;

public class AchieveRewardDialog extends XLDialog {
    private TextView mTvAwardCloud;
    private View mLightView;
    private Button mBtConfirm;

    public AchieveRewardDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_Base_transparentDark_floating);
        setContentView(R.layout.dialog_coach_achieve_reward);
        mTvAwardCloud = (TextView) findViewById(R.id.tv_award_cloud);
        mLightView = findViewById(R.id.v_light);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        // Back presses and outside taps do not close it, so it closes only through dismiss(), for
        // example from the listener set on the confirm button.
        setCancelable(false);
    }

    /**
     * One full turn about the view's centre every 5 seconds at constant speed, repeated without
     * end until cancelled.
     */
    private Animation createLigthAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        return rotateAnimation;
    }

    private void startLightAnim() {
        // Cancels any running spin first, so a repeated show() replaces the old animation instead
        // of leaving it running.
        stopLightAnim();
        mLightView.startAnimation(createLigthAnimation());
    }

    private void stopLightAnim() {
        Animation animation = mLightView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopLightAnim();
    }

    public void setAwardCoundCount(String desc) {
        // Appends the fixed reward suffix to the given text, e.g. "20" becomes "20云朵奖励".
        mTvAwardCloud.setText(String.format("%s云朵奖励", desc));
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mBtConfirm.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        super.show();
        startLightAnim();
    }

    public void showAward(String desc) {
        setAwardCoundCount(desc);
        show();
    }
}
