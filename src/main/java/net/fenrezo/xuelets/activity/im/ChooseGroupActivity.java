/*
 * Lets the user pick a contact, arranged by contact group, and opens a private RongIM conversation
 * with that contact. initViews reads the cached groups from IMContext. With no groups it asks
 * IMContext to refresh and waits for onSuccess; otherwise it selects the first group and calls
 * loadRelatives, which fetches that group's members off the UI thread and fills the expandable
 * list. cGroup is the shared current selection: the group switch, the picker result on request 65
 * and the refresh button all change or reuse it before reloading. Typing in the search box swaps
 * the grouped list for a flat list of name matches, and tapping a contact in either list starts
 * the chat.
 */
package net.fenrezo.xuelets.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.im.IMContext.GetContactsListener;
import net.fenrezo.xuelets.activity.im.adapter.RelativesForIMAdapter;
import net.fenrezo.xuelets.activity.im.model.ContactGroup;
import net.fenrezo.xuelets.activity.im.model.RelativeInfo;
import net.fenrezo.xuelets.adapters.RelativesAdapter;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.re.RE_GetContacts;
import net.fenrezo.xuelets.ui.ClearEditText;
import net.fenrezo.xuelets.view.IcRelativeView;
import net.fenrezo.xuelets.view.IcRelativeView.RelativeViewListener;

/**
 * The activity is its own text watcher, list click listener, contacts callback and relative-view
 * listener, so all of those events arrive in the methods below.
 */
public class ChooseGroupActivity extends IMBaseActivity implements TextWatcher, OnChildClickListener, OnGroupClickListener, GetContactsListener, RelativeViewListener {

    /** 顶部tab布局 */
    private View tv_title;
    /**
     * Flat list of search matches backed by relativesAdapter; it is shown in place of
     * relativeListView only while a search has results.
     */
    private VPullListView search_list;
    /** 搜索布局 */
    private View search_view;
    /** 搜索输入框 */
    private ClearEditText search_text;
    /** 分组 */
    private List<ContactGroup> groups;
    /** 当前分组 */
    ContactGroup cGroup;
    /** 适配器：好友列表 */
    private RelativesAdapter relativesAdapter;
    /** 适配器：好友列表(根据分组显示好友) */
    RelativesForIMAdapter relativesForIMAdapter;
    /** 好友 */
    List<RelativeInfo> relatives;
    /** 列表-好友 */
    ExpandableListView relativeListView;
    /** 标题栏：分组标题 */
    private TextView group_name;

