/*
 * An activity shown as a dialog, launched through show with a title, two content lines and up to
 * two buttons, all passed as intent extras. onCreate reads the extras back and hides each part
 * that is absent. A button press finishes with result code 1 or 2. A touch that no child view
 * consumes finishes with RESULT_CANCELED. The caller tells these outcomes apart by result code in
 * onActivityResult, and gets the launching intent back as the result data.
 */
package net.fenrezo.android.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;

public class DialogActivity extends Activity implements View.OnClickListener {
    //受点击调用的Intent
    private Intent intent;
    //从外界获取的标题
    private String titleText;
    //从外界获取的内容1
    private String content1Text;
    //从外界获取的内容2
    private String content2Text;
    //按钮一的内容
    private String btn1Text;
    //按钮二的内容
    private String btn2Text;
    //按钮一的背景
    private int btn1Background;
    //按钮二的背景
    private int btn2Background;
    //UI部分
    //按钮1
    private Button btn_1;
    //按钮2
    private Button btn_2;
    //标题
    private TextView title;
    //内容1
    private TextView content1;
    //内容2
    private TextView content2;
    //俩布局
    private LinearLayout layout_2;


    /**
     * 弹出对话框
     */
    public static void show(Activity activity, int requestCode,
                            String title0, String content01, String content02,
                            String text1, int backgroungid1, String text2, int backgroungid2) {
        // The extra keys used here must match the keys read in onCreate. A background of 0 hides
        // that button, -1 shows it with the layout's own background, and any other value is used
        // as a drawable resource id.
        Intent intent = new Intent();
        intent.putExtra("t0", title0);
        intent.putExtra("c1", content01);
        intent.putExtra("c2", content02);
        intent.putExtra("t1", text1);
        intent.putExtra("b1", backgroungid1);
        intent.putExtra("t2", text2);
        intent.putExtra("b2", backgroungid2);
        intent.setClass(activity, DialogActivity.class);
        // Starting for result is what returns requestCode, and the result code set by onClick or
        // onTouchEvent, to the calling activity.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 点击触发
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_1) {
            // Codes 1 and 2 both differ from RESULT_CANCELED (0), so the caller can tell which
            // button closed the dialog from a tap outside it.
            setResult(1, intent);
            finish();
        } else if (vId == R.id.btn_2) {
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dialog);
        //初始化
        intent = getIntent();
        // getStringExtra returns null for a missing key. The checks below call equals on these
        // strings, so callers must pass non-null text and use "" to hide a part.
        titleText = intent.getStringExtra("t0");
        content1Text = intent.getStringExtra("c1");
        content2Text = intent.getStringExtra("c2");
        btn1Text = intent.getStringExtra("t1");
        // A missing button extra defaults to 0, so that button is hidden.
        btn1Background = intent.getIntExtra("b1", 0);
        btn2Text = intent.getStringExtra("t2");
        btn2Background = intent.getIntExtra("b2", 0);
        //获取控件
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        title = (TextView) findViewById(R.id.title);
        content1 = (TextView) findViewById(R.id.text1);
        content2 = (TextView) findViewById(R.id.text2);
        //判断是几个按钮
        if (btn1Background != 0) {
            // -1 means show the button and its text without replacing its background.
            if (btn1Background != -1) {
                btn_1.setBackgroundResource(btn1Background);
            }
            btn_1.setText(btn1Text);
        } else
            btn_1.setVisibility(View.GONE);
        if (btn2Background != 0) {
            if (btn2Background != -1) {
                btn_2.setBackgroundResource(btn2Background);
            }
            btn_2.setText(btn2Text);
        } else
            btn_2.setVisibility(View.GONE);
        //判断是否有标题
        if (titleText.equals(""))
            title.setVisibility(View.GONE);
        else {
            title.setText(titleText);
        }
        //判断内容1 2
        if (content1Text.equals(""))
            content1.setVisibility(View.GONE);
        else {
            content1.setText(content1Text);
        }
        if (content2Text.equals(""))
            content2.setVisibility(View.GONE);
        else {
            content2.setText(content2Text);
        }
        // 设置俩布局点击触发
        layout_2 = (LinearLayout) findViewById(R.id.pop_layout);
        // The empty listener makes the dialog panel consume its own touches. Without it, taps
        // inside the panel would fall through to onTouchEvent and cancel the dialog.
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        //为俩按钮增加点击触发
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
    }

    /**
     * 点击空白处触发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no view consumed get here. RESULT_CANCELED tells the caller neither button
        // was chosen.
        setResult(RESULT_CANCELED, intent);
        finish();
        return true;
    }

}
