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
    private  String c1, c2, t0, t1, t2;
    private Intent intent;
    private Button btn_1,btn_2;
    private TextView content1,content2,title;
    private int b1,b2;
    private LinearLayout layout_3;    //点击框体内，捕获事件，不消失。
    public static void show(Activity c,int requestCode,  String t0,String c1,String c2,String t1,int b1,String t2,int b2) {
        Intent intent = new Intent();
        intent.putExtra("t0",t0);
        intent.putExtra("c1",c1);
        intent.putExtra("c2",c2);
        intent.putExtra("t1",t1);
        intent.putExtra("b1",b1);
        intent.putExtra("t2",t2);
        intent.putExtra("b2",b2);
        intent.setClass(c, DialogActivity.class);
        c.startActivityForResult(intent,requestCode);
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dialog);   //这个是布局文件
        intent=this.getIntent();               //得到intent
        t0=intent.getStringExtra("t0");
        c1=intent.getStringExtra("c1");
        c2=intent.getStringExtra("c2");
        t1=intent.getStringExtra("t1");
        b1=intent.getIntExtra("b1",0);
        t2=intent.getStringExtra("t2");
        b2=intent.getIntExtra("b2",0);
        btn_1=(Button) findViewById(R.id.btn_1);
        btn_2=(Button) findViewById(R.id.btn_2);
        title=(TextView) findViewById(R.id.title);
        content1=(TextView) findViewById(R.id.text1);
        content2=(TextView) findViewById(R.id.text2);

        if(b1!=0){
            if(b1!=-1){
                btn_1.setBackgroundResource(b1);
            }
            btn_1.setText(t1);
        }else{
            btn_1.setVisibility(View.GONE);
        }
        if(b2!=0){
            if(b2!=-1){
                btn_2.setBackgroundResource(b2);
            }
            btn_2.setText(t2);
        }else{
            btn_2.setVisibility(View.GONE);
        }
        if(t0.equals("")){
            title.setVisibility(View.GONE);
        }else{
            title.setText(t0);
        }
        if(c1.equals("")){
            content1.setVisibility(View.GONE);
        }else {
            content1.setText(c1);
        }
        if(c2.equals("")){
            content2.setVisibility(View.GONE);
        }else{
            content2.setText(c2);
        }
        layout_3=(LinearLayout)findViewById(R.id.pop_layout);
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
        setResult(RESULT_CANCELED,intent);
        finish();
        return true;
    }
}
