/*
 * Shows one book title beside a check box, with the same tap-to-check rule as the grade row: a row
 * tap checks an unchecked box and reports it, while setChecked changes the state without any
 * callback. create builds the view and binds the book in one step, and setData can rebind it
 * later.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.R;

public class MaterialForSelectView extends RelativeLayout implements View.OnClickListener {

    private M_Book book;
    private CheckBox chk;
    private TextView tv;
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

    public static MaterialForSelectView create(Context context, M_Book book) {
        MaterialForSelectView view = new MaterialForSelectView(context);
        view.setData(book);
        return view;
    }

    private void init() {
        inflate(getContext(), R.layout.item_material_for_select, this);
        // Both children are found once; the book name goes to tv, and the check box gets no text
        // here.
        chk = (CheckBox) findViewById(R.id.chk);
        tv = (TextView) findViewById(R.id.tv);

        setOnClickListener(this);
    }

    public MaterialForSelectView setData(M_Book book) {
        this.book = book;
        // A null book is stored but leaves the title text unchanged.
        if (book != null) {
            tv.setText(book.getBookname());
        }
        return this;
    }

    public M_Book getBook() {
        return book;
    }

    public void setListener(MaterialForSelectViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tapping a checked row does nothing, so only setChecked can clear it; the listener hears
        // only changes made by a tap, always with true.
        if (!chk.isChecked()) {
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        }

    }


    public boolean isChecked() {
        return chk.isChecked();
    }

    /**
     * Unlike the tap path, this never calls the listener, so programmatic changes produce no
     * callbacks.
     */
    public void setChecked(boolean checked) {
        chk.setChecked(checked);
    }

    public interface MaterialForSelectViewListener {
        public void onCheckedChanged(MaterialForSelectView view, boolean isChecked);
    }
}
