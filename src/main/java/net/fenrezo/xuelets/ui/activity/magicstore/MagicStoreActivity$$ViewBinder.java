/*
 * Binds MagicStoreActivity's three annotated view fields to views looked up by ID in the given
 * source, and clears them again on unbind. bind only creates an InnerUnbinder, whose constructor
 * performs every lookup. Butter Knife's findRequiredViewAsType fails when a required view is
 * absent, and the quoted field names appear in that failure message.
 */
package net.fenrezo.xuelets.ui.activity.magicstore;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.alphaindicator.AlphaIndicator;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;

public class MagicStoreActivity$$ViewBinder<T extends MagicStoreActivity> implements ViewBinder<T> {

    /**
     * Holds the target so that unbind can null its view fields later.
     */
    protected static class InnerUnbinder<T extends MagicStoreActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            target.mActionbarLayout = finder.findRequiredViewAsType(source, R.id.rl_actionbar_magic_store, "field 'mActionbarLayout'", XLActionbarLayout.class);
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_magic_store, "field 'mViewPager'", ViewPager.class);
            target.mAlphaIndicator = finder.findRequiredViewAsType(source, R.id.alpha_indicator_magic_store, "field 'mAlphaIndicator'", AlphaIndicator.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws rather than silently
            // doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mActionbarLayout = null;
            target.mViewPager = null;
            target.mAlphaIndicator = null;
            // Dropping the target reference is what makes any later unbind call hit the check
            // above.
            this.target = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }
}
