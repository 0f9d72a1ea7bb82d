/*
 * Draws the standard DividerItemDecoration with its own drawable resource. When the RecyclerView's
 * adapter is a BaseQuickAdapter with empty data, it reserves no offsets and draws nothing.
 * Adapters of any other type always get dividers.
 */
package net.fenrezo.android.extension.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.R;

public class ThinDividerItemDecoration extends DividerItemDecoration {

    public ThinDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        setDrawable(context.getResources().getDrawable(R.drawable.shape_list_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isEnable(parent)) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Checked again on every offset and draw pass, so dividers appear or disappear as the
     * adapter's data list fills or empties.
     */
    protected boolean isEnable(RecyclerView parent) {
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            return !CommonUtil.isEmpty(((BaseQuickAdapter) parent.getAdapter()).getData());
        }
        return true;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (isEnable(parent)) {
            super.onDraw(c, parent, state);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (isEnable(parent)) {
            super.onDrawOver(c, parent, state);
        }
    }
}
