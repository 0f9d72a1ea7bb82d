/*
 * Shows the signed-in user's contacts for one selected contact group in an expandable list. It
 * lets the user switch groups through GroupsActivity, filter contacts by name, and open a private
 * RongIM chat with a tapped contact. The selected group lives in cGroup; onResume,
 * onActivityResult and onSuccess each set it and then call loadRelatives, which fetches that
 * group's relatives in a background task and refills relativesForIMAdapter. When no groups are
 * cached, IMContext.updateInfos is asked to fetch them, and onSuccess then picks the first group.
 * Name matches appear in searchListView, which takes the place of relativeListView while there are
 * results.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.im.GroupsActivity;
import net.fenrezo.xuelets.activity.im.IMContext;
import net.fenrezo.xuelets.activity.im.adapter.RelativesForIMAdapter;
import net.fenrezo.xuelets.activity.im.model.ContactGroup;
import net.fenrezo.xuelets.activity.im.model.RelativeInfo;
import net.fenrezo.xuelets.adapters.RelativesAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.model.re.RE_GetContacts;
import net.fenrezo.xuelets.ui.ClearEditText;
import net.fenrezo.xuelets.view.IcRelativeView;

public class MainContactFragment extends XLBaseFragment implements TextWatcher, View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, IMContext.GetContactsListener, IcRelativeView.RelativeViewListener {

    public static final String className = MainContactFragment.class.getName();

    /**
     * Identifies the GroupsActivity result in onActivityResult.
     */
    private static final int GROUP_REQUEST_CODE = 0x41;

    private TextView cancel;
    TextView groupNameView;
    View relativeView;
    private VPullListView searchListView;
    private ClearEditText searchEditText;
    RelativesForIMAdapter relativesForIMAdapter;
    private RelativesAdapter relativesAdapter;
    private View searchView;
    ExpandableListView relativeListView;
    /**
     * Currently selected group, null until one is chosen; loadRelatives reads it inside its
     * background task and the search scopes its lookup to it.
     */
    ContactGroup cGroup;
    /**
     * Contact groups cached by IMContext, re-read in onResume and onSuccess.
     */
    List<ContactGroup> groups;

    public MainContactFragment() {
    }

    /**
     * Unlike the Bundle variant, this sets no arguments and calls setIsNeedReset(true).
     */
    public static MainContactFragment newInstance() {

        MainContactFragment fragment = new MainContactFragment();
        fragment.setIsNeedReset(true);
        return fragment;
    }

    public static MainContactFragment newInstance(Bundle args) {
        MainContactFragment fragment = new MainContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_contact;
    }

    @Override
    protected void initViews() {
        groupNameView = bindView(R.id.groupNameView);
        bindViewWithClick(R.id.openGroups);
        relativeView = bindViewWithClick(R.id.relativeView);
        searchView = bindViewWithClick(R.id.search_layout);
        cancel = (TextView) bindViewWithClick(R.id.cancel);
        searchEditText = bindView(R.id.search_keywords);
        searchEditText.addTextChangedListener(this);

        relativeListView = bindView(R.id.listView);
        relativesForIMAdapter = new RelativesForIMAdapter(getActivity());
        // Removes the default expand arrow from group rows.
        relativeListView.setGroupIndicator(null);
        relativeListView.setAdapter(relativesForIMAdapter);
        relativeListView.setOnGroupClickListener(this);
        relativeListView.setOnChildClickListener(this);

        searchListView = bindView(R.id.list);
        relativesAdapter = new RelativesAdapter(getActivity());
        // Search results are a flat list without children; taps on them reach
        // onClick(IcRelativeView) through the listener.
        relativesAdapter.setHasChrildren(false);
        relativesAdapter.setListener(this);
        searchListView.setAdapter(relativesAdapter);
        // Hidden at start; afterTextChanged shows it only when a search has matches.
        searchListView.setVisibility(View.GONE);
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String key, Object data) {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The openGroups view opens the search panel and keyboard; the group picker is reached
            // through relativeView instead.
            case R.id.openGroups:
                searchView.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                ConfigManager.displayTheKeyboard(getActivity(), searchEditText);
                break;
            case R.id.relativeView:
                // Passes the current group's id, or an empty string when no group is selected yet.
                GroupsActivity.show(this, GROUP_REQUEST_CODE, cGroup != null ? cGroup.getGroupId() : "");
                break;

            case R.id.cancel:
                // Cancel hides the keyboard and search panel and brings back the main list; the
                // typed text is not cleared.
                ConfigManager.hideTheKeyboard(getActivity(), searchEditText);
                searchView.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                relativeListView.setVisibility(View.VISIBLE);


                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GROUP_REQUEST_CODE:
                // Only a positive result code that comes with an Intent is handled; any other
                // result keeps the current group.
                if (resultCode > 0 && data != null) {
                    String groupId = data.getStringExtra("groupId");
                    if (!TextUtils.isEmpty(groupId)) {

                        ContactGroup cg = IMContext.getInstance().getContactGroupByGroupId(groupId);
                        // An id that IMContext does not know leaves cGroup and the list unchanged.
                        if (cg != null) {
                            cGroup = cg;
                            groupNameView.setText(cGroup.getGroupName());
                            loadRelatives();


                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        groups = IMContext.getInstance().getContactGroups();
        // The Handler is created on the main thread here, so the runnable runs on it 200 ms later
        // and may touch views.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Three cases: keep and reload an existing selection; else take the first cached
                // group; else hide the group header and request contacts, leaving onSuccess to
                // finish the selection.
                if (cGroup != null) {
                    relativeView.setVisibility(View.VISIBLE);
                    groupNameView.setText(cGroup.getGroupName());
                    loadRelatives();
                } else {
                    if (groups != null && !groups.isEmpty()) {
                        cGroup = groups.get(0);
                        relativeView.setVisibility(View.VISIBLE);
                        groupNameView.setText(cGroup.getGroupName());
                        loadRelatives();
                    } else {
                        relativeView.setVisibility(View.GONE);
                        IMContext.getInstance().updateInfos(MainContactFragment.this);
                    }
                }
            }
        };
        handler.postDelayed(runnable, 200);
    }

    final void loadRelatives() {
        PriorityAsyncTask<Object, String, ArrayList<RelativeInfo>> task = new PriorityAsyncTask<Object, String, ArrayList<RelativeInfo>>() {
            @Override
            protected ArrayList<RelativeInfo> doInBackground(Object... params) {
                // cGroup is read when the task runs, not when it was created; a null yields a null
                // result, which onPostExecute treats as a need to refresh contacts.
                if (cGroup == null) {
                    return null;
                }
                return IMContext.getInstance().getRelativesByGroupId(LoginManager.getInstance().getUserId(), cGroup.getGroupId());
            }

            @Override
            protected void onPostExecute(ArrayList<RelativeInfo> relativeInfos) {
                super.onPostExecute(relativeInfos);
                // A null result triggers updateInfos; when that succeeds, onSuccess selects the
                // first group and calls loadRelatives again.
                if (relativeInfos == null) {
                    dismissLoadingDlg();
                    IMContext.getInstance().updateInfos(MainContactFragment.this);
                } else {
                    // Only the request flags TEACHER_1, PARENT_0 and PARENT_1 make group rows
                    // expandable; every other flag gives a flat list.
                    if ("TEACHER_1".equals(cGroup.getRequestFlag()) || "PARENT_0".equals(cGroup.getRequestFlag()) || "PARENT_1".equals(cGroup.getRequestFlag())) {
                        relativesForIMAdapter.setHasChrildren(true);
                    } else {
                        relativesForIMAdapter.setHasChrildren(false);
                    }

                    // Clearing before adding keeps a previous group's relatives out of the new
                    // list; setting the adapter again redraws the list.
                    relativesForIMAdapter.clearGroups();
                    relativesForIMAdapter.addGroupCollection(relativeInfos);
                    relativeListView.setAdapter(relativesForIMAdapter);

                    dismissLoadingDlg();
                }

            }
        };
        // Runs at UI_TOP priority on the shared executor from TaskManager.
        task.setPriority(Priority.UI_TOP);
        task.executeOnExecutor(TaskManager.getExecutor());

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Earlier results are dropped on every edit; when the text becomes empty, the list stays
        // empty but its visibility is left as it was.
        relativesAdapter.removeAll();
        if (!TextUtils.isEmpty(searchEditText.getText().toString())){
            List<RelativeInfo> rList;
            // Searches only the selected group when there is one, otherwise without a group
            // filter.
            if (cGroup != null) {
                rList = IMContext.getInstance().getRelativesByUserName(searchEditText.getText().toString(), LoginManager.getInstance().getUserId(), cGroup.getGroupId());
            } else {
                rList = IMContext.getInstance().getRelativesByUserName(searchEditText.getText().toString(), LoginManager.getInstance().getUserId());
            }
            // With no match the main list is shown again, so an unmatched query never leaves a
            // blank screen.
            if (rList == null || rList.isEmpty()) {
                searchListView.setVisibility(View.GONE);
                relativeListView.setVisibility(View.VISIBLE);
            } else {
                relativesAdapter.addRelatives(rList);
                searchListView.setAdapter(relativesAdapter);
                searchListView.setVisibility(View.VISIBLE);
                relativeListView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSuccess(RE_GetContacts response) {
        // Always switches to the first group, replacing any earlier selection.
        groups = IMContext.getInstance().getContactGroups();
        if (groups != null && !groups.isEmpty()) {
            cGroup = groups.get(0);
            relativeView.setVisibility(View.VISIBLE);
            groupNameView.setText(cGroup.getGroupName());
            loadRelatives();
        }
    }

    /**
     * Errors are ignored, so the screen keeps whatever it last showed.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Tapping a group row opens a private chat with that relative; returning true marks the
        // click handled, while false for a missing row leaves the list's default group-click
        // handling in place.
        RelativeInfo ri = relativesForIMAdapter.getGroup(groupPosition);
        if (ri != null) {
            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, ri.getUserid(), ri.getUsername());
            return true;
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Child rows exist only for the expandable request flags and open a chat the same way.
        RelativeInfo ri = relativesForIMAdapter.getChild(groupPosition, childPosition);
        if (ri != null) {
            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, ri.getUserid(), ri.getUsername());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(IcRelativeView view) {
        // Closes the search panel before opening the chat, so returning to this screen shows the
        // main list.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            relativeListView.setVisibility(View.VISIBLE);
        }

        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, view.getRelatives().getUserid(), view.getRelatives().getUsername());
    }
}
