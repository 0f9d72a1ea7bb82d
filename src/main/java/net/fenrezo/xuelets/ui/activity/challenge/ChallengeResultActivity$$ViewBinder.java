/*
 * Connects each Butter Knife view field of ChallengeResultActivity to its view in the inflated
 * layout, and later disconnects them. bind hands the finder, the activity and the view source to
 * InnerUnbinder, whose constructor looks up every id and assigns the matching field. The returned
 * Unbinder holds the activity reference until unbind sets all the same fields and then its own
 * reference to null. The constructor and unbind must list the same set of fields, and each field's
 * declared type must match the class passed for it.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.DrawablePercentImageView;
import net.fenrezo.xuelets.ui.widget.custom.SpillFlowerView;

/**
 * Binder for ChallengeResultActivity and its subclasses; the generic bound lets one binder serve
 * any T that inherits these fields.
 */
public class ChallengeResultActivity$$ViewBinder<T extends ChallengeResultActivity> implements ViewBinder<T> {


    /**
     * Does the binding work in its constructor and keeps the activity so that unbind can undo it
     * later.
     */
    protected static class InnerUnbinder<T extends ChallengeResultActivity> implements Unbinder {
        /**
         * Non-null from construction until unbind runs; null afterwards marks the bindings as
         * cleared.
         */
        protected T target;

        /**
         * Runs every lookup at once, so by the time bind returns, each listed field on target
         * points at a view from source.
         */
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each typed lookup checks the found view against the given class; the quoted text
            // names the field in the error raised when the id is missing from the layout.
            target.mIvFlashLight = finder.findRequiredViewAsType(source, R.id.iv_flash_light, "field 'mIvFlashLight'", ImageView.class);
            target.mIvTrophy = finder.findRequiredViewAsType(source, R.id.iv_trophy, "field 'mIvTrophy'", DrawablePercentImageView.class);
            target.mSpillFlowerView = finder.findRequiredViewAsType(source, R.id.v_spill_flower, "field 'mSpillFlowerView'", SpillFlowerView.class);
            // mLlInfo is declared as a plain View, so the untyped lookup is used and no class
            // check is made.
            target.mLlInfo = finder.findRequiredView(source, R.id.ll_info_challenge_result, "field 'mLlInfo'");
            target.mTvTimeUsed = finder.findRequiredViewAsType(source, R.id.tv_time_used_challenge_result, "field 'mTvTimeUsed'", TextView.class);
            target.mLlRankUp = finder.findRequiredViewAsType(source, R.id.ll_rank_up_challenge_result, "field 'mLlRankUp'", LinearLayout.class);
            target.mTvRankUp = finder.findRequiredViewAsType(source, R.id.tv_rank_up_challenge_result, "field 'mTvRankUp'", TextView.class);
            target.mLlAddScore = finder.findRequiredViewAsType(source, R.id.ll_add_score_challenge_result, "field 'mLlAddScore'", LinearLayout.class);
            target.mTvAddScore = finder.findRequiredViewAsType(source, R.id.tv_add_score_challenge_result, "field 'mTvAddScore'", TextView.class);
            target.mLlAddScoreMedal = finder.findRequiredViewAsType(source, R.id.ll_add_score_medal, "field 'mLlAddScoreMedal'", LinearLayout.class);
            target.mTvAddScoreMedal = finder.findRequiredViewAsType(source, R.id.tv_challenge_add_score_medal, "field 'mTvAddScoreMedal'", TextView.class);
            target.mTvAddScoreMedalLabel = finder.findRequiredViewAsType(source, R.id.tv_challenge_add_score_medal_label, "field 'mTvAddScoreMedalLabel'", TextView.class);
            target.mLLRightRateMedal = finder.findRequiredViewAsType(source, R.id.ll_right_rate_medal, "field 'mLLRightRateMedal'", LinearLayout.class);
            target.mTvRightRateLabel = finder.findRequiredViewAsType(source, R.id.tv_challenge_right_rate_label, "field 'mTvRightRateLabel'", TextView.class);
            target.mTvRightRateMedal = finder.findRequiredViewAsType(source, R.id.tv_challenge_right_rate, "field 'mTvRightRateMedal'", TextView.class);
            // mLLAgainst is also a plain View, so the result needs no cast.
            target.mLLAgainst = finder.findRequiredView(source, R.id.ll_against_challenge_result, "field 'mLLAgainst'");
            target.mBtnReChallenge = finder.findRequiredViewAsType(source, R.id.btn_re_challenge, "field 'mBtnReChallenge'", Button.class);
            target.mTvChallengeDetail = finder.findRequiredViewAsType(source, R.id.tv_challenge_detail, "field 'mTvChallengeDetail'", TextView.class);
            target.mTvClockLabel = finder.findRequiredViewAsType(source, R.id.tv_clock_label, "field 'mTvClockLabel'", TextView.class);
            // The dotted line is likewise bound as a plain View.
            target.mVDottedLine = finder.findRequiredView(source, R.id.v_dotted_line, "field 'mVDottedLine'");
            // The id carries an "ll" prefix but the field is a TableRow, so the layout must use a
            // TableRow here or the type check fails.
            target.mLlTimeChallengeResult = finder.findRequiredViewAsType(source, R.id.ll_time_challenge_result, "field 'mLlTimeChallengeResult'", TableRow.class);
            target.mIvHeadAgainstResultLeft = finder.findRequiredViewAsType(source, R.id.iv_head_against_result_left, "field 'mIvHeadAgainstResultLeft'", ImageView.class);
            target.mTvNameAgainstResultLeft = finder.findRequiredViewAsType(source, R.id.tv_name_against_result_left, "field 'mTvNameAgainstResultLeft'", TextView.class);
            target.mTvDespAgainstResultLeft = finder.findRequiredViewAsType(source, R.id.tv_desp_against_result_left, "field 'mTvDespAgainstResultLeft'", TextView.class);
            target.mIvAchieveAgainstResultLeft = finder.findRequiredViewAsType(source, R.id.iv_achieve_against_result_left, "field 'mIvAchieveAgainstResultLeft'", ImageView.class);
            target.mTvRateAgainstResultLeft = finder.findRequiredViewAsType(source, R.id.tv_rate_against_result_left, "field 'mTvRateAgainstResultLeft'", TextView.class);
            target.mTvTimeAgainstResultLeft = finder.findRequiredViewAsType(source, R.id.tv_time_against_result_left, "field 'mTvTimeAgainstResultLeft'", TextView.class);
            target.mTvRankAgainstResultLeft = finder.findRequiredViewAsType(source, R.id.tv_rank_against_result_left, "field 'mTvRankAgainstResultLeft'", TextView.class);
            target.mTvNameAgainstResultRight = finder.findRequiredViewAsType(source, R.id.tv_name_against_result_right, "field 'mTvNameAgainstResultRight'", TextView.class);
            target.mTvDespAgainstResultRight = finder.findRequiredViewAsType(source, R.id.tv_desp_against_result_right, "field 'mTvDespAgainstResultRight'", TextView.class);
            target.mIvAchieveAgainstResultRight = finder.findRequiredViewAsType(source, R.id.iv_achieve_against_result_right, "field 'mIvAchieveAgainstResultRight'", ImageView.class);
            target.mIvHeadAgainstResultRight = finder.findRequiredViewAsType(source, R.id.iv_head_against_result_right, "field 'mIvHeadAgainstResultRight'", ImageView.class);
            target.mTvRateAgainstResultRight = finder.findRequiredViewAsType(source, R.id.tv_rate_against_result_right, "field 'mTvRateAgainstResultRight'", TextView.class);
            target.mTvTimeAgainstResultRight = finder.findRequiredViewAsType(source, R.id.tv_time_against_result_right, "field 'mTvTimeAgainstResultRight'", TextView.class);
            target.mTvRankAgainstResultRight = finder.findRequiredViewAsType(source, R.id.tv_rank_against_result_right, "field 'mTvRankAgainstResultRight'", TextView.class);
            // The two against containers are RelativeLayouts; the activity sets their win, lose or
            // draw backgrounds.
            target.mRlAgainstContainerLeft = finder.findRequiredViewAsType(source, R.id.against_left_challenge_result, "field 'mRlAgainstContainerLeft'", RelativeLayout.class);
            target.mRlAgainstContainerRight = finder.findRequiredViewAsType(source, R.id.against_right_challenge_result, "field 'mRlAgainstContainerRight'", RelativeLayout.class);
        }


