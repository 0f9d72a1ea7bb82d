/*
 * Shows a dialog-styled screen with a title, two content lines and up to two buttons, all
 * configured through extras that show() packs under short keys. onCreate reads those extras, hides
 * the parts that are empty or set to 0, and connects the buttons. The screen ends with result code
 * 1 or 2 for the buttons, or RESULT_CANCELED for a touch that no view consumed. Every result
 * carries back the launching Intent.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class DialogActivity extends Activity implements OnClickListener{
    /**
     * Raw extras: t0 is the title, c1 and c2 the content lines, t1/t2 the button texts and b1/b2
     * the button background values.
     */
    private String t0;
    private String c1;
    private String c2;
    private String t1;
    private String t2;
    private int b1;
    private int b2;
    /**
     * The launching Intent is kept so it can be passed back unchanged as the result data.
     */
    private Intent intent;

    private LinearLayout layout;
    private Button btn_1,btn_2;
    private TextView title,content1,content2;

    /**
     * content1 and content2 are the content lines; each button has a text and a background. A
     * background of 0 hides that button; -1 keeps the layout's background.
     */
    public static void show(Activity context,int request,String title,String content1,String content2,String button1Text,int button1Background,String button2Text,int button2Background){
        Intent intent=new Intent();
        intent.putExtra("t0", title);
        intent.putExtra("c1", content1);
        intent.putExtra("c2", content2);
        intent.putExtra("t1", button1Text);
        intent.putExtra("b1", button1Background);
        intent.putExtra("t2", button2Text);
        intent.putExtra("b2", button2Background);

        intent.setClass(context, DialogActivity.class);
        // Must be called from an Activity, since the outcome arrives in its onActivityResult as
        // result code 1, 2 or RESULT_CANCELED.
        context.startActivityForResult(intent, request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_dialog);
        intent=getIntent();

        t0=intent.getStringExtra("t0");
        c1=intent.getStringExtra("c1");
        c2=intent.getStringExtra("c2");

        t1=intent.getStringExtra("t1");
        // A missing background extra defaults to 0, which hides the button. A caller has to pass
        // -1 or a drawable id to show it.
        b1=intent.getIntExtra("b1",0);

        t2=intent.getStringExtra("t2");
        b2=intent.getIntExtra("b2",0);

        btn_1=(Button)findViewById(R.id.btn_);
        btn_2=(Button)findViewById(R.id.btn_2015);

        title=(TextView)findViewById(R.id.tv_common_tips);
        content1=(TextView)findViewById(R.id.tv_tips1);
        content2=(TextView)findViewById(R.id.tv_tips2);

        if(b1!=0){
            // -1 is treated as a marker and never passed to setBackgroundResource, so it is not
            // used as a resource id.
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
        // Each text part is hidden only when it is exactly the empty string; any other value is
        // shown as given.
        if(t0.equals("")){
            title.setVisibility(View.GONE);
        }else{
            title.setText(t0);
        }
        if(c1.equals("")){
            content1.setVisibility(View.GONE);
        }else{
            content1.setText(c1);
        }
        if(c2.equals("")){
            content2.setVisibility(View.GONE);
        }else{
            content2.setText(c2);
        }

        //消费对话框内部的点击，只有点击外部才关闭
        layout=(LinearLayout)findViewById(R.id.ll_dialog_main);

        // A clickable view consumes the touches it receives, and Activity.onTouchEvent only sees
        // touches that no view handled. So touches on the dialog body never close the screen,
        // while touches outside it do.
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // RESULT_CANCELED is the same code the back key produces. The incoming
        // intent is returned, so the caller gets its own extras back.
        setResult(RESULT_CANCELED, intent);
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_:
                // Codes 1 and 2 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
                // can tell which button was pressed apart from a dismissal.
                setResult(1, intent);
                finish();
                break;
            case R.id.btn_2015:
                setResult(2, intent);
                finish();
                break;
            default:
                break;

        }

    }



}
