/*
 * Lists lessons using two row layouts. A lesson with a non-empty unitName uses the header layout,
 * which also shows the unit name. Both layouts show the lesson name and shade the lesson matching
 * the selected id gray.
 */
package net.fenrezo.xuelets.card.adapter;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.magicwork.R;

public class CardLessonAdapter extends XLBaseAdapter<M_Lesson, XLBaseViewHolder> {

    /**
     * Type keys registered in the constructor. getItemType chooses between them for each lesson.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;
    private String mSelectLessonId;

    private static final int COLOR_GRAY = 0xfff5f5f5;
    private static final int COLOR_WHITE = 0xffffffff;

    public CardLessonAdapter() {
        registerMultiItem(TYPE_NORMAL, R.layout.item_card_lesson);
        registerMultiItem(TYPE_HEADER, R.layout.item_card_header_esson);
    }

    public void setSelectLessonId(String selectLessonId) {
        mSelectLessonId = selectLessonId;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Lesson lesson) {
        int itemType = getItemType(lesson);
        if (itemType == TYPE_HEADER) {
            // Only the header layout has a unit-name view, so it is filled only for that type.
            helper.setText(R.id.tv_guidance_unit_name, lesson.getUnitName());
        }
        helper.setText(R.id.tv_guidance_lesson, lesson.getLessonname());
        helper.setBackgroundColor(R.id.tv_guidance_lesson, CommonUtil.equals(lesson.getLessonid(), mSelectLessonId) ? COLOR_GRAY : COLOR_WHITE);
    }

    @Override
    protected int getItemType(M_Lesson lesson) {
        // TextUtils.isEmpty is true for both null and "", so either value gives a normal row.
        if (!TextUtils.isEmpty(lesson.getUnitName())) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }
}
