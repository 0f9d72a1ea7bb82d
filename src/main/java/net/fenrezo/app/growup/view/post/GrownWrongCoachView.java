/*
 * Shows a wrong-question coaching post. Below the base class header, three text fields show the
 * right count, wrong count and time used, taken directly from the record's content.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownWrongCoachView extends BaseWorkHeadView {

    private TextView tvRightNum;
    private TextView tvWrongNum;
    private TextView tvUseTime;

    public GrownWrongCoachView(Context context) {
        super(context);
    }

    public GrownWrongCoachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownWrongCoachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        // The base class binds first. With no content, the three texts keep their earlier values.
        super.bindData(growRecordDTO);

        GrownContentDTO growRecordDTOContentDTO = growRecordDTO.contentDTO;
        if (growRecordDTOContentDTO == null) {
            return;
        }

        tvRightNum.setText(growRecordDTOContentDTO.rightNum);
        tvWrongNum.setText(growRecordDTOContentDTO.wrongNum);
        tvUseTime.setText(growRecordDTOContentDTO.useTime);

    }

    @Override
    public View initChildView() {
        // Inflated without a parent, so the caller receives an unattached view.
        View childView = LinearLayout.inflate(getContext(), R.layout.gu_grown_wrong_coach_work_info, null);
        return childView;
    }

    @Override
    public void initView() {
        // These lookups follow the base setup and must finish before bindData, which sets text on
        // each of them.
        super.initView();
        tvRightNum = (TextView) findViewById(R.id.tv_right_num);
        tvWrongNum = (TextView) findViewById(R.id.tv_wrong_num);
        tvUseTime = (TextView) findViewById(R.id.tv_use_time);
    }

}
