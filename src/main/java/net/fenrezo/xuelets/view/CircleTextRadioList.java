/*
 * Builds a horizontal row of circular letter buttons that act as a single-choice group, and its
 * chosen key can be read back. The count-based bindData makes key and label pairs. The list
 * overload waits until the view has a width, and the width overload spaces the children evenly and
 * wires their clicks. The selection lives in two fields, the selected view and its key, which
 * selectTextView and unSelectTextView keep in step. When no exact height is given, onMeasure sizes
 * the row to one circle plus its padding.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_KeyValuePair;

// TODO 此View好丑。。统一textview样式啊，别再添加了
public class CircleTextRadioList extends LinearLayout {
    private final int COLOR_GRAY = this.getResources().getColor(R.color.textColorGray);
    private final int COLOR_WHITE = this.getResources().getColor(R.color.white);
    private final int COLOR_GREEN = this.getResources().getColor(R.color.bg_green_normal);
    /**
     * Fixed circle diameter in pixels; both the child size and the measured row height are derived
     * from it.
     */
    private final int TEXT_VIEW_SIZE = DisplayUtil.dip2px(42);
    private CircleTextView mSelectedTextView;
    /**
     * Inner padding of each circle. bindData can drop it to 0, and it stays 0 for later binds and
     * for the height that onMeasure reports.
     */
    private int mTextPadding = DisplayUtil.dip2px(5);
    /**
     * Key of the selected circle, or empty after any unselect; getSelectedValue returns it.
     */
    String mSelectedValue;
    private LayoutParams mLayoutParams;

    public CircleTextRadioList(Context context) {
        this(context, null);
    }

    public CircleTextRadioList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextRadioList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        mLayoutParams = new LayoutParams(TEXT_VIEW_SIZE, TEXT_VIEW_SIZE);
    }

    private void bindData(final List<M_KeyValuePair> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        final int width = this.getWidth();
        if (width <= 0) {// 还没有宽度时，等布局完成后再绑定
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the bind run once, on the first layout
                    // pass, instead of on every later layout.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    bindData(list, getWidth());
                }
            });
        } else {
            bindData(list, width);
        }
    }

    final void bindData(final List<M_KeyValuePair> list, int width) {
        // Clears the earlier children so that rebinding replaces the row instead of adding to it.
        this.removeAllViews();

        // Space left after every circle takes its size plus padding. For example, width 600 px,
        // circle 100 px, padding 10 px and 4 items give 600 - 440 = 160.
        int leftWidth = width - ((TEXT_VIEW_SIZE + mTextPadding) * list.size());
        // When the circles don't fit with padding, the padding is dropped and the leftover is
        // computed again; with width 400 the same 4 items give -40, then 400 - 400 = 0.
        if (leftWidth < 0) {
            mTextPadding = 0;
            leftWidth = width - (TEXT_VIEW_SIZE * list.size());

        }
        // The leftover is split into equal left and right margins for each child: 160 / 4 / 2 = 20
        // px on each side. The list size is the divisor here, and the list overload returns early
        // on an empty list.
        int leftMargin = leftWidth / list.size() / 2;
        // All children share mLayoutParams. A zero or negative margin resets the margins to 0.
        if (leftMargin > 0) {
            mLayoutParams.leftMargin = leftMargin;
            mLayoutParams.rightMargin = leftMargin;
        } else {
            mLayoutParams.leftMargin = 0;
            mLayoutParams.rightMargin = 0;
        }

        for (int i = 0; i < list.size(); i++) {
            M_KeyValuePair pair = list.get(i);
            final CircleTextView view = new CircleTextView(this.getContext());

            final String key = pair.getKey();// 这个key在这里是选中值 - 1,2,3,4,5
            String value = pair.getValue();// 这个value在这里是显示的字母
            // Styling each new circle as unselected also clears the stored selection, so a rebind
            // leaves nothing chosen.
            unSelectTextView(view);
            view.setTextSize(17);
            view.setText(value);
            view.setTag(key);
            view.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the circle whose key is stored deselects it. Tapping any other
                    // circle selects it, which first deselects the previous one.
                    boolean isSelect = !TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(key);
                    if (isSelect) {
                        unSelectTextView(view);
                    } else {
                        selectTextView(view);
                    }
                }
            });

            this.addView(view, mLayoutParams);
        }
    }

    final void selectTextView(CircleTextView view) {
        // Reset the previous circle before storing the new one, since unSelectTextView clears both
        // selection fields.
        if (mSelectedTextView != null) {
            unSelectTextView(mSelectedTextView);
        }
        view.setHasFrame(false);
        view.setTextColor(COLOR_WHITE);
        view.setCircleColor(COLOR_GREEN);
        mSelectedValue = (String) view.getTag();
        mSelectedTextView = view;
    }

    /**
     * Paints the view as a gray outlined circle with a transparent fill, and clears both selection
     * fields whichever view is passed.
     */
    final void unSelectTextView(CircleTextView view) {
        view.setHasFrame(true);
        view.setTextColor(COLOR_GRAY);
        view.setCircleColor(0);// 透明背景
        view.setFrameColor(COLOR_GRAY);
        mSelectedValue = "";
        mSelectedTextView = null;
    }

    /**
     * Builds count pairs keyed "1" to count and labeled with successive letters from 'A', so 3
     * gives 1/A, 2/B, 3/C. A count of 0 or less gives an empty list, and bindData then does
     * nothing.
     */
    public void bindData(int count) {
        List<M_KeyValuePair> list = new ArrayList<>();
        int ASCIIStart = 65;
        for (int i = 0; i < count; i++) {
            String s = String.valueOf((char) ASCIIStart);

            list.add(new M_KeyValuePair(String.valueOf(i + 1), s));

            ASCIIStart++;
        }

        bindData(list);
    }

    public String getSelectedValue() {
        return mSelectedValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height is replaced when it is not given EXACTLY or when the whole spec is 0; the
        // measured width is kept.
        if (heightMode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            // 没有固定高度，重新计算
            int height = TEXT_VIEW_SIZE + mTextPadding * 2;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
