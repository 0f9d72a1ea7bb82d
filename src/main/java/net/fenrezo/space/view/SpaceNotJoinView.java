/*
 * Panel shown for a space the user has not joined, with a description and an apply button. The
 * button's text and its blue or grey rounded background show whether joining is open, pending or
 * unavailable. Callers reach the button through getTvApply to attach their own click handling.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.widget.stickylayout.layout.StickyCompatLinearLayout;
import net.fenrezo.app.space.R;

/**
 * 未加入时的状态
 *
 */
public class SpaceNotJoinView extends StickyCompatLinearLayout {


    private TextView mTvDesc;
    private TextView mTvApply;

    /**
     * Delegates to the three-argument constructor, which inflates the layout and sets the
     * orientation.
     */
    public SpaceNotJoinView(Context context) {
        this(context, null);
    }


    /**
     * Inflates into this view; the apply button text is set to white here, and bindData sets its
     * background.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ll_space_not_join, this);
        mTvDesc = (TextView) findViewById(R.id.tv_space_desc);
        mTvApply = (TextView) findViewById(R.id.tv_space_apply);

        mTvApply.setTextColor(Color.WHITE);
    }

    /**
     * 绑定数据
     *
     * @param status   审批状态
     * @param joinFlag 1- 可加入 其他-不可加入
     */
    public void bindData(String status, String joinFlag) {
        // status must not be null, because a switch on a null String throws NullPointerException.
        switch (status) {
            case "0":
                // Status "0" with joinFlag "1" shows a blue "申请加入" button; any other joinFlag
                // shows a grey "暂不能加入" button.
                if (CommonUtil.equals(joinFlag, "1")) {
                    mTvApply.setText("申请加入");
                    mTvApply.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff3783ff).setAllRoundDp(4).build());
                } else {
                    mTvApply.setText("暂不能加入");
                    mTvApply.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffcccccc).setAllRoundDp(4).build());
                }
                break;
            // Status "4" always shows a grey "待审核" button, whatever joinFlag is.
            case "4":
                mTvApply.setText("待审核");
                mTvApply.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffcccccc).setAllRoundDp(4).build());
                break;
            default:
                // Any other status hides the whole panel; bindData never makes it visible again,
                // even when called later with "0" or "4".
                setVisibility(GONE);
        }
    }

    public TextView getTvApply() {
        return mTvApply;
    }

    public SpaceNotJoinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceNotJoinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // initView runs after super so the layout is inflated into an already constructed
        // LinearLayout.
        super(context, attrs, defStyleAttr);
        initView(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
