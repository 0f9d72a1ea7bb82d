/*
 * Lists M_ActConfig roles as checkboxes for one permission type. Each user toggle is written back
 * into the shared list as isChecked "1" or "0", so the caller reads the result from the same
 * ArrayList it passed in. Rows with isCancel "0" are disabled. In Research or Team spaces,
 * checking the ALL role for browse permission first shows a popup warning that it cannot be
 * cancelled later. If the user declines, the box is unchecked again.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActConfig;

public class CheckPermissionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This holds the caller's list by reference, and toggles mutate its items directly.
     */
    private ArrayList<M_ActConfig> mArrayList;
    private String mPermissionType;
    private String mSpaceType;

    public CheckPermissionAdapter(Context context, ArrayList<M_ActConfig> arrayList, String permissionType, String spaceType) {
        mContext = context;
        mArrayList = arrayList;
        mPermissionType = permissionType;
        mSpaceType = spaceType;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox checkBox;
        if (convertView == null) {
            checkBox = new CheckBox(mContext);
        } else {
            checkBox = (CheckBox) convertView;
        }
        checkBox.setText(mArrayList.get(position).getRoleTypeName());
        checkBox.setPadding(6, 0, 0, 0);
        checkBox.setButtonDrawable(R.drawable.permission_check_box_selector);

        //通过是否允许取消变灰
        if (mArrayList.get(position).getIsCancel().equals("0")) {
            checkBox.setEnabled(false);
        } else {
            checkBox.setEnabled(true);
        }
        //预选通过变蓝
        checkBox.setOnCheckedChangeListener(null);
        if (mArrayList.get(position).getIsChecked().equals("0")) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }

        // The new listener captures this row's position, so later toggles update the matching list
        // item.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckedChangedAction(buttonView, isChecked, position);
            }
        });

        return checkBox;
    }

    private void onCheckedChangedAction(final CompoundButton buttonView, boolean isChecked, final int position) {
        if (isChecked) {
            // For example, spaceType "Team", permissionType "browse" and roleType "ALL" need the
            // confirmation. The same role under any other permission type is written straight
            // away.
            boolean isNeedAlertTips =
                    ("Research".equals(mSpaceType) || "Team".equals(mSpaceType))
                            && "browse".equals(mPermissionType)
                            && "ALL".equals(mArrayList.get(position).getRoleType());

            if (isNeedAlertTips) {
                new XLAlertPopup.Builder(mContext, buttonView)
                        .setContent("设为所有人可浏览后将不能再取消")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View dialog, boolean confirm) {
                                // Only a confirmation stores "1"; until then the item is left
                                // unchanged. Cancelling calls setChecked(false), which fires this
                                // listener again with isChecked false and so writes "0".
                                if (confirm) {
                                    mArrayList.get(position).setIsChecked("1");
                                } else {
                                    buttonView.setChecked(false);
                                }
                            }
                        })
                        .build()
                        .show();
            } else {
                mArrayList.get(position).setIsChecked("1");
            }

        } else {
            mArrayList.get(position).setIsChecked("0");
        }
    }
}
