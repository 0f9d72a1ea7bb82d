/*
 * Binds a ChallengeFillQuestionFragment to its inflated layout. The constructor looks up six
 * required views by id and assigns them to the fragment's fields, five of them cast to their
 * declared widget types. It also wires clicks on the report view to onReportQuestionClicked
 * through a debouncing listener. unbind nulls those fields and the click listener, and it may be
 * called only once per binding.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;

public class ChallengeFillQuestionFragment$$ViewBinder<T extends ChallengeFillQuestionFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each bind call creates a fresh unbinder that holds the target and the report view.
        return new InnerUnbinder<>(target, finder, source);
    }


    protected static class InnerUnbinder<T extends ChallengeFillQuestionFragment> implements Unbinder {
        protected T target;
        private View view;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws, naming the field in the description string, when the
            // id is absent or the view has a different type.
            target.mTvQuestionType = finder.findRequiredViewAsType(source, R.id.tv_questionType_challenge, "field 'mTvQuestionType'", TextView.class);
            target.mTivQuestionContent = finder.findRequiredViewAsType(source, R.id.tiv_questionContent_challenge, "field 'mTivQuestionContent'", MagicImageTextView.class);
            target.mFlQuestionContainer = finder.findRequiredViewAsType(source, R.id.fl_questionContainer_challenge, "field 'mFlQuestionContainer'", FrameLayout.class);
            target.mTvAnswer = finder.findRequiredViewAsType(source, R.id.tv_answer_challenge, "field 'mTvAnswer'", MagicImageTextView.class);
            target.mLlAnswerContainer = finder.findRequiredViewAsType(source, R.id.ll_answerContainer_challenge, "field 'mLlAnswerContainer'", LinearLayout.class);
            // This view is also kept in a field so unbind can still clear its click listener after
            // the target's field has been nulled.
            view = finder.findRequiredView(source, R.id.tv_report_challenge, "field 'mTvReport' and method 'onReportQuestionClicked'");


            target.mTvReport = view;
            // The debouncing listener ignores clicks that arrive in quick succession, so a burst
            // of taps triggers a single report.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onReportQuestionClicked();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call throws here, because the first call set target to null at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvQuestionType = null;
            target.mTivQuestionContent = null;
            target.mFlQuestionContainer = null;
            target.mTvAnswer = null;
            target.mLlAnswerContainer = null;
            target.mTvReport = null;

            view.setOnClickListener(null);
            view = null;

            this.target = null;
        }
    }
}
