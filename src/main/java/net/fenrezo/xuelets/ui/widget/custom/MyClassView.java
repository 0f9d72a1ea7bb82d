/*
 * A list row that shows one class's name with an X button to delete it and a divider line below.
 * Every constructor ends in init, which inflates the row layout into this view and wires the X
 * button. setData then fills in the name and hides the X for a class whose manager flag is "1".
 * Tapping X passes the row itself to the listener, so the owner knows which row to remove.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class MyClassView extends RelativeLayout implements View.OnClickListener {
    private M_Class mClass;
    private TextView tv;
    private ImageButton del;//X按钮
    private View line;//分割线
    private MyClassViewListener listener;

    public MyClassView(Context context) {
        this(context, null);
    }

    public MyClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so every path that builds the row runs init
        // exactly once.
        init();
    }

    @TargetApi(value = 21)
    public MyClassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds a row and binds it in one step; setData returns the row, so the same call could also
     * be chained.
     */
    public static MyClassView create(Context context, M_Class mClass) {
        MyClassView myClassView = new MyClassView(context);
        myClassView.setData(mClass);
        return myClassView;
    }

    private void init() {
        // The layout is inflated into this view, so the findViewById calls below search its
        // children; tv, del and line stay null until this has run.
        inflate(getContext(), R.layout.item_class_for_set, this);
        tv = (TextView) findViewById(R.id.tv);
        del = (ImageButton) findViewById(R.id.del);
        line = findViewById(R.id.line);

        del.setOnClickListener(this);
    }

    public M_Class getmClass() {
        return mClass;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on X are ignored.
        if (listener != null) {
            if (v == del) {
                listener.onDelete(this);
            }
        }
    }

    public MyClassView setData(M_Class mClass) {
        this.mClass = mClass;

        if (this.mClass != null) {
            String className = this.mClass.getClassname();
            // A null or empty name leaves the text view as it was.
            if (!TextUtils.isEmpty(className))
                tv.setText(className);
            // Only the exact string "1" hides the X. setData never shows it again, so a row that
            // is rebound needs setDeletable(true) to get the button back.
            if ("1".equals(this.mClass.getIsManager())) {//不允许删除
                setDeletable(false);
            }
        }

        return this;
    }

    /**
     * 设置是否显示删除（X）按钮
     *
     * @param deletable true 显示 false 隐藏
     */
    public void setDeletable(boolean deletable) {
        del.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否显示分割线
     *
     * @param displayed true 显示 false 隐藏
     */
    public void setLineDisplayed(boolean displayed) {
        line.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public void setListener(MyClassViewListener listener) {
        this.listener = listener;
    }

    public interface MyClassViewListener {
        void onDelete(MyClassView myClassView);
    }
}
