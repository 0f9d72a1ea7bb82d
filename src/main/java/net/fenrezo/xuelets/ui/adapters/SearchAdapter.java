/*
 * Lists M_User entries by username, each with a checkbox whose state is kept on the M_User itself.
 * On each toggle, the adapter scans all users and passes the toggled user, its position and the
 * currently checked users to the OnCheckUserListener.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_User;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so check states set here are visible in the caller's list. A null list
     * yields zero rows.
     */
    private List<M_User> users;
    private OnCheckUserListener onCheckUserListener;

    public SearchAdapter(List<M_User> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = holder.bindView();
            convertView.setTag(holder);
        }
        holder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        private TextView groupname;
        private CheckBox cb;

        public View bindView() {
            View convertView = View.inflate(context, R.layout.item_search_list, null);
            groupname = (TextView) convertView.findViewById(R.id.tv_username);
            cb = (CheckBox) convertView.findViewById(R.id.cb_select_search);
            return convertView;
        }

        public void setData(final int position) {
            final M_User m_user = users.get(position);
            groupname.setText(m_user.getUsername());
            // Cleared before setChecked so that restoring this user's state on a recycled row does
            // not fire the listener left from the previous user.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(m_user.isChecked());
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    m_user.setIsChecked(isChecked);
                    // Rebuilt from scratch on each toggle, in list order. For example, users A, B
                    // and C with A and C checked give [A, C].
                    List<M_User> checkedList = new ArrayList<>();
                    for (M_User user : users) {
                        if (user.isChecked()) {
                            checkedList.add(user);
                        } else {
                            checkedList.remove(user);
                        }
                    }
                    // Expects setOnCheckUserListener to have been called before any box is
                    // toggled.
                    onCheckUserListener.onCheckChange(m_user, position, checkedList);
                }
            });
        }

    }

    public interface OnCheckUserListener {
        void onCheckChange(M_User user, int position, List<M_User> list);
    }

    public void setOnCheckUserListener(OnCheckUserListener onCheckUserListener) {
        this.onCheckUserListener = onCheckUserListener;
    }
}
