/*
 * Shows one child as a row with a head image, a name and a select icon, inflating one of two
 * layouts according to isMore. The four-argument constructor inflates the layout, looks up the
 * child views and binds the M_Child; the setters after it return the view so calls can be chained.
 * A click anywhere on the row is passed on to the ChildViewListener with this view, so the
 * listener can read getChild and getIsMore.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_Child;

/**
 * 孩子view
 */
public class ChildView extends LinearLayout implements View.OnClickListener {

    private ImageView mHeadView;
    private TextView mChildNameView;
    private ImageView mSelectView;

    private M_Child mChild;

    /**
     * Fixed at construction; it picks item_child_more over item_child, and it is the only case in
     * which setChildSelected changes the select icon.
     */
    private boolean isMore;

    private ChildView.ChildViewListener listener;

    public ChildView(Context context) {
        super(context);
    }

    public ChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates a layout and finds the children. A view built by one of the
     * other three keeps null fields, so setData or setChildSelected on it would throw.
     */
    public ChildView(Context context, M_Child child, boolean isMore) {
        this(context, null, 0);
        this.isMore = isMore;
        init();
        setData(child);
    }

    /**
     * Always builds the plain item_child layout, so setChildSelected has no effect on views made
     * here.
     */
    public static ChildView create(Context context, M_Child child) {
        ChildView childView = new ChildView(context, child, false);
        return childView;
    }

    private void init() {
        if (isMore) {
            View.inflate(getContext(), R.layout.item_child_more, this);
        } else {
            View.inflate(getContext(), R.layout.item_child, this);
        }
        mHeadView = (ImageView) findViewById(R.id.head);
        mChildNameView = (TextView) findViewById(R.id.child_name);
        mSelectView = (ImageView) findViewById(R.id.select);
        setOnClickListener(this);
    }

    public M_Child getChild() {
        return mChild;
    }

    public boolean getIsMore() {
        return isMore;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public void setChildSelected(boolean isSelected) {
        if (isMore){
            if (isSelected) {
                mSelectView.setImageResource(R.mipmap.ic_child_selected);
            } else if (isMore) {
                mSelectView.setImageResource(R.mipmap.ic_children_unselected);
            }
        }
    }

    public ChildView setData(M_Child child) {
        this.mChild = child;
        // child must be non-null, because its name and head image are read at once.
        mChildNameView.setText(mChild.getStudentName());
        ImageManager.bindImage(mHeadView, mChild.getStudentHead());
        return this;
    }

    public ChildView setListener(ChildView.ChildViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * isGone is passed straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public ChildView setSelectVisibility(int isGone) {
        mSelectView.setVisibility(isGone);
        return this;
    }

    public interface ChildViewListener {
        void onClick(ChildView childView);
    }
}
