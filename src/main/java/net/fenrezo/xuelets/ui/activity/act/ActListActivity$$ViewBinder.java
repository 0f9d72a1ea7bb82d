package net.fenrezo.xuelets.ui.activity.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

/**
 * Binds the activity's two tab fields and three click handlers; the returned unbinder releases
 * them.
 */
public class ActListActivity$$ViewBinder<T extends ActListActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ActListActivity> implements Unbinder {
        protected T target;

        private View viewTvMyAct;
        private View viewTvOfficialAct;
        private View viewTitleLeftImage;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredView fails if the id is not in the layout; the description names the
            // field and method in that error.
            View view = finder.findRequiredView(source, R.id.tv_my_act, "field 'mTvMy' and method 'goActListMy'");
            target.mTvMy = (TextView) finder.castView(view, R.id.tv_my_act, "field 'mTvMy'");
            viewTvMyAct = view;
            // Debouncing listeners ignore a click that arrives before the previous one has
            // settled, so rapid taps run the handler once.
            viewTvMyAct.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goActListMy();
                }
            });
            View officialView = finder.findRequiredView(source, R.id.tv_offical_act, "field 'mTvOfficial' and method 'goActListOfficial'");
            target.mTvOfficial = (TextView) finder.castView(officialView, R.id.tv_offical_act, "field 'mTvOfficial'");
            viewTvOfficialAct = officialView;
            viewTvOfficialAct.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goActListOfficial();
                }
            });
            // The back image has no field; only its view is kept so its listener can be cleared in
            // unbind.
            viewTitleLeftImage = finder.findRequiredView(source, R.id.title_left_image, "method 'finishAct'");
            viewTitleLeftImage.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.finishAct();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, since target is set to null at the end of the first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTvMy = null;
            target.mTvOfficial = null;

            // Listeners are removed so the views no longer reach the activity through their
            // handlers.
            viewTvMyAct.setOnClickListener(null);
            viewTvMyAct = null;
            viewTvOfficialAct.setOnClickListener(null);
            viewTvOfficialAct = null;
            viewTitleLeftImage.setOnClickListener(null);
            viewTitleLeftImage = null;

            this.target = null;
        }
    }
}
