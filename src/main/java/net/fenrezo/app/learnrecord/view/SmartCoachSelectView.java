/*
 * Shows one selectable coach option as an icon and a text label, both inflated from a layout into
 * this FrameLayout. bindData copies the option's text and two drawable resource ids from the bean,
 * gives the label a rounded, stroked background and shows the unselected icon. setSelect and
 * setUnSelect then swap the icon using those stored ids, so they rely on bindData having run
 * first.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCoachSelectBean;

public class SmartCoachSelectView extends FrameLayout {

    /**
     * Drawable resource ids kept from the last bindData; they stay 0 until then.
     */
    private int mSelectImage;
    private int mUnSelectImage;
    private String mContent;

    private ImageView mIvSelect;
    private TextView mTvSelect;


    public SmartCoachSelectView(@NonNull Context context) {
        this(context, null);
    }

    public SmartCoachSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCoachSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.layout_smart_coach_select, this);
        mIvSelect = (ImageView) findViewById(R.id.iv_smartCoach_select);
        mTvSelect = (TextView) findViewById(R.id.tv_smartCoach_select);
    }

    public void bindData(SmartCoachSelectBean coachSelectBean) {
        mContent = coachSelectBean.content;
        mSelectImage = coachSelectBean.selectImage;
        mUnSelectImage = coachSelectBean.unSelectImage;

        // The label background is rebuilt on every bind from the bean's fill and stroke colours,
        // with a 20 dp corner radius and a 3 dp stroke.
        mTvSelect.setBackgroundDrawable(XLRoundDrawable.backGroundColor(coachSelectBean.centerColor)
                .setFrameColor(coachSelectBean.strokeColor)
                .setAllRoundDp(20)
                .setStrokeWidthDp(3)
                .build());

        // Each bind resets the icon to the unselected state, whatever state was shown before.
        mIvSelect.setImageDrawable(getResources().getDrawable(mUnSelectImage));

        mTvSelect.setText(mContent);

    }

    public ImageView getIvSelect(){
        return mIvSelect;
    }

    public void setSelect(){
        mIvSelect.setImageDrawable(getResources().getDrawable(mSelectImage));
    }

    public void setUnSelect(){
        mIvSelect.setImageDrawable(getResources().getDrawable(mUnSelectImage));
    }

}
