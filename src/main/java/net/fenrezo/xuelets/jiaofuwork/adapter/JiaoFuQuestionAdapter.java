/*
 * Lists lessons in two row layouts. A lesson with a non-empty unit name gets the header layout,
 * which shows the unit name above the lesson, and every other lesson gets the plain layout. Both
 * layouts must contain tv_homework_lesson, because convert sets its text and background on every
 * item.
 */
package net.fenrezo.xuelets.jiaofuwork.adapter;

import android.text.TextUtils;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.homework.R;

public class JiaoFuQuestionAdapter extends XLBaseAdapter<M_Lesson, XLBaseViewHolder> {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;

    private static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * Fully opaque ARGB background for a lesson whose isSelect is true; unselected lessons get
     * COLOR_WHITE.
     */
    private static final int COLOR_LIGHT_BLUE = 0xFFDDEFFF;

    public JiaoFuQuestionAdapter() {
        registerMultiItem(TYPE_NORMAL, R.layout.item_homework_lesson);
        registerMultiItem(TYPE_HEADER, R.layout.header_homework_select_unit);
    }


    @Override
    protected int getItemType(M_Lesson item) {
        if (!TextUtils.isEmpty(item.getUnitName())) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Lesson item) {
        // Uses the same unit-name test as getItemType, so only header rows look up
        // tv_homework_unit_name.
        if (getItemType(item) == TYPE_HEADER) {
            holder.setText(R.id.tv_homework_unit_name, item.getUnitName());
        }
        holder.setText(R.id.tv_homework_lesson, item.getLessonname());
        holder.setBackgroundColor(R.id.tv_homework_lesson, item.isSelect ? COLOR_LIGHT_BLUE : COLOR_WHITE);
    }
}
