/*
 * Header view that gives its own layout to the base class through getLayoutRes and lets callers
 * show or hide a top divider line.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.app.schoolmanage.R;

public class ManageListHeaderView extends BaseManageListHeaderView {

    private View mTopLine;


    public ManageListHeaderView(Context context) {
        this(context, null);
    }

    public ManageListHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManageListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // findViewById here can only succeed if the base constructor has already inflated the
        // layout returned by getLayoutRes.
        initView();
    }

    private void initView() {
        mTopLine = findViewById(R.id.top_line_manage_list);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_manage_list_header;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        // Uses GONE rather than INVISIBLE, so a hidden line takes no space.
        mTopLine.setVisibility(topLineVisible ? VISIBLE : GONE);
    }

}
