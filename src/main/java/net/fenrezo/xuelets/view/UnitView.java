/*
 * Shows one textbook unit as a title with a collapsible list of LessonView rows beneath it.
 * Tapping the title shows or hides the list. A lesson tap reaches this view through
 * LessonViewListener and is passed on, together with this unit, to the UnitViewListener given to
 * setListener. setData fills the title and builds the lesson rows.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class UnitView extends LinearLayout implements View.OnClickListener, LessonView.LessonViewListener {
    /**
     * Unit last passed to setData, possibly null, and returned by getUnit.
     */
    protected M_Unit unit;
    protected TextView tv;
    protected LinearLayout lesson_items;
    protected UnitView.UnitViewListener listener;

    public UnitView(Context context) {
        this(context, null);
    }

    public UnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public UnitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static UnitView create(Context context) {
        return new UnitView(context);
    }

    private void init() {
        inflate(getContext(), R.layout.itemview_unit, this);
        tv = (TextView) findViewById(R.id.tv);
        lesson_items = (LinearLayout) findViewById(R.id.lesson_items);
        tv.setOnClickListener(this);
    }

    public M_Unit getUnit() {
        return unit;
    }

    @Override
    public void onClick(View v) {
        if (v == tv) {
            // Toggles only between VISIBLE and GONE, so a list set to INVISIBLE elsewhere becomes
            // VISIBLE on the next tap.
            lesson_items.setVisibility(lesson_items.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(LessonView lesson) {
        // Without a listener, lesson taps are dropped.
        if (listener != null) {
            listener.onClick(this, lesson);
        }
    }

    public UnitView setData(M_Unit unit) {
        return setData(unit, null);
    }

    public UnitView setData(M_Unit unit, String versionId) {
        return setData(unit, versionId, null);
    }

    /**
     * A null unit is stored but leaves the title and lessons untouched. Lesson rows are appended
     * to whatever lesson_items already holds.
     */
    public UnitView setData(M_Unit unit, String versionId, String unitId) {
        this.unit = unit;
        if (unit != null) {
            tv.setText(unit.getUnitname());
            for (M_Lesson lesson : unit.getLessons()) {
                LessonView itemView = new LessonView(getContext());
                // versionId goes to a lesson only when unitId is empty or equals this unit's id.
                // For example, unitId "u2" on unit "u1" binds the lessons without it. getUnitid is
                // read only when unitId is non-empty.
                if (!TextUtils.isEmpty(unitId) && !unit.getUnitid().equals(unitId)) {
                    itemView.setData(lesson);
                } else {
                    itemView.setData(lesson, versionId);
                }
                itemView.setListener(this);
                lesson_items.addView(itemView);
            }
            // Hides the last row's divider so no line follows the final lesson. The cast expects
            // every child to be a LessonView.
            if (lesson_items.getChildCount() > 0) {
                ((LessonView) lesson_items.getChildAt(lesson_items.getChildCount() - 1)).setLineVisibility(View.GONE);
            }
        }
        return this;
    }

    public UnitView setListener(UnitView.UnitViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface UnitViewListener {
        void onClick(UnitView v, LessonView lesson);
    }
}
