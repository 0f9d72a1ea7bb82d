/*
 * Frame that inflates the VIP purchase prompt and shows the trial count together with either an
 * expired notice or an open-VIP tip, chosen by an error code. Callers build it, call bindData,
 * then hook the close icon returned by getIvClose. Each constructor runs init, so the child views
 * exist before any other method is called.
 */
package net.fenrezo.android.common.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;

public class ViewIntroBuyLayout extends FrameLayout {

    private View mTvExpired;
    private TextView mTvCount;// 试看3次，会员无限制
    private ImageView mIvClose;
    private View mTvVipOpenTip;

    public ViewIntroBuyLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns this frame, so the lookups below search the
        // inflated children.
        View layout = LayoutInflater.from(context).inflate(R.layout.vip_intro_buy_layout, this, true);
        mTvExpired = layout.findViewById(R.id.tv_expired_solution_vip);
        mTvCount = layout.findViewById(R.id.tv_count_solution_vip);
        mIvClose = layout.findViewById(R.id.iv_close_solution_vip);
        mTvVipOpenTip = layout.findViewById(R.id.tv_vip_open_tip);
    }

    /**
     * errorCode 2 shows the expired view and hides the open tip; any other code does the reverse.
     */
    public void bindData(int errorCode, int num) {
        // num fills the %d slot, e.g. 3 gives the text for three trial views.
        mTvCount.setText(String.format("试看%d次，会员无限制", num));
        if (errorCode == 2) {
            mTvExpired.setVisibility(VISIBLE);
            mTvVipOpenTip.setVisibility(GONE);
        } else {
            mTvExpired.setVisibility(GONE);
            mTvVipOpenTip.setVisibility(VISIBLE);
        }
    }

    /**
     * The view does not handle the close click itself; the caller sets the listener.
     */
    public ImageView getIvClose() {
        return mIvClose;
    }

    public ViewIntroBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewIntroBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
