/*
 * Wraps a header that holds three text lines, an action button and a background container. Callers
 * fill the texts through setData, style them and the container, and control the button's text,
 * visibility, enabled state and click handling. The view holds no state beyond its child views.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class HomeWorkTopActionView extends RelativeLayout {

    private TextView mTv_finish_number;
    private TextView mTv_content;
    private TextView mTv_content2;
    private Button mBt_action;
    private RelativeLayout mView;

    public HomeWorkTopActionView(Context context) {
        super(context);
        initView();
    }

    /**
     * Passes a default style of 0 straight to the parent instead of going through the
     * three-argument constructor; the result is the same.
     */
    public HomeWorkTopActionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public HomeWorkTopActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.fra_homework_top_action, this);
        mTv_finish_number = (TextView) view.findViewById(R.id.tv_finish_number_homework);
        mTv_content = (TextView) view.findViewById(R.id.tv_content_homework);
        mTv_content2 = (TextView) view.findViewById(R.id.tv_content2_homework);
        mBt_action = (Button) view.findViewById(R.id.bt_acion_homework);
        mView = (RelativeLayout) view.findViewById(R.id.view);
    }

    public RelativeLayout getmView() {
        return mView;
    }

    /**
     * The background drawable is switched together with the enabled flag, so a disabled button
     * looks different and does not receive clicks.
     */
    public void setActionEnable(boolean isEnable) {
        if (isEnable) {
            mBt_action.setEnabled(true);
            mBt_action.setBackgroundResource(R.drawable.round_square_white_3);
        } else {
            mBt_action.setEnabled(false);
            mBt_action.setBackgroundResource(R.drawable.round_square_white_disable);
        }
    }

    public void setActionListener(OnClickListener listener) {
        mBt_action.setOnClickListener(listener);
    }

    public void setActionText(String actionText) {
        mBt_action.setText(actionText);
    }

    /**
     * GONE lets the rest of the header take the button's space.
     */
    public void setActionVisible(boolean isVisible) {
        mBt_action.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Takes a color resource id and resolves it, whereas setContentColor takes a color value that
     * is applied directly.
     */
    public void setBg(int bgColor) {
        mView.setBackgroundColor(getResources().getColor(bgColor));
    }

    public void setContentColor(int color) {
        mTv_finish_number.setTextColor(color);
        mTv_content.setTextColor(color);
        mTv_content2.setTextColor(color);
    }

    // Empty values leave the current text in place
    public void setData(String topBoldText,String topUnBoldText, String strongConcept) {
        // The bold text goes to the finish-number view, the plain text to the first content line,
        // and strongConcept to the second content line.
        if (!TextUtils.isEmpty(topBoldText)) {
            mTv_finish_number.setText(topBoldText);
        }
        if (!TextUtils.isEmpty(topUnBoldText)) {
            mTv_content.setText(topUnBoldText);
        }

        if (!TextUtils.isEmpty(strongConcept)) {
            mTv_content2.setText(strongConcept);
        }

    }

}
