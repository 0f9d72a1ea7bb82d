/*
 * Shows short animated messages over an activity's content as a single reused TextView. The
 * constructor inflates the toast layout into the content root once, and each public method sets
 * text and background before calling common or commonProperty. Those apply a size and padding
 * style and call show, which cancels any running animation and plays a fade-in with an upward rise
 * followed by a fade-out that hides the view.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;

public class SmartQuestionToast {

    /**
     * Length of the rise and of the fade-out.
     */
    private static final int ANIMATION_DURATION = 600;

    private TextView mTextView;
    private AnimatorSet animationSet;
    /**
     * Padding sizes converted to pixels once and reused by common.
     */
    private int DP_25;
    private int DP_18;

    /**
     * Inflating with a root attaches the layout and returns that root, so the message view is
     * looked up inside the content root.
     */
    public SmartQuestionToast(Activity context) {
        ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content);
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View smartQuestionView = layoutInflater.inflate(R.layout.layout_smart_toast, rootView);
        mTextView = (TextView) smartQuestionView.findViewById(R.id.tv_toast_message);
        DP_25 = DisplayUtil.dip2px(25);
        DP_18 = DisplayUtil.dip2px(18);
    }

    /**
     * Wrap-content style for success and failure toasts: 20sp text with 25dp by 18dp padding.
     */
    private void common() {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTextView.setPadding(DP_25, DP_18, DP_25, DP_18);
        ViewGroup.LayoutParams layoutParams1 = mTextView.getLayoutParams();
        // The cast requires the message view's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutParams1;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTextView.setLayoutParams(layoutParams);
        show();

    }


    /**
     * Fixed 108dp by 64dp box with 16sp text and no padding; clearing the drawables removes an
     * icon left by an earlier success or failure toast.
     */
    private void commonProperty() {
        mTextView.setBackgroundResource(R.drawable.shape_smart_answer_property);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mTextView.setPadding(0, 0, 0, 0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ViewGroup.LayoutParams layoutParams1 = mTextView.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutParams1;
        layoutParams.width = DisplayUtil.dip2px(108);
        layoutParams.height = DisplayUtil.dip2px(64);
        mTextView.setLayoutParams(layoutParams);
        show();
    }


    private void show() {
        // Cancelling triggers the cancel listener below, which hides the view before the next
        // animation starts.
        if (animationSet != null) {
            animationSet.cancel();
            animationSet = null;
        }


        // The fade-in is given 300 against the rise's 600, so they run together and the fade-out
        // begins once the longer rise ends.
        ObjectAnimator alpha = AnimUtil.generateAlphaAnimator(mTextView, 300, 0f, 1f);
        ObjectAnimator translateY = AnimUtil.generateTranslationYAnim(mTextView, 0, -100);
        translateY.setDuration(ANIMATION_DURATION);
        ObjectAnimator outAlpha = AnimUtil.generateAlphaAnimator(mTextView, ANIMATION_DURATION, 1f, 0f);
        // Hiding at the end keeps the finished toast from staying on screen.
        outAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTextView.setVisibility(View.GONE);
            }
        });

        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(alpha, translateY);
        // The view is made visible only when the in-animation starts.
        setIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTextView.setVisibility(View.VISIBLE);
            }

        });


        animationSet = new AnimatorSet();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mTextView.setVisibility(View.GONE);
            }
        });
        animationSet.playSequentially(setIn, outAlpha);
        animationSet.start();
    }

    public void toastFailed(String message) {
        mTextView.setText(message);
        mTextView.setBackgroundResource(R.drawable.shape_smart_answer_failed);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_wrong_learn, 0, 0, 0);
        common();
    }

    /**
     * The ratio and the name are joined by a newline and styled apart: with "80%" and "Speed" the
     * text is 9 chars, the ratio gets white 14dp over 0 to 3 and the name yellow 16dp over 4 to 9.
     */
    public void toastProperty(final String propertyRatio, final String propertyName) {
        String string = propertyRatio + "\n" + propertyName;
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                propertyRatio.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, propertyRatio.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(0XFFFFE404), string.length() - propertyName.length(),
                string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), string.length() - propertyName.length(), string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
        commonProperty();
    }

    public void toastSuccess(String message) {
        mTextView.setText(message);

        mTextView.setBackgroundResource(R.drawable.shape_smart_answer_success);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_hook, 0, 0, 0);

        common();
    }

    /**
     * Plain-text variant of the property toast using the same fixed box.
     */
    public void toastProperty(String content) {
        mTextView.setText(content);
        commonProperty();
    }
}
