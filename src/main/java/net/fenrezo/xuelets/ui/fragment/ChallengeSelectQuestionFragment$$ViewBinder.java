/*
 * Binds the select-question fragment's type label, content view, option container and report
 * button to its fields, and routes clicks on the report button to onReportQuestionClicked. The
 * constructor does every lookup at once. unbind clears the fields, detaches the click listener and
 * refuses a second call.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;

public class ChallengeSelectQuestionFragment$$ViewBinder<T extends ChallengeSelectQuestionFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChallengeSelectQuestionFragment> implements Unbinder {
        /**
         * Held separately because the target's field is set to null before the listener is
         * removed.
         */
        private View tvReportView;
        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mTvQuestionType = finder.findRequiredViewAsType(source, R.id.tv_questionType_challenge, "field 'mTvQuestionType'", TextView.class);
            target.mTivQuestionContent = finder.findRequiredViewAsType(source, R.id.tiv_questionContent_challenge, "field 'mTivQuestionContent'", MagicImageTextView.class);
            target.mllQuestionContainer = finder.findRequiredViewAsType(source, R.id.ll_questionContainer_challenge, "field 'mllQuestionContainer'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.tv_report_challenge, "field 'mTvReport' and method 'onReportQuestionClicked'");
            target.mTvReport = view;
            tvReportView = view;
            // The debouncing listener suppresses repeated clicks in quick succession, so a rapid
            // double tap triggers the report handler once.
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
            // A cleared binding has a null target, so a repeated unbind throws instead of touching
            // released views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvQuestionType = null;
            target.mTivQuestionContent = null;
            target.mllQuestionContainer = null;
            target.mTvReport = null;

            // Removing the listener drops the view's reference to the anonymous listener, which
            // holds the target.
            tvReportView.setOnClickListener(null);
            tvReportView = null;

            this.target = null;
        }
    }
}
