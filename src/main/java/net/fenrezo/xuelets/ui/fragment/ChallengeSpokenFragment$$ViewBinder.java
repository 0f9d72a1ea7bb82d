/*
 * Binds the four views that ChallengeSpokenFragment uses and clears them again. bind hands the
 * target and source to an InnerUnbinder, whose constructor looks each view up through the Finder
 * and stores it in the matching fragment field. unbind sets those fields and the stored target to
 * null, so it must follow a bind and may run only once.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.RecordView;

public class ChallengeSpokenFragment$$ViewBinder<T extends ChallengeSpokenFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChallengeSpokenFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // A required lookup, so a missing id or a view of another type fails here; the quoted
            // field name is the label the Finder gets for that failure.
            target.mVRecord = finder.findRequiredViewAsType(source, R.id.v_record, "field \'mVRecord\'", RecordView.class);
            target.mTvQuestionStem = finder.findRequiredViewAsType(source, R.id.tv_question_stem, "field \'mTvQuestionStem\'", MagicImageTextView.class);
            target.mTvSeeTranslate = finder.findRequiredViewAsType(source, R.id.tv_see_translate, "field \'mTvSeeTranslate\'", TextView.class);
            target.mIvLabelIcon = finder.findRequiredViewAsType(source, R.id.iv_label_icon, "field \'mIvLabelIcon\'", AudioImageIconView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.mVRecord = null;
                target.mTvQuestionStem = null;
                target.mTvSeeTranslate = null;
                target.mIvLabelIcon = null;
                // Dropping the target is what makes a second unbind call take the throwing branch
                // above.
                this.target = null;
            }
        }
    }
}
