/*
 * Shows one book's name with a check box as a selectable row. create inflates
 * item_material_for_select and calls setData, which binds the children through init each time and
 * writes the book name. A click on the row can only tick the box and reports the new state to a
 * MaterialForSelectViewListener, while setChecked changes the box without notifying anyone.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class MaterialForSelectView extends RelativeLayout implements View.OnClickListener{

    protected M_Book book;
    public CheckBox chk;
    public TextView tv;
    protected MaterialForSelectViewListener listener;

    public MaterialForSelectView(Context context) {
        super(context);
    }

    public MaterialForSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialForSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaterialForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static MaterialForSelectView create(Context context,M_Book book){
        MaterialForSelectView v = (MaterialForSelectView) LayoutInflater.from(context).inflate(R.layout.item_material_for_select, null);
        return v.setData(book);
    }

    protected void init(){
        chk = (CheckBox)findViewById(R.id.chk);
        tv = (TextView) findViewById(R.id.tv);
        setOnClickListener(this);
    }

    /**
     * The book is stored before init runs, and a null book is kept while the previous name stays
     * shown.
     */
    public MaterialForSelectView setData(M_Book book){
        this.book = book;
        init();
        if (book!=null){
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
        // Clicking an unchecked row ticks it and calls the listener with true; clicking a checked
        // row does nothing, so unticking has to go through setChecked.
        boolean checked = chk.isChecked();
        if (!checked) {
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        }

    }

    /**
     * chk is only set in init, so isChecked and setChecked need setData to have run first.
     */
    public boolean isChecked(){
        return chk.isChecked();
    }
    public void setChecked(boolean checked){
        chk.setChecked(checked);
    }

    public interface MaterialForSelectViewListener {
        void onCheckedChanged(MaterialForSelectView view, boolean checked);
    }
}
