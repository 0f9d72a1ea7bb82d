/*
 * Shows the months of one year as a four-column grid and turns a tap into a selection reported
 * through its Listener. The Listener also supplies the selected date and the optional minimum and
 * maximum. These are read again on each bind, so setShowDate followed by notifyDataSetChanged
 * redraws every cell against the current state. Without a listener the card has no bounds and no
 * selection, and taps report nothing.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.oa.R;

public class MonthCard extends FrameLayout {
    private CustomDate mShowDate;

    private MonthItemAdapter mAdapter;

    private Listener mListener;

    /**
     * Shared by every bound check; each check clears it first so no field from the previous check
     * carries over.
     */
    private Calendar mCalendar = Calendar.getInstance();

    public MonthCard(Context context) {
        super(context);
        init();
    }

    public MonthCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns -1, meaning no bound, when no listener is set.
     */
    private long getMaximumDate() {
        return mListener != null ? mListener.getMaximumDate() : -1;
    }

    private long getMinimumDate() {
        return mListener != null ? mListener.getMinimumDate() : -1;
    }

    private CustomDate getSelectDate() {
        return mListener != null ? mListener.getSelectDate() : null;
    }

    private void init() {
        // The card fills its pager page.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View.inflate(getContext(), R.layout.oa_layout_log_monthcard, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Scrolling stays with the surrounding pager rather than this grid.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        UIUtils.disableRecyclerAnimation(recyclerView);

        mShowDate = new CustomDate();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(mAdapter = new MonthItemAdapter());
    }

    private void setSelectDate(CustomDate date) {
        if (mListener != null) {
            mListener.setSelectDate(date);
        }
    }

    @NonNull
    public CustomDate getShowDate() {
        return mShowDate;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setShowDate(@NonNull CustomDate showDate) {
        mShowDate = showDate;

        mAdapter.notifyDataSetChanged();
    }

    public interface Listener {
        long getMaximumDate();

        long getMinimumDate();

        @Nullable
        CustomDate getSelectDate();

        void setSelectDate(@Nullable CustomDate date);
    }

    class MonthItemAdapter extends RecyclerView.Adapter<MonthItemHolder> {
        LayoutInflater mLayoutInflater = LayoutInflater.from(MonthCard.this.getContext());

        @Override
        public int getItemCount() {
            // One cell per entry in the month-name array; position p stands for month p+1, which
            // is 1-based like CustomDate.month.
            return DateTimeUtil.MONTH_IN_CHINA.length;
        }

        @Override
        public void onBindViewHolder(MonthItemHolder holder, int position) {
            holder.tvMonth.setText(DateTimeUtil.MONTH_IN_CHINA[position] + "月");
            holder.month = position + 1;

            CustomDate selectDate = getSelectDate();
            // Holders are recycled, so enabled state, background and colour are reset before the
            // checks below set them again.
            holder.tvMonth.setEnabled(true);
            holder.tvMonth.setBackgroundDrawable(null);
            holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.color212121));

            // Only positive bounds apply. The cell's month is reduced with Calendar day 0,
            // midnight on the last day of the previous month, exactly as the helper reduces the
            // bounds, so a cell is disabled when its month lies before the minimum month.
            if (getMinimumDate() > 0) {
                mCalendar.clear();
                mCalendar.set(mShowDate.year, holder.month - 1, 0);
                if (mCalendar.getTimeInMillis() < getMinimumDate()) {
                    holder.tvMonth.setEnabled(false);
                    holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B3B3B3));
                    // A disabled cell returns early, so it never shows the selection style even
                    // when it matches the selection, and being disabled keeps its click listener
                    // from firing.
                    return;
                }
            }
            if (getMaximumDate() > 0) {
                mCalendar.clear();
                mCalendar.set(mShowDate.year, holder.month - 1, 0);
                if (mCalendar.getTimeInMillis() > getMaximumDate()) {
                    holder.tvMonth.setEnabled(false);
                    holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B3B3B3));
                    return;
                }
            }

            // Highlighted only when both the year shown on this card and this cell's month match
            // the selection.
            if (selectDate != null && selectDate.year == mShowDate.year && selectDate.month == holder.month) {
                holder.tvMonth.setBackgroundResource(R.drawable.oa_bg_log_itemmonthselect);
                holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }

        @Override
        public MonthItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = mLayoutInflater.inflate(R.layout.oa_item_logmonthselect, parent, false);
            return new MonthItemHolder(rootView);
        }
    }

    class MonthItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvMonth;

        int month;

        MonthItemHolder(View itemView) {
            super(itemView);

            tvMonth = (TextView) itemView.findViewById(R.id.tv_oaLog_monthSelectShow);
            tvMonth.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The card's own show date object, now set to the tapped month, is passed on as the
            // selection.
            mShowDate.month = month;
            setSelectDate(mShowDate);
        }
    }
}
