package net.fenrezo.xuelets.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeRankTeacherView;

/**
 * Fills the five ViewHolder fields from the item view, matched by R.id.
 */
public class ChallengeTeacherRankAdapter$ViewHolder$$ViewBinder<T extends ChallengeTeacherRankAdapter.ViewHolder> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChallengeTeacherRankAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;

            target.mIvHead = finder.a(source, R.id.iv_head_challenge_teacher, "field 'mIvHead'", ImageView.class);
            target.mTvRank  = finder.a(source, R.id.tv_challenge_total_rank, "field 'mTvRank'", TextView.class);
            target.mTeacherViewSchool = finder.a(source, R.id.ll_rank_school, "field 'mTeacherViewSchool'", ChallengeRankTeacherView.class);
            target.mTeacherViewArea = finder.a(source, R.id.ll_rank_area, "field 'mTeacherViewArea'", ChallengeRankTeacherView.class);
            target.mTeacherViewGlobal = finder.a(source, R.id.ll_rank_global, "field 'mTeacherViewGlobal'", ChallengeRankTeacherView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding is allowed only once; a second call throws because target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mIvHead = null;
            target.mTvRank = null;
            target.mTeacherViewSchool = null;
            target.mTeacherViewArea = null;
            target.mTeacherViewGlobal = null;

            // Clearing target marks these bindings as released.
            this.target = null;
        }
    }
}
