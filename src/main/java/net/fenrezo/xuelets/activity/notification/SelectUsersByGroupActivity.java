/*
 * Lets the user pick colleagues group by group and returns their user ids. On create it loads the
 * groups for the logged-in user's duty id and shows one GroupView per group. The selected map,
 * from group id to chosen user ids, is the single record of choices: group checks, user checks in
 * the drawer and select-all all write to it. updateViews then recomputes each group's count and
 * checkbox from it. Ids passed in under "users" are moved into the map once after loading, and
 * "完成" flattens the map into a duplicate-free list returned with result code 1.
 */
package net.fenrezo.xuelets.activity.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_GetGroups;
import net.fenrezo.xuelets.ui.ClearEditText;
import net.fenrezo.xuelets.view.GroupView;
import net.fenrezo.xuelets.view.UserForSelectView;

public class SelectUsersByGroupActivity extends BaseActivity implements DrawerLayout.DrawerListener, GroupView.GroupViewListener, UserForSelectView.UserForSelectViewListener {
    public static final String TAG = "选择同事";
    LinearLayout group_items;
    /**
     * Preselected ids from the caller, null if none were passed; updateViewsFirstTime removes each
     * id it places, so only ids that match no loaded group's user are left here.
     */
    ArrayList<String> users;
    /**
     * Group id to its row view, rebuilt on every successful load.
     */
    LinkedHashMap<String, GroupView> groups = new LinkedHashMap<String, GroupView>();
    private TextView title;
    private TextView action;
    private View navigation_right;
    private View select_view;
    private View search_view;
    private View rl_search;
    private ClearEditText edit;
    private TextView title_left;
    private TextView title_right;
    private LinearLayout search_items;
    private DrawerLayout drawer_layout;
    private LinearLayout user_items;
    private CheckBox chk_all;
    private TextView tv_all;
    private Button btn_ok;
    
    /**
     * Insertion-ordered, so the returned ids follow group order. A user in two groups can sit in
     * both lists, and the result removes the duplicate.
     */
    private LinkedHashMap<String, List<String>> selected = new LinkedHashMap<String, List<String>>();

    private void getGroups(String dutyid, String groupid, String type) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getGroups(dutyid, groupid, type, new ReqCallBack<RE_GetGroups>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // On failure the previous group rows stay on screen.
                showToast("加载失败");
            }

