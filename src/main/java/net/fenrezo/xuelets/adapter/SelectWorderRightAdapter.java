/*
 * Lists users, each with an avatar, a name and a checkbox, backed by M_User models that hold the
 * checked flag. Changing a checkbox updates that user's model. The row then gathers every checked
 * user, in list order, and passes them to OnCheckUserListener with the changed user and its
 * position. Avatars load through ImageLoadManager from each user's head image value. Rows are
 * inflated fresh on every call.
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

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.utils.UIUtils;

public class SelectWorderRightAdapter extends BaseAdapter {
    private List<M_User> users;
    private OnCheckUserListener onCheckUserListener;

    public SelectWorderRightAdapter(List<M_User> pUsers) {
        users = pUsers;
    }

    /**
     * Must be called before any checkbox changes, because the change handler calls the listener
     * without a null check.
     */
    public void setOnCheckUserListener(OnCheckUserListener pOnCheckUserListener) {
        onCheckUserListener = pOnCheckUserListener;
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
        convertView = View.inflate(UIUtils.getContext(), R.layout.item_selectworker_right_list, null);
        TextView groupname = ((TextView) convertView.findViewById(R.id.tv_group_name));
        CheckBox cb = ((CheckBox) convertView.findViewById(R.id.cb_select));
        ImageView iv_head_icon = ((ImageView) convertView.findViewById(R.id.iv_selectworker_icon));

        final M_User m_user = users.get(position);

        ImageLoadManager.getInstance(UIUtils.getContext()).loadAvatarImage(iv_head_icon, m_user
                .getUserhead());
        groupname.setText(m_user.getUsername());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_user.setIsChecked(isChecked);
                // Rebuilt from scratch on each change, so it always reflects all users' current
                // flags.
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
        // Runs after the listener is attached. If this call changes the box's state, the listener
        // runs and reports the selection while the row is being drawn.
        cb.setChecked(m_user.isChecked());


        return convertView;
    }

    public interface OnCheckUserListener {
        void onCheckChange(M_User m_user, int position, List<M_User> selectUsers);
    }
}
