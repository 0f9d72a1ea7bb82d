/*
 * Shows a growth-record card for basic training: a common head from BaseGrownWithHeadView plus a
 * body inflated from view_grown_improve_basic. initChildView supplies that body, initView looks up
 * its four text views after the base setup, and bindData fills them from the record's contentDTO
 * after the base has bound its own part.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;

//成绩提升提高(基础训练)
public class GrownImproveBasicView extends BaseGrownWithHeadView {
    private TextView mTvChapter;
    private TextView mTvCount;
    private TextView mTvRate;
    private TextView mTvTime;


    public GrownImproveBasicView(Context context) {
        super(context);
    }

    public GrownImproveBasicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownImproveBasicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindData(GrowRecordDTO dto) {
        // The base part is bound first; the four setText calls then need initView to have assigned
        // the text views and need contentDTO to be non-null, and each %s shows the DTO value as it
        // is.
        super.bindData(dto);
        mTvChapter.setText(dto.contentDTO.subtitle);
        mTvCount.setText(String.format("共 %s 题", dto.contentDTO.correctCount));
        mTvRate.setText(String.format("准确率 %s", dto.contentDTO.accuracy));
        mTvTime.setText(String.format("用时 %s", dto.contentDTO.trainTime));
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_improve_basic, null);
    }

    @Override
    public void initView() {
        super.initView();
        mTvChapter = (TextView) findViewById(R.id.tv_improve_basic_chapter);
        mTvCount = (TextView) findViewById(R.id.tv_improve_basic_count);
        mTvRate = (TextView) findViewById(R.id.tv_improve_basic_rate);
        mTvTime = (TextView) findViewById(R.id.tv_improve_basic_time);

    }
}
