/*
 * Shows the cloud-task (云朵任务) list screen. The launcher puts a point string in the intent,
 * initParams keeps it in mPoint, and initViews sets up the title bar and calls changeContent to
 * host a PointTaskNormalFragment built from that value. The public ACTION_ and STATE_ constants
 * give the codes for task actions and task states.
 */
package net.fenrezo.xuelets.ui.activity.pointTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.PointTaskNormalFragment;

public class PointTaskListActivity extends XLBaseActivity {
    // 云朵任务所对应的动作
    public static final String ACTION_NONE = "0"; //无效
    public static final String ACTION_CIRCLE = "1"; //发布班级圈
    public static final String ACTION_SEND_HOME_WORK = "2"; //发布作业
    public static final String ACTION_CHECK_HOME_WORK = "3"; // 批改作业
    public static final String ACTION_FINISH_HOME_WORK = "4"; //做作业
    public static final String ACTION_TEACHER_STUDY = "5"; // 教师学习
    public static final String ACTION_STUDENT_STUDY = "6"; // 学生学习
    public static final String ACTION_STUDENT_FAMILY = "7"; // 绑定
    public static final String ACTION_MY_INFO = "8"; // 完善信息
    public static final String ACTION_LOGIN = "9"; // 登录
    public static final String ACTION_ENGLISH_EVALUATION = "10"; // 英语评测
    public static final String ACTION_CLASS_SYNC = "11"; // 班级同步
    //云朵任务的三种状态：初始状态，获得云朵，完成
    public static final int STATE_INIT = 0;
    public static final int STATE_GOT_POINT = 1;
    public static final int STATE_COMPLETE = 2;
    /**
     * Point value read from the launching intent; it is null when the extra was not supplied, and
     * it is passed unchanged to the fragment.
     */
    private String mPoint;
    public String TAG = "云朵任务列表";

    public static final String PARAM_POINT = "PARAM_POINT";
    public static final String RESULT_CODE_ACTION = "RESULT_CODE_ACTION";

    /**
     * Launches from an activity by handing the prepared intent and request code to the base
     * class's show helper.
     */
    public static void show(Activity activity, int requestCode, String point) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_POINT, point);
        show(activity, requestCode, intent, PointTaskListActivity.class);
    }

    /**
     * Launches with startActivityForResult on the fragment itself, so the result goes to that
     * fragment's onActivityResult.
     */
    public static void show(Fragment fragment, int requestCode, String point) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_POINT, point);
        intent.setClass(fragment.getActivity(), PointTaskListActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_task_list);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mPoint = intent.getStringExtra(PARAM_POINT);
    }

    /**
     * Callback contract through which a listener receives a refreshed point string.
     */
    public interface ISetPointListener {
        void refreshPoint(String point);
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) bindView(R.id.title_text);
        titleText.setText("云朵任务");
        titleText.setVisibility(View.VISIBLE);

        ImageView leftButton = (ImageView) bindViewWithClick(R.id.title_left_button);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.arrow_white_left);
        changeContent();
    }

    public void changeContent() {
        // Each call builds a fresh fragment from the current mPoint and replaces whatever is in
        // the container, so calling it again resets the list instead of stacking fragments.
        PointTaskNormalFragment normalFragment = PointTaskNormalFragment.newInstance(mPoint);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.point_task_container, normalFragment);
        fragmentTransaction.commit();
        // Runs the commit at once instead of waiting for the main-thread queue, so the fragment is
        // attached by the time changeContent returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
        }
    }
}
