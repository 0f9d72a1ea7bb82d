/*
 * Tile for picking a child: it shows the child's name and head image, with a selection mark
 * toggled by setChildSelected. Clicks anywhere on the tile go to a ChildViewListener, which
 * receives the tile itself and can read the child back through getChild. Only the constructor
 * taking an M_Child inflates the layout and binds data.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;

public class ChildSelectView extends RelativeLayout implements View.OnClickListener {
    private M_Child mChild;

    private ImageView mHeadView;
    private TextView mChildNameView;
    private ImageView mSelectView;

    private ChildViewListener mListener;


    public ChildSelectView(Context context) {
        super(context);
    }

    public ChildSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildSelectView(Context context, M_Child child) {
        this(context, null, 0);
        init();
        setData(child);
    }

    private void init() {
        inflate(getContext(), R.layout.item_child, this);
        // Fixed 45dp width with wrap-content height and 5dp padding on every side, each converted
        // to pixels.
        setLayoutParams(new LayoutParams(DisplayUtil.dip2px(45), LayoutParams.WRAP_CONTENT));
        int padding = DisplayUtil.dip2px(5);
        setPadding(padding, padding, padding, padding);
        mHeadView = (ImageView) findViewById(R.id.head);
        mChildNameView = (TextView) findViewById(R.id.child_name);
        mSelectView = (ImageView) findViewById(R.id.select);

        setOnClickListener(this);
    }

    public M_Child getChild() {
        return mChild;
    }

    public ChildSelectView setData(M_Child child) {
        mChild = child;
        // Needs a non-null child, since its name and head image are read directly. Returns this
        // for chaining.
        mChildNameView.setText(mChild.getStudentName());
        ImageManager.bindImage(mHeadView, mChild.getStudentHead());
        return this;
    }

    public void setChildSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the mark's space, so the tile's layout does not shift
        // when the selection changes.
        mSelectView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public ChildSelectView setChildViewListener(ChildViewListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onChildClick(this);
        }
    }

    public interface ChildViewListener {
        void onChildClick(ChildSelectView childSelectView);
    }
}
