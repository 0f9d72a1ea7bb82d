/*
 * Shows one performance statistic as a titled value: the constructor fixes text sizes, colors and
 * padding, bindData turns a PerformanceDTO into a number with a unit plus a name, and onMeasure
 * sizes the right margin so each view takes a third of its GridLayout parent.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;

import java.util.Locale;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.app.learnrecord.model.PerformanceDTO;

public class PerformanceView extends VerticalTitleTextView {
    public static final int PERFORMANCE_ROLL_CALL = 1;
    public static final int PERFORMANCE_FEEDBACK = 3;
    public static final int PERFORMANCE_PRAISE = 5;
    public static final int PERFORMANCE_CLASS_EX = 6;

    public PerformanceView(Context context) {
        this(context, null);
    }

    public PerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewTitle.setTextColor(0xFF212121);

        textViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewText.setTextColor(0xFF757575);
        setPadding(0, DisplayUtil.dip2px(8), DisplayUtil.dip2px(25), DisplayUtil.dip2px(8));
    }

    /**
     * Praise values get the 分 unit and every other type gets 次. The span covers all but the last
     * character, so praise value 15 gives "15分", where "15" shows at 20sp and the unit keeps the
     * 12sp set in the constructor.
     */
    public void bindData(PerformanceDTO dto) {
        String format = dto.getType() == PERFORMANCE_PRAISE ? "%s分" : "%s次";
        String numStr = String.format(Locale.CHINESE, format, dto.getValue());
        SpannableString spannableString = new SpannableString(numStr);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(20)), 0, numStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(spannableString, dto.getName());
    }

    /**
     * Runs after measuring so both widths are known. The right margin is a third of the parent
     * width minus this view's width: a 900px parent and a 200px view give 100px, and the margin
     * goes negative if the view is wider than a third. The cast needs GridLayout params.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, 0, ((View) getParent()).getMeasuredWidth() / 3 - getMeasuredWidth(), 0);
    }
}
