/*
 * A search bar that switches between an idle entry state and an active editing state and drives a
 * linked ISearchContent. Tapping the entry area calls the content's show(), which in
 * SearchContentView calls active(); the cancel button calls the content's hide(), which there
 * calls inActive(). Each transition animates, in one AnimatorSet, the cancel button's right margin
 * and alpha, the search icon's alpha and, when present, the content view's alpha. Text edits are
 * passed on to searchKey with done false, and the keyboard search action with done true. The first
 * animation waits until the cancel button has a measured width, because that width sets its hidden
 * margin.
 */
package net.fenrezo.android.extension.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;

public class SearchInputView extends RelativeLayout implements ISearchInput, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Default duration in milliseconds; setAnimEnabled(false) drops it to 0.
     */
    private static final int ANIM_DURATION = 250;

    private EditText mEtSearchText;
    private View mViewSearchCancel;
    private View mViewEntry;
    private View mIvSearch;
    @Nullable
    private View mSearchContentView;
    @Nullable
    private ISearchContent mISearchContent;
    private int mAnimDuration = ANIM_DURATION;
    /**
     * Created lazily on the first transition once the cancel button is measured, then reused for
     * later transitions.
     */
    private AnimHelper mAnimHelper;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ext_search_input_view, this);

        mEtSearchText = (EditText) findViewById(R.id.et_search_text);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
        mIvSearch = findViewById(R.id.iv_search);

        mViewSearchCancel = findViewById(R.id.bt_search_cancel);
        mViewSearchCancel.setOnClickListener(this);
        mViewEntry = findViewById(R.id.view_entry_assist);
        // The entry view catches taps on the idle bar and is hidden while the bar is active.
        mViewEntry.setOnClickListener(this);

        UIUtils.trySetRippleBg(mViewSearchCancel);

        setOnClickListener(this);
    }

    /**
     * Keeps start, end and current values for each animated property, so a transition reversed
     * midway starts from where the previous one stopped instead of jumping.
     */
    private class AnimHelper {

        private int mStartMarginRight;
        private int mEndMarginRight;
        private int mCurMarginRight;
        private float mStartAlpha;
        private float mEndAlpha;
        private float mCurAlpha;
        private float mStartBgAlpha;
        private float mEndBgAlpha;
        private float mCurBgAlpha;

        private float mStartIconAlpha;
        private float mEndIconAlpha;
        private float mCurIconAlpha;

        private final AnimUtil.ViewWrapper mWrapperTarget;

        private final View mTarget;
        private AnimatorSet mAnimSet;

        private AnimHelper(View target) {
            mTarget = target;
            mWrapperTarget = new AnimUtil.ViewWrapper(mTarget);

            // In the hidden state the cancel button is pushed past the right edge by its own
            // measured width; for example, a 120px-wide button gets margin -120 and slides in to
            // 0. The width is read only once, here.
            mStartMarginRight = -mTarget.getMeasuredWidth();
            mEndMarginRight = 0;
            mCurMarginRight = mStartMarginRight;
            mWrapperTarget.setMarginRight(mStartMarginRight);

            mStartAlpha = 0f;
            mEndAlpha = 1f;
            mCurAlpha = 0f;

            mStartBgAlpha = 0f;
            mEndBgAlpha = 1f;
            mCurBgAlpha = 0f;

            // The search icon runs opposite to the other properties: fully visible when idle and
            // fading out on activation.
            mStartIconAlpha = 1f;
            mEndIconAlpha = 0f;
            mCurIconAlpha = 1f;
        }

        /**
         * Cancelling also fires the set's end callback, which the listener in startAnim skips.
         */
        void cancel() {
            if (mAnimSet != null) {
                mAnimSet.cancel();
                mAnimSet = null;
            }
        }

        /**
         * Animates from the current values toward the end values when activating, or back to the
         * start values when activate is false.
         */
        void startAnim(final boolean activate) {
            // 初始化
            int endMarginRight = mEndMarginRight;

            float endAlpha = mEndAlpha;

            float endBgAlpha = mEndBgAlpha;

            float endIconAlpha = mEndIconAlpha;

            // Deactivation targets the start values: margin back to minus the width, alpha 0,
            // background alpha 0 and icon alpha 1.
            if (!activate) {
                endMarginRight = mStartMarginRight;
                endAlpha = mStartAlpha;
                endBgAlpha = mStartBgAlpha;
                endIconAlpha = mStartIconAlpha;
            }

            final int animDuration = mAnimDuration;
            List<Animator> animators = new ArrayList<>(3);
            ObjectAnimator marginAnim = ObjectAnimator.ofInt(mWrapperTarget, "marginRight", mCurMarginRight, endMarginRight);
            marginAnim.setDuration(animDuration);
            marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each update listener records the live value, so a cancelled run leaves the
                    // next run its starting point.
                    mCurMarginRight = (int) animation.getAnimatedValue();
                }
            });
            animators.add(marginAnim);

            ObjectAnimator alphaAnim = AnimUtil.generateAlphaAnimator(mTarget, animDuration, mCurAlpha, endAlpha);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurAlpha = (float) animation.getAnimatedValue();
                }
            });

            animators.add(alphaAnim);

            ObjectAnimator iconAlphaAnim = AnimUtil.generateAlphaAnimator(mIvSearch, animDuration, mCurIconAlpha, endIconAlpha);
            iconAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurIconAlpha = (float) animation.getAnimatedValue();
                }
            });
            animators.add(iconAlphaAnim);

            // With no content view linked, its fade is left out and mCurBgAlpha stays unchanged.
            if (mSearchContentView != null) {
                ObjectAnimator bgAlphaAnim = AnimUtil.generateAlphaAnimator(mSearchContentView, animDuration, mCurBgAlpha, endBgAlpha);
                bgAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mCurBgAlpha = (float) animation.getAnimatedValue();
                    }
                });
                animators.add(bgAlphaAnim);
            }

            mAnimSet = new AnimatorSet();
            mAnimSet.playTogether(animators);
            // AnimatorSet also calls onAnimationEnd when the set is cancelled; a cancelled set
            // skips the end handling.
            mAnimSet.addListener(new AnimatorListenerAdapter() {
                // A flag for each set: every startAnim builds a new set and listener, so
                // cancelling an earlier run never blocks a later one.
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mCancelled) {
                        return;
                    }
                    // Only a completed run gets here, to hide the icon after activation or to
                    // clear the text and hide the content after deactivation.
                    if (activate) {
                        activeAfterAnim();
                    } else {
                        inActiveAfterAnim();
                    }
                }
            });
            mAnimSet.start();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons go through the content, so its show and hide logic decides when active or
        // inActive runs.
        if (id == R.id.bt_search_cancel) {
            if (mISearchContent != null) {
                mISearchContent.hide();
            }
        } else if (id == R.id.view_entry_assist) {
            if (mISearchContent != null) {
                mISearchContent.show();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returns false even for the search action, leaving the event unconsumed.
        return false;
    }

    private void search() {
        // done set to true marks a submitted search, unlike the per-edit calls from
        // afterTextChanged.
        searchKey(mEtSearchText.getText(), true);

        SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
    }

    /**
     * 关闭时动画时长为 0
     */
    public void setAnimEnabled(final boolean animEnabled) {
        if (animEnabled) {
            mAnimDuration = ANIM_DURATION;
        } else {
            mAnimDuration = 0;
        }
    }

    /**
     * Runs on every edit, including the clear() at the end of deactivation, which passes an empty
     * key on to the content.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 监听文本编辑
        searchKey(s, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void searchKey(@Nullable Editable s, boolean done) {
        if (mISearchContent != null) {
            mISearchContent.searchKey(s, done);
        }
    }

    @Override
    public void setSearchContent(@NonNull ISearchContent searchContent) {
        // The content view starts at alpha 0, matching the helper's starting background alpha.
        mISearchContent = searchContent;
        mSearchContentView = mISearchContent.getContentView();
        if (mSearchContentView != null) {
            mSearchContentView.setAlpha(0f);
        }
    }

    @Override
    public void clear() {
        mEtSearchText.setText("");
    }

    public EditText getEtSearchText() {
        return mEtSearchText;
    }

    public View getViewSearchCancel() {
        return mViewSearchCancel;
    }

    private final Runnable mActiveRun = new Runnable() {
        @Override
        public void run() {
            //动画
            if (mAnimHelper != null) {
                mAnimHelper.startAnim(true);
            }
        }
    };

    @Override
    public void active() {
        //UI部分
        mViewEntry.setVisibility(GONE);

        // The entry view disappears at once, while the icon hides only when the animation
        // completes; focus and keyboard are handled without waiting for it.
        executeAnim(mActiveRun);

        //输入框部分
        activeEditView();
    }

    private void executeAnim(@NonNull Runnable runnable) {
        // The helper needs the cancel button's width, so when no helper exists yet and the width
        // is still 0, the run is posted to the button's message queue to execute later, by which
        // time a layout pass has usually measured it.
        if (mAnimHelper != null || mViewSearchCancel.getMeasuredWidth() != 0) {
            executeAnimInternal(runnable);
        } else {
            // 取消按钮尚未测量，等布局完成后再执行
            mViewSearchCancel.post(new Runnable() {
                @Override
                public void run() {
                    executeAnimInternal(runnable);
                }
            });
        }
    }

    private void executeAnimInternal(@NonNull Runnable runnable) {
        // Any running transition is cancelled before the new one starts, and its recorded current
        // values become the new starting point.
        if (mAnimHelper == null) {
            mAnimHelper = new AnimHelper(mViewSearchCancel);
        } else {
            mAnimHelper.cancel();
        }

        runnable.run();
    }

    private void activeAfterAnim() {
        mIvSearch.setVisibility(GONE);
    }

    private final Runnable mInActiveRun = new Runnable() {
        @Override
        public void run() {
            if (mAnimHelper != null) {
                mAnimHelper.startAnim(false);
            }
        }
    };

    @Override
    public void inActive() {
        // The icon is made visible at once, and its alpha animates from wherever activation left
        // it.
        mIvSearch.setVisibility(VISIBLE);

        executeAnim(mInActiveRun);

        //输入框部分
        inActiveEditView();
    }

    private void inActiveAfterAnim() {
        // Runs only after a completed deactivation; it clears the text, brings back the entry view
        // and hides the content directly without calling hide() again.
        clear();
        mViewEntry.setVisibility(VISIBLE);
        if (mISearchContent != null) {
            mISearchContent.hideImmediate();
        }
    }

    private void activeEditView() {
        // Both focus flags are turned on so that requestFocus can succeed; inActiveEditView turns
        // them off again so the idle field cannot take focus.
        mEtSearchText.setFocusable(true);
        mEtSearchText.setFocusableInTouchMode(true);
        mEtSearchText.requestFocus();

        SoftKeyboardUtil.showKeyboard(mEtSearchText);
    }

    private void inActiveEditView() {
        mEtSearchText.setFocusable(false);
        mEtSearchText.setFocusableInTouchMode(false);

        SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText);
    }
}
