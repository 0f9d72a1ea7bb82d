/*
 * Lists contact groups, with each row being a ContactGroupView that serves as its own view. The
 * adapter stores one groupId and one listener, and applies both to every row it binds. A row shows
 * as selected when its group id equals the stored groupId, so a change to either takes effect only
 * on rows bound afterwards.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.fenrezo.xuelets.activity.im.model.ContactGroup;
import net.fenrezo.xuelets.view.ContactGroupView;

public class GroupImAdapter extends BaseAdapter {

	List<ContactGroup> contactGroups;
	Context context;
	String groupId;
	ContactGroupView.ContactGroupViewListener listener;

	public GroupImAdapter(Context context, List<ContactGroup> contactGroups) {
		this.contactGroups = contactGroups;
		this.context = context;
	}

	@Override
	public int getCount() {
		return contactGroups != null ? contactGroups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contactGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderChildren holder;
		if (convertView == null) {
			holder = new ViewHolderChildren();
			convertView = holder.bindView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChildren) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setListener(ContactGroupView.ContactGroupViewListener listener) {
		this.listener = listener;
	}

	class ViewHolderChildren {
		ContactGroupView contactGroupView;

		/**
		 * The ContactGroupView is the row itself; getView stores this holder in its tag for reuse.
		 */
		public View bindView() {
			contactGroupView = ContactGroupView.create(context);
			return contactGroupView;
		}

		public void setData(int position) {
			ContactGroup data = contactGroups.get(position);
			contactGroupView.setData(data);
			contactGroupView.setListener(listener);
			// The row's getGroupId must be non-null. If no groupId has been set, equals(null) is
			// false and no row is selected.
			contactGroupView.setGroupSelected(data.getGroupId().equals(groupId));
		}

	}
}
