/*
 * A compound view showing four text cells inflated from a layout into this LinearLayout, plus a
 * top divider view. XML attributes can set each cell's starting text and hide the divider. Taps on
 * any cell go to one optional listener with the tapped cell's view id, so the listener compares
 * that id against the cell ids to tell the cells apart. Getters expose the cells for changes at
 * runtime.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

public class MassHealthRecordTable extends LinearLayout implements View.OnClickListener {

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    View horizontal_top;
    MassHealthRecordTableClick massHealthRecordTableClick;

    public MassHealthRecordTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search within it.
        View view = LayoutInflater.from(context).inflate(R.layout.component_masshealthrecard_table, this);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        horizontal_top = view.findViewById(R.id.horizontal_top);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MassHealthRecordTable);
        if (typedArray != null) {
            String text;
            text = typedArray.getString(R.styleable.MassHealthRecordTable_tv1_text);
            // An absent or empty attribute keeps whatever text the layout itself sets.
            if (!TextUtils.isEmpty(text)) {
                tv1.setText(text);
            }
            text = typedArray.getString(R.styleable.MassHealthRecordTable_tv2_text);
            if (!TextUtils.isEmpty(text)) {
                tv2.setText(text);
            }
            text = typedArray.getString(R.styleable.MassHealthRecordTable_tv3_text);
            if (!TextUtils.isEmpty(text)) {
                tv3.setText(text);
            }
            text = typedArray.getString(R.styleable.MassHealthRecordTable_tv4_text);
            if (!TextUtils.isEmpty(text)) {
                tv4.setText(text);
            }

            // The default of true shows the divider unless the attribute is explicitly false; GONE
            // also frees its space.
            if (typedArray.getBoolean(R.styleable.MassHealthRecordTable_horizontal_top_visible, true)) {
                horizontal_top.setVisibility(VISIBLE);
            } else {
                horizontal_top.setVisibility(GONE);
            }
            // Recycling returns the array to the framework pool, so it must follow the last
            // attribute read.
            typedArray.recycle();
        }
        // Listeners are attached even when no attributes were given, so clicks are always routed
        // through onClick.
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
    }

    public TextView getTv1() {
        return tv1;
    }

    public TextView getTv2() {
        return tv2;
    }

    public TextView getTv3() {
        return tv3;
    }

    public TextView getTv4() {
        return tv4;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps are silently ignored.
        if (massHealthRecordTableClick != null) {
            massHealthRecordTableClick.onTvClick(this, v.getId());
        }
    }

    public void setMassHealthRecordTableClick(MassHealthRecordTableClick massHealthRecordTableClick) {
        this.massHealthRecordTableClick = massHealthRecordTableClick;
    }

    /**
     * Callback receiving the table that was tapped and the id of the tapped cell.
     */
    public interface MassHealthRecordTableClick {
        void onTvClick(MassHealthRecordTable massHealthRecordTable, int viewId);
    }
}
