/*
 * Shows one selectable book as a checkbox plus its title, inflated from a layout into this
 * RelativeLayout. A tap anywhere on the view can only tick the box, never clear it, and it reports
 * the change to the listener. Clearing must come from outside through setChecked, which does not
 * notify the listener.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class MaterialForSelectView extends RelativeLayout implements View.OnClickListener {

    private CheckBox chk;
    private TextView tv;
    private M_Book book;
    private MaterialForSelectViewListener listener;

    public MaterialForSelectView(Context context) {
        this(context, null);
    }

    public MaterialForSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialForSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaterialForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds a view in code and fills it in one step, so callers need not call setData separately.
     */
    public static MaterialForSelectView create(Context context, M_Book book) {
        MaterialForSelectView view = new MaterialForSelectView(context);
        view.setData(book);
        return view;
    }

    private void init() {
        // The layout is attached to this view, so the child lookups below search its inflated
        // children.
        inflate(getContext(), R.layout.view_mat_for_select, this);
        this.chk = (CheckBox) findViewById(R.id.mat_for_select_chk);
        this.tv = (TextView) findViewById(R.id.mat_for_select_tv);
        this.setOnClickListener(this);
    }

    public M_Book getBook() {
        return this.book;
    }

    public boolean isChecked() {
        return this.chk.isChecked();
    }

    @Override
    public void onClick(View v) {
        // A tap on an already ticked view does nothing, so the listener is only ever told about a
        // change to true.
        if (!chk.isChecked()) {
            this.chk.setChecked(!this.chk.isChecked());
            if (this.listener != null) {
                listener.onCheckedChanged(this, this.chk.isChecked());
            }
        }
    }

    /**
     * Changes the box without calling the listener, so programmatic changes stay silent.
     */
    public void setChecked(boolean isChecked) {
        this.chk.setChecked(isChecked);
    }

    public MaterialForSelectView setData(M_Book book) {
        this.book = book;
        // A null book is stored but leaves the previous title text in place.
        if (book != null) {
            this.tv.setText(book.getBookname());
        }
        return this;
    }

    public void setListener(MaterialForSelectViewListener listener) {
        this.listener = listener;
    }

    public interface MaterialForSelectViewListener {
        void onCheckedChanged(MaterialForSelectView view, boolean checked);
    }
}
