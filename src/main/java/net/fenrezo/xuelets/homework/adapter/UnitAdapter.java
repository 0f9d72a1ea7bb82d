/*
 * RecyclerView adapter for the lesson list in UnitsSelectActivity with single selection. A lesson
 * with a non-empty unit name uses the header layout, which also shows the unit name. All other
 * lessons use the plain lesson layout. Both kinds are bound by UnitMyViewHolder. select() moves
 * the highlight by toggling each lesson's isSelect flag and rebinding everything. The empty state
 * offers a tap that asks the activity to load units again.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.UnitsSelectActivity;

public class UnitAdapter extends EmptyRecyclerViewAdapter<M_Lesson> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    /**
     * Opaque ARGB colors for the lesson cell background, one for the selected lesson and one for
     * the others.
     */
    private static final int clr_lesson_select = 0xFFDDEFFF;
    private static final int clr_lesson_normal = 0xFFFFFFFF;
    /**
     * The lesson currently flagged as selected, kept so its flag can be cleared on the next select
     * call.
     */
    private M_Lesson mSelectLesson;

    public UnitAdapter(List<M_Lesson> data) {
        super(data);
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.layout_empty_unit;
    }

    @Override
    protected M_Lesson getEmptyItem() {
        M_Lesson model = new M_Lesson();
        model.setIsDataEmpty(true);
        return model;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_Lesson>> getEmptyViewHolderClass() {
        return EmptyViewHolder.class;
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == TYPE_HEADER ? R.layout.header_homework_select_unit : R.layout.item_homework_lesson;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Any lesson with a unit name becomes a header row; an empty or null unit name gives a
        // plain row.
        return TextUtils.isEmpty(get(position).getUnitName()) ? TYPE_NORMAL : TYPE_HEADER;
    }

    /**
     * With a non-null lesson, the old one is unflagged and the new one flagged. With null, the old
     * one is unflagged, mSelectLesson still points to it, and nothing is highlighted. Every call
     * rebinds all rows.
     */
    public void select(M_Lesson lesson) {
        if (mSelectLesson != null) {
            mSelectLesson.isSelect = false;
        }
        if (lesson != null) {
            lesson.isSelect = true;
            mSelectLesson = lesson;
        }

        notifyDataSetChanged();
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_Lesson>> getMyViewHolderClass(int viewType) {
        // A single holder serves both view types, so the header layout must contain
        // tv_homework_lesson as well as tv_homework_unit_name.
        return UnitMyViewHolder.class;
    }

    public static class UnitMyViewHolder extends EfficientViewHolder<M_Lesson> {
        public UnitMyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_Lesson data) {
            // The unit name is set only on header rows, since the plain layout has no field for
            // it.
            if (getItemViewType() == TYPE_HEADER) {
                setText(R.id.tv_homework_unit_name, data.getUnitName());
            }
            setText(R.id.tv_homework_lesson, data.getLessonname());
            // Both branches set a color, so a recycled view never keeps the highlight from a
            // previously bound lesson.
            if (data.isSelect) {
                findViewByIdEfficient(R.id.tv_homework_lesson).setBackgroundColor(clr_lesson_select);
            } else {
                findViewByIdEfficient(R.id.tv_homework_lesson).setBackgroundColor(clr_lesson_normal);
            }
        }
    }

    public static class EmptyViewHolder extends EfficientViewHolder<M_Lesson> {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_Lesson data) {
            // Tapping the empty-state image calls getUnits on the host, which must be a
            // UnitsSelectActivity for the cast to succeed.
            setOnClickListener(R.id.iv_unit_empty, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((UnitsSelectActivity) getContext()).getUnits();
                }
            });
        }
    }
}
