/*
 * Lists lessons for selection, marking a lesson as the start of a unit when it carries a unit
 * name. A row with a non-empty unit name uses the header layout, which adds the unit name above
 * the lesson. Every row shows the lesson name on a light-blue background when selected, or on
 * white otherwise.
 */
package net.fenrezo.android.extension.adapter;

import android.text.TextUtils;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;

public class ChangeLessonAdapter extends XLBaseAdapter<M_Lesson, XLBaseViewHolder> {

    private static final int COLOR_LIGHT_BLUE = 0xFFDDEFFF;
    private static final int COLOR_WHITE = 0xFFFFFFFF;

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;

    public ChangeLessonAdapter() {
        registerMultiItem(TYPE_NORMAL, R.layout.ext_item_homework_lesson);
        registerMultiItem(TYPE_HEADER, R.layout.ext_header_homework_select_unit);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Lesson item) {
        if (getItemType(item) == TYPE_HEADER) {
            helper.setText(R.id.tv_homework_unit_name, item.getUnitName());
        }

        // The lesson text and background are set for every row, header or normal.
        helper.setText(R.id.tv_homework_lesson, item.getLessonname());
        // Both colours are set explicitly so a recycled row drops any earlier highlight.
        helper.setBackgroundColor(R.id.tv_homework_lesson, item.isSelect ? COLOR_LIGHT_BLUE : COLOR_WHITE);
    }

    @Override
    protected int getItemType(M_Lesson item) {
        // Both null and "" give a normal row, while a name such as "Unit 1" gives a header.
        if (TextUtils.isEmpty(item.getUnitName())) {
            return TYPE_NORMAL;
        } else {
            return TYPE_HEADER;
        }
    }
}
