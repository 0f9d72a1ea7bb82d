/*
 * Lists users from the given list, each with a name and a checkbox whose state is stored on the
 * M_User. After each toggle it gathers every checked user and sends them, with the changed user
 * and position, to an OnCheckUserListener. A new row is inflated on every call, with no view
 * reuse.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.utils.UIUtils;

public class SearchAdapter extends BaseAdapter {
    private List<M_User> users;
    private OnCheckUserListener onCheckUserListener;

    public SearchAdapter(List<M_User> users) {
        this.users = users;
    }

    public void setOnCheckUserListener(OnCheckUserListener onCheckUserListener) {
        this.onCheckUserListener = onCheckUserListener;
    }

    @Override
    public int getCount() {
        return users.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_search_list, null);
        TextView tvUsername = (TextView) view.findViewById(R.id.tv_username);
        ImageView ivUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cb_select_search);
        final M_User m_user = users.get(position);
        tvUsername.setText(m_user.getUsername());
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                m_user.setIsChecked(isChecked);

                // Rebuilt from the whole list on each toggle, in list order. For example, A
                // checked, B unchecked and C checked gives [A, C].
                List<M_User> selectUsersList = new ArrayList<>();
                for (M_User user : users) {
                    if (user.isChecked()) {
                        selectUsersList.add(user);
                    } else {
                        selectUsersList.remove(user);
                    }
                }
                onCheckUserListener.onCheckChange(m_user, position, selectUsersList);
            }
        });
        // The listener is attached before this call, so if the stored state differs from the
        // freshly inflated checkbox's state, binding the row itself fires the callback.
        cbSelect.setChecked(m_user.isChecked());
        return view;
    }

    public interface OnCheckUserListener {
        void onCheckChange(M_User m_user, int position, List<M_User> users);
    }
}
