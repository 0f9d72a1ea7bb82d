package net.fenrezo.xuelets.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.a_2;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;

/**
 * Binds the fill fragment's views by id and wires the report view's click to
 * onReportQuestionClicked.
 */
public class ChallengeFillQuestionFragment$$ViewBinder<T extends ChallengeFillQuestionFragment> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }


    protected static class InnerUnbinder<T extends ChallengeFillQuestionFragment> implements Unbinder {
        protected T target;
        private View view;

        protected InnerUnbinder(final T target, b finder, Object source) {
            this.target = target;

            target.mTvQuestionType = finder.a(source, R.id.tv_questionType_challenge, "field 'mTvQuestionType'", TextView.class);
            target.mTivQuestionContent = finder.a(source, R.id.tiv_questionContent_challenge, "field 'mTivQuestionContent'", MagicImageTextView.class);
            target.mFlQuestionContainer = finder.a(source, R.id.fl_questionContainer_challenge, "field 'mFlQuestionContainer'", FrameLayout.class);
            target.mTvAnswer = finder.a(source, R.id.tv_answer_challenge, "field 'mTvAnswer'", MagicImageTextView.class);
            target.mLlAnswerContainer = finder.a(source, R.id.ll_answerContainer_challenge, "field 'mLlAnswerContainer'", LinearLayout.class);
            // The report view is kept in a field so unbind can detach its click listener.
            view = finder.a(source, R.id.tv_report_challenge, "field 'mTvReport' and method 'onReportQuestionClicked'");


            target.mTvReport = view;
            view.setOnClickListener(new a_2() {
                @Override
                public void doClick(View view) {
                    target.onReportQuestionClicked();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbind works only once. A second call throws because target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvQuestionType = null;
            target.mTivQuestionContent = null;
            target.mFlQuestionContainer = null;
            target.mTvAnswer = null;
            target.mLlAnswerContainer = null;
            target.mTvReport = null;

            // Removing the listener drops the view's reference back to the fragment.
            view.setOnClickListener(null);
            view = null;

            this.target = null;
        }
    }
}
