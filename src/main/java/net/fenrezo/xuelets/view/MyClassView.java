/*
 * Shows one class entry as its name, a delete button and a separator line, built from
 * view_my_class. create makes the view and fills it from an M_Class. Clicks on the delete button
 * reach MyClassViewListener.onDelete with this view, so the receiver can read the class back
 * through getmClass.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class MyClassView extends RelativeLayout implements View.OnClickListener {

    private MyClassViewListener listener;
    private M_Class mClass;
    private ImageButton del;
    private View line;
    private TextView tv;

    public MyClassView(Context context) {
        this(context, null);
    }

    public MyClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyClassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds and fills the view in one step; setData is private, so this is the way to attach a
     * class from outside.
     */
    public static MyClassView create(Context context, M_Class mClass) {
        MyClassView myClassView = new MyClassView(context);
        myClassView.setData(mClass);
        return myClassView;
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_my_class, this);
        tv = (TextView) findViewById(R.id.tv);
        del = (ImageButton) findViewById(R.id.del);
        line = findViewById(R.id.line);
        del.setOnClickListener(this);
    }

    /**
     * An empty class name leaves whatever text the layout gives the TextView. An isManager value
     * of "1" hides the delete button, and nothing here shows it again, so a later
     * setDeletable(true) is needed for that.
     */
    private MyClassView setData(M_Class mClass) {
        this.mClass = mClass;
        if (this.mClass != null) {
            String cName = this.mClass.getClassname();
            if (! TextUtils.isEmpty(cName)) {
                tv.setText(cName);
            }
            if ("1".equals(this.mClass.getIsManager())) {
                setDeletable(false);
            }
        }
        return this;
    }

    public M_Class getmClass() {
        return this.mClass;
    }

    /**
     * Only delete button clicks are forwarded, and they are dropped while no listener is set.
     */
    public void onClick(View v) {
        if (listener != null) {
            if (v == del) {
                listener.onDelete(this);
            }
        }
    }

    public void setDeletable(boolean deletable) {
        if (deletable) {
            del.setVisibility(VISIBLE);
        } else {
            del.setVisibility(GONE);
        }
    }

    /**
     * GONE removes the line's space from the layout rather than only hiding it.
     */
    public void setLineDisplayed(boolean displayed) {
        if (displayed) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
    }

    public void setListener(MyClassViewListener listener) {
        this.listener = listener;
    }

    public interface MyClassViewListener {

        public void onDelete(MyClassView view);

    }

}
