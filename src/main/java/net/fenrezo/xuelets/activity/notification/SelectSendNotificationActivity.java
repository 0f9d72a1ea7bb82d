/*
 * Menu for choosing a notification's audience. Each of the three rows opens
 * SendNotificationActivity with a bundle holding an int "senObject" of 1, 2 or 3 and a matching
 * string "type" of "1", "2" or "3", while the back row simply finishes.
 */
package net.fenrezo.xuelets.activity.notification;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

/**
 * 页面 ：选择发布对象页面
 */
public class SelectSendNotificationActivity extends BaseActivity {

    public static final String TAG = "选择发布对象页面";
    /**
     * Students map to 1, the value that makes SelectClassForNotificationActivity hide its reminder
     * when it receives it as senObject.
     */
    private static final int TOSTUDENTCODE = 1;
    private static final int TOPARENT = 2;
    private static final int TOWORKMATE = 3;
    private Bundle bundle;


    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_students);
        bindViewWithClick(R.id.rl_parents);
        bindViewWithClick(R.id.rl_workmate);
        bindViewWithClick(R.id.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.rl_students://发布给学生
                // A new bundle on each click, so no extras carry over from an earlier choice.
                bundle = new Bundle();
                bundle.putInt("senObject", TOSTUDENTCODE);
                bundle.putString("type", "1");//发布消息对象
                jumpTo(SendNotificationActivity.class, bundle);
                break;
            case R.id.rl_parents://发布消息给家长
                bundle = new Bundle();
                bundle.putInt("senObject", TOPARENT);
                bundle.putString("type", "2");//发布消息对象
                jumpTo(SendNotificationActivity.class, bundle);
                break;
            case R.id.rl_workmate://发布消息给同事
                bundle = new Bundle();
                bundle.putInt("senObject", TOWORKMATE);
                bundle.putString("type", "3");//发布消息对象
                jumpTo(SendNotificationActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_notification_type);
    }
}
