/*
 * Builds a one-row table header of TextView columns inside a horizontal layout. Text size and
 * colour are read from XML attributes at construction. A bindData call then adds the columns, and
 * every later bind is ignored. getTextView lets callers reach a column by its position.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class TableHeaderView extends LinearLayout {
    /**
     * Set by either bindData after the columns are added and never cleared, so only the first bind
     * builds columns.
     */
    private boolean isBinded;
    private Context context;

    private TextView tvTitle;
    private TextView tvContent;

    /**
     * Both stay 0 when no attribute set is given, as with the one-argument constructor.
     */
    float textSize;
    int textColor;

    public TableHeaderView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TableHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);

        if (attrs != null) {
            // Reads the styleable's first two attributes by position: index 0 as a pixel dimension
            // for the size and index 1 as the colour, each with a resource default.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TableHeaderView);
            textSize = ta.getDimension(0,
                    getResources().getDimensionPixelSize(R.dimen.activity_servicemember_tipsize));
            textColor = ta.getColor(1, getContext().getResources().getColor(R.color.color757575));
            ta.recycle();
        }
    }

    /**
     * Each column gets zero width plus its weight, so the space is split by weight: weights {1, 2,
     * 1} give 25%, 50% and 25%. titles needs at least weights.length entries.
     */
    public void bindData(float[] weights, String[] titles) {
        if (isBinded) {
            return;
        }

        for (int i = 0; i < weights.length; i++) {
            float weight = weights[i];
            String title = titles[i];

            TextView tvColumn = new TextView(context);
            tvColumn.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
            tvColumn.setGravity(Gravity.CENTER_VERTICAL);
            tvColumn.setText(title);
            tvColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvColumn.setTextColor(textColor);
            this.addView(tvColumn);
        }
        isBinded = true;
    }

    /**
     * Equal-width columns. Like the weighted overload, later calls are ignored.
     */
    public void bindData(String[] titles) {
        if (isBinded) {
            return;
        }
        for (String title : titles) {
            TextView tvColumn = new TextView(context);
            tvColumn.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.f));
            tvColumn.setGravity(Gravity.CENTER_VERTICAL);
            tvColumn.setText(title);
            tvColumn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvColumn.setTextColor(textColor);
            this.addView(tvColumn);
        }
        isBinded = true;
    }

    /**
     * Returns null instead of throwing when the index is outside the children.
     */
    public TextView getTextView(int index) {
        return (getChildCount() > index && index >= 0) ? (TextView) getChildAt(index) : null;
    }

    public boolean isBinded() {
        return isBinded;
    }
}
