/*
 * Connects a StudentRankingActivity to its layout. bind hands the work to InnerUnbinder, whose
 * constructor looks up six required views into the activity's fields. It also attaches debounced
 * click listeners that call showDatePicker, goChallenge and finishActivity. The three clicked
 * views are kept so that unbind can detach their listeners later. unbind nulls the activity's view
 * fields and its own references, and a second unbind call throws.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.ui.widget.custom.IconTextTabLayout;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.XLChallengeTabLayout;

public class StudentRankingActivity$$ViewBinder<T extends StudentRankingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Each call makes a fresh unbinder with its own view references, so each bind needs its
        // own matching unbind.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends StudentRankingActivity> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can remove the listener set in the constructor; the names are used
         * as they stand.
         */
        private View view2131692412;
        private View view2131690661;
        private View view2131690541;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredViewAsType fails if the id is missing or the view is of another type,
            // and the quoted string names the field in that failure.
            target.mXLActionbarLayout = finder.findRequiredViewAsType(source, R.id.xlab_challenge_rank, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
            target.mTabLayout = finder.findRequiredViewAsType(source, R.id.ll_challenge_studentRankTab, "field 'mTabLayout'", XLChallengeTabLayout.class);
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_challenge_studentRank, "field 'mViewPager'", ViewPager.class);
            target.mIconTextTabLayout = finder.findRequiredViewAsType(source, R.id.fl_challenge_bottom_tab, "field 'mIconTextTabLayout'", IconTextTabLayout.class);
            target.mFrameLayout = finder.findRequiredViewAsType(source, R.id.fl_challenge_studentRankTab, "field 'mFrameLayout'", FrameLayout.class);
            target.mTvChallengeMonth = finder.findRequiredViewAsType(source, R.id.tv_challenge_rankingMonth, "field 'mTvChallengeMonth'", TextView.class);
            view = finder.findRequiredView(source, R.id.title_right_image, "method 'showDatePicker'");
            view2131692412 = view;
            // DebouncingOnClickListener collapses rapid repeated taps into one doClick, so a
            // double tap does not open the picker twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.showDatePicker();
                }
            });
            view = finder.findRequiredView(source, R.id.bt_challenge_start, "method 'goChallenge'");
            view2131690661 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.goChallenge();
                }
            });
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
            view2131690541 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.finishActivity();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is set to null at the end of the first unbind, so any later call stops here
            // instead of touching cleared fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mXLActionbarLayout = null;
            target.mTabLayout = null;
            target.mViewPager = null;
            target.mIconTextTabLayout = null;
            target.mFrameLayout = null;
            target.mTvChallengeMonth = null;

            // Removing the listeners drops the anonymous classes' hold on target, so views that
            // outlive the activity no longer keep it reachable.
            view2131692412.setOnClickListener(null);
            view2131692412 = null;
            view2131690661.setOnClickListener(null);
            view2131690661 = null;
            view2131690541.setOnClickListener(null);
            view2131690541 = null;

            this.target = null;
        }
    }
}
