/*
 * Makes two child views flash by fading their alpha from 0.8 to 0.2 over 500 ms, with both sharing
 * one AlphaAnimation. animOnce plays a single fade and hides the whole view when it ends.
 * startAnim repeats the fade back and forth until stopAnim hides the view and cancels it.
 * isRunning keeps animOnce from restarting a flash that is already playing.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.fenrezo.xuelets.R;

/**
 * 类描述：紧急情况提示的动画（闪动）
 */
public class EmergencyTimeView extends FrameLayout {
	private View mVLeft;
	private View mVRight;
	private AlphaAnimation outAnimation;
	/**
	 * Set by animOnce and startAnim, and cleared by stopAnim and at the end of a single flash.
	 */
	private boolean isRunning;
	
	public EmergencyTimeView(Context context) {
		super(context);
		init();
	}
	public EmergencyTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public EmergencyTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_time_emergency, this);
		
		mVLeft = findViewById(R.id.v_left);
		mVRight = findViewById(R.id.v_right);
		outAnimation = new AlphaAnimation(0.8F, 0.2F);
		outAnimation.setDuration(500);
		outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		outAnimation.setRepeatCount(Integer.MAX_VALUE);
		outAnimation.setRepeatMode(Animation.REVERSE );
	}

	public void animOnce() {
		if(isRunning) {
			return;
		}
		isRunning = true;
		setVisibility(View.VISIBLE);
		// A repeat count of 0 means one fade from 0.8 to 0.2, and the listener hides the view when
		// it ends.
		outAnimation.setRepeatCount(0);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				isRunning = false;
				setVisibility(View.GONE);
			}
		} );
		
		// Both views start the same animation object, so they fade in step and one listener covers
		// both.
		mVRight.startAnimation(outAnimation);
		mVLeft.startAnimation(outAnimation);
	}
	
	public void startAnim() {
		isRunning = true;
		setVisibility(View.VISIBLE);
		// Clearing the listener keeps an earlier animOnce callback from hiding the view in the
		// middle of the loop.
		outAnimation.setAnimationListener(null);
		outAnimation.setRepeatCount(Integer.MAX_VALUE);
		outAnimation.setRepeatMode(Animation.REVERSE);
		
		mVRight.startAnimation(outAnimation);
		mVLeft.startAnimation(outAnimation);
	}
	
	public void stopAnim() {
		isRunning = false;
		setVisibility(View.GONE);
		outAnimation.cancel();
	}
}
