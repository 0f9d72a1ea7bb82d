/*
 * Row view for one textbook, built from item_material_for_set through create. It shows the subject
 * and book names, with controls to edit the book, mark it as main and mark it as selected. setData
 * binds the children and shows either the set-main button or the main label, depending on the
 * book's main flag. setSelected switches the row to its second edit control and shows one of the
 * two selection controls. Button presses go to a MyMaterialViewListener through three callbacks.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class MyMaterialView extends LinearLayout implements View.OnClickListener {

    protected MyMaterialViewListener listener = null;
    protected TextView course;
    protected TextView material;
    protected TextView isMain;
    protected Button setMain;
    protected TextView edit;
    protected TextView edit2;
    protected TextView isSelected;
    protected TextView setSelected;

    protected M_Book book;

    public MyMaterialView(Context context) {
        super(context);
    }

    public MyMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyMaterialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast needs item_material_for_set to have a MyMaterialView root.
     */
    public static MyMaterialView create(Context context, M_Book mBook) {
        MyMaterialView myMaterialView = (MyMaterialView) LayoutInflater.from(context).inflate(R.layout.item_material_for_set, null);
        return myMaterialView.setData(mBook);
    }

    /**
     * Binds the children by id and makes this view their click handler. setSelected uses edit,
     * edit2 and the selection views, so init must run first, which setData does.
     */
    protected void init() {
        course = (TextView) findViewById(R.id.course);
        material = (TextView) findViewById(R.id.material);
        isMain = (TextView) findViewById(R.id.is_main);
        setMain = (Button) findViewById(R.id.set_main);
        edit = (TextView) findViewById(R.id.edit);
        edit2 = (TextView) findViewById(R.id.edit_2);
        isSelected = (TextView) findViewById(R.id.is_selected);
        setSelected = (Button) findViewById(R.id.set_select);

        setMain.setOnClickListener(this);
        edit.setOnClickListener(this);
        edit2.setOnClickListener(this);
        setSelected.setOnClickListener(this);
    }

    public MyMaterialView setData(M_Book mBook) {
        this.book = mBook;
        init();
        if (mBook != null) {
            course.setText(mBook.getSubjectname());
            material.setText(mBook.getBookname());
            // After this, exactly one of setMain and isMain is visible.
            if (mBook.getIsMain()) {
                setMain.setVisibility(GONE);
                isMain.setVisibility(VISIBLE);
            } else {
                setMain.setVisibility(VISIBLE);
                isMain.setVisibility(GONE);
            }
        }
        return this;
    }

    public M_Book getBook() {
        return book;
    }

    public void setListener(MyMaterialViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == edit || v == edit2) {
                listener.onEditClick(this);
                return;
            }
            if (v == setMain) {
                listener.onSetMainClick(this);
                return;
            }
            if (v == setSelected) {
                listener.onSetSelectedClick(this);
                return;
            }
        }
    }

    /**
     * Overrides View.setSelected without calling super, so the view's own selected state is not
     * changed here. It only makes views visible: isSelected for true and the setSelected button
     * for false. Neither is hidden here, so whichever was shown before stays shown.
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.edit.setVisibility(GONE);
        this.edit2.setVisibility(VISIBLE);
        if (isSelected) {
            this.isSelected.setVisibility(VISIBLE);
        } else {
            this.setSelected.setVisibility(VISIBLE);
        }
    }

    public interface MyMaterialViewListener {
        public void onSetMainClick(MyMaterialView myMaterialView);

        public void onEditClick(MyMaterialView myMaterialView);

        public void onSetSelectedClick(MyMaterialView myMaterialView);

    }
}
