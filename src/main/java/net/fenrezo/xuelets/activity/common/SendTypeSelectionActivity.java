/*
 * Lets the user choose what kind of item to send, and reports the choice to the caller as the
 * activity's result code. Each button bound in initViews finishes with its own constant, and the
 * back button finishes with RESULT_CANCELED. The Activity form of show uses the inherited helper.
 * The Fragment form starts the activity from the fragment, so the result goes to that fragment's
 * onActivityResult.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class SendTypeSelectionActivity extends BaseActivity {

    /**
     * These codes start at 1, so none clashes with RESULT_CANCELED (0) or RESULT_OK (-1). No
     * button in this class returns 7, YUNSTUDY or CHILDREN.
     */
    public static final int GUIDE = 1;
    public static final int COURSEWARE = 2;
    public static final int BLACKBOARD = 3;
    public static final int HOMEWORK_YUN = 4;
    public static final int HOMEWORK = 5;
    public static final int KOUYU = 6;
    public static final int YUNSTUDY = 8;
    public static final int CHILDREN = 9;
    public static final int RESOURCE = 10;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), SendTypeSelectionActivity.class);
    }
    /**
     * Starting from the fragment sends the result to the fragment's onActivityResult instead of
     * the host activity's.
     */
    public static void show(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SendTypeSelectionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_type_selection);
    }

    @Override
    protected void initViews() {
        // Each id bound here has a case in onClick, so every button either returns a code or
        // cancels.
        bindViewWithClick(R.id.send_type_guide);
        bindViewWithClick(R.id.send_type_blackboard);
        bindViewWithClick(R.id.send_type_homework);
        bindViewWithClick(R.id.send_type_homework_yun);
        bindViewWithClick(R.id.send_type_courseware);
        bindViewWithClick(R.id.send_type_kouyu);
        bindViewWithClick(R.id.send_type_resource);
        bindViewWithClick(R.id.send_type_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_type_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.send_type_guide:
                setResult(GUIDE);
                finish();
                break;
            case R.id.send_type_courseware:
                setResult(COURSEWARE);
                finish();
                break;
            case R.id.send_type_blackboard:
                setResult(BLACKBOARD);
                finish();
                break;
            case R.id.send_type_homework_yun:
                setResult(HOMEWORK_YUN);
                finish();
                break;
            case R.id.send_type_homework:
                setResult(HOMEWORK);
                finish();
                break;
            case R.id.send_type_kouyu:
                setResult(KOUYU);
                finish();
                break;
            case R.id.send_type_resource:
                setResult(RESOURCE);
                finish();
                break;
            default:
                // Ids not listed above are left to the base class.
                super.onClick(v);
                break;
        }
    }
}
