/*
 * Shows one study period per row by handing each SchoolPeriodDTO to the StudyPhaseView in that
 * row, leaving the row's content to that view's bindData.
 */
package net.fenrezo.app.schoolmanage.adapter;

import java.util.ArrayList;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SchoolPeriodDTO;
import net.fenrezo.app.schoolmanage.view.StudyPhaseView;

public class StudyPhaseAdapter extends XLBaseAdapter<SchoolPeriodDTO, XLBaseViewHolder> {

    public StudyPhaseAdapter(ArrayList<SchoolPeriodDTO> data) {
        super(R.layout.item_study_phase, data);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, SchoolPeriodDTO item) {
        StudyPhaseView studyPhaseView = holder.getView(R.id.view_study_phase);
        studyPhaseView.bindData(item);
    }
}
