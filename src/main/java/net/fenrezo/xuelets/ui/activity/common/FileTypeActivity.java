/*
 * Lets the user pick exactly one file category from a grid of check boxes and returns that choice
 * to the caller. initViews builds rows of four boxes from the line_select_four layout: an "all"
 * box comes first, then the category names, and each category box carries its numeric code as its
 * hint. A shared listener keeps chk_filetype pointing at the single checked box. The confirm
 * button copies that box's hint and text into the launching intent and returns it as the result.
 */
package net.fenrezo.xuelets.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/**
 * 文件类型
 */
public class FileTypeActivity extends XLBaseActivity {

    /**
     * Holds the currently selected box. It starts as the "all" box and fileTypeListener replaces
     * it on each tap, so at most one box shows as checked.
     */
    private CheckBox chk_filetype = null;
    private View.OnClickListener fileTypeListener;
    /**
     * Holds the intent that launched this screen. It is saved in onCreate and reused as the result
     * intent, so any extras the caller passed come back together with filetype and typename.
     */
    private Intent intent;
    private LinearLayout class_items;
    private LinearLayout course_items;
    private TextView title, title_left, title_right;

    public static void show(Activity context, int requestCode) {
        show(context, requestCode, new Intent(), FileTypeActivity.class);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {

        // Makes the boxes behave like radio buttons. A CheckBox toggles itself before its click
        // listener runs, so the listener unchecks the previous box and then forces the tapped box
        // back to checked. Tapping the box that is already selected therefore leaves it selected
        // instead of clearing it.
        fileTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk_filetype != null && chk_filetype != v) {
                    chk_filetype.setChecked(false);
                }
                chk_filetype = (CheckBox) v;
                chk_filetype.setChecked(true);
            }
        };

        title = (TextView) bindViewWithClick(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);
        title_right = (TextView) bindViewWithClick(R.id.title_right_text);

        title.setText("筛选");
        title_left.setText("取消");
        title_right.setText("确定");

        // 标题
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        course_items = (LinearLayout) bindView(R.id.course_items);
        // Clears the container first, so the rows are not duplicated if initViews runs again.
        course_items.removeAllViews();

        // The first row holds the "all" box in chk_1, and the loop fills its other three boxes for
        // indexes 0 to 2. No hint is set on the "all" box here, so its filetype comes from
        // whatever hint the layout gives that box.
        View view = LayoutInflater.from(this).inflate(
                R.layout.line_select_four, null);
        view.findViewById(R.id.chk_1).setOnClickListener(fileTypeListener);
        view.findViewById(R.id.chk_2).setOnClickListener(fileTypeListener);
        view.findViewById(R.id.chk_3).setOnClickListener(fileTypeListener);
        view.findViewById(R.id.chk_4).setOnClickListener(fileTypeListener);
        ((CheckBox) view.findViewById(R.id.chk_1)).setText("全部");
        view.findViewById(R.id.chk_1).setVisibility(View.VISIBLE);
        chk_filetype = (CheckBox) view.findViewById(R.id.chk_1);
        course_items.addView(view);
        chk_filetype.setChecked(true);

        // 文件类别数组
        String[] course_info = {"PPT", "WORD", "视频", "语音", "图片", "其它"};
        // 文件类别hint
        String[] course_id = {"2", "3", "4", "5", "6", "1"};

        // course_info and course_id must stay the same length and in matching order. Slots are
        // chosen by index: i%4 values 0, 1 and 2 fill chk_2 to chk_4, value 3 fills chk_1, and a
        // new row is inflated exactly when (i+1)%4==0, which is just before a chk_1 slot. With six
        // entries, i=0..2 place PPT, WORD and 视频 beside "all" in row one. i=3 creates row two and
        // puts 语音 in its chk_1, and i=4 and i=5 put 图片 and 其它 in chk_2 and chk_3.
        for (int i = 0; i < course_info.length; i++) {
            if ((i + 1) % 4 == 0) {
                view = LayoutInflater.from(this).inflate(
                        R.layout.line_select_four, null);
                view.findViewById(R.id.chk_1).setOnClickListener(
                        fileTypeListener);
                view.findViewById(R.id.chk_2).setOnClickListener(
                        fileTypeListener);
                view.findViewById(R.id.chk_3).setOnClickListener(
                        fileTypeListener);
                view.findViewById(R.id.chk_4).setOnClickListener(
                        fileTypeListener);
                course_items.addView(view);
            }
            // Only boxes that receive a label are made visible here; slots left unfilled keep the
            // visibility the layout gives them.
            if (i % 4 == 0) {
                ((CheckBox) view.findViewById(R.id.chk_2))
                        .setText(course_info[i]);
                ((CheckBox) view.findViewById(R.id.chk_2))
                        .setHint(course_id[i]);
                view.findViewById(R.id.chk_2).setVisibility(View.VISIBLE);
            } else if (i % 4 == 1) {
                ((CheckBox) view.findViewById(R.id.chk_3))
                        .setText(course_info[i]);
                ((CheckBox) view.findViewById(R.id.chk_3))
                        .setHint(course_id[i]);
                view.findViewById(R.id.chk_3).setVisibility(View.VISIBLE);
            } else if (i % 4 == 2) {
                ((CheckBox) view.findViewById(R.id.chk_4))
                        .setText(course_info[i]);
                ((CheckBox) view.findViewById(R.id.chk_4))
                        .setHint(course_id[i]);
                view.findViewById(R.id.chk_4).setVisibility(View.VISIBLE);
            } else if (i % 4 == 3) {
                ((CheckBox) view.findViewById(R.id.chk_1))
                        .setText(course_info[i]);
                ((CheckBox) view.findViewById(R.id.chk_1))
                        .setHint(course_id[i]);
                view.findViewById(R.id.chk_1).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int k = v.getId();
        // Cancel returns RESULT_CANCELED with no data intent.
        if (k == R.id.title_left_text) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (k == R.id.title_right_text) {
            // filetype is the selected box's hint, which is the category code, and typename is its
            // label. Both stay empty strings if no box is selected, and filetype also stays empty
            // when the box has no hint. Choosing 视频, for example, returns filetype "4" and
            // typename "视频".
            String filetype = "";
            String typename = "";
            if (chk_filetype != null) {
                if (chk_filetype.getHint() != null) {
                    filetype = chk_filetype.getHint().toString();
                }
                typename = chk_filetype.getText().toString();
            }
            intent.putExtra("filetype", filetype);
            intent.putExtra("typename", typename);
            // A confirmed choice is returned with result code 1, not RESULT_OK, which is -1.
            setResult(1, intent);
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the confirm button can be used, because onClick writes the
        // result extras into this intent.
        intent = getIntent();
        setContentView(R.layout.ac_filetype);
    }

}
