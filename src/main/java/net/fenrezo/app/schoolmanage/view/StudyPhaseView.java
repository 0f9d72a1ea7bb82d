/*
 * Renders one school study phase as a rounded card. The public bindData maps the model's section
 * code to a colour, an icon and a phase name, then passes them with the year count to the private
 * overload, which fills the views. Sections 0, 1 and 2 are primary, junior middle and senior high
 * school. Any other value leaves the card as it was last bound. Views are looked up once in
 * initView, so binding again just overwrites them.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.cardview.widget.CardView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SchoolPeriodDTO;

public class StudyPhaseView extends CardView {

    private FrameLayout mFrBg;
    private ImageView mIvType;
    private TextView mTvType;
    private TextView mTvDesc;
    private TextView mTvEmpty;

    /**
     * Last section code passed to bindData, stored even when it matches no case of the switch.
     */
    private int mPhaseType;

    public StudyPhaseView(Context context) {
        this(context, null);
    }

    public StudyPhaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyPhaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setRadius(DisplayUtil.dip2px(3));
        inflate(getContext(), R.layout.view_study_phase, this);
        mFrBg = (FrameLayout) findViewById(R.id.fr_studyPhase_bg);
        mIvType = (ImageView) findViewById(R.id.iv_studyPhase_type);
        mTvType = (TextView) findViewById(R.id.tv_studyPhase_type);
        mTvDesc = (TextView) findViewById(R.id.tv_studyPhase_desc);
        mTvEmpty = (TextView) findViewById(R.id.tv_studyPhase_empty);
    }

    public void bindData(SchoolPeriodDTO model) {
        mPhaseType = model.section;
        switch (mPhaseType) {
            case 0:
                bindData("#feba00", R.mipmap.ic_primary_phase, model.length, "小学");
                break;
            case 1:
                bindData("#00bbd4", R.mipmap.ic_middle_phase, model.length, "初中");
                break;
            case 2:
                bindData("#4184f2", R.mipmap.ic_high_phase, model.length, "高中");
                break;
            default:
                break;
        }
    }

    /**
     * The length picks one of two states. A positive length shows the description line and puts
     * the year text in mTvEmpty, so 6 gives "6年制". Zero or a negative length hides the description
     * and puts the "school does not include this phase" text there instead.
     */
    private void bindData(String color, @DrawableRes int icon, int length, String section) {
        String behindDesc;
        mFrBg.setBackgroundColor(Color.parseColor(color));
        mIvType.setImageResource(icon);
        mTvType.setText(section);
        mTvDesc.setText(String.format("学校包含%s", section));
        if (length <= 0) {
            behindDesc = String.format("学校不包含%s", section);
            mTvDesc.setVisibility(GONE);
        } else {
            behindDesc = String.format("%d年制", length);
            mTvDesc.setVisibility(VISIBLE);
        }
        mTvEmpty.setText(behindDesc);
    }
}
