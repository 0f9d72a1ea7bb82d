/*
 * Lists classes as small checkbox rows and keeps a list of chosen classes that the caller reads
 * through getSelected. Rows are inflated from a layout, with a ViewHolder kept in the tag.
 * bindView sets each checkbox from list membership, and select toggles one class and its checkbox
 * directly. selectAll replaces the whole selection and then refreshes every row.
 */
package net.fenrezo.xuelets.assignhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class XLMultiClassAdapter extends BaseAdapter<M_Class> {
	
	private static final int		textColor		= 0xff333333;
	private List<M_Class>			selected		= new LinkedList<M_Class>();

	public XLMultiClassAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the live list, so the caller's changes appear in the checkboxes on the next bind.
	 */
	public List<M_Class> getSelected() {
		return selected;
	}
	
	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.assign_homework_sendmultiple_listitem, null);
		// Cells are fixed at 105 by 18 dp. These params are set here because the layout was
		// inflated without a parent.
		view.setLayoutParams(new AbsListView.LayoutParams((int) dip2px(105), (int) dip2px(18)));
		ViewHolder holder = new ViewHolder(this);
		holder.chk = (CheckBox)findViewById(view, R.id.chk_class);
		holder.name = (TextView) findViewById(view, R.id.tv_classname);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindView(View view, int position, M_Class mc) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.name.setText(mc.getClassname());
		// Membership uses contains, so whether a class counts as selected depends on M_Class's
		// equals.
		holder.chk.setChecked(selected.contains(mc));
	}

	static class ViewHolder {
		TextView						name;
		CheckBox chk;
		final XLMultiClassAdapter adapter;
		
		ViewHolder(XLMultiClassAdapter adapter) {
			this.adapter = adapter;
		}
	}

	public void select(View view, M_Class mc) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// selected holds the state before the toggle, and the checkbox is given its inverse.
		boolean selected = this.selected.contains(mc);
		
		if(selected) {
			this.selected.remove(mc);
		} else {
			this.selected.add(mc);
		}
		holder.chk.setChecked(!selected);
	}

	public void selectAll(boolean selected) {
		this.selected.clear();
		if(selected) {
			// For example, selectAll(true) on five items leaves exactly those five selected, with
			// no duplicates from before. selectAll(false) leaves the list empty.
			this.selected.addAll(getItems());
		}
		// A refresh is needed here because, unlike select, this method does not touch any row view
		// directly.
		notifyDataSetChanged();
	}
}
