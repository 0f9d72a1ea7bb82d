/*
 * Feeds a list of family members to an AdapterView, with one row per entry showing the member's
 * name and head image. getView reuses a recycled row by reading its ViewHolder from the view tag,
 * or has a new holder inflate a fresh row. Either way, that holder then fills the row from the
 * entry at the given position.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_FamilyInfo;

public class FamilyPhotoAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference as passed in; a null list makes getCount report zero rows.
	 */
	private List<M_FamilyInfo> mFamilyInfos;

	public FamilyPhotoAdapter(List<M_FamilyInfo> mFamilyInfos, Context context) {
		super();
		this.mFamilyInfos = mFamilyInfos;
		this.context = context;

	}

	@Override
	public int getCount() {

		return mFamilyInfos != null ? mFamilyInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position below getCount, or List.get throws.
		return mFamilyInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids change when entries are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Storing the holder as the tag lets later reuse of this row skip inflation and
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.bindView();
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(mFamilyInfos.get(position));
		return convertView;
	}

	class ViewHolder {
		public ImageView ivfamilyphoto;
		public TextView tvnamefamily;

		public View bindView() {
			View view = View.inflate(context,
					R.layout.view_recycle_item_family_photo, null);
			ivfamilyphoto = (ImageView) view.findViewById(R.id.iv_family_photo);
			tvnamefamily = (TextView) view.findViewById(R.id.tv_name_family);
			return view;
		}

		public void setData(M_FamilyInfo mFamilyInfo) {
			tvnamefamily.setText(mFamilyInfo.getUserName());
			// Image loading goes through the ImageLoadManager singleton fetched with the adapter's
			// context; this runs again on every bind.
			ImageLoadManager.getInstance(context).loadImage(ivfamilyphoto, mFamilyInfo.getUserHead());
		}
	}
}
