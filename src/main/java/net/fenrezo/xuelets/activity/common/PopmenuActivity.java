/*
 * Shows a popup menu with an optional title, optional content text and up to four buttons, then
 * reports which button was pressed. The static show methods pack every label and background into
 * intent extras and start the activity for a result. onCreate reads them back and sets up each
 * button from its background value. A button press finishes with a result code from 1 to 4, and a
 * touch that no view consumes finishes with RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.common;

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

public class PopmenuActivity extends Activity implements View.OnClickListener {

    /**
     * Kept from onCreate and handed back in every setResult, so the caller gets the same extras it
     * sent.
     */
    private Intent intent;

    private String titleText, contentText, text1, text2, text3, text4;
    private int background1, background2, background3, background4;
    private LinearLayout layout;
    private TextView title, content;
    private Button btn_1, btn_2, btn_3, btn_4;

    /**
     * Three-button form: it passes "" and 0 for slot 2, and the zero background hides button 2.
     */
    public static void show(Activity activity, int requestCode, String title,
                            String content, String text1, int background1, String text3,
                            int background3, String text4, int background4) {
        show(activity, requestCode, title, content, text1, background1, "", 0,
                text3, background3, text4, background4);
    }

    /**
     * For each button, background 0 hides it, -1 shows it with the layout's own background, and
     * any other value is used as a drawable resource id.
     */
    public static void show(Activity activity, int requestCode, String title,
                            String content, String text1, int background1, String text2,
                            int background2, String text3, int background3, String text4,
                            int background4) {
        Intent intent = new Intent();
        intent.putExtra("t0", title);
        intent.putExtra("c", content);
        intent.putExtra("t1", text1);
        intent.putExtra("b1", background1);
        intent.putExtra("t2", text2);
        intent.putExtra("b2", background2);
        intent.putExtra("t3", text3);
        intent.putExtra("b3", background3);
        intent.putExtra("t4", text4);
        intent.putExtra("b4", background4);
        intent.setClass(activity, PopmenuActivity.class);
        // The caller's onActivityResult gets this requestCode back with the result code chosen in
        // onClick or onTouchEvent.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {

        // Result codes 1 to 4 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
        // can tell a button choice from a dismissal.
        switch (v.getId()) {
            case R.id.activity_popmenu_btn_1:
                setResult(1, intent);
                finish();
                break;
            case R.id.activity_popmenu_btn_2:
                setResult(2, intent);
                finish();
                break;
            case R.id.activity_popmenu_btn_3:
                setResult(3, intent);
                finish();
                break;
            case R.id.activity_popmenu_btn_4:
                setResult(4, intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popmenu);

        intent = getIntent();

        titleText = intent.getStringExtra("t0");
        contentText = intent.getStringExtra("c");
        text1 = intent.getStringExtra("t1");
        background1 = intent.getIntExtra("b1", 0);
        text2 = intent.getStringExtra("t2");
        background2 = intent.getIntExtra("b2", 0);
        text3 = intent.getStringExtra("t3");
        background3 = intent.getIntExtra("b3", 0);
        text4 = intent.getStringExtra("t4");
        background4 = intent.getIntExtra("b4", 0);
        btn_1 = (Button) findViewById(R.id.activity_popmenu_btn_1);
        btn_2 = (Button) findViewById(R.id.activity_popmenu_btn_2);
        btn_3 = (Button) findViewById(R.id.activity_popmenu_btn_3);
        btn_4 = (Button) findViewById(R.id.activity_popmenu_btn_4);
        title = (TextView) findViewById(R.id.activity_popmenu_title);
        content = (TextView) findViewById(R.id.activity_popmenu_content);
        // Example: b1 = -1 shows button 1 with label t1 and its layout background, while b1 = 0
        // removes it from the layout with GONE.
        if (background1 != 0) {
            if (background1 != -1) {
                btn_1.setBackgroundResource(background1);
            }
            btn_1.setText(text1);
        } else {
            btn_1.setVisibility(View.GONE);
        }
        if (background2 != 0) {
            if (background2 != -1) {
                btn_2.setBackgroundResource(background2);
            }
            btn_2.setText(text2);
        } else {
            btn_2.setVisibility(View.GONE);
        }
        if (background3 != 0) {
            if (background3 != -1) {
                btn_3.setBackgroundResource(background3);
            }
            btn_3.setText(text3);
        } else {
            btn_3.setVisibility(View.GONE);
        }
        if (background4 != 0) {
            if (background4 != -1) {
                btn_4.setBackgroundResource(background4);
            }
            btn_4.setText(text4);
        } else {
            btn_4.setVisibility(View.GONE);
        }

        // An empty string hides the title, and so does an empty content below; getStringExtra
        // gives null for a missing extra, and equals would then throw.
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
        layout = (LinearLayout) findViewById(R.id.activity_popmenu);
        // Consumes taps on the menu so they don't reach onTouchEvent, which dismisses it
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child consumed reach here. They close the menu with RESULT_CANCELED.
        setResult(RESULT_CANCELED, intent);
        finish();
        // Returning true marks the touch as handled.
        return true;
    }
}
