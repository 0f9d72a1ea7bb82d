/*
 * Row view for one class, with a text label, a delete button and a divider line, built from the
 * item_class_for_set layout through create. create inflates the row and calls setData, which binds
 * the child views, fills the label and may hide the delete button. A press on that button goes to
 * the MyClassViewListener given to setListener.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;

public class MyClassView extends RelativeLayout implements View.OnClickListener {

    protected ImageButton del;
    protected TextView tv;
    protected MyClassViewListener listener;
    protected M_Class mClass;
    protected View line;

    public MyClassView(Context context) {
        super(context);
    }

    public MyClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyClassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast needs the layout's root to be a MyClassView. Inflating with a null root leaves the
     * layout params to whoever adds the row.
     */
    public static MyClassView create(Context context, M_Grade mGrade, M_Class mClass) {
        MyClassView myClassView = (MyClassView) LayoutInflater.from(context).inflate(R.layout.item_class_for_set, null);
        return myClassView.setData(mGrade, mClass);
    }

    /**
     * Looks up the children by id and makes this view the delete button's click handler;
     * setDeletable and setLineDisplayed need it to have run.
     */
    protected void init() {
        tv = (TextView) findViewById(R.id.tv);
        del = (ImageButton) findViewById(R.id.del);
        line = findViewById(R.id.line);

        del.setOnClickListener(this);
    }

    public MyClassView setData(M_Grade mGrade, M_Class mClass) {
        this.mClass = mClass;
        init();
        if (mClass != null) {
            String className = mClass.getClassname();
            // An empty or null name leaves the label's existing text.
            if (!TextUtils.isEmpty(className)) {
                tv.setText(className);
            }
            // Only an isManager value of "1" hides delete. Other values leave its visibility as it
            // was, so this call never shows the button.
            if ("1".equals(mClass.getIsManager())) {
                setDeletable(false);
            }
        }
        return this;
    }

    public M_Class getmClass() {
        return mClass;
    }

    public void setListener(MyClassViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only delete clicks are handled, and only while a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == del) {
                listener.onDelete(this);
                return;
            }
        }
    }

    public void setDeletable(boolean isDel) {
        if (isDel) {
            del.setVisibility(VISIBLE);
        } else {
            del.setVisibility(GONE);
        }
    }

    public void setLineDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
    }


    public interface MyClassViewListener {
        public void onDelete(MyClassView myClassView);
    }
}
