/*
 * Lists lessons to choose from while posting guidance, using two row layouts. A lesson whose unit
 * name is non-empty is drawn with the header layout, and all other lessons use the plain layout.
 * Both kinds of row show the lesson name and the selection tint.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.app.space.R;

public class GuidancePostLessonAdapter extends XLBaseAdapter<M_Lesson, XLBaseViewHolder> {

    private static final int COLOR_GRAY = 0xfff5f5f5;
    private static final int COLOR_WHITE = Color.WHITE;

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;

    private String mSelectLessonId;

    public GuidancePostLessonAdapter() {
        registerMultiItem(TYPE_NORMAL, R.layout.item_guidance_post_lesson);
        registerMultiItem(TYPE_HEADER, R.layout.item_header_guidance_post_lesson);
    }

    /**
     * Stores the id without notifying the adapter, so refresh the list to apply it.
     */
    public void setSelectLessonId(String selectLessonId) {
        mSelectLessonId = selectLessonId;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Lesson item) {
        // Header rows set the unit title as well as the lesson text bound below.
        if (getItemType(item) == TYPE_HEADER) {
            helper.setText(R.id.tv_guidance_unit_name, item.getUnitName());
        }

        helper.setText(R.id.tv_guidance_lesson, item.getLessonname());
        helper.setBackgroundColor(R.id.tv_guidance_lesson, CommonUtil.equals(item.getLessonid(), mSelectLessonId) ? COLOR_GRAY : COLOR_WHITE);
    }

    @Override
    protected int getItemType(M_Lesson m_lesson) {
        // The type follows from the data alone. For example, a unit name that is null or "" gives
        // TYPE_NORMAL, and any non-empty name gives TYPE_HEADER. TextUtils.isEmpty treats null as
        // empty.
        return TextUtils.isEmpty(m_lesson.getUnitName()) ? TYPE_NORMAL : TYPE_HEADER;
    }
}
