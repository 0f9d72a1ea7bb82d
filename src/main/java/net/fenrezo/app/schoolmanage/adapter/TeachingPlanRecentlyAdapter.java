/*
 * Binds recent teaching plan rows: a circular avatar, student name, class, a subject and unit
 * line, and two comment counters that appear only when above zero.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.TeachingPlanDTO;

    public class TeachingPlanRecentlyAdapter extends XLBaseAdapter<TeachingPlanDTO, XLBaseViewHolder> {

    public TeachingPlanRecentlyAdapter() {
        super(R.layout.sm_item_plan_recently);
    }

    @Override
    protected void convert(XLBaseViewHolder cell, TeachingPlanDTO item) {
        ImageManager.bindImage((ImageView) cell.getView(R.id.iv_stuHead_teachingPlan), item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Visibility is set in both branches because rows are reused, so a counter hidden for one
        // plan must be shown again for the next plan that has comments. GONE also removes the
        // counter's space.
        if (item.educationManagerCommentCount <= 0) {
            cell.setVisibility(R.id.tv_organizationComment_count, View.GONE);
        } else {
            cell.setVisibility(R.id.tv_organizationComment_count, View.VISIBLE);
        }
        if (item.schoolManagerCommentCount <= 0) {
            cell.setVisibility(R.id.tv_schoolComment_count, View.GONE);
        } else {
            cell.setVisibility(R.id.tv_schoolComment_count, View.VISIBLE);
        }
        // The counts are still written while hidden. The last line joins subject and unit, so Math
        // and Unit 3 give "Math | Unit 3".
        cell.setText(R.id.tv_organizationComment_count, String.valueOf(item.educationManagerCommentCount))
                .setText(R.id.tv_schoolComment_count, String.valueOf(item.schoolManagerCommentCount))
                .setText(R.id.tv_StuName_teachingPlan, item.userName)
                .setText(R.id.tv_className_teachingPlan, item.gradeName)
                .setText(R.id.tv_unitName_teachingPlan, String.format("%s | %s", item.subjectName, item.unitName));
    }
}
