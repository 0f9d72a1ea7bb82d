/*
 * Shows a menu of send targets and reports the choice only through the result code, with no data
 * intent. onClick maps each button id to one of the constants below and finishes right away. The
 * caller's onActivityResult then receives, for example, COURSEWARE (2) for the courseware button
 * or RESULT_CANCELED (0) for cancel.
 */
package net.fenrezo.xuelets.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/**
 * 资源库--> 发送选择
 *
 */
public class SendTypeSelectionActivity extends XLBaseActivity {

    /**
     * These result codes start at 1, which keeps them apart from RESULT_CANCELED (0) and RESULT_OK
     * (-1).
     */
    public static final int GUIDE = 1;
    public static final int COURSEWARE = 2;//课件
    public static final int BLACKBOARD = 3;//板书
    public static final int HOMEWORK_YUN = 4;//云作业
    public static final int HOMEWORK = 5;//家庭作业
    public static final int KOUYU = 6;//口语
    public static final int YUNSTUDY=8;//云学习
    public static final int CHILDREN=9;//宝宝学习
    public static final int RESOURCE = 10;//发至资源库

    public static void show(Activity context, int RequestCode) {
        show(context, RequestCode, new Intent(), SendTypeSelectionActivity.class);
    }

    /**
     * Starting the screen through the fragment sends the result to that fragment's own
     * onActivityResult.
     */
    public static void show(Fragment fragment, int RequestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SendTypeSelectionActivity.class);
        fragment.startActivityForResult(intent, RequestCode);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.btn_guide);//导读
        bindViewWithClick(R.id.btn_blackboard);//板书
        bindViewWithClick(R.id.btn_homework);//家庭作业
        bindViewWithClick(R.id.btn_homework_yun);//云作业
        bindViewWithClick(R.id.btn_courseware);//课件
        bindViewWithClick(R.id.btn_kouyu);//口语
        bindViewWithClick(R.id.btn_resource);//资源库
        bindViewWithClick(R.id.cancel);//取消
    }

    @Override
    public void onClick(View v) {
        // Each branch sets its result code and finishes. Ids without a branch fall through to the
        // base class handler.
        int k = v.getId();
        if (k == R.id.btn_guide) {
            setResult(GUIDE);
            finish();
        } else if (k == R.id.btn_courseware) {
            setResult(COURSEWARE);
            finish();
        } else if (k == R.id.btn_blackboard) {
            setResult(BLACKBOARD);
            finish();
        } else if (k == R.id.btn_homework_yun) {
            setResult(HOMEWORK_YUN);
            finish();
        } else if (k == R.id.btn_homework) {
            setResult(HOMEWORK);
            finish();
        } else if (k == R.id.btn_kouyu) {
            setResult(KOUYU);
            finish();
        }else if(k==R.id.btn_resource){
            setResult(RESOURCE);
            finish();
        } else if (k == R.id.cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_type_selection);
    }

}
