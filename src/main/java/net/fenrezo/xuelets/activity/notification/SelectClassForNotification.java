/*
 * Lets the user pick classes, grouped by grade, and returns the ids and names of the chosen
 * classes to the calling screen. onCreate reads the preselected ids and the mode from the intent,
 * then starts Task_GetClasses. onPostGet adds one GradeForNotification row per grade that has
 * classes. Those rows call back on every check change. The class callbacks keep
 * classForNotifications, an ordered list without duplicates, and the grade callbacks keep the
 * select-all box in step. On finish, the list is turned into parallel id and name arrays and set
 * as the result.
 */
package net.fenrezo.xuelets.activity.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_GetClasses;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.xuelets.model.re.RE_GetClasses;
import net.fenrezo.xuelets.ui.ClassForNotification;
import net.fenrezo.xuelets.ui.GradeForNotification;

public class SelectClassForNotification extends BaseActivity implements Task_GetClasses.GetClassesListener,
        GradeForNotification.GradeForNotificationListener {
    public static final String TAG="选择班级";

    protected Intent intent;

    protected String[] classids;

    protected LinearLayout grade_items;
    protected TextView title, title_left, title_right;
    protected CheckBox chk_all;

    protected Task_GetClasses task_getClasses;
    protected List<ClassForNotification> classForNotifications = new LinkedList<ClassForNotification>();
    private int senObject;
    /**
     * 提示卡片
     */
    private RelativeLayout mRl_remind ;
    /**
     * 全选布局
     */
    private RelativeLayout mRl_select_all;
    /**
     * 关闭提示按钮
     */
    private ImageButton mBt_remind;
    /**
     * 全选
     */
    private CheckBox mSelect_All;
    /**
     * 完成
     */
    private Button mBt_finish;
    /**
     * 取消
     */
    private Button mBt_cancel;

    /**
     * Passes the preselected ids under "classids" and mode under "senObject". onCreate reads both
     * keys back, and a mode of 1 hides the reminder card.
     */
    public static void show(Activity act, int requestCode, String[] classids,
                            int mode) {
        Intent intent = new Intent();
        intent.putExtra("classids", classids);
        intent.putExtra("senObject", mode);
        show(act, requestCode, intent, SelectClassForNotification.class);
    }

    /** 返回按钮 */
    private Button mButton;
    /** 消息标题 */
    private TextView mTVTitle;
    /** 全选框 */
    private CheckBox mcb_select;
    /** 创建Task_GetClasses类 */
    private Task_GetClasses mTask_GetClasses;
    private List<M_Grade> grades;

    private List<M_Class> checkClassList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_student);
        intent = getIntent();
        // These are the ids to show as already checked; null means nothing is preselected.
        classids = intent.getStringArrayExtra("classids");

        Bundle mBundle = getIntent().getExtras();
        // If there are no extras, senObject stays 0 and the reminder card stays visible.
        if (mBundle !=null) {
            senObject = mBundle.getInt("senObject");
        }

        // initViews runs only after senObject is read, because it checks senObject to decide
        // whether to hide the reminder card. The class load uses the current login's user id and
        // token.
        initViews();
        getClasses(getApp().getLoginInfo().getUser().getUserid(),
                getApp().getLoginInfo().getToken());
    }

    @Override
    protected void initViews() {
        grade_items = (LinearLayout) bindView(R.id.grade_items);
        mSelect_All = (CheckBox) findViewById(R.id.cb_selectall);
        mBt_finish = (Button) findViewById(R.id.bt_finish_select);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel_select);
        mRl_remind = (RelativeLayout) findViewById(R.id.rl_remind);
        mRl_select_all = (RelativeLayout) findViewById(R.id.rl_all_grade);

        // chk_all is the select-all box: onClick reads it, and the grade callbacks set it.
        chk_all = (CheckBox) bindViewWithClick(R.id.cb_selectall);
        bindViewWithClick(R.id.bt_cancel_select);
        bindViewWithClick(R.id.cb_selectall);
        bindViewWithClick(R.id.rl_remind);
        bindViewWithClick(R.id.bt_finish_select);

        if (senObject == 1) {
            mRl_remind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel_select:
                finish();
                break;
            case R.id.bt_finish_select:
                // The result arrays follow the order in which classes were checked. For example,
                // checking class A and then class B gives classids {A's id, B's id} and classnames
                // in the same order. They are put on the intent this screen was started with, so
                // the "senObject" extra comes back too, and the result code is 2.
                if (classForNotifications.size() > 0) {
                    String[] classids = new String[classForNotifications.size()];
                    String[] classnames = new String[classForNotifications.size()];
                    for (int i = 0; i < classForNotifications.size(); i++) {
                        classids[i] = classForNotifications.get(i).getmClass()
                                .getClassid();
                        classnames[i] = classForNotifications.get(i).getmClass()
                                .getClassname();
                    }
					intent.putExtra("classids", classids);
					intent.putExtra("classnames", classnames);
                    setResult(2, intent);
                    finish();
                } else {
                    showToast("请选择班级");
                }
                break;
            case R.id.rl_remind:
                mRl_remind.setVisibility(View.GONE);
                break;
            case R.id.cb_selectall:
                // Applies the box's new state to every grade row, checking or clearing all of
                // them.
                if (chk_all.isChecked()) {
                    setAllCheck(true);
                } else {
                    setAllCheck(false);
                }
                break;
            default:
                super.onClick(v);
        }
    }

    protected void getClasses(String user, String token) {
        // Any earlier load that has not already been cancelled is cancelled before a new one
        // starts, so only the latest task's listener result matters. The listener must be set
        // before execute so that onPreGet and onPostGet reach this screen.
        if (task_getClasses != null && !task_getClasses.isCancelled())
            task_getClasses.cancel(true);
        task_getClasses = new Task_GetClasses();
        task_getClasses.setListener(this);
        task_getClasses.execute(user, token, "0");
    }

    @Override
    public void onPreGet() {
        displayLoadingDlg("加载中...");
    }

    @Override
    public void onPostGet(RE_GetClasses result) {
        // Only a non-null result with state "1" rebuilds the list. Any other result shows a
        // failure toast and leaves the existing rows in place.
        if (result != null && "1".equals(result.getState())) {
            grade_items.removeAllViews();
            for (M_Grade g : result.getGrades()) {
                // Grades whose class list is null or empty get no row.
                if (g.getClasses() != null && g.getClasses().size() > 0) {
                    // Each grade row gets its own fresh copy of the preselected ids, so one row
                    // cannot change the list another row sees.
                    List<String> cls = new LinkedList<String>();
                    if (classids != null)
                        for (String id : classids)
                            cls.add(id);
                    GradeForNotification gradeForNotification = GradeForNotification.create(this, g,
                            this, cls);
                    grade_items.addView(gradeForNotification);
                }
            }
        } else {
            showToast("加载失败");
        }
        // The loading dialog is dismissed on both success and failure.
        dismissLoadingDlg();
    }

    @Override
    public RE_GetClasses getInBackground(String... params) {
        return null;
    }

    /**
     * Returns false at the first grade row that is not fully checked. With no rows at all it
     * returns true. For example, with three rows where the second is partly checked, the loop
     * stops at i = 1 and returns false.
     */
    protected boolean isAllChecked() {
        for (int i = 0; i < grade_items.getChildCount(); i++)
            if (!((GradeForNotification) grade_items.getChildAt(i)).isAllChecked())
                return false;
        return true;
    }

    protected void setAllCheck(boolean checked) {
        for (int i = 0; i < grade_items.getChildCount(); i++)
            ((GradeForNotification) grade_items.getChildAt(i)).setAllChecked(checked);
    }
///////////////////////////接口回调/////////////////////////////////////////

    @Override
    public void onCheckedChanged(GradeForNotification gradeForNotification, boolean checked) {
        // When a grade is checked, select-all turns on only if every grade is now fully checked.
        // Unchecking any grade always clears it. Calling setChecked from code does not fire the
        // click listener, so this does not loop back into setAllCheck.
        if (checked) {
            //如果是选中年级
            chk_all.setChecked(isAllChecked());
        } else {
            chk_all.setChecked(false);
        }

    }

    @Override
    public void onCheckedChanged(GradeForNotification gradeForNotification, ClassForNotification classForNotification, boolean checked) {
        // The contains check keeps the list free of duplicates. Unchecking removes the row, so
        // finish only ever sees classes that are currently checked.
        if (checked) {
            if (!classForNotifications.contains(classForNotification)) {
                classForNotifications.add(classForNotification);
            }
        } else {
            //如果已经选中了，那么移除
            if (classForNotifications.contains(classForNotification)){
                classForNotifications.remove(classForNotification);
            }
        }
    }
}
