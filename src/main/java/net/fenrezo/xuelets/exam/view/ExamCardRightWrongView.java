/*
 * Shows a vertical tick and cross pair of image buttons. A tap on either is passed to a single
 * listener as `true` for the tick and `false` for the cross, and taps are dropped while no
 * listener is set.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.homework.R;

/**
 * 批阅答题卡  对勾 叉号  视图
 */
public class ExamCardRightWrongView extends LinearLayout implements View.OnClickListener {
    private ImageView mIvRight;
    private ImageView mIvWrong;

    /**
     * `onRight` gets `true` from the tick image and `false` from the cross.
     */
    public interface OnCardRightWrongClickListener {
        void onRight(boolean isRight);
    }

    /**
     * Null until `setItemClickListener` is called.
     */
    private OnCardRightWrongClickListener mListener;

    public ExamCardRightWrongView(Context context) {
        this(context, null);
    }

    public ExamCardRightWrongView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamCardRightWrongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_exam_card_right_wrong, this);
        mIvRight = (ImageView) findViewById(R.id.iv_card_right);
        mIvWrong = (ImageView) findViewById(R.id.iv_card_wrong);

        // Both images share this view as their click handler, and `onClick` tells them apart by
        // view id.
        mIvRight.setOnClickListener(this);
        mIvWrong.setOnClickListener(this);

        // The ripple background is applied to both buttons.
        UIUtils.trySetRippleBg(mIvRight, mIvWrong);
    }

    public void setItemClickListener(OnCardRightWrongClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view whose id matches neither image do nothing.
        final int id = v.getId();
        if (id == R.id.iv_card_right) {
            //对勾
            if (mListener != null) {
                mListener.onRight(true);
            }
        } else if (id == R.id.iv_card_wrong) {
            if (mListener != null) {
                mListener.onRight(false);
            }
        }

    }
}
