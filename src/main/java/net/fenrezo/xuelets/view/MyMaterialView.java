/*
 * Shows one book as its subject name and book name, with controls to make it main, edit it or
 * select it, built from view_my_material. setData fills the names and the main-or-not state.
 * setLessonSync switches to a mode that offers only the select control, and setSelected shows
 * either the selected marker or the select button. Clicks on the edit, set-main and set-selected
 * controls go to MyMaterialViewListener with this view.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class MyMaterialView extends LinearLayout implements View.OnClickListener {

    private MyMaterialViewListener listener = null;

    private M_Book book;
    private TextView course;
    private TextView material;
    private TextView isMain;
    private Button setMain;
    private TextView edit;
    private TextView edit2;
    private TextView isSelected;
    private TextView setSelected;
    /**
     * Set by setLessonSync and read by setSelected, which keeps edit2 hidden while it is true.
     */
    private boolean mIsLessonSync = false;

    public MyMaterialView(Context context) {
        this(context, null);
    }

    public MyMaterialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyMaterialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static MyMaterialView create(Context context, M_Book book) {
        MyMaterialView myMaterialView = new MyMaterialView(context);
        myMaterialView.setData(book);
        return myMaterialView;
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_my_material, this);
        course = (TextView) findViewById(R.id.course);
        material = (TextView) findViewById(R.id.material);
        isMain = (TextView) findViewById(R.id.isMain);
        setMain = (Button) findViewById(R.id.setMain);
        edit = (TextView) findViewById(R.id.edit);
        edit2 = (TextView) findViewById(R.id.edit2);
        isSelected = (TextView) findViewById(R.id.isSelected);
        setSelected = (Button) findViewById(R.id.setSelected);

        setMain.setOnClickListener(this);
        edit.setOnClickListener(this);
        edit2.setOnClickListener(this);
        setSelected.setOnClickListener(this);
    }

    public M_Book getBook() {
        return this.book;
    }

    public boolean isLessonSync() {
        return mIsLessonSync;
    }

    /**
     * Both edit controls lead to onEditClick; clicks are dropped while no listener is set.
     */
    public void onClick(View v) {
        if (listener != null) {
            if (v == edit || v == edit2) {
                listener.onEditClick(this);
            } else if (v == setMain) {
                listener.onSetMainClick(this);

            } else if (v == setSelected) {
                listener.onSetSelectedClick(this);
            }
        }
    }

    /**
     * Shows either the set-main button or the main marker, chosen by book.getIsMain. A call after
     * setLessonSync(true) makes one of them visible again, so lesson-sync mode has to be set
     * afterwards for both to stay hidden.
     */
    public MyMaterialView setData(M_Book book) {
        this.book = book;
        if (this.book != null) {
            this.course.setText(book.getSubjectname());
            this.material.setText(book.getBookname());

            if (this.book.getIsMain()) {
                setMain.setVisibility(View.GONE);
                isMain.setVisibility(View.VISIBLE);
            } else {
                setMain.setVisibility(View.VISIBLE);
                isMain.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Only true changes what is shown: the main marker, the set-main button and both edit controls
     * are hidden, and the select button is shown with new text. Passing false stores the flag but
     * leaves every control as it is.
     */
    public void setLessonSync(boolean lessonSync) {
        mIsLessonSync = lessonSync;
        if (lessonSync) {
            isMain.setVisibility(View.GONE);
            setMain.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            edit2.setVisibility(View.GONE);
            setSelected.setText("切换为本教材");
            setSelected.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(MyMaterialViewListener listener) {
        this.listener = listener;
    }

    /**
     * Overrides View.setSelected without calling super, so the view's own selected state is not
     * changed. It always hides edit, shows edit2 outside lesson-sync mode, and shows exactly one
     * of the selected marker and the select button.
     */
    @Override
    public void setSelected(boolean selected) {
        edit.setVisibility(View.GONE);
        if (!mIsLessonSync) {
            edit2.setVisibility(View.VISIBLE);
        }
        if (selected) {
            isSelected.setVisibility(View.VISIBLE);
            setSelected.setVisibility(View.GONE);
        } else {
            setSelected.setVisibility(View.VISIBLE);
            isSelected.setVisibility(View.GONE);
        }
    }

    public interface MyMaterialViewListener {

        public void onEditClick(MyMaterialView view);

        public void onSetMainClick(MyMaterialView view);

        public void onSetSelectedClick(MyMaterialView view);

    }
}
