/*
 * Shows a row of lettered circles in which at most one is selected, and tapping the selected one
 * clears it. bindData(size, value) builds key/letter pairs and waits for a non-zero width if
 * needed. It then spaces equal-size circles across that width and creates one CircleTextView per
 * pair. Selection state lives in mSelectedValue and mSelectedTextView, which selectTextView and
 * the click handler keep in step, and each change is reported to RadioListListener. Colors and
 * sizes come from XML attributes or their defaults.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.homework.R;

/**
 * 题目：带圆环的字母视图列表
 * 功能：类似单选，列表中只能有一个选中
 * <p>
 * 注意点：
 * 1.可设置高度，如果未设置，则会使用默认的高度
 */
public class CircleTextRadioList extends LinearLayout {

    private int mTextNormalColor;
    private int mTextSelectedColor;
    private int mBackgroundNormalColor;
    private int mBackgroundSelectedColor;
    private int mFrameNormalColor;
    private int mFrameSelectedColor;
    private int mCircleSize;
    private int mTextSize;
    //圆的内边距，空间不够时置为 0
    private int mCircleMargin;
    private int mFrameStroke;
    //当前选中的 value
    private String mSelectedValue;

    /**
     * Optional; while null, clicks only change the circles' colors.
     */
    private RadioListListener mRadioListListener;

    /**
     * The circle currently drawn as selected, so the next selection can restore its colors; null
     * when nothing is selected.
     */
    private CircleTextView mSelectedTextView;

