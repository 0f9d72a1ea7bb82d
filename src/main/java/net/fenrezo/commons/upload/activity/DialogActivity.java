/*
 * Shows a prompt with a title, two lines of text and up to two buttons, all passed as extras by
 * show, and returns the user's choice as the result code. The first button returns 1, the second
 * returns 2, and a touch that no view consumes returns RESULT_CANCELED. In each case the launching
 * intent comes back as the data.
 */
package net.fenrezo.commons.upload.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

/**
 * 提示框Activity
 */
public class DialogActivity extends Activity implements View.OnClickListener {
    private  String content1Text, content2Text, titleText, btn1Text, btn2Text;
    private Intent intent;
    private Button btn_1,btn_2;
    private TextView content1,content2,title;
    private int btn1Background,btn2Background;
    private LinearLayout layout_3;    //点击框体内，捕获事件，不消失。
    /**
     * For each button background, 0 hides the button, -1 shows it with the default background, and
     * any other value is used as a drawable resource id.
     */
    public static void show(Activity c,int requestCode,  String titleText,String content1Text,String content2Text,String btn1Text,int btn1Background,String btn2Text,int btn2Background) {
        Intent intent = new Intent();
        intent.putExtra("t0",titleText);
        intent.putExtra("c1",content1Text);
        intent.putExtra("c2",content2Text);
        intent.putExtra("t1",btn1Text);
        intent.putExtra("b1",btn1Background);
        intent.putExtra("t2",btn2Text);
        intent.putExtra("b2",btn2Background);
        intent.setClass(c, DialogActivity.class);
        c.startActivityForResult(intent,requestCode);
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dialog);   //这个是布局文件
        intent=this.getIntent();               //得到intent
        titleText=intent.getStringExtra("t0");
        content1Text=intent.getStringExtra("c1");
        content2Text=intent.getStringExtra("c2");
        btn1Text=intent.getStringExtra("t1");
        btn1Background=intent.getIntExtra("b1",0);
        btn2Text=intent.getStringExtra("t2");
        btn2Background=intent.getIntExtra("b2",0);
        btn_1=(Button) findViewById(R.id.btn_1);
        btn_2=(Button) findViewById(R.id.btn_2);
        title=(TextView) findViewById(R.id.title);
        content1=(TextView) findViewById(R.id.text1);
        content2=(TextView) findViewById(R.id.text2);

        if(btn1Background!=0){
            if(btn1Background!=-1){
                btn_1.setBackgroundResource(btn1Background);
            }
            btn_1.setText(btn1Text);
        }else{
            btn_1.setVisibility(View.GONE);
        }
        if(btn2Background!=0){
            if(btn2Background!=-1){
                btn_2.setBackgroundResource(btn2Background);
            }
            btn_2.setText(btn2Text);
        }else{
            btn_2.setVisibility(View.GONE);
        }
        // Title and content texts must be non-null, since they are compared with equals; an empty
        // string hides the matching view.
        if(titleText.equals("")){
            title.setVisibility(View.GONE);
        }else{
            title.setText(titleText);
        }
        if(content1Text.equals("")){
            content1.setVisibility(View.GONE);
        }else {
            content1.setText(content1Text);
        }
        if(content2Text.equals("")){
            content2.setVisibility(View.GONE);
        }else{
            content2.setText(content2Text);
        }
        layout_3=(LinearLayout)findViewById(R.id.pop_layout);
        // Consuming clicks on the dialog body keeps them from reaching onTouchEvent, which would
        // close it.
        layout_3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_1) {
            setResult(1,intent);
            finish();
        } else if (id == R.id.btn_2) {
            setResult(2,intent);
            finish();
        }
    }
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Reached only for touches that no view consumed, that is, outside the buttons and the
        // clickable dialog body.
        setResult(RESULT_CANCELED,intent);
        finish();
        return true;
    }
}
