/*
 * Binds attendance-abnormality records to list rows, choosing a simple or complex layout from one
 * status string that the adapter holds for every row. Data flows from convert through getItemType
 * to initSimpleView or initComplexView. Simple rows show the date and the required entry and
 * departure times as plain text. Complex rows rebuild the child views of an AM and a PM TableRow
 * with time cells, and when the status is "0" they also add status badge cells after those.
 * setStatus swaps the shared status and redraws every row, since both the layout and the contents
 * depend on it.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnAttAbnormalDTO;
import net.fenrezo.app.oa.model.CheckOnTimeDTO;

public class CheckOnFilterAdapter extends XLBaseAdapter<CheckOnAttAbnormalDTO, XLBaseViewHolder> {

    /**
     * Margins in dp, converted by DisplayUtil.dip2px. COLUMN_1 and COLUMN_2 space the entry and
     * departure time cells, and COLUMN_3 and COLUMN_4 space the first and second status cells.
     */
    private static final int DETAIL_MARGIN_LEFT_COLUMN_1 = 0;
    private static final int DETAIL_MARGIN_LEFT_COLUMN_2 = 10;
    private static final int DETAIL_MARGIN_LEFT_COLUMN_3 = 24;
    private static final int DETAIL_MARGIN_LEFT_COLUMN_4 = 6;
    /**
     * View type keys, which the constructor pairs with their layouts through registerMultiItem.
     */
    public static final int TYPE_COMPLEX = 1;
    public static final int TYPE_SIMPLE = 0;

    /**
     * Shared by all rows: compared with "5" to pick the layout and with "0" to decide whether
     * status cells are added.
     */
    private String mStatus;

    public CheckOnFilterAdapter(String attStatus) {
        registerMultiItem(TYPE_COMPLEX, R.layout.oa_item_check_on_filter_complex);
        registerMultiItem(TYPE_SIMPLE, R.layout.oa_item_check_on_filter_simple);
        this.mStatus = attStatus;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, CheckOnAttAbnormalDTO item) {
        // Both branches read the same mStatus, so all rows bound under one status use the same
        // layout.
        int itemType = getItemType(item);
        if (itemType == TYPE_SIMPLE) {
            //初始化简单布局
            initSimpleView(holder, item);
        } else {
            //初始化复杂布局
            initComplexView(holder, item);
        }
    }

    /**
     * itemData is ignored, so the type depends only on the adapter-wide status.
     */
    @Override
    protected int getItemType(CheckOnAttAbnormalDTO itemData) {
        //状态为"5"时返回TYPE_SIMPLE，否则返回TYPE_COMPLEX
        return CommonUtil.equals(mStatus, "5") ? TYPE_SIMPLE : TYPE_COMPLEX;
    }

    /**
     * A full refresh is needed because the status changes the view type and the contents of every
     * row, not of a single item.
     */
    public void setStatus(String status) {
        this.mStatus = status;
        notifyDataSetChanged();
    }

    private void initSimpleView(XLBaseViewHolder holder, CheckOnAttAbnormalDTO item) {
        holder.setText(R.id.tv_item_check_on_filter_simple_date,
                DateTimeUtil.toYYYYMMddDot(item.ytdDate) + " (" + item.weekDay + ")");

        StringBuilder learnText = new StringBuilder();
        // singleTime takes precedence: the morning and afternoon segments are read only when it is
        // null.
        if (item.singleTime != null) {
            //展示单次打卡内容
            learnText.append(generateLearnText(item.singleTime.entryTime, item.singleTime.departureTime));
        } else {
            //展示上下午打卡内容
            if (item.morningTime != null) {
                learnText.append(generateLearnText(item.morningTime.entryTime, item.morningTime.departureTime));
            }
            if (item.afternoonTime != null) {
                // The newline is added only when both segments exist, so a row with just one
                // segment has no leading line break.
                if (item.morningTime != null) {
                    learnText.append("\n");
                }
                learnText.append(generateLearnText(item.afternoonTime.entryTime, item.afternoonTime.departureTime));
            }
        }
        holder.setText(R.id.tv_item_check_on_filter_simple_detail, learnText.toString());
    }

    /**
     * Both times pass through FormatUtils.clearNullAndZero before filling the "required school
     * hours" template, e.g. entryTime "08:00" and departureTime "17:00" give "规定上学时间: 08:00 ~
     * 17:00".
     */
    private String generateLearnText(String entryTime, String departureTime) {
        return String.format("规定上学时间: %s ~ %s", FormatUtils.clearNullAndZero(entryTime),
                FormatUtils.clearNullAndZero(departureTime));
    }

    private void initComplexView(XLBaseViewHolder holder, CheckOnAttAbnormalDTO item) {
        holder.setText(R.id.tv_item_check_on_filter_complex_date,
                String.format("%s (%s)", DateTimeUtil.toYYYYMMddDot(item.ytdDate), item.weekDay));

        TableRow trAMRow = holder.getView(R.id.tr_item_check_on_filter_complex_am);
        TableRow trPMRow = holder.getView(R.id.tr_item_check_on_filter_complex_pm);

        // Only status "0" adds status badges after the time cells. Every other complex status
        // shows the times alone.
        if (CommonUtil.equals(mStatus, "0")) {
            addTimeAndStatusView(trAMRow, trPMRow, item);
        } else {
            addTimeView(trAMRow, trPMRow, item);
        }
    }

    /**
     * addTimeView runs first because it clears both rows. The status cells appended afterwards
     * then land after the two time cells instead of being wiped.
     */
    private void addTimeAndStatusView(TableRow trAMRow, TableRow trPMRow, CheckOnAttAbnormalDTO item) {
        addTimeView(trAMRow, trPMRow, item);
        if (item.singleTime != null) {
            //展示单次打卡的状态内容
            attachTimeStatusRow(trAMRow, item.singleTime);
        } else {
            //展示上下午状态内容
            attachTimeStatusRow(trAMRow, item.morningTime);
            attachTimeStatusRow(trPMRow, item.afternoonTime);
        }
    }

    /**
     * Used for any segment despite the parameter name. The first status entry goes to column 2 and
     * the second to column 3. Entries beyond two are not shown. A blank cell fills any missing
     * slot so each row keeps four cells, e.g. a one-entry list gives a badge in column 2 and an
     * empty view in column 3.
     */
    private void attachTimeStatusRow(TableRow row, CheckOnTimeDTO morningTime) {
        if (!CommonUtil.isEmpty(morningTime.status)) {
            row.addView(getStatusTv(morningTime.status.get(0), DETAIL_MARGIN_LEFT_COLUMN_3, 2));
            if (morningTime.status.size() > 1) {
                row.addView(getStatusTv(morningTime.status.get(1), DETAIL_MARGIN_LEFT_COLUMN_4, 3));
            } else {
                row.addView(getStatusTv(null, DETAIL_MARGIN_LEFT_COLUMN_4, 3));
            }
        } else {
            row.addView(getStatusTv(null, DETAIL_MARGIN_LEFT_COLUMN_3, 2));
            row.addView(getStatusTv(null, DETAIL_MARGIN_LEFT_COLUMN_4, 3));
        }
    }

    /**
     * Rows come from recycled holders, so their old cells are removed first; without this, cells
     * from earlier binds would pile up.
     */
    private void addTimeView(TableRow trAMRow, TableRow trPMRow, CheckOnAttAbnormalDTO item) {
        trAMRow.removeAllViews();
        trPMRow.removeAllViews();

        // A single-time record fills only the AM row and leaves the PM row empty.
        if (item.singleTime != null) {
            trAMRow.addView(getTimeDetailTv(item.singleTime.entryTime, true));
            trAMRow.addView(getTimeDetailTv(item.singleTime.departureTime, false));
        } else {
            trAMRow.addView(getTimeDetailTv(item.morningTime.entryTime, true));
            trAMRow.addView(getTimeDetailTv(item.morningTime.departureTime, false));
            trPMRow.addView(getTimeDetailTv(item.afternoonTime.entryTime, true));
            trPMRow.addView(getTimeDetailTv(item.afternoonTime.departureTime, false));
        }
    }

    /**
     * Builds a cell for the given table column with weight 1. Padding, red text, a 9sp size and
     * the bordered background are applied only for non-empty text, so a null or empty detail
     * yields an unstyled spacer that still takes its column.
     */
    private TextView getStatusTv(@Nullable String statusDetail, int marginLeft, int column) {
        TextView statusTv = new TextView(mContext);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.column = column;
        params.setMargins(DisplayUtil.dip2px(marginLeft), 0, 0, 0);
        params.weight = 1;
        statusTv.setLayoutParams(params);
        if (!TextUtils.isEmpty(statusDetail)) {
            statusTv.setPadding(DisplayUtil.dip2px(6.0f), DisplayUtil.dip2px(2.0f), DisplayUtil.dip2px(6.0f), DisplayUtil.dip2px(2.0f));
            statusTv.setTextColor(Color.parseColor("#ff0000"));
            statusTv.setTextSize(9);
            statusTv.setBackgroundResource(R.drawable.oa_shape_round_square_border_ff0000_2);
            statusTv.setText(statusDetail);
        }
        return statusTv;
    }

    /**
     * column1 true builds the entry cell (suffix " 进校", margin COLUMN_1), and false builds the
     * departure cell (suffix " 离校", margin COLUMN_2).
     */
    private TextView getTimeDetailTv(@Nullable String time, boolean column1) {
        final String ENTRY = " 进校";
        final String DEPART = " 离校";

        String text;

        // For example, "08:00" with column1 true becomes "08:00 进校". A time that fails
        // checkIsExist is shown as a dash placeholder.
        if (checkIsExist(time)) {
            text = time + (column1 ? ENTRY : DEPART);
        } else {
            text = "   ———   ";
        }

        TextView textView = new TextView(mContext);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayUtil.dip2px((float) (column1 ? DETAIL_MARGIN_LEFT_COLUMN_1 : DETAIL_MARGIN_LEFT_COLUMN_2)), 0, 0, 0);
        // Weight 1.5 against 1 for the status cells, so time cells get the larger share of the row
        // width.
        params.weight = 1.5f;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#797d8a"));
        textView.setTextSize(13);
        textView.setText(text);

        return textView;
    }

    /**
     * Decides whether a time string is shown or replaced by the placeholder, by delegating to
     * CommonUtil.isNotZero.
     */
    public boolean checkIsExist(@Nullable String timeDetail) {
        return CommonUtil.isNotZero(timeDetail);
    }
}
