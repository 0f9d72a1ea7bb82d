/*
 * Shows textbooks as fixed-size cards with the book and grade names. One book is marked as
 * selected, and the card whose book id matches bookId is disabled. Each row is a full-width
 * RelativeLayout wrapping an inner card layout that carries the selector background. A ViewHolder
 * in the row's tag keeps the inner views. select clears the previous view's highlight, stores the
 * new book and view, and highlights the new view. bindView re-derives the highlight by comparing
 * each item by identity with the stored book.
 */
package net.fenrezo.xuelets.assignhomework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Book;

/**
 * 布置作业的课本列表
 */
public class XLBookAdapter extends BaseAdapter<M_Book> {
	
	private static final int		bookNameColor			= 0xff333333;
	private static final int		gradeNameColor			= 0xff546594;
	private View					select;
	private String					bookId;
	private M_Book					book;
	
	public XLBookAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder(this);
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		holder.layout = new RelativeLayout(context);
		holder.layout.setBackgroundResource(R.drawable.xl_book_bg_selector);
		// The inner card is 144 by 99 dp and is centered in the row.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) dip2px(144), (int) dip2px(99));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.layout.setLayoutParams(lp);
		rl.addView(holder.layout);
		
		holder.bookName = new TextView(context);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) dip2px(10), (int) dip2px(28), (int) dip2px(10), 0);
		// Two fixed lines keep every card's title block the same height, whatever the length of
		// the name.
		holder.bookName.setLines(2);
		holder.bookName.setTextColor(bookNameColor);
		holder.bookName.setTextSize(10);
		holder.bookName.setLayoutParams(lp);
		holder.layout.addView(holder.bookName);
		
		holder.gradeName = new TextView(context);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) dip2px(10), 0, (int) dip2px(10), (int) dip2px(10));
		// The grade name is pinned to the bottom of the card, 10 dp above its edge.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.gradeName.setLayoutParams(lp);
		holder.gradeName.setTextColor(gradeNameColor);
		holder.gradeName.setTextSize(14);
		holder.layout.addView(holder.gradeName);
		
		rl.setTag(holder);
		return rl;
	}

	@Override
	protected void bindView(View view, int position, M_Book item) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// The comparison is by identity, so an equal but different M_Book object is not
		// highlighted.
		boolean selected = this.book == item;
		// Calls equals on the item's id, so every item needs a non-null book id. While bookId is
		// null, no card is disabled.
		holder.setUsing(item.getBookid().equals(bookId));
		holder.bookName.setText(item.getBookname());
		holder.gradeName.setText(item.getGradename());
		holder.select(selected);
	}
	
	public M_Book getBook() {
		return book;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public void select(View view, M_Book book) {
		// The view's tag must be the ViewHolder set in newView, or the cast fails.
		if(select != null) {
			((ViewHolder) select.getTag()).select(false);
		}
		
		this.book = book;
		this.select = view;
		
		// A null view still records the book; only the highlight is skipped.
		if(select != null) {
			((ViewHolder) select.getTag()).select(true);
		}
	}
	
	static class ViewHolder {
		RelativeLayout					layout;
		TextView						bookName;
		TextView						gradeName;
		final XLBookAdapter adapter;
		
		ViewHolder(XLBookAdapter adapter) {
			this.adapter = adapter;
		}
		
		public void select(boolean selected) {
			// The selected state drives the selector background. On selection both texts switch to
			// the highlight color, and they return to their defaults when it is cleared.
			layout.setSelected(selected);
			bookName.setTextColor(selected ? 0xffffffff : bookNameColor);
			gradeName.setTextColor(selected ? 0xffffffff : gradeNameColor);
		}
		
		/**
		 * 设置是否使用
		 * @param using
		 */
		public void setUsing(boolean using) {
			// Enabled is the inverse of using, so the card of the book currently in use is
			// disabled.
			layout.setEnabled(!using);
		}
	}
}
