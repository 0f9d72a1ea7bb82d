/*
 * Lets the user pick one contact group and hands the chosen group id back to the screen that
 * started it. A caller opens it for a result through one of the two show methods, passing the
 * current group id as the "groupId" extra. The groups are read from IMContext on a background
 * executor and shown in a list, and the adapter gets the current id. Tapping a row reaches
 * onClick(ContactGroupView), which sets result code 1 with that row's group id and closes the
 * screen.
 */
package net.fenrezo.xuelets.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.List;

import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.im.model.ContactGroup;
import net.fenrezo.xuelets.adapters.GroupImAdapter;
import net.fenrezo.xuelets.view.ContactGroupView;
import net.fenrezo.xuelets.view.ContactGroupView.ContactGroupViewListener;

/**
 * Desc  关系分组
 */
public class GroupsActivity extends IMBaseActivity implements ContactGroupViewListener {
    ListView listView;
    GroupImAdapter adapter;
    String groupId;

    /**
     * Launches from an activity by handing the extra-filled intent to the inherited show helper
     * with this class as the target.
     */
    public static void show(Activity activity, int requestCode, String groupId) {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        show(activity, requestCode, intent, GroupsActivity.class);
    }

    /**
     * Launches through the fragment so the result goes to the fragment's own onActivityResult, not
     * to its host activity.
     */
    public static void show(Fragment fragment, int requestCode, String groupId) {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.setClass(fragment.getActivity(), GroupsActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the IMContext database read off the main thread; onPostExecute then builds the adapter
     * on the UI thread.
     */
    private void loadGroups() {
        PriorityAsyncTask<Object, String, List<ContactGroup>> task = new PriorityAsyncTask<Object, String, List<ContactGroup>>() {
            @Override
            protected List<ContactGroup> doInBackground(Object... params) {

                IMContext instance = IMContext.getInstance();
                List<ContactGroup> contactGroups = instance.getContactGroups();
                return contactGroups;
            }

            @Override
            protected void onPostExecute(List<ContactGroup> list) {
                super.onPostExecute(list);
                // On a null or empty result no adapter is set, so the list stays blank and there
                // is nothing to pick.
                if (list == null || list.isEmpty()) {
                    return;
                }
                adapter = new GroupImAdapter(GroupsActivity.this, list);
                adapter.setListener(GroupsActivity.this);
                // Passes the id received in the intent so the adapter knows which group is the
                // current one.
                adapter.setGroupId(groupId);
                listView.setAdapter(adapter);

            }
        };
        // UI_TOP priority on the shared TaskManager executor lets this load run ahead of
        // lower-priority queued tasks.
        task.setPriority(Priority.UI_TOP);
        task.executeOnExecutor(TaskManager.getExecutor());


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactgroups);
        loadGroups();
    }

    @Override
    protected void initParams() {
        // Reads the id passed by show; it is null if the intent carried no "groupId" extra.
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    protected void initViews() {

        TextView tvTitle = (TextView) bindView(R.id.tv_custom_title);
        TextView tvCancel = (TextView) bindViewWithClick(R.id.fl_cancel);

        tvTitle.setText("选择类别");
        tvTitle.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText("取消");


        listView = (ListView) bindView(R.id.lv_contactgroup);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes only on the first back event (repeat count zero), so holding the key does not
        // repeat it; the method returns true for every key, reporting each event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_cancel:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onClick(ContactGroupView view) {

        Intent intent = new Intent();
        intent.putExtra("groupId", view.getContactGroup().getGroupId());
        // Result code 1 plus the "groupId" extra is what the calling screen receives.
        setResult(1, intent);
        finish();
    }
}
