/*
 * Binds the action bar view to CircleActMainActivity's field, and on unbind clears it again; a
 * second unbind throws because target has already been cleared.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;

public class CircleActMainActivity$$ViewBinder<T extends CircleActMainActivity> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleActMainActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup, so a layout without this id fails here with the field name in the
            // message.
            target.mXLActionbarLayout = finder.findRequiredViewAsType(source, R.id.xl_my_act_bar, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
        }

        public void unbind() {
            T t = this.target;
            if (t == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            t.mXLActionbarLayout = null;

            this.target = null;
        }
    }
}
