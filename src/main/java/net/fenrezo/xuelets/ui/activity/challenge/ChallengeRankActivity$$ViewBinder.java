/*
 * Fills each view field of a ChallengeRankActivity by looking up a view id in a source object
 * through the Finder and casting it to the field's declared type, then clears those fields again
 * on unbind. bind builds an InnerUnbinder whose constructor does every lookup right away. It then
 * keeps the target so that unbind can null the same fields later. The lookups are required ones,
 * so a missing id or a view of another type makes binding fail instead of leaving a field null.
 * The unbinder works once only: after unbind its target is null, and a second call throws.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.widget.custom.ScrollTabLayout;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.commons.widget.fabspeeddial.FabSpeedDial;
import net.fenrezo.xuelets.R;

/**
 * The bound on T lets the same binder serve ChallengeRankActivity or any subtype, because the
 * fields are reached through the target's static type.
 */
public class ChallengeRankActivity$$ViewBinder<T extends ChallengeRankActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // No lookup is deferred: all views are found while the unbinder is being constructed. The
        // returned Unbinder is therefore the only handle for releasing them.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound activity between binding and unbinding; its target field doubles as the flag
     * for whether bindings are still live.
     */
    protected static class InnerUnbinder<T extends ChallengeRankActivity> implements Unbinder {
        /**
         * Not null from construction until unbind runs, and null after; unbind checks this to
         * reject a second call.
         */
        protected T target;

        /**
         * source is whatever the Finder searches for the ids. The string given with each lookup
         * names the field, so a failed lookup can say which field could not be bound.
         */
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The class argument must match the field's declared type: here it is TextView even
            // though the field name starts with Iv, because the activity declares it as a
            // TextView.
            target.mIvChallengeRankBtn = finder.findRequiredViewAsType(source, R.id.iv_challenge_rankBtn, "field 'mIvChallengeRankBtn'", TextView.class);
            target.mTvChallengeRankLeftTime = finder.findRequiredViewAsType(source, R.id.tv_challenge_rankLeftTime, "field 'mTvChallengeRankLeftTime'", TextView.class);
            target.mTvChallengeRankStudent = finder.findRequiredViewAsType(source, R.id.tv_challenge_rankStudent, "field 'mTvChallengeRankStudent'", TextView.class);
            target.mTvChallengeRankMonth = finder.findRequiredViewAsType(source, R.id.tv_challenge_rankMonth, "field 'mTvChallengeRankMonth'", TextView.class);
            target.mVpChallengeRankViewPager = finder.findRequiredViewAsType(source, R.id.vp_challenge_rankViewPager, "field 'mVpChallengeRankViewPager'", ViewPager.class);
            target.mIvChallengeRankCircleBtn = finder.findRequiredViewAsType(source, R.id.iv_challenge_rankCircleBtn, "field 'mIvChallengeRankCircleBtn'", ImageView.class);
            target.mIvChallengeRankPeopleName = finder.findRequiredViewAsType(source, R.id.iv_challenge_rankPeopleName, "field 'mIvChallengeRankPeopleName'", ImageView.class);
            target.mTvChallengeRankPeopleCha = finder.findRequiredViewAsType(source, R.id.tv_challenge_rankPeopleCha, "field 'mTvChallengeRankPeopleCha'", TextView.class);
            target.mLlChallengeRankClassMate = finder.findRequiredViewAsType(source, R.id.ll_challenge_rankClassMate, "field 'mLlChallengeRankClassMate'", LinearLayout.class);
            // The id is recycler_view_subject, but the view is cast to ScrollTabLayout, matching
            // the activity's field type.
            target.mRecyclerViewSubject = finder.findRequiredViewAsType(source, R.id.recycler_view_subject, "field 'mRecyclerViewSubject'", ScrollTabLayout.class);
            target.mTableLayoutChallengeRank = finder.findRequiredViewAsType(source, R.id.table_layout_challenge_rank, "field 'mTableLayoutChallengeRank'", XLTabLayout.class);
            target.mCoordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
            target.mAppbar = finder.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
            target.mLlChallengeTitleContainer = finder.findRequiredViewAsType(source, R.id.ll_challenge_title_container, "field 'mLlChallengeTitleContainer'", LinearLayout.class);
            target.mTvChallengeSelfName = finder.findRequiredViewAsType(source, R.id.tv_challenge_self_name, "field 'mTvChallengeSelfName'", TextView.class);
            target.mTvItemRankBadgeContainer = finder.findRequiredViewAsType(source, R.id.tv_item_rankBadgeContainer, "field 'mTvItemRankBadgeContainer'", ImageView.class);
            target.mTvChallengeSelfDescription = finder.findRequiredViewAsType(source, R.id.tv_challenge_self_description, "field 'mTvChallengeSelfDescription'", TextView.class);
            target.mIvLabelScore = finder.findRequiredViewAsType(source, R.id.iv_label_score, "field 'mIvLabelScore'", ImageView.class);
            target.mTvChallengeSelfRankScore = finder.findRequiredViewAsType(source, R.id.tv_challenge_self_rankScore, "field 'mTvChallengeSelfRankScore'", TextView.class);
            // Custom widget types such as XLActionbarLayout, FabSpeedDial and LoadingIndicatorView
            // are bound exactly like platform views; only the cast class differs.
            target.mActionBarChallengeRanking = finder.findRequiredViewAsType(source, R.id.action_bar_challenge_ranking, "field 'mActionBarChallengeRanking'", XLActionbarLayout.class);
            target.mFbChallengeAction = finder.findRequiredViewAsType(source, R.id.fb_challenge_action, "field 'mFbChallengeAction'", FabSpeedDial.class);
            target.mFlChallengeRankLoading = finder.findRequiredViewAsType(source, R.id.fl_challenge_rankLoading, "field 'mFlChallengeRankLoading'", LoadingIndicatorView.class);
            target.mLlChallengeContainer = finder.findRequiredViewAsType(source, R.id.ll_challenge_container, "field 'mLlChallengeContainer'", LinearLayout.class);
            target.mTvChallengeGrade = finder.findRequiredViewAsType(source, R.id.tv_challenge_grade, "field 'mTvChallengeGrade'", TextView.class);
            target.mRlChallengeSelfInfoContainer = finder.findRequiredViewAsType(source, R.id.rl_challenge_self_info_container, "field 'mRlChallengeSelfInfoContainer'", RelativeLayout.class);
        }

        /**
         * Releases every view reference taken in the constructor, so the activity holds no views
         * after teardown.
         */
        @Override
        public void unbind() {
            // Reads the field into a local so that the null check and the clearing that follows
            // work on the same reference.
            T target = this.target;
            // A null target means unbind already ran, so a repeated call fails loudly instead of
            // passing silently.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // Every field set in the constructor is nulled here. A field added to the constructor
            // needs a matching line in this block, or its view stays referenced.
            target.mIvChallengeRankBtn = null;
            target.mTvChallengeRankLeftTime = null;
            target.mTvChallengeRankStudent = null;
            target.mTvChallengeRankMonth = null;
            target.mVpChallengeRankViewPager = null;
            target.mIvChallengeRankCircleBtn = null;
            target.mIvChallengeRankPeopleName = null;
            target.mTvChallengeRankPeopleCha = null;
            target.mLlChallengeRankClassMate = null;
            target.mRecyclerViewSubject = null;
            target.mTableLayoutChallengeRank = null;
            target.mCoordinatorLayout = null;
            target.mAppbar = null;
            target.mLlChallengeTitleContainer = null;
            target.mTvChallengeSelfName = null;
            target.mTvItemRankBadgeContainer = null;
            target.mTvChallengeSelfDescription = null;
            target.mIvLabelScore = null;
            target.mTvChallengeSelfRankScore = null;
            target.mActionBarChallengeRanking = null;
            target.mFbChallengeAction = null;
            target.mFlChallengeRankLoading = null;
            target.mLlChallengeContainer = null;
            target.mTvChallengeGrade = null;
            target.mRlChallengeSelfInfoContainer = null;

            // The target is cleared last, so the guard above rejects any later call.
            this.target = null;
        }
    }
}
