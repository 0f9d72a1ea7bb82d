/*
 * Lays out a year attendance calendar as a grid mixing year title rows and month cells.
 * getItemType maps isTitle to one of two registered layouts. The span lookup makes titles fill a
 * row of three cells while each month takes one cell. All month views are drawn with a single
 * shared painter.
 */
package net.fenrezo.app.oa.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnYearCalendarEntity;
import net.fenrezo.app.oa.view.OACheckOnMonthItemPainter;
import net.fenrezo.app.oa.view.xCalendar.CalendarMonthView;

public class CheckOnYearCalendarAdapter extends XLBaseAdapter<CheckOnYearCalendarEntity, XLBaseViewHolder> {

    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_TITLE = 2;
    /**
     * A single painter instance is created once and handed to every bound month view, so any state
     * it holds is shared across months.
     */
    private OACheckOnMonthItemPainter mOACheckOnMonthItemPainter;

    public CheckOnYearCalendarAdapter() {
        registerMultiItem(ITEM_TYPE_NORMAL, R.layout.item_check_year_calendar);
        registerMultiItem(ITEM_TYPE_TITLE, R.layout.item_title_check_year_calendar);
        mOACheckOnMonthItemPainter = new OACheckOnMonthItemPainter();
        // Titles take a span of 3 and months take 1, so a three-column grid shows three months per
        // row under a full-width year title. A null item falls back to one span.
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                CheckOnYearCalendarEntity item = getItem(i);
                if (item == null) {
                    return 1;
                }
                return item.isTitle ? 3 : 1;
            }
        });
    }

    @Override
    protected void convert(XLBaseViewHolder helper, CheckOnYearCalendarEntity item) {
        // The type is derived from isTitle through getItemType, so the branch always agrees with
        // the layout chosen for the holder.
        int itemType = getItemType(item);
        if (itemType == ITEM_TYPE_TITLE) {
            helper.setText(R.id.tv_itemCheckYearCalendar_title, item.year + "年");
        } else {
            helper.setText(R.id.tv_itemCheckYearCalendar_month, item.month + "月");
            CalendarMonthView calendarMonthView = (CalendarMonthView) helper.getView(R.id.view_itemCheckYearCalendar_calendar);
            // Set on every bind because the holder may be recycled, so each month view draws with
            // the shared painter before its day data is bound.
            calendarMonthView.setMonthItemPainter(mOACheckOnMonthItemPainter);
            calendarMonthView.bindData(item.calendarList);
        }

    }

    @Override
    protected int getItemType(CheckOnYearCalendarEntity model) {
        return model.isTitle ? ITEM_TYPE_TITLE : ITEM_TYPE_NORMAL;
    }
}
