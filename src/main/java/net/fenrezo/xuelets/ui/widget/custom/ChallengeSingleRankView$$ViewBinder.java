package net.fenrezo.xuelets.ui.widget.custom;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

public class ChallengeSingleRankView$$ViewBinder<T extends ChallengeSingleRankView> implements c<T> {
    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new ChallengeSingleRankView$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChallengeSingleRankView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, b finder, Object source) {
            this.target = target;
            target.mIvHead = finder.a(source, R.id.iv_head_challenge_singleRank, "field 'mIvHead'", ImageView.class);
            target.mTvScore = finder.a(source, R.id.tv_score_challenge_singleRank, "field 'mTvScore'", TextView.class);
            target.mTvName = finder.a(source, R.id.tv_name_challenge_singleRank, "field 'mTvName'", TextView.class);
            target.mTvRank = finder.a(source, R.id.tv_self_rank_challenge_singleRank, "field 'mTvRank'", TextView.class);
            target.mTvDescription = finder.a(source, R.id.tv_description_challenge_singleRank, "field 'mTvDescription'", TextView.class);
        }

        /**
         * Unbinding works once. A second call throws IllegalStateException because target was set
         * to null the first time.
         */
        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Clearing the fields stops the target from holding its views after unbinding.
                target.mIvHead = null;
                target.mTvScore = null;
                target.mTvName = null;
                target.mTvRank = null;
                target.mTvDescription = null;
                this.target = null;
            }
        }
    }
}
