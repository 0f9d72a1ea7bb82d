/*
 * Lists books as fixed-size tiles built in code, each showing the book name and grade name. The
 * book whose id equals bookId is drawn disabled and highlighted on every bind, and setBookId
 * triggers a rebind so that state moves. select tracks a single tapped tile and its M_Book,
 * clearing the highlight on the previous tile. bookId must be set before any bind because bindView
 * calls equals on it.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class XLBookAdapter extends BaseAdapter<M_Book> {
    /**
     * Last tile passed to select, kept so its highlight can be cleared on the next pick.
     */
    private View select;
    private String bookId;
    private M_Book book;

    /**
     * Pixel sizes are computed once when the adapter is created.
     */
    private int dp144 = DisplayUtil.dip2px(144);
    private int dp99 = DisplayUtil.dip2px(99);
    private int dp10 = DisplayUtil.dip2px(10);
    private int dp28 = DisplayUtil.dip2px(28);
    private static final int bookNameColor = 0xFF333333;
    private static final int gradeNameColor = 0xFF546594;

    public XLBookAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        TextView bookName;
        TextView gradeName;
        RelativeLayout layout;

        /**
         * A selected tile uses white text for both labels; otherwise each label gets its own
         * default color.
         */
        public void select(boolean select) {
            layout.setSelected(select);
            bookName.setTextColor(select ? 0xFFFFFFFF : bookNameColor);
            gradeName.setTextColor(select ? 0xFFFFFFFF : gradeNameColor);
        }

        /**
         * The book in use gets a disabled tile.
         */
        public void setUsing(boolean using) {
            layout.setEnabled(!using);
        }
    }

    @Override
    protected void bindView(View convertView, int arg1, M_Book book) {

        ViewHolder holder = (ViewHolder) convertView.getTag();
        boolean using = bookId.equals(book.getBookid());
        holder.setUsing(using);
        holder.bookName.setText(book.getBookname());
        holder.gradeName.setText(book.getGradename());
        // The highlight follows only the in-use check, so a recycled tile highlighted by select is
        // redrawn by this rule.
        holder.select(using);
    }

    public M_Book getBook() {
        return book;
    }

    @Override
    protected View newView(Context context, int groupPosition, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        RelativeLayout convertView = new RelativeLayout(context);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        holder.layout = new RelativeLayout(context);
        holder.layout.setBackgroundResource(R.drawable.bg_assign_book);
        // The tile is 144 by 99 dp, centred in a full-width cell.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp144, dp99);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.layout.setLayoutParams(params);

        convertView.addView(holder.layout);

        holder.bookName = new TextView(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(dp10, dp28, dp10, 0);
        // A fixed two-line name keeps the tile layout the same for short and long names.
        holder.bookName.setLines(2);
        holder.bookName.setTextColor(bookNameColor);
        holder.bookName.setTextSize(10);
        holder.bookName.setLayoutParams(params2);
        holder.layout.addView(holder.bookName);

        holder.gradeName = new TextView(context);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(dp10, 0, dp10, dp10);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.gradeName.setLayoutParams(params3);
        holder.gradeName.setTextColor(gradeNameColor);
        holder.gradeName.setTextSize(14);
        holder.layout.addView(holder.gradeName);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Clears the previous tile's highlight, then records and highlights the new one; a null view
     * still records the book but highlights nothing.
     */
    public void select(View paramView, M_Book book) {
        if (select != null) {
            ((ViewHolder) select.getTag()).select(false);
        }
        this.book = book;
        select = paramView;
        if (select != null) {
            ((ViewHolder) select.getTag()).select(true);
        }

    }

    /**
     * Rebinds all rows so the disabled and highlighted tile moves to the new book.
     */
    public void setBookId(String id) {
        bookId = id;
        notifyDataSetChanged();
    }
}
