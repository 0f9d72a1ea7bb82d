/*
 * Displays one unit as a clickable title above a collapsible list of lesson rows. The static
 * factory inflates the unit layout and calls setData, which looks up the child views, writes the
 * unit name and adds one LessonView per lesson, registering itself as each lesson's listener.
 * Tapping the title hides or shows the lesson list. A tap on a lesson is passed on to the
 * UnitViewListener together with this unit view.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class UnitView extends LinearLayout implements LessonView.LessonViewListener, View.OnClickListener {
    protected TextView tv;
    protected LinearLayout lesson_items;
    protected M_Unit unit;

    public UnitView(Context context) {
        super(context);
    }

    public UnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public UnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static UnitView create(Context context, M_Unit unit) {
        // The cast requires the root of item_unit to be a UnitView.
        return ((UnitView) LayoutInflater.from(context).inflate(R.layout.item_unit, null)).setData(unit);
    }

    /**
     * Constructors do not call this, and the child lookups only work after inflation, so it runs
     * at the start of setData.
     */
    protected void init() {
        tv = (TextView) findViewById(R.id.tv);
        lesson_items = (LinearLayout) findViewById(R.id.lesson_items);
        tv.setOnClickListener(this);
    }

    public M_Unit getUnit() {
        return unit;
    }

    public UnitView setData(M_Unit unit) {
        init();
        this.unit = unit;
        if (unit != null) {
            tv.setText(unit.getUnitname());
            // Each lesson row reports its clicks back to this view, which adds the unit context
            // before forwarding them.
            for (M_Lesson l : unit.getLessons()) {
                LessonView v = LessonView.create(getContext(), l);
                v.setListener(this);
                lesson_items.addView(v);
            }
            // Hide the divider line below the last lesson
            if (lesson_items.getChildCount() > 0) {
                ((LessonView) lesson_items.getChildAt(lesson_items.getChildCount() - 1)).setLineVisibility(View.GONE);
            }
        }
        return this;
    }

    protected UnitViewListener listener;

    public UnitView setListener(UnitViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Forwards a lesson tap with this unit view attached; the tap is dropped when no listener is
     * set.
     */
    @Override
    public void onClick(LessonView v) {
        if (listener != null) {
            listener.onClick(this, v);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv) {
            // Any state other than VISIBLE flips to VISIBLE, including INVISIBLE, so a list hidden
            // that way opens on the first tap.
            lesson_items.setVisibility(lesson_items.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    public interface UnitViewListener {
        void onClick(UnitView uview, LessonView lview);
    }
}
