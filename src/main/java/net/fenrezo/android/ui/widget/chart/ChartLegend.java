/*
 * Shows a chart's legend as a grid with one cell per data item, each a single-line label with a
 * small colored circle before it. Look and layout come from XML attributes, whose values are
 * pushed to the grid's columns, spacing and scrolling during construction. bindData installs a new
 * adapter over the given list, and each cell reads the value formatter when it is built, so labels
 * show either the raw value or its formatted form.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.custom.ScrollableNestedGridView;

/**
 * 图表的说明
 */
public class ChartLegend extends ScrollableNestedGridView {

    /**
     * Gap between the colored dot and the label text.
     */
    private static final int TEXT_PADDING = DisplayUtil.dip2px(6);

    private int mPointSize = DisplayUtil.dip2px(6);
    private float mTextSize = DisplayUtil.sp2px(12);
    private int mTextColor = Color.parseColor("#999999");

    private int mNumOfColumns = 3;
    private int mHorizontalSpacing = DisplayUtil.dip2px(15);
    private int mVerticalSpacing = DisplayUtil.dip2px(6);

    private ChartValueFormatter mValueFormatter;

    public ChartLegend(Context context) {
        this(context, null);
    }

    public ChartLegend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartLegend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ChartLegend);
        boolean isScrollable = false;
        if (arr != null) {
            mPointSize = (int) arr.getDimension(R.styleable.ChartLegend_legendPointSize, mPointSize);
            mTextSize = arr.getDimension(R.styleable.ChartLegend_legendTextSize, mTextSize);
            mTextColor = arr.getColor(R.styleable.ChartLegend_legendTextColor, mTextColor);
            mHorizontalSpacing = (int) arr.getDimension(R.styleable.ChartLegend_legendHorizontalSpacing, mHorizontalSpacing);
            mVerticalSpacing = (int) arr.getDimension(R.styleable.ChartLegend_legendVerticalSpacing, mVerticalSpacing);
            mNumOfColumns = arr.getInt(R.styleable.ChartLegend_legendNumOfColumns, mNumOfColumns);
            // Scrolling stays off unless the attribute turns it on.
            isScrollable = arr.getBoolean(R.styleable.ChartLegend_legendScrollable, false);
            arr.recycle();
        }

        // Applied after the attributes are read, so the grid uses either the XML values or the
        // field defaults.
        setScrollable(isScrollable);
        setNumColumns(mNumOfColumns);
        setHorizontalSpacing(mHorizontalSpacing);
        setVerticalSpacing(mVerticalSpacing);

    }

    private void initView(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A transparent selector hides the press highlight on legend cells.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void bindData(final List<BaseChartDataModel> dataList) {
        // Each call installs a fresh adapter that captures this list; a null list gives an empty
        // legend.
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList == null ? 0 : dataList.size();
            }

            @Override
            public Object getItem(int i) {
                return dataList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // The recycled view argument is ignored, and a new TextView and dot bitmap are
                // built on every call.
                TextView tv = new TextView(getContext());

                tv.setTextColor(mTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                tv.setCompoundDrawablePadding(TEXT_PADDING);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                BaseChartDataModel data = dataList.get(i);
                // The label is the item text, a space, then the value; with no formatter the
                // value's default string form is used, so text "A" with value 3.0 shows "A 3.0".
                tv.setText(String.format("%s %s", data.getText(), mValueFormatter == null ? data.getValue() : mValueFormatter.format(data.getValue())));

                // A square bitmap of mPointSize filled with the item color, which the circular
                // drawable below turns into a dot.
                Bitmap bitmap = Bitmap.createBitmap(mPointSize, mPointSize, Bitmap.Config.ARGB_4444);
                new Canvas(bitmap).drawColor(data.getColor());
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                drawable.setCircular(true);


                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                return tv;
            }
        });
    }

    public void setScrollable(boolean scrollable) {
        super.setScrollEnabled(scrollable);
        super.setVerticalScrollBarEnabled(scrollable);
    }

    /**
     * Cells built after this call pick up the formatter, and cells already shown keep their text
     * until they are built again.
     */
    public void setValueFormatter(ChartValueFormatter mValueFormatter) {
        this.mValueFormatter = mValueFormatter;
    }

    public void bindData(List<BaseChartDataModel> dataList, ChartValueFormatter valueFormatter) {
        // Set before binding so that the new adapter's first cells already use it.
        mValueFormatter = valueFormatter;
        bindData(dataList);
    }

}
