/*
 * Shows a horizontal row of lettered circles that works as a single-choice radio group. The public
 * bindData(int, String) builds the keys "1" to "n", labels them A, B, C and so on, and records the
 * preselected key. It then hands off to a private bindData, which waits until the width is known
 * and lays out equal-sized circles separated by equal left margins. selectTextView and
 * unSelectTextView restyle circles and keep mSelectedValue and mSelectedTextView in step. Each
 * click either selects a new circle or clears the one already chosen, and tells the listener
 * which.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.R;

public class CircleTextRadioList extends LinearLayout {

    private final int COLOR_GRAY = getResources().getColor(R.color.md_gray);
    private final int COLOR_WHITE = getResources().getColor(R.color.white);
    private final int COLOR_BLUE = getResources().getColor(R.color.color5793f3);
    private final int TEXT_VIEW_SIZE = DisplayUtil.dip2px(44);

    /**
     * The selected circle is kept together with its key so it can be restyled when another circle
     * is picked.
     */
    private CircleTextView mSelectedTextView;
    private String mSelectedValue;
    private RadioListListener mRadioListListener;
    private LayoutParams mLayoutParams;
    private int mTextPadding = DisplayUtil.dip2px(5);

    public CircleTextRadioList(Context context) {
        this(context, null, 0);
    }

    public CircleTextRadioList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextRadioList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One params object is shared by all circles, so the left margin set in bindData applies
        // to every circle.
        mLayoutParams = new LayoutParams(TEXT_VIEW_SIZE, TEXT_VIEW_SIZE);
    }

    private void bindData(final List<KeyValuePair> dataList) {

        // A null or empty list leaves the current children in place.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int availableWidth = getWidth();
        // Before the first layout the width is 0, so binding waits for one global layout and then
        // removes its listener.
        if (availableWidth <= 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    bindData(dataList, getWidth());
                }
            });
        } else {
            bindData(dataList, availableWidth);
        }
    }

    private void bindData(final List<KeyValuePair> dataList, int availableWidth) {
        removeAllViews();
        // Leftover width is split into size + 1 gaps, and each circle gets one gap as its left
        // margin. Example: a 400 px width and 5 circles of 44 dp at density 1 leave 400 - 220 =
        // 180, so each left margin is 30 px.
        int additionalMargin = availableWidth - TEXT_VIEW_SIZE * dataList.size();
        if (additionalMargin < 0) {
            //可用空间小于展示的数量，则不留边界空隙
            mTextPadding = 0;
            additionalMargin = availableWidth - TEXT_VIEW_SIZE * dataList.size();
        }
        additionalMargin = additionalMargin / (dataList.size() + 1);
        // When nothing is left over, the margin keeps whatever value an earlier binding gave it.
        if (additionalMargin > 0) {
            mLayoutParams.leftMargin = additionalMargin;
        }
        for (int i = 0; i < dataList.size(); i++) {
            final KeyValuePair keyValuePair = dataList.get(i);
            final CircleTextView textTV = new CircleTextView(getContext());
            final String id = keyValuePair.getKey();
            String mTextContent = keyValuePair.getValue();

            textTV.setTextSize(17);
            textTV.setText(mTextContent);
            textTV.setTag(id);
            // The key preselected through bindData(int, String) is styled as selected while the
            // circles are built.
            if (!TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id)) {
                selectTextView(textTV);
            } else {
                unSelectTextView(textTV);
            }
            textTV.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
            textTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消选定则表示为再点击的同一个view
                    boolean reSelected = !TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id);
                    if (reSelected) {
                        unSelectTextView(textTV);
                        //清除选中的主键
                        mSelectedValue = "";
                        mSelectedTextView = null;
                        //触发按钮点击反馈
                        if (mRadioListListener != null) {
                            mRadioListListener.onUnChecked(id);
                        }
                    } else {
                        selectTextView(textTV);
                        if (mRadioListListener != null) {
                            mRadioListListener.onChecked(id);
                        }
                    }
                }
            });
            addView(textTV, mLayoutParams);
        }
    }

    private void selectTextView(CircleTextView textTV) {
        //清除之前选中的item
        if (mSelectedTextView != null) {
            unSelectTextView(mSelectedTextView);
        }
        //处理选中状态
        textTV.setHasFrame(false);
        textTV.setTextColor(COLOR_WHITE);
        textTV.setCircleColor(COLOR_BLUE);
        // The key is read back from the view tag, so the tag must be set before this method is
        // called, as bindData does.
        mSelectedValue = (String) textTV.getTag();
        mSelectedTextView = textTV;
    }

    private void unSelectTextView(CircleTextView textTV) {
        textTV.setHasFrame(true);
        textTV.setTextColor(COLOR_GRAY);
        textTV.setCircleColor(Color.TRANSPARENT);
        textTV.setFrameColor(COLOR_GRAY);
    }

    public void bindData(int radioListNum, String selectedValue) {
        mSelectedValue = selectedValue;
        // Keys start at "1" and labels at A, so 3 options give (1, A), (2, B) and (3, C).
        int iniCharCode = 'A';
        List<KeyValuePair> radioList = new ArrayList<>();
        String charText;
        for (int i = 0; i < radioListNum; i++) {
            charText = String.valueOf((char) iniCharCode);
            radioList.add(new KeyValuePair(String.valueOf(i + 1), charText));
            iniCharCode++;
        }
        bindData(radioList);
    }

    public String getSelectedValue() {
        return mSelectedValue;
    }


    public interface RadioListListener {
        void onChecked(String value);

        void onUnChecked(String value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent is kept; otherwise the row is one circle tall.
        if (mode == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            return;
        }
        int height = TEXT_VIEW_SIZE;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public void setRadioListListener(RadioListListener radioListListener) {
        mRadioListListener = radioListListener;
    }
}
