/*
 * Row with a head view and a body inflated from view_grown_class_work_view; initView looks up
 * three SideTwoTextView rows and a title text.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.view.SideTwoTextView;

public class GrownClassWorkView extends BaseGrownWithHeadView {

    SideTwoTextView mLlGrownUseTime;
    SideTwoTextView mLlGrownCorrectRate;
    SideTwoTextView mLlGrownGetA;
    TextView mTvTitle;

    public GrownClassWorkView(Context context) {
        super(context);
    }

    public GrownClassWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownClassWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_class_work_view, null);
    }

    @Override
    public void initView() {
        super.initView();

        mLlGrownUseTime = (SideTwoTextView) findViewById(R.id.ll_grown_use_time);
        mLlGrownCorrectRate = (SideTwoTextView) findViewById(R.id.ll_grown_correct_rate);
        mLlGrownGetA = (SideTwoTextView) findViewById(R.id.ll_grown_get_a);
        mTvTitle = (TextView) findViewById(R.id.tv_grown_title);
    }

    /**
     * Binds only what BaseGrownWithHeadView binds, namely the date column and the head; the body
     * views found in initView are not filled here.
     */
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
    }
}
