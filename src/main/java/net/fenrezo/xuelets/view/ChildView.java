/*
 * A selectable row for one M_Child that shows the student name and avatar. The caller controls the
 * visibility of a selection mark and a divider. A tap on the row passes the view to a
 * ChildViewListener, which can read the model back with getChild. create builds the row and binds
 * a child in one call, and the setters return this for chaining.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_Child;

public class ChildView extends LinearLayout implements View.OnClickListener {

    private ImageView mHeadView;

    private TextView mChildNameView;

    private ImageView mSelectView;

    private M_Child mChild;

    private ChildViewListener listener;

    private View mLine;

    /**
     * Equivalent to new ChildView(context).setData(child), so the row is filled before it is
     * returned.
     */
    public static ChildView create(Context context, M_Child child) {
        ChildView childView = new ChildView(context);
        childView.setData(child);
        return childView;
    }

    public ChildView(Context context) {
        this(context, null);
    }

    public ChildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    public ChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public ChildView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the row layout and caches its children. The whole row is made clickable rather than
     * any single child.
     */
    private void init() {
        inflate(getContext(), R.layout.m_com_blank_user_select, this);
        mHeadView = (ImageView) findViewById(R.id.iv_head);
        mChildNameView = (TextView) findViewById(R.id.tv_name);
        mSelectView = (ImageView) findViewById(R.id.iv_select);
        mLine = findViewById(R.id.view_line);
        setOnClickListener(this);
    }

    /**
     * child must be non-null, because its name and avatar are read at once. The avatar is loaded
     * through ImageLoadManager.loadAvatarImage.
     */
    public ChildView setData(M_Child child) {
        mChild = child;
        mChildNameView.setText(mChild.getStudentName());
        ImageLoadManager.getInstance(getContext()).loadAvatarImage(mHeadView, mChild.getStudentHead());
        return this;
    }

    public ChildView setListener(ChildViewListener listener) {
        this.listener = listener;
        return this;
    }

    public M_Child getChild() {
        return mChild;
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE. Any selection logic is
     * left to the caller.
     */
    public ChildView setSelectVisibility(int visibility) {
        mSelectView.setVisibility(visibility);
        return this;
    }

    public ChildView setLineVisibility(int visibility) {
        mLine.setVisibility(visibility);
        return this;
    }

    /**
     * Taps on the row are ignored until a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public static interface ChildViewListener {
        void onClick(ChildView view);
    }
}
