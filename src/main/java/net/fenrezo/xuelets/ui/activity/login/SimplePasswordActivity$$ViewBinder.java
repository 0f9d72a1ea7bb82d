/*
 * Binds the three annotated view fields of SimplePasswordActivity to views looked up by id in
 * source, and clears them again later. bind returns an InnerUnbinder that does every lookup in its
 * constructor. findRequiredViewAsType fails, naming the field, if a view is missing or has another
 * type. unbind nulls the fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.SimplePasswordResetLayout;

public class SimplePasswordActivity$$ViewBinder<T extends SimplePasswordActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SimplePasswordActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mActionBarSimplePassword = finder.findRequiredViewAsType(source, R.id.actionBar_simple_password, "field 'mActionBarSimplePassword'", XLActionbarLayout.class);
            target.mPasswordResetLayout = finder.findRequiredViewAsType(source, R.id.ll_simplePwd, "field 'mPasswordResetLayout'", SimplePasswordResetLayout.class);
            target.mSubmitTextView = finder.findRequiredViewAsType(source, R.id.tv_changePassword_submit, "field 'mSubmitTextView'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target marks an unbinder that has already run.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mActionBarSimplePassword = null;
            target.mPasswordResetLayout = null;
            target.mSubmitTextView = null;

            this.target = null;
        }
    }
}
