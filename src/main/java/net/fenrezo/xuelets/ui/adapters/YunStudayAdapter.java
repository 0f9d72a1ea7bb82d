/*
 * Lists M_Type items in rows inflated from item_word, each with the item's name, a pass mark when
 * its percent is the string "100", and a download or go icon. addDatas replaces the contents and
 * refreshes the list. A tap on the icon forwards the view and its item to OnDownloadClickListener.
 * Rows are reused through a ViewHolder stored in each view's tag.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.ensentol.model.M_Type;

public class YunStudayAdapter extends BaseAdapter {
	private List<M_Type> mTypes;
	private LayoutInflater mInflater;

	public YunStudayAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void addDatas(List<M_Type> types) {
		// The list is created on the first call, so getCount reports 0 until then.
		if (mTypes == null)
			mTypes = new ArrayList<>();
		// Clears before adding, so each call replaces the items rather than appending to them.
		mTypes.clear();
		mTypes.addAll(types);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTypes != null ? mTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Needs addDatas to have run first, since mTypes stays null until then.
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.bindView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and reused rows alike, so a recycled row shows the item at its new
		// position.
		holder.setData(position);
		return convertView;
	}

	/**
	 * 声明内部类
	 *
	 */
	private class ViewHolder {
		public TextView content;
		public ImageView imageDown;
		public ImageView imagePass;

		View bindView() {
			View view = mInflater.inflate(R.layout.item_word, null);
			imageDown = (ImageView) view.findViewById(R.id.down_or_go);
			content = (TextView) view.findViewById(R.id.content);
			imagePass = (ImageView) view.findViewById(R.id.iv_pass);
			return view;
		}

		public void setData(int position) {
			// Final so the click listener below can capture it; each bind sets a new listener, so
			// a reused row reports its current item.
			final M_Type type = mTypes.get(position);
			// 完成度为100时显示通过标记
			if ("100".equals(type.getPercent())) {
				// Only the exact string "100" shows the mark; a value such as "100.0" does not.
				imagePass.setVisibility(View.VISIBLE);
			} else {
				imagePass.setVisibility(View.GONE);
			}
			// 已下载显示"去使用"图标，否则显示下载图标
			if (type.isDownload()) {
				imageDown.setImageResource(R.mipmap.go);
			} else {
				imageDown.setImageResource(R.mipmap.download);
			}
			content.setText(type.getEkName());
			// 对下载图片进行点击监听
			imageDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击时通知主界面进行响应
					onDownloadClickListener.onclick(v, type);

				}
			});
		}
	}

	private OnDownloadClickListener onDownloadClickListener;

	/**
	 * 监听
	 *
	 */
	public void setOnDownloadClickListener(
			OnDownloadClickListener onDownloadClickListener) {
		this.onDownloadClickListener = onDownloadClickListener;
	}

	public interface OnDownloadClickListener {
		void onclick(View v, M_Type type);
	}
}
