/*
 * Shows a dialog-style menu with an optional title, optional body text and up to four buttons, and
 * reports the chosen button through the activity result. The static show methods pack labels and
 * background values under the keys t0, c, t1–t4 and b1–b4, then start the activity for a result.
 * onCreate reads back the same keys, so the two sides must stay in step. A button press finishes
 * with result code 1 to 4, matching the button's slot. A touch outside the menu body finishes with
 * RESULT_CANCELED, and both paths return the launching intent as data.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

public class PopmenuActivity extends Activity implements View.OnClickListener {

    private String titleText;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String contentText;

    private int bg1;
    private int bg2;
    private int bg3;
    private int bg4;

    private Intent intent;

    private TextView title;
    private TextView content;
    private LinearLayout layout_2;
    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private Button btn_4;

    /**
     * @param text1 按钮1的文字
     * @param bg1   按钮1的背景资源，0 表示隐藏该按钮，-1 表示使用默认背景
     */
    public static void show(Activity activity, int requestCode, String title, String content, String text1,
                            int bg1, String text2, int bg2, String text3, int bg3) {
        // Slot 2 gets an empty label and background 0, so it is hidden. As a result text1 lands on
        // button 1, text2 on button 3 and text3 on button 4, and the caller receives result codes
        // 1, 3 and 4, not 1, 2 and 3.
        PopmenuActivity.show(activity, requestCode, title, content, text1, bg1, "", 0, text2, bg2, text3, bg3);
    }

    /**
     * @param text1 按钮1的文字
     * @param bg1   按钮1的背景资源，0 表示隐藏该按钮，-1 表示使用默认背景
     */
    public static void show(Activity activity, int requestCode, String title, String content, String text1, int bg1,
                            String text2, int bg2, String text3, int bg3, String text4, int bg4) {
        // onCreate reads each background with a default of 0, so a missing value hides its button
        // just as an explicit 0 does.
        Intent intent = new Intent();
        intent.putExtra("t0", title);
        intent.putExtra("c", content);
        intent.putExtra("t1", text1);
        intent.putExtra("b1", bg1);
        intent.putExtra("t2", text2);
        intent.putExtra("b2", bg2);
        intent.putExtra("t3", text3);
        intent.putExtra("b3", bg3);
        intent.putExtra("t4", text4);
        intent.putExtra("b4", bg4);
        intent.setClass(activity,PopmenuActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    // =========================================================================
    // LC
    // =========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_popmenu);

        // The launching intent is kept in a field because every finish path hands it back
        // unchanged as result data.
        intent = getIntent();
        titleText = intent.getStringExtra("t0");
        contentText = intent.getStringExtra("c");
        text1 = intent.getStringExtra("t1");
        bg1 = intent.getIntExtra("b1", 0);
        text2 = intent.getStringExtra("t2");
        bg2 = intent.getIntExtra("b2", 0);
        text3 = intent.getStringExtra("t3");
        bg3 = intent.getIntExtra("b3", 0);
        text4 = intent.getStringExtra("t4");
        bg4 = intent.getIntExtra("b4", 0);

        btn_1 = (Button) findViewById(R.id.pop_btn_1);
        btn_2 = (Button) findViewById(R.id.pop_btn_2);
        btn_3 = (Button) findViewById(R.id.pop_btn_3);
        btn_4 = (Button) findViewById(R.id.pop_btn_4);
        title = (TextView) findViewById(R.id.pop_title);
        content = (TextView) findViewById(R.id.pop_content);

        // Each button follows the same rule. A value of 0 hides it with GONE, and -1 keeps the
        // layout's own background and only sets the label. Any other value is applied as a
        // background resource id before the label is set. For example, bg1 = -1 with text1 set
        // shows button 1 with its layout background and that text.
        if (bg1 != 0) {
            if (bg1 != -1) {
                btn_1.setBackgroundResource(bg1);
            }
            btn_1.setText(text1);
        } else {
            btn_1.setVisibility(View.GONE);
        }

        if (bg2 != 0) {
            if (bg2 != -1) {
                btn_2.setBackgroundResource(bg2);
            }
            btn_2.setText(text2);
        } else {
            btn_2.setVisibility(View.GONE);
        }

        if (bg3 != 0) {
            if (bg3 != -1) {
                btn_3.setBackgroundResource(bg3);
            }
            btn_3.setText(text3);
        } else {
            btn_3.setVisibility(View.GONE);
        }

        if (bg4 != 0) {
            if (bg4 != -1) {
                btn_4.setBackgroundResource(bg4);
            }
            btn_4.setText(text4);
        } else {
            btn_4.setVisibility(View.GONE);
        }

        // An empty title string hides the title view instead of leaving a blank row; the content
        // text below is handled the same way.
        if (titleText.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }

        if ((contentText.equals(""))) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(contentText);
        }

        layout_2 = (LinearLayout) findViewById(R.id.pop_layout);
        // consume clicks on the menu body so they don't reach onTouchEvent and close it
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        // All four buttons share this activity as their listener, including hidden ones, which
        // cannot be clicked while GONE.
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
    }

    // =========================================================================
    // events
    // =========================================================================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the buttons or the menu body are consumed by their click listeners. Any other
        // touch dismisses with RESULT_CANCELED and hands back the launching intent.
        setResult(RESULT_CANCELED, intent);
        finish();
        return true;
    }

    /**
     * Returns true without inflating anything, so no option items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {

        // The result code is the slot number of the pressed button, not its position among the
        // visible buttons.
        int id = view.getId();
        if (id == R.id.pop_btn_1) {
            setResult(1, intent);
            finish();
        } else if (id == R.id.pop_btn_2) {
            setResult(2, intent);
            finish();
        } else if (id == R.id.pop_btn_3) {
            setResult(3, intent);
            finish();
        } else if (id == R.id.pop_btn_4) {
            setResult(4, intent);
            finish();
        }
    }
}
