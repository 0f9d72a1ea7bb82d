/*
 * Shows a dialog-styled activity with an optional title and content and up to four buttons. It
 * returns the number of the tapped button, 1 to 4, as the result code, or RESULT_CANCELED when the
 * user touches outside the panel. show writes the texts and backgrounds into Intent extras, and
 * onCreate reads them back. Buttons with background 0 are hidden, and -1 keeps the layout's
 * background. The three-button overload places its buttons in slots 1, 3 and 4, so the caller's
 * second button returns code 3.
 */
package net.fenrezo.xuelets.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/**
 * 提示对话框
 */
@Deprecated
public class PopmenuActivity extends Activity implements View.OnClickListener {

    private TextView title, content;
    private Button btn_1, btn_2, btn_3, btn_4;
    private String titleText;
    private String contentText;
    private String button1Text;
    private int button1BackgroundRes;
    private String button2Text;
    private int button2BackgroundRes;
    private String button3Text;
    private int button3BackgroundRes;
    private String button4Text;
    private int button4BackgroundRes;
    private LinearLayout layout;
    private Intent intent;

    /**
     * Slot 2 gets an empty text and background 0, so it stays hidden. The caller's buttons two and
     * three land in slots 3 and 4 and report result codes 3 and 4.
     */
    public static void show(Activity activity, int requestCode, String titleText,//
                            String contentText,//
                            String button1Text, int button1BackgroundRes,//
                            String button2Text, int button2BackgroundRes,//
                            String button3Text, int button3BackgroundRes) {

        show(activity, requestCode, titleText, contentText,//
                button1Text, button1BackgroundRes,//
                "", 0,//
                button2Text, button2BackgroundRes,//
                button3Text, button3BackgroundRes);
    }

    /**
     * Keys t0 and c hold the title and content. tN and bN hold the text and background for button
     * slot N, and onCreate must read the same keys.
     */
    public static void show(
            Activity activity, int requestCode,
            String titleText,
            String contentText,
            String button1Text, int button1BackgroundRes,

            String button2Text, int button2BackgroundRes,
            String button3Text, int button3BackgroundRes,
            String button4Text, int button4BackgroundRes) {

        Intent intent = new Intent();

        intent.putExtra("t0", titleText);
        intent.putExtra("c", contentText);
        intent.putExtra("t1", button1Text);
        intent.putExtra("b1", button1BackgroundRes);
        intent.putExtra("t2", button2Text);
        intent.putExtra("b2", button2BackgroundRes);
        intent.putExtra("t3", button3Text);
        intent.putExtra("b3", button3BackgroundRes);
        intent.putExtra("t4", button4Text);
        intent.putExtra("b4", button4BackgroundRes);

        intent.setClass(activity, PopmenuActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_popmenu);

        intent = getIntent();
        titleText = intent.getStringExtra("t0");
        contentText = intent.getStringExtra("c");

        button1Text = intent.getStringExtra("t1");
        button1BackgroundRes = intent.getIntExtra("b1", 0);
        button2Text = intent.getStringExtra("t2");
        button2BackgroundRes = intent.getIntExtra("b2", 0);
        button3Text = intent.getStringExtra("t3");
        button3BackgroundRes = intent.getIntExtra("b3", 0);
        button4Text = intent.getStringExtra("t4");
        button4BackgroundRes = intent.getIntExtra("b4", 0);

        btn_1 = (Button) findViewById(R.id.pop_btn_1);
        btn_2 = (Button) findViewById(R.id.pop_btn_2);
        btn_3 = (Button) findViewById(R.id.pop_btn_3);
        btn_4 = (Button) findViewById(R.id.pop_btn_4);
        title = (TextView) findViewById(R.id.pop_title);
        content = (TextView) findViewById(R.id.pop_content);

        // Each slot follows the same rule: 0 hides the button, -1 keeps the default background and
        // sets the text, and any other value is used as a drawable resource.
        if (button1BackgroundRes != 0) {
            if (button1BackgroundRes != -1) {
                btn_1.setBackgroundResource(button1BackgroundRes);
            }
            btn_1.setText(button1Text);
        } else {
            btn_1.setVisibility(View.GONE);
        }
        if (button2BackgroundRes != 0) {
            if (button2BackgroundRes != -1) {
                btn_2.setBackgroundResource(button2BackgroundRes);
            }
            btn_2.setText(button2Text);
        } else {
            btn_2.setVisibility(View.GONE);
        }
        if (button3BackgroundRes != 0) {
            if (button3BackgroundRes != -1) {
                btn_3.setBackgroundResource(button3BackgroundRes);
            }
            btn_3.setText(button3Text);
        } else {
            btn_3.setVisibility(View.GONE);
        }
        if (button4BackgroundRes != 0) {
            if (button4BackgroundRes != -1) {
                btn_4.setBackgroundResource(button4BackgroundRes);
            }
            btn_4.setText(button4Text);
        } else {
            btn_4.setVisibility(View.GONE);
        }
        // Title and content must be non-null because equals is called on them. An empty string
        // hides the view.
        if (titleText.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }
        if (contentText.equals("")) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(contentText);
        }
        layout = (LinearLayout) findViewById(R.id.pop_layout);
        // 拦截点击，避免触发外部关闭
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
    }


    /**
     * Touches that the panel and the buttons did not consume close the dialog as cancelled, and
     * the launching intent is returned as the data.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setResult(RESULT_CANCELED, intent);
        finish();
        return true;
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The result code equals the button slot. Codes 1 to 4 differ from RESULT_OK (-1) and
     * RESULT_CANCELED (0), and the launching intent goes back as the data so the caller sees the
     * extras it sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_btn_1:
                setResult(1, intent);
                finish();
                break;
            case R.id.pop_btn_2:
                setResult(2, intent);
                finish();
                break;
            case R.id.pop_btn_3:
                setResult(3, intent);
                finish();
                break;
            case R.id.pop_btn_4:
                setResult(4, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
