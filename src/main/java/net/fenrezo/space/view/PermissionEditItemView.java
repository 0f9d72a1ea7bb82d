/*
 * A row showing a titled grid of editable permission roles for one action type. initData builds a
 * CheckPermissionAdapter from the role list, type and grade id, sets the title, picks a left icon
 * from the type string and attaches the adapter to the grid. The one- and two-argument
 * constructors delegate to the three-argument one, so the layout is inflated once in every case.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CheckPermissionAdapter;
import net.fenrezo.space.model.M_ActConfig;

public class PermissionEditItemView extends RelativeLayout {


    private TextView mTextView;
    private ScrollViewGridView mGridView;

    public PermissionEditItemView(Context context) {
        this(context, null);
    }

    public PermissionEditItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view, this, true);
        mTextView = (TextView) rootView.findViewById(R.id.tv_release);
        mGridView = (ScrollViewGridView) rootView.findViewById(R.id.gv_permission_edit_release);

    }

    /**
     * Needs the views found in initView; each call builds a new adapter that replaces the previous
     * one.
     */
    public void initData(String type, String title, ArrayList<M_ActConfig> roleList, String gradeId) {
        CheckPermissionAdapter checkPermissionAdapter = new CheckPermissionAdapter(getContext(), roleList, type, gradeId);
        mTextView.setText(title);
        // Types not listed below keep gray_right.
        int leftId = R.mipmap.gray_right;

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

        // Only the left drawable is set; zeros leave the other sides empty.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(leftId, 0, 0, 0);

        mGridView.setAdapter(checkPermissionAdapter);
    }

}
