/*
 * Binds work-log rows: avatar, title, update time, a date line, and a stack of detail lines built
 * per log type. Types 1, 2 and 3 are daily, weekly and monthly reports, and type 4 is a
 * business-trip log. showLogStartEndDate formats date ranges for both the date line and the trip
 * detail. When the adapter's type is 1, rows are styled as read or unread from each item's state.
 * A single colour choice is applied to the title, the date and every detail line.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_LogList;

public class LogListAdapter extends XLBaseAdapter<RE_LogList.WrapperDTO.LogListDTO, XLBaseViewHolder> {

    /**
     * Only the value 1 turns on read/unread styling. Any other value leaves every row in the
     * unread text colour without touching the background.
     */
    private int mType;
    @ColorInt
    private int mColorRead;
    @ColorInt
    private int mColorUnRead;
    @ColorInt
    private int mBgColorRead;
    @ColorInt
    private int mBgColorUnRead;

    public LogListAdapter(int type) {
        super(R.layout.oa_item_my_log);
        mType = type;
        // Colours are parsed once here rather than on each bind.
        mColorRead = Color.parseColor("#757575");
        mColorUnRead = Color.parseColor("#212121");
        mBgColorRead = Color.parseColor("#f5f5f5");
        mBgColorUnRead = Color.parseColor("#ffffff");
    }

    /**
     * The start date is always written in full, followed by "~". The end date drops its year when
     * both dates fall in the same year, and keeps it otherwise.
     */
    public static String showLogStartEndDate(long startDate, long endDate) {
        StringBuilder sb = new StringBuilder();
        sb.append(DateTimeUtil.chineseYearMonthDay(startDate));
        sb.append("~");
        if (DateTimeUtil.isSameYear(startDate, endDate)) {
            sb.append(DateTimeUtil.toChineseMMdd(endDate));
        } else {
            sb.append(DateTimeUtil.chineseYearMonthDay(endDate));
        }
        return sb.toString();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_LogList.WrapperDTO.LogListDTO item) {
        ImageView headIv = helper.getView(R.id.iv_my_log_item_head);
        ImageManager.bindImage(mContext, headIv, item.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());

        String date = "";
        String title = "";

        // Starts as the unread colour and switches to the read colour only when mType is 1 and the
        // item's state is 1.
        int colorTitle = mColorUnRead;
        if (mType == 1) {
            if (1 == item.state) {
                helper.itemView.setBackgroundColor(mBgColorRead);

                colorTitle = mColorRead;
            } else {
                helper.itemView.setBackgroundColor(mBgColorUnRead);

            }
        }

        // Each log type adds at most three lines, hence the initial capacity.
        List<String> mListData = new ArrayList<>(3);

        LinearLayout llContainer = helper.getView(R.id.ll_my_log_item_detail_container);

        // An unknown logType leaves the title and date empty and adds no detail lines, so the row
        // shows only the avatar, update time and menu.
        switch (item.logType) {
            case 1:
                // 日报
                title = item.userName + " 的日报";
                date = DateTimeUtil.chineseYearMonthDay(item.beginDate);

                mListData.clear();
                // Each section line is added only when its text is non-empty, so a report may show
                // zero to three lines.
                if (!TextUtils.isEmpty(item.workDone)) {
                    mListData.add("今日完成工作：" + item.workDone);
                }
                if (!TextUtils.isEmpty(item.workSumary)) {
                    mListData.add("未完成工作：" + item.workSumary);
                }
                if (!TextUtils.isEmpty(item.workPlan)) {
                    mListData.add("明日工作计划：" + item.workPlan);
                }

                break;
            case 2:
                // 周报
                title = item.userName + " 的周报";
                // Weekly reports show a range, while daily and monthly reports show a single
                // formatted date.
                date = showLogStartEndDate(item.beginDate, item.endDate);

                mListData.clear();
                if (!TextUtils.isEmpty(item.workDone)) {
                    mListData.add("本周工作内容：" + item.workDone);
                }
                if (!TextUtils.isEmpty(item.workSumary)) {
                    mListData.add("本周工作总结：" + item.workSumary);
                }
                if (!TextUtils.isEmpty(item.workPlan)) {
                    mListData.add("下周工作计划：" + item.workPlan);
                }

                break;
            case 3:
                // 月报
                title = item.userName + " 的月报";
                date = DateTimeUtil.toChineseYYYYMM(item.beginDate);

                mListData.clear();
                if (!TextUtils.isEmpty(item.workDone)) {
                    mListData.add("本月工作内容：" + item.workDone);
                }
                if (!TextUtils.isEmpty(item.workSumary)) {
                    mListData.add("本月工作总结：" + item.workSumary);
                }
                if (!TextUtils.isEmpty(item.workPlan)) {
                    mListData.add("下月工作计划：" + item.workPlan);
                }

                break;
            case 4:
                // 出差
                title = item.userName + " 的出差日志";

                // Trip logs set no date, so the date line is hidden. The range appears as a detail
                // line instead.
                mListData.clear();
                if (!TextUtils.isEmpty(item.travelPerson)) {
                    mListData.add("出差人：" + item.travelPerson);
                }
                // The trip time line is added even when the person and route are empty, so a trip
                // row always has at least one detail line.
                mListData.add("出差时间：" + showLogStartEndDate(item.beginDate, item.endDate));
                if (!TextUtils.isEmpty(item.travelRoute)) {
                    mListData.add("出差行程：" + item.travelRoute);
                }
                break;
            default:
                break;

        }

        helper.setText(R.id.tv_my_log_item_title, title);
        helper.setText(R.id.tv_my_log_item_time, DateTimeUtil.toYYYYMMddHHmm(item.updateTime));
        helper.setText(R.id.tv_my_log_item_date, date);

        // Hidden whenever date is empty, as for trip logs and unknown types.
        helper.getView(R.id.tv_my_log_item_date).setVisibility(TextUtils.isEmpty(date) ? View.GONE : View.VISIBLE);
        // Cleared before refilling because a recycled container still holds the previous item's
        // lines.
        llContainer.removeAllViews();
        for (String temp : mListData) {
            // Each detail becomes a new single-line, 15sp, end-ellipsized TextView in the row
            // colour, so long texts stay on one line and read rows look faded.
            TextView tv = new TextView(helper.itemView.getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setText(temp);
            tv.setTextColor(colorTitle);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            llContainer.addView(tv);
        }

        // The menu icon reports child clicks and gets a ripple background when UIUtils can apply
        // one.
        helper.addOnClickListener(R.id.iv_my_log_item_menu);
        UIUtils.trySetRippleBg(helper.getView(R.id.iv_my_log_item_menu));
        helper.setTextColor(R.id.tv_my_log_item_title, colorTitle);
        helper.setTextColor(R.id.tv_my_log_item_date, colorTitle);
    }

}
