/*
 * Lists lessons grouped by unit, with one highlighted lesson and a click listener. A lesson with a
 * non-empty unit name gets the header layout, which shows the unit name and also its own lesson
 * text, so it starts a unit. Other lessons get the plain row. The highlight is the isSelect flag
 * on each M_Lesson: select sets it, and binding reads it to pick the background colour.
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.NormalViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    /**
     * Opaque ARGB background colours for unselected and selected lesson rows.
     */
    private static final int clr_lesson_normal = 0XFFFFFFFF;
    private static final int clr_lesson_select = 0XFFDDEFFF;
    /**
     * Clicks are ignored while it is null.
     */
    public OnItemClickListener mOnItemClickListener;
    /**
     * Final and kept by reference, so rows change only when the caller edits this list and
     * notifies the adapter.
     */
    private final List<M_Lesson> mDataList;
    private final Context mContext;
    private M_Lesson mSelectLesson;

    public UnitAdapter(Context context, List<M_Lesson> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        M_Lesson lesson = mDataList.get(position);
        // A null entry is typed as a normal row, and onBindViewHolder returns early for it without
        // binding anything.
        if (lesson == null || TextUtils.isEmpty(lesson.getUnitName())) {
            return TYPE_NORMAL;
        }
        return TYPE_HEADER;
    }

    /**
     * Keeps at most one lesson flagged by clearing the previous one before setting the new one. A
     * null argument clears the previous flag but leaves mSelectLesson pointing at it. The whole
     * list is redrawn because the old and new rows are not looked up by position.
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
    public void onBindViewHolder(NormalViewHolder viewHolder, int position) {
        final M_Lesson data = mDataList.get(position);
        if (data == null) {
            return;
        }

        // HeadViewHolder extends NormalViewHolder, so header rows also fall through to the lesson
        // binding below.
        if (viewHolder instanceof HeadViewHolder) {
            ((HeadViewHolder) viewHolder).tvUnit.setText(data.getUnitName());
        }

        viewHolder.tvLesson.setText(data.getLessonname());
        if (data.isSelect) {
            viewHolder.tvLesson.setBackgroundColor(clr_lesson_select);
        } else {
            viewHolder.tvLesson.setBackgroundColor(clr_lesson_normal);
        }
        viewHolder.tvLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(data);
                }
            }
        });
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.header_unit_lesson, viewGroup, false);
            return new HeadViewHolder(v);
        }
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_unit_lesson, viewGroup, false);
        return new NormalViewHolder(v);
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLesson;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tvLesson = (TextView) itemView.findViewById(R.id.tv_unit_lesson);
        }
    }

    public static class HeadViewHolder extends NormalViewHolder {
        public TextView tvUnit;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_unit_name);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(M_Lesson lesson);
    }
}
