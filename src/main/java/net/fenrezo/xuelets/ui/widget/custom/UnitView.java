/*
 * Shows one unit as a clickable header above a collapsible list of LessonView rows, one row per
 * lesson of the M_Unit passed to setData. Tapping the header toggles the list between visible and
 * gone. Each LessonView reports its clicks back through LessonViewListener. The unit passes them
 * on, together with itself, to an optional UnitViewListener.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

public class UnitView extends LinearLayout implements View.OnClickListener,LessonView.LessonViewListener{

	protected TextView tv;
    protected LinearLayout lesson_items;
    protected M_Unit unit;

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
		inflate(getContext(), R.layout.item_unit, this);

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
            // Flips between VISIBLE and GONE; a list that is INVISIBLE becomes VISIBLE.
            int visibility = lesson_items.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            lesson_items.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(LessonView lessonView) {
        if (listener != null) {
            listener.onClick(this, lessonView);
        }
    }

    /**
     * Both shorter overloads call the three-argument form with null for the missing ids.
     */
    public UnitView setData(M_Unit unit) {
		return setData(unit, null);
	}

	public UnitView setData(M_Unit unit, String lessonId) {
        return setData(unit,lessonId,null);
    }

	public UnitView setData(M_Unit unit, String lessonId,String unitId) {
		this.unit = unit;

		// A null unit leaves the header and rows untouched, but getUnit then returns null.
		if (unit != null) {
			tv.setText(unit.getUnitname());

            // Each call appends rows to whatever lesson_items already holds.
            for (M_Lesson lesson : unit.getLessons()) {
                LessonView item = new LessonView(getContext());
                // A lesson gets lessonId only when unitId is empty or matches this unit's id. For
                // example, with unitId "u2", a unit whose id is "u1" binds its lessons without
                // lessonId.
                if(!TextUtils.isEmpty(unitId)
                        && !unit.getUnitid().equals(unitId)){
                    item.setData(lesson);
                }else {
                    item.setData(lesson, lessonId);
                }
                item.setListener(this);
                lesson_items.addView(item);
            }

            // Hides the divider under the last row only.
            if (lesson_items.getChildCount() > 0) {
                ((LessonView) lesson_items.getChildAt(lesson_items.getChildCount() - 1)).setLineVisibility(GONE);
            }
		}

		return this;
	}

    /**
     * Stays null until setListener is called; lesson clicks are dropped until then.
     */
    protected UnitViewListener listener;

    public UnitView setListener(UnitViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface UnitViewListener {
        void onClick(UnitView unitView, LessonView lessonView);
    }
}
