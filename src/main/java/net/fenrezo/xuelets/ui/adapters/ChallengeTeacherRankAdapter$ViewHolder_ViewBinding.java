/*
 * Binds a ChallengeTeacherRankAdapter.ViewHolder to its row: an avatar, a rank text and three
 * ChallengeRankTeacherView children under the school, area and global ids, each found by id. The
 * outer binder hands unbind to an InnerUnbinder, which clears the fields once.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeRankTeacherView;

/**
 * Fills the five ViewHolder fields from the item view, matched by R.id.
 */
public class ChallengeTeacherRankAdapter$ViewHolder_ViewBinding<T extends ChallengeTeacherRankAdapter.ViewHolder> implements Unbinder {
    private final Unbinder unbinder;

    public ChallengeTeacherRankAdapter$ViewHolder_ViewBinding(T target, View source) {
      // Lookups happen inside this call, so the row view must be inflated before the holder is
      // built.
      this.unbinder = new InnerUnbinder<>(target, source);
    }

    @Override
    public void unbind() {
      unbinder.unbind();
    }

    protected static class InnerUnbinder<T extends ChallengeTeacherRankAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, View source) {
            this.target = target;

            target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_challenge_teacher, "field 'mIvHead'", ImageView.class);
            // mTvRank is bound as a TextView from tv_challenge_total_rank, so that layout view
            // must be a TextView or a subclass.
            target.mTvRank  = Utils.findRequiredViewAsType(source, R.id.tv_challenge_total_rank, "field 'mTvRank'", TextView.class);
            // The three rank views must be ChallengeRankTeacherView instances; a plain layout
            // under these ids throws on binding.
            target.mTeacherViewSchool = Utils.findRequiredViewAsType(source, R.id.ll_rank_school, "field 'mTeacherViewSchool'", ChallengeRankTeacherView.class);
            target.mTeacherViewArea = Utils.findRequiredViewAsType(source, R.id.ll_rank_area, "field 'mTeacherViewArea'", ChallengeRankTeacherView.class);
            target.mTeacherViewGlobal = Utils.findRequiredViewAsType(source, R.id.ll_rank_global, "field 'mTeacherViewGlobal'", ChallengeRankTeacherView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding is allowed only once; a second call throws because target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields drops the holder's references to the row's views.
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
