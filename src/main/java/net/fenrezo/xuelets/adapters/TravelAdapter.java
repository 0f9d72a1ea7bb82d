/*
 * ListView adapter that shows each travel item's title, content and score in one row, reusing rows
 * through a holder stored in the view tag. The inner ViewHolder reads the outer inflater and list,
 * so it can only be created through an adapter instance, as getView does.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.yunstuday.ItemBeanTravel;

public class TravelAdapter extends BaseAdapter {

	List<ItemBeanTravel> listItemBeans;
	LayoutInflater mInflater;

	/**
	 * Non-static, so bindView and setData can use the adapter's inflater and list.
	 */
	class ViewHolder {

		public TextView title;
		public TextView content;
		public TextView score;

		/**
		 * 绑定控件并且获取控件对应的View
		 */
		View bindView() {
			// Inflated without a parent, so the layout parameters on the layout's root are not
			// applied.
			View convertView = mInflater.inflate(R.layout.adapter_traval, null);
			title = (TextView) convertView.findViewById(R.id.title);
			content = (TextView) convertView.findViewById(R.id.contont);
			score = (TextView) convertView.findViewById(R.id.score);
			return convertView;
		}

		/**
		 * 往控件塞数据
		 */
		public void setData(int position) {
			ItemBeanTravel bean = listItemBeans.get(position);
			title.setText(bean.getItemTitle());
			content.setText(bean.getItemContont());
			score.setText(bean.getItemScore());
		}
	}

	public TravelAdapter(Context context, List<ItemBeanTravel> list) {
		listItemBeans = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listItemBeans != null ? listItemBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and tagged with its holder, and a recycled row reuses the holder
		// from its tag. Either way, setData then rebinds it for this position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.bindView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

}