    /**
     * One LayoutParams instance shared by every child, so the leftMargin set in bindData applies
     * to all circles alike.
     */
    private LayoutParams mLayoutParams;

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

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextRadioList);

        mTextNormalColor = a.getColor(R.styleable.CircleTextRadioList_rl_normalTextColor, Color.BLACK);
        mTextSelectedColor = a.getColor(R.styleable.CircleTextRadioList_rl_selectedTextColor, Color.WHITE);
        mBackgroundNormalColor = a.getColor(R.styleable.CircleTextRadioList_rl_normalCircleColor, Color.WHITE);
        mBackgroundSelectedColor = a.getColor(R.styleable.CircleTextRadioList_rl_selectedCircleColor, Color.parseColor("#5793f3"));
        mFrameNormalColor = a.getColor(R.styleable.CircleTextRadioList_rl_normalFrameColor, Color.parseColor("#757575"));
        // Defaults to the selected fill color, so a selected circle shows no contrasting border
        // unless one is configured.
        mFrameSelectedColor = a.getColor(R.styleable.CircleTextRadioList_rl_selectedFrameColor, mBackgroundSelectedColor);

        mCircleSize = a.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_circleSize, DisplayUtil.sp2px(44));
        mTextSize = a.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_textSize, DisplayUtil.sp2px(17));
        mCircleMargin = a.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_circleMargin, DisplayUtil.dip2px(5));
        mFrameStroke = a.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_frameWidth, DisplayUtil.dip2px(0.5f));
        a.recycle();

        //根据圆的直径，创建 layoutParams
        mLayoutParams = new LayoutParams(mCircleSize, mCircleSize);
    }

    /**
     * 绑定数据
     * 按数量生成 A、B、C... 的选项，key 从 1 开始
     * <p>
     * selectValue 是要求选中的 key
     */
    public void bindData(int size, String selectValue) {
        // Stored before any view exists; bindData(list, width) compares each key with it to pick
        // the initial selection.
        mSelectedValue = selectValue;
        //构建数据
        List<KeyValuePair> dataList = new ArrayList<>();
        // Labels advance by char, so size 3 gives keys "1", "2", "3" with labels "A", "B", "C".
        char c = 'A';
        for (int i = 0; i < size; i++) {
            String value = String.valueOf(c);
            KeyValuePair keyValuePair = new KeyValuePair(String.valueOf(i + 1), value);
            dataList.add(keyValuePair);
            c++;
        }
        bindData(dataList);
    }

    private void bindData(final List<KeyValuePair> dataList) {
        // Null or empty input returns without touching the circles already shown.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // getWidth is 0 before the first layout pass, so spacing can't be computed yet.
        final int width = getWidth();
        //前提是 view 已经绘制完成，不然获取不到宽度
        if (width <= 0) {
            //监听绘制完成
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 移除监听
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The listener removes itself first, so each deferred call builds the circles
                    // once.
                    bindData(dataList, CircleTextRadioList.this.getWidth());
                }
            });
        } else {
            bindData(dataList, width);
        }

    }

    /**
     * The width left after padding, minus all circle diameters, is split into size + 1 equal gaps,
     * and each gap becomes a left margin. Example: width 400, no padding, 44 px circles, 4 items:
     * 400 - 176 = 224, 224 / 5 = 44 px before each circle, about 44 px left on the right.
     */
    private void bindData(List<KeyValuePair> dataList, int width) {
        //  计算 margin
        int widthExceptPadding = width - getPaddingLeft() - getPaddingRight();
        //  总的空间 - 所有 view 的宽度 (总的 margin )
        int sumMargin = widthExceptPadding - mCircleSize * dataList.size();
        // When the circles don't fit, the padding inside each circle drops to 0. sumMargin stays
        // negative, so margin is not positive and leftMargin keeps its previous value.
        if (sumMargin < 0) {
            //空间不够
            mCircleMargin = 0;//不要 margin
            sumMargin = widthExceptPadding - mCircleSize * dataList.size();
        }
        //每个 view 单独占有的 margin
        int margin = sumMargin / (dataList.size() + 1);
        if (margin > 0) {
            mLayoutParams.leftMargin = margin;
        }

        // Clears the old circles so repeated binds don't stack them.
        removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            final KeyValuePair keyValuePair = dataList.get(i);
            final CircleTextView textView = new CircleTextView(getContext());
            //添加边框
            textView.setHasFrame(true);
            textView.setFrameWidth(mFrameStroke);
            //记录数据

            final String id = keyValuePair.getKey();
            String value = keyValuePair.getValue();

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setText(value);
            // The tag carries the key; selectTextView reads it back into mSelectedValue.
            textView.setTag(id);
            //设置选中或默认颜色
            if (!TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id)) {
                // selectTextView also restores any previously selected circle, so only one shows
                // as selected.
                selectTextView(textView);
            } else {
                unSelectTextView(textView);
            }

            textView.setPadding(mCircleMargin, mCircleMargin, mCircleMargin, mCircleMargin);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares against the stored key rather than view state, so a second tap on
                    // the selected circle clears it.
                    boolean isSelected = !TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id);
                    if (isSelected) {
                        unSelectTextView(textView);
                        // Cleared to an empty string rather than null.
                        mSelectedValue = "";
                        mSelectedTextView = null;
                        if (mRadioListListener != null) {
                            mRadioListListener.onUnChecked(id);
                        }
                    } else {
                        selectTextView(textView);
                        if (mRadioListListener != null) {
                            mRadioListListener.onChecked(id);
                        }
                    }
                }
            });

            addView(textView, mLayoutParams);
        }

    }

    /**
     * Restores the previous selection first, then colors this circle and records its key and view.
     * The tag must be the String key set in bindData.
     */
    private void selectTextView(CircleTextView textView) {
        //之前有选中的，恢复默认
        if (mSelectedTextView != null) {
            unSelectTextView(mSelectedTextView);
        }
        //选中
        textView.setTextColor(mTextSelectedColor);
        textView.setCircleColor(mBackgroundSelectedColor);
        textView.setFrameColor(mFrameSelectedColor);
        //记录
        mSelectedValue = (String) textView.getTag();
        mSelectedTextView = textView;
    }

    /**
     * Only resets colors; it leaves mSelectedValue and mSelectedTextView as they are.
     */
    private void unSelectTextView(CircleTextView textView) {
        textView.setTextColor(mTextNormalColor);
        textView.setCircleColor(mBackgroundNormalColor);
        textView.setFrameColor(mFrameNormalColor);
    }

    /**
     * Null if bindData got null, empty after the user clears a selection, otherwise a key such as
     * "2".
     */
    public String getSelectedValue() {
        return mSelectedValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Unless the parent fixes the height, the row is exactly one circle diameter tall; the
        // width comes from the spec size.
        if (heightMode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = mCircleSize;
            setMeasuredDimension(width, height);
        }
    }

    public void setRadioListListener(RadioListListener radioListListener) {
        mRadioListListener = radioListListener;
    }

    /**
     * onChecked fires when a circle is selected, and onUnChecked when a tap on the selected circle
     * clears it; both receive the key.
     */
    public interface RadioListListener {
        void onChecked(String id);

        void onUnChecked(String id);
    }
}
