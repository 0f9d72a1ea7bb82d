/*
 * A bar with three text lines, an action button and a background view, all filled from
 * item_hand_in_action. Callers set the texts, colors, button visibility and the button's click
 * listener through its setters.
 */
package net.fenrezo.xuelets.view;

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

    public HomeWorkTopActionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public HomeWorkTopActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout and returns this, so each lookup
        // searches the whole bar.
        View view = View.inflate(this.getContext(), R.layout.item_hand_in_action, this);
        mTv_finish_number = (TextView) view.findViewById(R.id.tv_finish_number);
        mTv_content = (TextView) view.findViewById(R.id.tv_content);
        mTv_content2 = (TextView) view.findViewById(R.id.tv_content2);
        mBt_action = (Button) view.findViewById(R.id.bt_action);
        mView = (RelativeLayout) view.findViewById(R.id.bg_view);
    }

    public RelativeLayout getmView() {
        return mView;
    }

    public void setActionListener(OnClickListener listener) {
        mBt_action.setOnClickListener(listener);
    }

    /**
     * A null or empty argument leaves that line's current text in place, so this method cannot
     * clear a line.
     */
    public void setData(String number, String content, String content2) {
        if (!TextUtils.isEmpty(number)) {
            mTv_finish_number.setText(number);
        }
        if (!TextUtils.isEmpty(content)) {
            mTv_content.setText(content);
        }
        if (!TextUtils.isEmpty(content2)) {
            mTv_content2.setText(content2);
        }
    }

    /**
     * Takes a color value, which is applied to all three text lines.
     */
    public void setContentColor(int color) {
        mTv_finish_number.setTextColor(color);
        mTv_content.setTextColor(color);
        mTv_content2.setTextColor(color);
    }

    /**
     * Hiding uses GONE, so the button takes up no space in the layout.
     */
    public void setActionVisible(boolean show) {
        mBt_action.setVisibility(show ? VISIBLE : GONE);
    }

    public void setActionText(String actionText) {
        mBt_action.setText(actionText);
    }

    /**
     * Takes a color resource id and resolves it through getResources, unlike setContentColor,
     * which takes the color value itself.
     */
    public void setBg(int color) {
        mView.setBackgroundColor(getResources().getColor(color));
    }

}
