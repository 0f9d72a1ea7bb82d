/*
 * Groups the fragment's views so they are looked up once. The fragment stores it as the root
 * view's tag and reuses it when the view is set up again. The three s_ pickers also hold state in
 * their tags: an Integer index into the subject, grade or book list, or for the subject, the
 * checked tab itself.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.widget.XLWheel.Wheel;
import net.fenrezo.xuelets.assignhomework.widget.XLCheckBox;

class ViewHolder {
    ImageButton back;
    TextView title;
    ImageButton add;
    HorizontalScrollView scrollView;
    LinearLayout course;
    ImageButton arrow;
    GridView books;
    TextView header;
    LinearLayout ll_select;

    LinearLayout ll_change_course;
    GridView courses;

    RelativeLayout rl_add_book;
    XLCheckBox s_course;
    XLCheckBox s_grade;
    XLCheckBox s_book;
    Button s_ok;
    Button s_cancel;

    LinearLayout ll_wheel;
    Wheel wheel;
    TextView finish;

    final XLAssignChangeBookFragment fragment;

    ViewHolder(XLAssignChangeBookFragment fragment) {
        this.fragment = fragment;
    }
}
