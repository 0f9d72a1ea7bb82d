/*
 * Binds the listen-question fragment's audio view and answer field to its fields, and forwards
 * each text change of the answer field to onEtAnswerChanged through a TextWatcher. bind creates an
 * InnerUnbinder that does every lookup in its constructor. unbind reverses those steps and may be
 * called only once per binding.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;

public class ChallengeListenQuestionFragment$$ViewBinder<T extends ChallengeListenQuestionFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source)
    {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChallengeListenQuestionFragment> implements Unbinder {
        /**
         * Kept so unbind can remove the same watcher from the same view after the target's field
         * has been cleared.
         */
        private View etAnswerView;
        protected T target;
        private TextWatcher etAnswerTextWatcher;

        protected InnerUnbinder(final T target, Finder finder, Object source)
        {
            this.target = target;

            View view;
            target.mAudioPlayView = finder.findRequiredViewAsType(source, R.id.audio_challengeListen, "field 'mAudioPlayView'", AudioImageIconView.class);
            // Looked up as a plain View first, so one reference serves both the cast into the
            // field and the listener registration.
            view = finder.findRequiredView(source, R.id.et_challengeListen, "field 'mEtAnswer' and method 'onEtAnswerChanged'");
            target.mEtAnswer = (EditText) finder.castView(view, R.id.et_challengeListen, "field 'mEtAnswer'");
            etAnswerView = view;
            etAnswerTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Only onTextChanged forwards, since the before and after callbacks are empty,
                    // so the handler gets the full current text once per edit.
                    target.onEtAnswerChanged(s);
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            };
            ((TextView) view).addTextChangedListener(etAnswerTextWatcher);
        }

        @Override
        public void unbind()
        {
            T target = this.target;
            // A second unbind finds target null and throws rather than clearing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mAudioPlayView = null;
            target.mEtAnswer = null;

            ((TextView) etAnswerView).removeTextChangedListener(etAnswerTextWatcher);
            etAnswerTextWatcher = null;
            etAnswerView = null;

            this.target = null;
        }

    }
}
