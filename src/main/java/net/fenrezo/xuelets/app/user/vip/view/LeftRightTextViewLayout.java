/*
 * Stacks pairs of gray text in rows, with each key on the left and its value on the right. Every
 * row has the same fixed height. bindData rebuilds all child views from the list and records the
 * row count and row height. onMeasure then uses those values to force an exact height, so bindData
 * must run before layout for the size to match the rows. An empty list clears the views and falls
 * back to the parent's height spec.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.util.Pair;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class LeftRightTextViewLayout extends FrameLayout {

    private int mDataListCount = 0;
    private int mItemHeightPx = 0;

    public LeftRightTextViewLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public LeftRightTextViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftRightTextViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Horizontal padding of 24dp on both sides and no vertical padding.
        int padding = DisplayUtil.dip2px(24);
        setPadding(padding, 0, padding, 0);
    }

    public void bindData(List<Pair<String, String>> dataList, int heightDp) {
        removeAllViews();
        if (CommonUtil.isEmpty(dataList)) {
            mDataListCount = 0;
            return;
        }
        mDataListCount = dataList.size();
        // The row height is kept in pixels because both the row offsets and onMeasure use it.
        mItemHeightPx = DisplayUtil.dip2px(heightDp);
        // One right-gravity params object is shared by every value view, which pins each value
        // against the right padding.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        int colorGray = Color.parseColor("#757575");
        for (int i = 0; i < dataList.size(); i++) {
            Pair<String, String> keyValue = dataList.get(i);
            // Each row is offset to its vertical midpoint. With 40px rows, the offsets are 20, 60
            // and 100.
            int y = (int) (mItemHeightPx * (i + 0.5f));
            TextView text = new TextView(getContext());
            text.setTextColor(colorGray);
            text.setText(keyValue.first);
            text.setY(y);
            addView(text);


            TextView value = new TextView(getContext());
            value.setTextColor(colorGray);
            value.setText(keyValue.second);
            value.setGravity(Gravity.RIGHT);
            value.setY(y);
            addView(value, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no rows, the incoming spec is passed through unchanged.
        int height = heightMeasureSpec;
        if (mDataListCount > 0) {
            // The height is rows plus one half row, which leaves space below the last offset.
            // Three 40px rows give an exact height of 140px.
            height = MeasureSpec.makeMeasureSpec((int) (mItemHeightPx * (mDataListCount + 0.5f)), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, height);
    }
}
