/*
 * Row that wraps a check box and toggles it when the row itself is clicked, reporting the new
 * state along with a group and key string that the caller attached through setData.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import net.fenrezo.xuelets.R;

public class CheckBoxType6View extends RelativeLayout implements
        View.OnClickListener {

    protected CheckBox chk;
    /**
     * Caller-supplied identifiers that are only stored and handed back by the getters.
     */
    protected String key;
    protected String group;
    protected CheckBoxType6ViewListener listener;

    public CheckBoxType6View(Context context) {
        super(context);
    }

    public CheckBoxType6View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxType6View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckBoxType6View(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Finds the check box among this layout's children and registers the row click; only setData
     * calls it, so before setData the box is null and row clicks are not handled.
     */
    protected void init() {
        chk = (CheckBox) findViewById(R.id.chk);
        setOnClickListener(this);
    }

    public void setData(String group, String key, String name) {
        init();
        chk.setText(name);
        this.key = key;
        this.group = group;

    }

    public String getKey() {
        return key;
    }

    public String getGroup() {
        return group;
    }

    /**
     * The box is flipped first, so the listener gets the state after the click: a box that was
     * unchecked reports true.
     */
    @Override
    public void onClick(View v) {
        chk.setChecked(!chk.isChecked());

        if (listener != null) {
            listener.onCheckedChanged(this, chk.isChecked());
        }
    }

    public void setListener(CheckBoxType6ViewListener listener) {
        this.listener = listener;
    }

    public static interface CheckBoxType6ViewListener {
        public void onCheckedChanged(CheckBoxType6View view, boolean isCheck);
    }

}