            @Override
            public void onReqSuccess(RE_GetGroups result) {
                dismissLoadingDlg();

                // Both the rows and the id map are cleared so a reload keeps no stale groups.
                group_items.removeAllViews();
                SelectUsersByGroupActivity.this.groups.clear();
                for (int i = 0; i < result.getGroups().size(); i++) {
                    GroupView view = GroupView.create(SelectUsersByGroupActivity.this).setListener(SelectUsersByGroupActivity.this).setData(result.getGroups().get(i));
                    group_items.addView(view);
                    SelectUsersByGroupActivity.this.groups.put(result.getGroups().get(i).getGroupid(), view);

                    // Only the last row hides its divider line.
                    if (i + 1 == result.getGroups().size()) {
                        view.setLineVisibility(View.GONE);// 隐藏最后一条分隔线
                    }
                }
                // Seeding runs before updateViews because the counts and checkboxes are computed
                // from selected.
                if (users != null) {
                    updateViewsFirstTime();
                    updateViews();
                }

            }
        });
    }

    /**
     * True when every user row in the drawer is checked, including when the drawer is empty.
     */
    private boolean isAll() {
        for (int i = 0; i < user_items.getChildCount(); i++) {
            UserForSelectView userView = (UserForSelectView) user_items.getChildAt(i);
            if (!userView.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies only to the users shown in the drawer, which belong to a single group, creating that
     * group's id list if it is missing.
     */
    private void setAll(boolean checked) {
        for (int i = 0; i < user_items.getChildCount(); i++) {
            UserForSelectView userView = (UserForSelectView) user_items.getChildAt(i);
            List<String> userIds = selected.get(userView.getGroupId());
            if (userIds == null) {
                userIds = new LinkedList<String>();
                selected.put(userView.getGroupId(), userIds);
            }
            if (checked) {
                if (!userIds.contains(userView.getUser().getUserid())) {
                    userIds.add(userView.getUser().getUserid());
                }
            } else {
                if (userIds.contains(userView.getUser().getUserid())) {
                    userIds.remove(userView.getUser().getUserid());
                }
            }
            userView.setChecked(checked);
        }
    }

    public static void show(Activity context, int requestCode, ArrayList<String> users) {
        Intent intent = new Intent();
        intent.putExtra("users", users);
        show(context, requestCode, intent, SelectUsersByGroupActivity.class);
    }


    /**
     * A group is checked only if each of its users is in its list, and num counts those present.
     * For example, users u1, u2, u3 with list [u1, u3] give num 2 and unchecked. A group with no
     * list is unchecked with 0, while a group with no users but an existing list stays checked.
     */
    final void updateViews() {
        for (int i = 0; i < group_items.getChildCount(); i++) {
            GroupView view = (GroupView) group_items.getChildAt(i);
            List<String> cids = selected.get(view.getGroup().getGroupid());
            boolean checked = true;
            int num = 0;
            if (cids != null) {
                for (M_User user : view.getGroup().getUsers()) {
                    if (!cids.contains(user.getUserid())) {
                        checked = false;
                    } else {
                        num++;
                    }
                }
            } else {
                checked = false;
            }
            view.setNum(num);
            view.setChecked(checked);
        }
    }

    /**
     * Creates a list for every group and moves matching caller ids into it. Because each id is
     * removed from users after its first match, a user who belongs to several groups is
     * preselected only in the first of them in display order.
     */
    final void updateViewsFirstTime() {
        for (int i = 0; i < group_items.getChildCount(); i++) {
            GroupView view = (GroupView) group_items.getChildAt(i);
            List<String> cids = selected.get(view.getGroup().getGroupid());
            if (cids == null) {
                cids = new LinkedList<String>();
                selected.put(view.getGroup().getGroupid(), cids);
            }
            for (M_User user : view.getGroup().getUsers()) {
                if (users != null) {
                    if (users.contains(user.getUserid())) {
                        cids.add(user.getUserid());
                        users.remove(user.getUserid());
                    }
                }
            }
        }
    }

    @Override
    protected void initParams() {
        // Null when the caller passed no "users" extra.
        users = getIntent().getStringArrayListExtra("users");
    }

    @Override
    protected void initViews() {
        title = bindViewWithClick(R.id.title);
        title_left = bindViewWithClick(R.id.title_left);
        title_right = bindViewWithClick(R.id.title_right);

        title.setText("选择同事");
        title_left.setText("取消");
        title_right.setText("完成");

        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        select_view = bindView(R.id.select_view);
        search_view = bindView(R.id.search_view);
        navigation_right = bindView(R.id.navigation_right);
        drawer_layout = bindView(R.id.drawer_layout);
        rl_search = bindViewWithClick(R.id.rl_search);
        group_items = bindView(R.id.group_items);
        action = bindViewWithClick(R.id.action);
        edit = bindView(R.id.edit);
        search_items = bindView(R.id.search_items);
        chk_all = bindViewWithClick(R.id.chk_all);
        tv_all = bindView(R.id.tv_all);
        btn_ok = bindViewWithClick(R.id.btn_ok);
        user_items = bindView(R.id.user_items);

        // Opens in selection mode with the search views hidden.
        search_view.setVisibility(View.GONE);
        select_view.setVisibility(View.VISIBLE);
        rl_search.setVisibility(View.GONE);

        drawer_layout.setDrawerListener(this);
        // Locked closed so a swipe cannot open the drawer; onGroupClick opens it in code,
        // onDrawerOpened unlocks it and onDrawerClosed locks it again.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onCheckedChanged(GroupView view, boolean checked) {
        // The group's old entry is always dropped and its count reset. Checking then stores
        // view.getUserIds() and sets the count to the group's user total, while unchecking leaves
        // no entry, which updateViews treats as unchecked.
        if (selected.containsKey(view.getGroup().getGroupid())) {
            selected.remove(view.getGroup().getGroupid());
            view.setNum(0);
        }
        if (checked) {
            selected.put(view.getGroup().getGroupid(), view.getUserIds());
            view.setNum(view.getGroup().getUsers().size());
        }
    }

    @Override
    public void onCheckedChanged(UserForSelectView view, boolean checked) {
        // The list holds the user ids chosen in the view's group and is created in the map if
        // absent, so later edits go to the stored list.
        List<String> groupIds = new LinkedList<String>();
        if (!selected.containsKey(view.getGroupId())) {
            selected.put(view.getGroupId(), groupIds);
        } else {
            groupIds = selected.get(view.getGroupId());
        }
        if (checked) {
            if (!groupIds.contains(view.getUser().getUserid())) {
                groupIds.add(view.getUser().getUserid());
            }
        } else {
            if (groupIds.contains(view.getUser().getUserid())) {
                groupIds.remove(view.getUser().getUserid());
            }
        }
        // Select-all and every group's count and checkbox are refreshed after each single-user
        // change.
        chk_all.setChecked(isAll());
        updateViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Cancelling returns no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                // Flattens every group's list and skips ids already taken. For example, {g1: [a,
                // b], g2: [b, c]} returns [a, b, c] with result code 1.
                ArrayList<String> users = new ArrayList<String>();
                for (List<String> ids : selected.values()) {
                    for (String id : ids) {
                        if (!users.contains(id)) {
                            users.add(id);
                        }
                    }
                }
                intent.putExtra("users", users);
                setResult(1, intent);
                finish();
                break;
            case R.id.btn_ok:
                // Only closes the drawer, because each check was already recorded in selected as
                // it happened.
                drawer_layout.closeDrawer(navigation_right);
                break;
            case R.id.chk_all:
                // Select-all affects only the drawer's current group, after which the group rows
                // are recomputed.
                setAll(chk_all.isChecked());
                updateViews();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_users_by_group);
        // Loads groups for the logged-in user's duty id with an empty group id and type "3".
        getGroups(XLLoginHelper.getInstance().getDutyId(), "", "3");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onGroupClick(GroupView view) {
        // Rebuilds the drawer for the tapped group. Each user row starts checked if its id is
        // already in the group's list, which is created empty if missing. Select-all and the
        // header are then synced before the drawer opens.
        user_items.removeAllViews();
        List<String> groupids;
        String groupid = view.getGroup().getGroupid();
        if (selected.containsKey(groupid)) {
            groupids = selected.get(groupid);
        } else {
            groupids = new LinkedList<String>();
            selected.put(groupid, groupids);
        }
        for (int i = 0; i < view.getGroup().getUsers().size(); i++) {

            UserForSelectView v = UserForSelectView.create(this);
            v.setListener(this);
            v.setGroupId(view.getGroup().getGroupid());
            v.setData(view.getGroup().getUsers().get(i));
            v.setChecked(groupids.contains(view.getGroup().getUsers().get(i).getUserid()));
            user_items.addView(v);
        }
        chk_all.setChecked(isAll());
        tv_all.setText(view.getGroup().getGroupname());
        drawer_layout.openDrawer(navigation_right);
    }
}
