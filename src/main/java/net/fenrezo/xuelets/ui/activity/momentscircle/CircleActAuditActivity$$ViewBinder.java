/*
 * Binds the audit screen's five views to the activity's fields and wires two click handlers, then
 * undoes all of it on unbind. bind only creates an InnerUnbinder, whose constructor does every
 * lookup against the given source. The unbinder keeps the target and the two clickable views, so
 * unbind can null the fields and detach the listeners. unbind can run once; a second call throws
 * because target has already been cleared.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleActAuditActivity$$ViewBinder<T extends CircleActAuditActivity> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleActAuditActivity> implements Unbinder {
        protected T target;
        private View titleLeftImageView;
        private View batchAgreeView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is a required one, so a layout lacking the id fails here with the
            // description string rather than leaving a null field.
            target.mLoadingIndicator = finder.findRequiredViewAsType(source, R.id.loading_indicator_circle_act_audit, "field 'mLoadingIndicator'", LoadingIndicatorView.class);
            target.mTvToAudit = finder.findRequiredViewAsType(source, R.id.tv_to_approve_circle_act_audit, "field 'mTvToAudit'", TextView.class);
            // One lookup serves both the field and the click handler, which is why the description
            // names both for the error message.
            View view = finder.findRequiredView(source, R.id.tv_batch_agree_circle_act_audit, "field 'mTvBatchAgree' and method 'showBatchAgreeAlert'");
            target.mTvBatchAgree = (TextView) finder.castView(view, R.id.tv_batch_agree_circle_act_audit, "field 'mTvBatchAgree'");
            // Kept so unbind can remove this listener later.
            this.batchAgreeView = view;
            // The debouncing listener ignores a click that follows another too closely, so a
            // double tap opens one confirm dialog.
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.showBatchAgreeAlert();
                }
            });
            target.mRlToApprove = finder.findRequiredViewAsType(source, R.id.rl_to_approve_circle_act_audit, "field 'mRlToApprove'", RelativeLayout.class);
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.rv_circle_act_audit, "field 'mRecyclerView'", XRecyclerView.class);
            // The back image is only wired for clicks and never stored on the activity.
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            this.titleLeftImageView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View p0) {
                    target.finishActivity();
                }
            });
        }

        public void unbind() {
            T t = this.target;
            // A second unbind fails loudly instead of silently repeating.
            if (t == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            t.mLoadingIndicator = null;
            t.mTvToAudit = null;
            t.mTvBatchAgree = null;
            t.mRlToApprove = null;
            t.mRecyclerView = null;

            // Listeners are detached so the views no longer hold the anonymous classes that
            // reference the activity.
            this.batchAgreeView.setOnClickListener(null);
            this.batchAgreeView = null;

            this.titleLeftImageView.setOnClickListener(null);
            this.titleLeftImageView = null;

            this.target = null;
        }
    }
}
