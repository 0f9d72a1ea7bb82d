/*
 * Finds the single LikeTextView of CircleLikeEvaluationView by id and clears it on unbind.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleLikeEvaluationView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleLikeEvaluationView_ViewBinding implements Unbinder {
    private CircleLikeEvaluationView target;

    /**
     * The view searches itself, so its layout must exist before this runs.
     */
    public CircleLikeEvaluationView_ViewBinding(CircleLikeEvaluationView target) {
        this(target, target);
    }

    public CircleLikeEvaluationView_ViewBinding(CircleLikeEvaluationView target, View source) {
        this.target = target;

        // Throws IllegalStateException if ltv_circle_number is missing or does not hold a
        // LikeTextView.
        target.likeTextView = Utils.findRequiredViewAsType(source, R.id.ltv_circle_number, "field 'likeTextView'", LikeTextView.class);
    }

    @Override
    public void unbind() {
        CircleLikeEvaluationView target = this.target;
        // unbind is allowed once; later calls throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.likeTextView = null;
    }
}
