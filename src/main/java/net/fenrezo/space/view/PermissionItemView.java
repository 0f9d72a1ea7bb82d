/*
 * A read-only row showing a titled grid of the roles that are checked for one action type.
 * initData first keeps only roles whose isChecked value CommonUtil.isOne accepts. If none remain
 * the row sets itself GONE; otherwise it sets the title, a left icon chosen by type and a
 * PermissionGridViewAdapter over the filtered list. The shorter constructors delegate to the
 * three-argument one, so the layout is always inflated.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PermissionGridViewAdapter;
import net.fenrezo.space.model.M_ActConfig;

public class PermissionItemView extends RelativeLayout {


    private TextView mTextView;
    private ScrollViewGridView mGridView;

    public PermissionItemView(Context context) {
        this(context, null);
    }

    public PermissionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view_main, this, true);
        mTextView = (TextView) rootView.findViewById(R.id.tv_release);
        mGridView = (ScrollViewGridView) rootView.findViewById(R.id.gv_permission_edit_release);

    }

    public void initData(String type, String title, ArrayList<M_ActConfig> roleList) {

        // Three roles with one checked give a one-item grid; none checked, or a null list, hides
        // the row.
        roleList = filterRoleList(roleList);
        if (CommonUtil.isEmpty(roleList)) {
            setVisibility(GONE);
            return;
        }
        PermissionGridViewAdapter permissionGridViewAdapter = new PermissionGridViewAdapter(getContext(), roleList);
        mTextView.setText(title);
        // Zero means no icon for unlisted types, unlike the edit row, which defaults to
        // gray_right.
        int leftId = 0;

        if ("publish".equals(type)) {
            leftId = R.mipmap.gray_right;
        } else if ("comment".equals(type)) {
            leftId = R.mipmap.gray_message;
        } else if ("browse".equals(type)) {
            leftId = R.mipmap.gray_eyes;
        } else if ("praise".equals(type)) {
            leftId = R.mipmap.gray_thumb;
        } else if ("workCircle".equals(type)) {
            leftId = R.mipmap.gray_circle;
        } else if ("apply".equals(type)) {
            leftId = R.mipmap.sp_ic_gray_head_add;
        }

        mTextView.setCompoundDrawablesWithIntrinsicBounds(leftId, 0, 0, 0);

        mGridView.setAdapter(permissionGridViewAdapter);
    }

    /**
     * Returns null for null or empty input and a new list otherwise, so the caller's list is left
     * unmodified.
     */
    private ArrayList<M_ActConfig> filterRoleList(ArrayList<M_ActConfig> roleList) {
        if (CommonUtil.isEmpty(roleList)) {
            return null;
        }
        ArrayList<M_ActConfig> filterList = new ArrayList<>();
        for (M_ActConfig item : roleList) {
            // Checked state is decided only by CommonUtil.isOne on the raw value.
            if (CommonUtil.isOne(item.getIsChecked())) {
                filterList.add(item);
            }
        }

        return filterList;
    }
}