        /**
         * Releases the view references so the activity no longer holds views after it is unbound.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // A second call finds target already null and throws, so each Unbinder may be used
            // only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mIvFlashLight = null;
            target.mIvTrophy = null;
            target.mSpillFlowerView = null;
            target.mLlInfo = null;
            target.mTvTimeUsed = null;
            target.mLlRankUp = null;
            target.mTvRankUp = null;
            target.mLlAddScore = null;
            target.mTvAddScore = null;
            target.mLlAddScoreMedal = null;
            target.mTvAddScoreMedal = null;
            target.mTvAddScoreMedalLabel = null;
            target.mLLRightRateMedal = null;
            target.mTvRightRateLabel = null;
            target.mTvRightRateMedal = null;
            target.mLLAgainst = null;
            target.mBtnReChallenge = null;
            target.mTvChallengeDetail = null;
            target.mTvClockLabel = null;
            target.mVDottedLine = null;
            target.mLlTimeChallengeResult = null;
            target.mIvHeadAgainstResultLeft = null;
            target.mTvNameAgainstResultLeft = null;
            target.mTvDespAgainstResultLeft = null;
            target.mIvAchieveAgainstResultLeft = null;
            target.mTvRateAgainstResultLeft = null;
            target.mTvTimeAgainstResultLeft = null;
            target.mTvRankAgainstResultLeft = null;
            target.mTvNameAgainstResultRight = null;
            target.mTvDespAgainstResultRight = null;
            target.mIvAchieveAgainstResultRight = null;
            target.mIvHeadAgainstResultRight = null;
            target.mTvRateAgainstResultRight = null;
            target.mTvTimeAgainstResultRight = null;
            target.mTvRankAgainstResultRight = null;
            target.mRlAgainstContainerLeft = null;
            target.mRlAgainstContainerRight = null;

            // Clearing the stored reference last means the guard above trips on any later call.
            this.target = null;
        }
    }

    /**
     * InnerUnbinder is created without type arguments, so the raw-type warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned object is the only handle able to clear these bindings, so the caller must
        // keep it until teardown.
        return new InnerUnbinder(target, finder, source);
    }
}
