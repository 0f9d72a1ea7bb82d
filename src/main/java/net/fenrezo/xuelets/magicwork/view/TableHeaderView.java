/*
 * Builds a horizontal row of header cells at bind time. The constructors read text size and colour
 * from XML attributes. The first bindData call adds one TextView per text, with equal or given
 * weights, and any later call does nothing. getTextView returns a cell by index, or null when the
 * index is out of range.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class TableHeaderView extends LinearLayout {
    /**
     * Set by either bindData overload; once true, both overloads return straight away.
     */
    private boolean isBinded;
    /**
     * Together with textColor, this is only read from attributes. A view built in code keeps 0 for
     * both, which gives 0px text in a transparent colour.
     */
    float textSize;

    int textColor;
    private TextView tvContent;
    private TextView tvTitle;
    /**
     * Assigned in the three-argument constructor; the one-argument constructor assigns the same
     * value again after delegating.
     */
    private Context context;

    public TableHeaderView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TableHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TableHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);


    }


    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TableHeaderView);
        // getDimension returns pixels, and the fallback is also a pixel size, which matches the
        // COMPLEX_UNIT_PX used when cells are styled.
        textSize = typedArray.getDimension(R.styleable.TableHeaderView_headerTextSize, getResources().getDimensionPixelSize(R.dimen.activity_servicemember_tipsize));
        textColor = typedArray.getColor(R.styleable.TableHeaderView_headerTextColor, getContext().getResources().getColor(R.color.color757575));
        // The TypedArray is recycled once both values have been read.
        typedArray.recycle();
    }


    /**
     * Ignored once any bindData has run. It marks the row bound, which makes the weighted overload
     * skip afterwards.
     */
    public void bindData(String[] texts) {
        if (isBinded) {
            return;
        }
        // Each cell is 0 wide with weight 1, so the cells split the row evenly. For example, 4
        // texts give each cell a quarter of the width.
        for (String text : texts) {
            TextView textView = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            addView(textView);
        }
        isBinded = true;
    }

    /**
     * The length of weights sets the cell count. texts needs at least that many entries, otherwise
     * indexing throws, and any extra texts are ignored. For example, weights {2,1,1} give widths
     * of half, quarter and quarter.
     */
    public void bindData(float[] weights, String[] texts) {
        if (isBinded) {
            return;
        }
        for (int i = 0; i < weights.length; i++) {
            float weight = weights[i];
            String s = texts[i];
            TextView textView = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = weight;
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(s);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            addView(textView);

        }
        isBinded = true;
    }

    public TextView getTextView(int i) {
        // The cast holds as long as bindData added every child, since it only adds TextViews.
        if (getChildCount() <= i || i < 0)
            return null;
        return ((TextView) getChildAt(i));
    }

    public boolean isBinded() {
        return isBinded;
    }
}