    /**
     * 跳转方法
     * 
     * @param c
     * @param requestCode
     */
    public static void show(Activity c, int requestCode) {
        // The screen reads no extras, so an empty intent is enough; the outcome comes back to the
        // caller under the given requestCode.
        Intent intent = new Intent();
        show(c, requestCode, intent, ChooseGroupActivity.class);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a non-empty query is searched; clearing the box leaves whichever list is showing
        // until btn_cancle restores the grouped list.
        if (!isViewEmpty(search_text)) {
            List<RelativeInfo> tmp = IMContext.getInstance().getRelativesByUserName(search_text.getText().toString());

            // Old matches are dropped first so that a query with no hits does not keep showing the
            // previous results.
            relativesAdapter.removeAll();
            if (tmp != null && tmp.size() > 0) {
                relativesAdapter.addRelatives(tmp);

                search_list.setAdapter(relativesAdapter);
                search_list.setVisibility(View.VISIBLE);
                relativeListView.setVisibility(View.GONE);
            } else {
                // No hits: hide the flat list and fall back to the grouped list.
                search_list.setVisibility(View.GONE);
                relativeListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_group);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {

        // tv_title is the normal title bar; search_img hides it and shows search_view in its
        // place.
        tv_title = bindView(R.id.tv_title);

        TextView title_text = (TextView) bindView(R.id.title_text);
        TextView cancel_text = (TextView) bindViewWithClick(R.id.cancel_text);
        bindViewWithClick(R.id.btn_refresh);

        title_text.setText("选择");
        title_text.setVisibility(View.VISIBLE);
        cancel_text.setVisibility(View.VISIBLE);
        cancel_text.setText("取消");

        group_name = (TextView) bindView(R.id.group_name);
        bindViewWithClick(R.id.search_img);
        // Kept local because only its visibility changes: it stays hidden until at least one group
        // exists.
        View groupSwitch = bindViewWithClick(R.id.group_switch);

        search_view = bindViewWithClick(R.id.search_view);
        bindViewWithClick(R.id.btn_cancle);
        search_text = (ClearEditText) bindView(R.id.search_text);
        search_text.addTextChangedListener(this);

        relativeListView = (ExpandableListView) bindView(R.id.contents_list_exlv);

        relativesForIMAdapter = new RelativesForIMAdapter(this);
        // A null indicator removes the default expand arrow from the group rows.
        relativeListView.setGroupIndicator(null);

        relativeListView.setAdapter(relativesForIMAdapter);
        relativeListView.setOnGroupClickListener(this);
        relativeListView.setOnChildClickListener(this);

        search_list = (VPullListView) bindView(R.id.search_list);
        relativesAdapter = new RelativesAdapter(this);
        // Search matches are shown flat, without child rows, and setListener routes a tapped match
        // to onClick(IcRelativeView).
        relativesAdapter.setHasChrildren(false);
        relativesAdapter.setListener(this);
        search_list.setAdapter(relativesAdapter);
        // The search list starts hidden, so the grouped list is the default view.
        search_list.setVisibility(View.GONE);

        // 初始化分组信息
        groups = IMContext.getInstance().getContactGroups();
        // No cached groups: request a contact refresh from IMContext, whose result comes back
        // through onSuccess or onError on this activity.
        if (groups == null || groups.size() == 0) {
            groupSwitch.setVisibility(View.GONE);
            IMContext.getInstance().updateInfos(this);
        } else {
            // The first group is the default selection; with groups [A, B] the screen opens on A.
            cGroup = groups.get(0);
            groupSwitch.setVisibility(View.VISIBLE);
            group_name.setText(cGroup.getGroupName());
            loadRelatives();
        }

    }

    /** 加载好友 */
    protected void loadRelatives() {
        // Loads the members of cGroup on TaskManager's executor and binds them on the UI thread in
        // onPostExecute.
        PriorityAsyncTask<Object, String, ArrayList<RelativeInfo>> task = new PriorityAsyncTask<Object, String, ArrayList<RelativeInfo>>() {

            @Override
            protected ArrayList<RelativeInfo> doInBackground(Object... params) {
                // No selected group yields null, which onPostExecute handles the same way as a
                // failed load.
                if (cGroup == null) {
                    return null;
                }
                return IMContext.getInstance().getRelativesByGroupId(
                        XLLoginHelper.getInstance().getUserId(), cGroup.getGroupId());
            }

            @Override
            protected void onPostExecute(ArrayList<RelativeInfo> result) {
                super.onPostExecute(result);

                // Null result: close any refresh dialog and ask IMContext for a refresh, which
                // comes back through onSuccess.
                if (result == null) {
                    dismissLoadingDlg();
                    IMContext.getInstance().updateInfos(ChooseGroupActivity.this);
                    return;
                }

                // Only groups whose request flag is TEACHER_1, PARENT_0 or PARENT_1 show child
                // rows under each contact; every other flag, including null, gets flat rows.
                if ("TEACHER_1".equals(cGroup.getRequestFlag()) || "PARENT_0".equals(cGroup.getRequestFlag()) || "PARENT_1".equals(cGroup.getRequestFlag())) {
                    relativesForIMAdapter.setHasChrildren(true);
                } else {
                    relativesForIMAdapter.setHasChrildren(false);
                }

                relatives = result;
                // Clearing before adding makes a group switch replace the previous group's members
                // rather than append to them.
                relativesForIMAdapter.clearGroups();
                relativesForIMAdapter.addGroupCollection(relatives);
                relativeListView.setAdapter(relativesForIMAdapter);

                // Closes the dialog opened by btn_refresh once the list is bound.
                dismissLoadingDlg();
            }

        };

        // Priority is set before executeOnExecutor so the task is queued with it.
        task.setPriority(Priority.UI_TOP);
        task.executeOnExecutor(TaskManager.getExecutor());

    }

    /**
     * Refresh failures are ignored, so the lists keep their current contents.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    public void onSuccess(RE_GetContacts rp) {
        // 初始化分组信息
        groups = IMContext.getInstance().getContactGroups();
        // After a refresh, the first group is chosen again and reloaded; if the refresh still
        // gives no groups, another refresh is requested.
        if (groups == null || groups.isEmpty()) {
            IMContext.getInstance().updateInfos(ChooseGroupActivity.this);
        } else {
            cGroup = groups.get(0);
            group_name.setText(cGroup.getGroupName());
            loadRelatives();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_text:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.btn_refresh:
            // The dialog is closed in loadRelatives' onPostExecute on both the null path and the
            // filled path.
            displayLoadingDlg("正在刷新......");
            loadRelatives();
            break;
        case R.id.search_img:
            // Search mode: the title bar is hidden and the keyboard is shown for the focused
            // search box.
            tv_title.setVisibility(View.GONE);

            search_view.setVisibility(View.VISIBLE);
            search_text.requestFocus();
            ConfigManager.displayTheKeyboard(this, search_text);
            break;
        case R.id.btn_cancle:
            // Leaving search hides the keyboard and restores the grouped list; the typed text
            // stays in the box.
            ConfigManager.hideTheKeyboard(this, search_text);
            tv_title.setVisibility(View.VISIBLE);
            search_view.setVisibility(View.GONE);
            search_list.setVisibility(View.GONE);
            relativeListView.setVisibility(View.VISIBLE);
            break;
        case R.id.group_switch:
            // Request code 65 is matched in onActivityResult; the picker gets the current group
            // id, or an empty string when no group is selected.
            GroupsActivity.show(this, 65, cGroup != null ? cGroup.getGroupId() : "");
            break;
        default:
            super.onClick(v);
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 65:
            // Only result codes above zero are used: RESULT_OK (-1) and RESULT_CANCELED (0) are
            // both ignored, so the picker must return a code such as 1.
            if (resultCode > 0) {
                String gid = intent.getStringExtra("groupId");
                // An empty id, or an id that IMContext does not resolve to a group, leaves the
                // current group and list unchanged.
                if (!TextUtils.isEmpty(gid)) {
                    ContactGroup selected = IMContext.getInstance().getContactGroupByGroupId(gid);
                    if (selected != null) {
                        cGroup = selected;
                        group_name.setText(cGroup.getGroupName());
                        loadRelatives();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Child rows are contacts too; returning true marks the tap as handled.
        RelativeInfo info = relativesForIMAdapter.getChild(groupPosition, childPosition);
        if (info != null) {
            RongIM.getInstance().startConversation(this, ConversationType.PRIVATE, info.getUserid(), info.getUsername());
            return true;
        }

        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Group rows are themselves contacts, so a tap opens a chat and returning true consumes
        // the click, which keeps the row from expanding or collapsing. A null entry returns false
        // and the list handles the tap normally.
        RelativeInfo info = relativesForIMAdapter.getGroup(groupPosition);
        if (info != null) {
            RongIM.getInstance().startConversation(this, ConversationType.PRIVATE, info.getUserid(), info.getUsername());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(IcRelativeView view) {
        // For a search result, the search UI is closed first, so the grouped list is what shows
        // after the chat screen.
        if(search_view.getVisibility() == View.VISIBLE){
            tv_title.setVisibility(View.VISIBLE);
            search_view.setVisibility(View.GONE);
            search_list.setVisibility(View.GONE);
            relativeListView.setVisibility(View.VISIBLE);
        }
        RongIM.getInstance().startConversation(this, ConversationType.PRIVATE, view.getRelatives().getUserid(), view.getRelatives().getUsername());
    }
}
