/*
 * Feeds a ListView with homework rows, or with a single placeholder row when there is no homework.
 * For an empty list, getCount reports one row and getItemViewType returns 0, so getView builds a
 * BlankViewHolder from the drawable and texts set through setBlank. Otherwise getView binds a
 * HomeworkViewHolder for each row, reusing recycled views. Every row reports itself as disabled,
 * and the ResourceView callbacks have empty bodies.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.xuelets.view.HomeworkView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.ResourceView.ResourceViewListener;

public class HomeworkAdapter extends BaseAdapter implements ResourceView.ResourceViewListener {

	private Context context;
	private HomeworkView.HomeworkViewListener listener;
	/**
	 * Placeholder defaults, used until setBlank replaces them.
	 */
	private int res = R.drawable.err_hw_list;
	private String text = "暂无作业";
	private String text2 = "";
	private String blankDetail = "";
	private Html.ImageGetter imageGetter;

	private List<M_Homework> homeworks = new LinkedList<M_Homework>();

	public HomeworkAdapter(Context context, HomeworkView.HomeworkViewListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void addHomework(M_Homework homework) {
		homeworks.add(homework);
		this.notifyDataSetChanged();
	}

	public void addHomeworks(List<M_Homework> homeworks) {
		if (homeworks != null) {
			this.homeworks.addAll(homeworks);
		}
		this.notifyDataSetChanged();
	}

	public void removeAll() {
		this.homeworks.clear();
		this.notifyDataSetChanged();
	}

	public int getHomeworkCount() {
		if (this.homeworks == null) {
			return 0;
		}
		return homeworks.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		// With no homework, one row is still reported so the placeholder can show. getItem must
		// not be called in that state, because the list is empty.
		if (homeworks.size() == 0) {
			return 1;
		} else {
			return homeworks.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return homeworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the blank row and type 1 a homework row, matching the count of 2 in
		// getViewTypeCount.
		if (homeworks.size() == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (homeworks.size() == 0) {
			BlankViewHolder viewHolder;
			// A recycled view is reused only when its tag is the matching holder type, since a
			// view of the other type can come back just after the list fills or empties.
			if (convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof BlankViewHolder) {
				viewHolder = (BlankViewHolder) convertView.getTag();
			} else {
				viewHolder = new BlankViewHolder();
				convertView = viewHolder.bindView(context);
				convertView.setTag(viewHolder);
			}
			// Blank data is applied again on every bind, so an earlier setBlank call shows on the
			// next redraw.
			viewHolder.setData(res, text, blankDetail, imageGetter);
		} else {
			HomeworkViewHolder viewHolder;
			if (convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HomeworkViewHolder) {
				viewHolder = (HomeworkViewHolder) convertView.getTag();
			} else {
				viewHolder = new HomeworkViewHolder();
				convertView = viewHolder.bindView(context, listener);
				convertView.setTag(viewHolder);
			}
			viewHolder.setHomework(homeworks.get(position));
		}

		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always reporting non-empty makes the list draw the placeholder row instead of an
		// attached empty view.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, in line with areAllItemsEnabled returning false, so no row can be
		// selected through the list.
		return false;
	}


	@Override
	public void onCheckedChanged(ResourceView resourceView, boolean check) {
	}

	@Override
	public void onClick(ResourceView resourceView) {
	}

	@Override
	public void onDelete(ResourceView resourceView) {
	}

	/**
	 * Neither setBlank overload calls notifyDataSetChanged; new values show only when getView next
	 * runs.
	 */
	public void setBlank(int res, String text) {
		this.res = res;
		this.text = text;
	}

	public void setBlank(int res, String text, String blankDetail, Html.ImageGetter imageGetter) {
		this.res = res;
		this.text = text;
		this.blankDetail = blankDetail;
		this.imageGetter = imageGetter;
	}

}
