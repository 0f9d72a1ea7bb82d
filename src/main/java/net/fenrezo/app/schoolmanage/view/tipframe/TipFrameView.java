/*
 * Lazily builds and shows a dismissible guide panel with a title, an HTML body and an acknowledge
 * button. It stays GONE until show() is called after setTitle and setContent, and the layout is
 * inflated on the first show only, so later calls just refresh the texts. Tapping the button only
 * reports iknowEvent to the callback, which decides when to call dismiss. Dismiss collapses the
 * panel and then reports onDismiss.
 */
package net.fenrezo.app.schoolmanage.view.tipframe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.app.schoolmanage.R;

/**
 * 指导Frame
 */
public class TipFrameView extends FrameLayout implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private String mTitle;
    private String mContent;

    private ICallback mCallback;

    /**
     * Set on the first show so that the child layout is inflated and its views are looked up only
     * once.
     */
    private boolean mInflated;

    public TipFrameView(Context context) {
        this(context, null);
    }

    public TipFrameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TipFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void dispatchDismiss() {
        if (mCallback != null) {
            mCallback.onDismiss(this);
        }
    }

    /**
     * Hidden by default so the panel takes no space until show(); the layout editor preview shows
     * it visible.
     */
    private void initView() {
        setVisibility(GONE);
        if (isInEditMode()) {
            setVisibility(VISIBLE);
        }
    }

    public void dismiss() {
        dismiss(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_know) {
            // dismiss事件由外部dismiss触发
            if (mCallback != null) {
                mCallback.iknowEvent();
            }
        }
    }

    /**
     * If the panel is already not visible, only onDismiss is reported, so the callback still runs
     * on a repeated dismiss or before any show.
     */
    public void dismiss(boolean fadeOut) {
        if (getVisibility() != VISIBLE) {
            dispatchDismiss();
            return;
        }

        // The shrink needs a measured height to start from; with none, or with fadeOut false, the
        // panel hides at once.
        if (fadeOut && getMeasuredHeight() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator heightAnimator = ObjectAnimator.ofInt(new AnimUtil.ViewWrapper(this), "height", getMeasuredHeight(), 0);
            animatorSet.playTogether(AnimUtil.generateAlphaAnimator(this, 500L, 1.f, 0.15f), heightAnimator);
            // The set's duration overrides each child's, so the fade to 0.15 alpha and the height
            // shrink both take 400 ms after a 100 ms delay.
            animatorSet.setDuration(400).setStartDelay(100);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility becomes GONE and onDismiss fires only once the animation ends.
                    setVisibility(GONE);
                    dispatchDismiss();
                }
            });
            animatorSet.start();
        } else {
            setVisibility(GONE);
            dispatchDismiss();
        }
    }

    public TipFrameView setCallback(ICallback callback) {
        mCallback = callback;
        return this;
    }

    public TipFrameView setContent(String content) {
        mContent = content;
        return this;
    }

    public TipFrameView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public void show() {
        if (!mInflated) {
            mInflated = true;
            inflate(getContext(), R.layout.schoolm_view_tipframe, this);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mTvContent = (TextView) findViewById(R.id.tv_content);
            ((TextView) findViewById(R.id.tv_btn_know)).setOnClickListener(this);
        }

        // An empty title or content hides its TextView instead of leaving a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(mTitle);
        }
        if (TextUtils.isEmpty(mContent)) {
            mTvContent.setVisibility(GONE);
        } else {
            mTvContent.setVisibility(VISIBLE);
            mTvContent.setText(Html.fromHtml(mContent, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Each img src in the content is read as a decimal drawable resource id and
                    // drawn at its intrinsic size.
                    int rid = Integer.parseInt(source);
                    Drawable drawable = ContextCompat.getDrawable(getContext(), rid);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null));
        }
        setVisibility(VISIBLE);
    }


    public interface ICallback {
        void iknowEvent();

        void onDismiss(TipFrameView tipFrame);
    }
}
