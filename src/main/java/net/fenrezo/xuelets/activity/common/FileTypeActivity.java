/*
 * Lets the user pick one file type from a grid of checkboxes and returns the choice to the caller.
 * initViews fills rows inflated from item_course_child: the first row starts with a preselected
 * "all" option, and the six types follow in the remaining slots. Each type stores its code in the
 * checkbox hint. A shared click listener keeps exactly one box checked and remembers it in
 * chk_filetype. The confirm button copies that box's hint and text into the launching Intent and
 * returns it with result code 1.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class FileTypeActivity extends BaseActivity{

    private LinearLayout course_items;

    /**
     * The currently selected checkbox. The listener updates it and the confirm branch of onClick
     * reads it.
     */
    CheckBox chk_filetype=null;

    /**
     * Held so the result can be returned on the same Intent the screen was launched with.
     */
    private Intent intent;

    private TextView title;
    private TextView title_left;
    private TextView title_right;

    private OnClickListener fileTypeListener;

    public static void show(Activity context, int request) {
        show(context, request,new Intent(), FileTypeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent=getIntent();
        setContentView(R.layout.activity_class_filetype);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        fileTypeListener=new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unchecking the previous box and then checking the clicked one gives single
                // selection. A CheckBox toggles itself before its listener runs, so clicking the
                // already selected box unchecks it for a moment, and setChecked(true) puts the
                // check back.
                if(chk_filetype!=null&&chk_filetype!=v){
                    chk_filetype.setChecked(false);
                }
                chk_filetype=(CheckBox)v;
                chk_filetype.setChecked(true);
            }
        };

        title = (TextView)bindViewWithClick(R.id.tv_title);
        title_left = (TextView)bindViewWithClick(R.id.tv_title_left);
        title_right = (TextView)bindViewWithClick(R.id.tv_common_right);

        title.setText("筛选");
        title_left.setText("取消");
        title_right.setText("确定");

        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        View course_items_single;
        course_items = (LinearLayout)bindView(R.id.ll_course_items);

        course_items.removeAllViews();

        // Each inflated row has four checkboxes: cb_left, cb_middle, cb_right and cb_this_left.
        // All four get the listener, including slots that never receive an item.
        course_items_single = LayoutInflater.from(this).inflate(R.layout.item_course_child, null);
        CheckBox chk_courseitem_left=(CheckBox)course_items_single.findViewById(R.id.cb_left);
        CheckBox chk_courseitem_middle=(CheckBox)course_items_single.findViewById(R.id.cb_middle);
        CheckBox chk_courseitem_right=(CheckBox)course_items_single.findViewById(R.id.cb_right);
        CheckBox chk_courseitem_thisleft=(CheckBox)course_items_single.findViewById(R.id.cb_this_left);

        chk_courseitem_left.setOnClickListener(fileTypeListener);
        chk_courseitem_middle.setOnClickListener(fileTypeListener);
        chk_courseitem_right.setOnClickListener(fileTypeListener);
        chk_courseitem_thisleft.setOnClickListener(fileTypeListener);

        //初始化第一项
        ((CheckBox)course_items_single.findViewById(R.id.cb_left)).setText("全部");
        // The "all" option gets no hint from this code. Unless the layout provides one, confirming
        // it returns an empty filetype.
        course_items_single.findViewById(R.id.cb_left).setVisibility(View.VISIBLE);
        chk_filetype=chk_courseitem_left;
        course_items.addView(course_items_single);
        // Checked only after chk_filetype points to it, so the listener's state and the visible
        // check start out consistent.
        chk_filetype.setChecked(true);

        String[] Items={"PPT","WORD","视频","语音","图片","其它"};
        // Parallel to Items: extsn[i] is the code stored for Items[i], so both arrays must keep
        // the same length and order.
        String[] extsn={"2","3","4","5","6","1"};

        for(int i=0;i<Items.length;i++){
            // The first row uses cb_left for "all", so items start in cb_middle. Index 3 opens a
            // second row and fills its cb_left. Traced: PPT, WORD and 视频 fill cb_middle, cb_right
            // and cb_this_left of row one; 语音 goes to cb_left of row two, then 图片 and 其它 to its
            // cb_middle and cb_right.
            if((i+1)%4==0){
                course_items_single = LayoutInflater.from(this).inflate(R.layout.item_course_child, null);
                chk_courseitem_left=(CheckBox)course_items_single.findViewById(R.id.cb_left);
                chk_courseitem_middle=(CheckBox)course_items_single.findViewById(R.id.cb_middle);
                chk_courseitem_right=(CheckBox)course_items_single.findViewById(R.id.cb_right);
                chk_courseitem_thisleft=(CheckBox)course_items_single.findViewById(R.id.cb_this_left);

                chk_courseitem_left.setOnClickListener(fileTypeListener);
                chk_courseitem_middle.setOnClickListener(fileTypeListener);
                chk_courseitem_right.setOnClickListener(fileTypeListener);
                chk_courseitem_thisleft.setOnClickListener(fileTypeListener);

                course_items.addView(course_items_single);
            }
            // The branches must agree with the row check above: i%4==3 writes to cb_left of the
            // row just inflated on the same pass.
            if(i%4==0){
                ((CheckBox)course_items_single.findViewById(R.id.cb_middle)).setText(Items[i]);
                ((CheckBox)course_items_single.findViewById(R.id.cb_middle)).setHint(extsn[i]);
                // Only slots that are given an item are made visible here; the second row's
                // cb_this_left is never given one.
                course_items_single.findViewById(R.id.cb_middle).setVisibility(View.VISIBLE);
            }else if(i%4==1){
                ((CheckBox)course_items_single.findViewById(R.id.cb_right)).setText(Items[i]);
                ((CheckBox)course_items_single.findViewById(R.id.cb_right)).setHint(extsn[i]);
                course_items_single.findViewById(R.id.cb_right).setVisibility(View.VISIBLE);
            }else if(i%4==2){
                ((CheckBox)course_items_single.findViewById(R.id.cb_this_left)).setText(Items[i]);
                ((CheckBox)course_items_single.findViewById(R.id.cb_this_left)).setHint(extsn[i]);
                course_items_single.findViewById(R.id.cb_this_left).setVisibility(View.VISIBLE);
            }else if(i%4==3){
                ((CheckBox)course_items_single.findViewById(R.id.cb_left)).setText(Items[i]);
                ((CheckBox)course_items_single.findViewById(R.id.cb_left)).setHint(extsn[i]);
                course_items_single.findViewById(R.id.cb_left).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                // No extras are returned.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_common_right:
                String filetype="";
                String title="";
                if(chk_filetype!=null){
                    // The hint holds the type code, and a null hint becomes an empty string, so
                    // the filetype extra is never null.
                    filetype=chk_filetype.getHint()==null?"":chk_filetype.getHint().toString();
                    title=chk_filetype.getText().toString();
                }
                // The extras go onto the incoming Intent, so the caller also gets back any extras
                // it passed in.
                intent.putExtra("filetype", filetype);
                intent.putExtra("typename", title);
                setResult(1, intent);
                finish();
                break;
            default:
                super.onClick(v);
        }
    }
}
