/*
 * Binds a subject row with its practice count and either the mastered or the weak knowledge-point
 * count. The mode is fixed per adapter by the type string passed to the constructor. The whole row
 * is greyed when the subject is not in the current term.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.graphics.Color;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SubjectKnowledge;

public class SubjectDetailAdapter extends XLBaseAdapter<RE_SubjectKnowledge.SubjectListDTO, XLBaseViewHolder> {

    /**
     * Only the value "1" selects the mastered mode; any other value selects the weak mode.
     */
    private String mMasterType;

    public SubjectDetailAdapter(String type) {
        super(R.layout.item_subject_detail);
        mMasterType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_SubjectKnowledge.SubjectListDTO item) {

        helper.setText(R.id.tv_subject_name, item.subjectName)
                .setText(R.id.tv_subject_practiceCount, item.practicedCount);

        // Both modes share the same title and count views, so the label is rewritten on every
        // bind.
        if (CommonUtil.equals(mMasterType, "1")) {
            helper.setText(R.id.tv_subject_weakTitle, "掌握知识点：");
            helper.setText(R.id.tv_subject_weakCount, item.masteredCount);
        } else {
            helper.setText(R.id.tv_subject_weakTitle, "薄弱知识点：");
            helper.setText(R.id.tv_subject_weakCount, item.notMasteredCount);
        }

        //isInTerm 为 false 时整行置灰
        if (item.isInTerm) {
            // In-term rows use dark grey text with the count in blue. Out-of-term rows use a
            // lighter grey for every field, the count included. Both branches recolour every view,
            // so a recycled row never keeps the other state's colours.
            helper.setTextColor(R.id.tv_subject_name, Color.parseColor("#757575"))
                    .setTextColor(R.id.tv_subject_practiceTitle, Color.parseColor("#757575"))
                    .setTextColor(R.id.tv_subject_practiceCount, Color.parseColor("#757575"))
                    .setTextColor(R.id.tv_subject_weakTitle, Color.parseColor("#757575"))
                    .setTextColor(R.id.tv_subject_weakCount, Color.parseColor("#549dff"));
        } else {
            helper.setTextColor(R.id.tv_subject_name, Color.parseColor("#aeaeae"))
                    .setTextColor(R.id.tv_subject_practiceTitle, Color.parseColor("#aeaeae"))
                    .setTextColor(R.id.tv_subject_practiceCount, Color.parseColor("#aeaeae"))
                    .setTextColor(R.id.tv_subject_weakTitle, Color.parseColor("#aeaeae"))
                    .setTextColor(R.id.tv_subject_weakCount, Color.parseColor("#aeaeae"));

        }
    }
}
