/*
 * Hosts a person picker: callers open it through one of the start methods with preselected user
 * ids, a single-select flag and, for log screens, an origin plus log details. initViews reuses or
 * creates ApproveSelectPersonFragment in the container and hands it every intent extra. In
 * multi-select mode the confirm label shows the count given to onSelectNumChanged, and
 * onCommitClick returns the fragment's selected id set and result items in the result intent. The
 * static getMultiSelectResult reads that intent back and merges it into the caller's current list.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.ApproveSelectPersonFragment;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class ApproveSelectPersonActivity extends XLBaseActivity {


    /**
     * Key used in both directions: preselected ids going in and final selected ids coming back.
     */
    public static final String PARAM_SELECTED_LIST = "PARAM_SELECTED_LIST";
    public static final String PARAM_SELECTED_RESULT_LIST = "PARAM_SELECTED_RESULT_LIST";
    public static final String PARAM_SELECTED_SINGLE = "PARAM_SELECTED_SINGLE";

    /**
     * Origin codes; here they only pick the title text, while the log id and user-id keys reach
     * the fragment through the copied extras.
     */
    public static final int FROM_LOG_EDIT = 1;
    public static final int FROM_LOG_FORWARD = 2;
    public static final String PARAM_FROM = "PARAM_FROM";
    public static final String PARAM_LOGID = "PARAM_LOGID";
    public static final String PARAM_CREATE_UID = "PARAM_CREATE_UID";
    public static final String PARAM_RECEIVE_UID = "PARAM_RECEIVE_UID";


    /**
     * Either found in the FragmentManager after recreation or newly added in initViews.
     */
    private ApproveSelectPersonFragment mSelectPersonFragment;

    private TextView mTvTitleRight;

    /**
     * Keeps the existing entries that are still selected and appends newly selected users.
     */
    @NonNull
    public static List<ApproveFlowNodesView.IMode> getMultiSelectResult(@NonNull Intent data,
                                                                        List<ApproveFlowNodesView.IMode> selectList) {

        // Copies the input so the caller's list is never changed; a null or empty input starts
        // from a new empty list.
        List<ApproveFlowNodesView.IMode> oriData;
        if (CommonUtil.isEmpty(selectList)) {
            oriData = new ArrayList<>();
        } else {
            oriData = new ArrayList<>(selectList);
        }

        List<String> selectedData = data.getStringArrayListExtra(PARAM_SELECTED_LIST);
        List<IApproveSelectPersonItem> resultData = (ArrayList<IApproveSelectPersonItem>) data.getSerializableExtra(PARAM_SELECTED_RESULT_LIST);
        // Missing extras count as empty, so a result without PARAM_SELECTED_LIST removes every
        // original entry and returns an empty list.
        if (selectedData == null) {
            selectedData = Collections.emptyList();
        }
        if (resultData == null) {
            resultData = Collections.emptyList();
        }

        Set<String> selectedUidSet = new HashSet<>(selectedData);
        Set<String> existUidSet = new HashSet<>();

        // Keeps original entries whose id is still selected, in their original order, and drops
        // the rest; iterator removal avoids a ConcurrentModificationException.
        Iterator<ApproveFlowNodesView.IMode> iterator = oriData.iterator();
        while (iterator.hasNext()) {
            ApproveFlowNodesView.IMode next = iterator.next();
            if (selectedUidSet.contains(next.getModeId())) {
                existUidSet.add(next.getModeId());
                continue;
            }
            iterator.remove();
        }

        // Appends only selected ids not already present; an id in both lists is kept once.
        // Example: original [A, B], selected [B, C], results for B and C give [B, C], since A is
        // dropped, B stays and C is wrapped and added. A selected id with no result item is not
        // added.
        for (IApproveSelectPersonItem item : resultData) {
            if (selectedUidSet.contains(item.getUserId())
                    && !existUidSet.contains(item.getUserId())) {
                existUidSet.add(item.getUserId());
                oriData.add(new RE_ApproveSetting.WrapperDTO.UsersDTO(item));
            }
        }

        return oriData;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mTvTitleRight = bindViewWithClick(R.id.title_right_text);
        // Multi-select shows a confirm label starting at zero, and the title depends on the
        // origin; any origin other than the two log codes gets the default title.
        if (!getIntent().getBooleanExtra(PARAM_SELECTED_SINGLE, false)) {
            mTvTitleRight.setText("确认(0)");
            TextView titleText = bindView(R.id.title_text);
            int anInt = getIntent().getIntExtra(PARAM_FROM, 0);
            switch (anInt) {
                case FROM_LOG_EDIT:
                case FROM_LOG_FORWARD:
                    titleText.setText("选择发送给");
                    break;
                default:
                    titleText.setText("选择抄送人");
                    break;
            }
            mTvTitleRight.setVisibility(View.VISIBLE);
        } else {
            // In single-select mode the right title text loses its listener, so onCommitClick
            // cannot be reached from it.
            mTvTitleRight.setOnClickListener(null);
        }

        FragmentManager manager = getSupportFragmentManager();
        // After recreation the existing picker fragment is reused, which keeps two copies from
        // being added; any other fragment there is removed in the same transaction that adds a new
        // picker.
        Fragment fragment = manager.findFragmentById(R.id.fl_oaApprove_selectPerson);
        if (fragment instanceof ApproveSelectPersonFragment) {
            mSelectPersonFragment = (ApproveSelectPersonFragment) fragment;
        } else {
            FragmentTransaction fragmentTr = manager.beginTransaction();
            if (fragment != null) {
                fragmentTr.remove(fragment);
            }

            mSelectPersonFragment = ApproveSelectPersonFragment.newInstance(getIntent().getExtras());
            fragmentTr.add(R.id.fl_oaApprove_selectPerson, mSelectPersonFragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            onCommitClick();
        } else {
            super.onClick(v);
        }

    }

    public void onCommitClick() {
        // If doAction returns true the method stops here, without setting a result or finishing.
        if (XLBaseFragment.doAction(mSelectPersonFragment, "ACTION_COMMIT", null)) {
            return;
        }
        // Copies the set into an ArrayList, because putStringArrayListExtra needs one;
        // getMultiSelectResult reads both extras back.
        ArrayList<String> selectedList = new ArrayList<>(mSelectPersonFragment.getSelectedSet());
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, selectedList);
        intent.putExtra(PARAM_SELECTED_RESULT_LIST, mSelectPersonFragment.getResultSelectedList());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_selectperson);
    }

    /**
     * Negative counts are shown as zero, so -1 gives a label with (0).
     */
    public void onSelectNumChanged(int selectCount) {
        if (selectCount < 0) {
            selectCount = 0;
        }
        mTvTitleRight.setText(String.format("确认(%s)", selectCount));
    }

    /**
     * Launches from a fragment, so the result goes to that fragment's onActivityResult; the
     * Activity overload below is otherwise the same.
     */
    public static void start(Fragment from, ArrayList<String> data, boolean singleSelect, int requestCode) {
        Intent intent = new Intent(from.getContext(), ApproveSelectPersonActivity.class);
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, data);
        intent.putExtra(PARAM_SELECTED_SINGLE, singleSelect);
        from.startActivityForResult(intent, requestCode);
    }


    public static void start(Activity from, ArrayList<String> data, boolean singleSelect, int requestCode) {
        Intent intent = new Intent(from, ApproveSelectPersonActivity.class);
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, data);
        intent.putExtra(PARAM_SELECTED_SINGLE, singleSelect);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Always multi-select, with the log-edit title.
     */
    public static void startFromLogEdit(Activity from, ArrayList<String> data, int requestCode) {
        Intent intent = new Intent(from, ApproveSelectPersonActivity.class);
        intent.putStringArrayListExtra(PARAM_SELECTED_LIST, data);
        intent.putExtra(PARAM_SELECTED_SINGLE, false);
        intent.putExtra(PARAM_FROM, FROM_LOG_EDIT);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no preselected list; earlier receivers travel under PARAM_RECEIVE_UID with the log id
     * and creator id for the fragment to read.
     */
    public static void startFromLogForward(Activity from, String logId, String createId, ArrayList<String> data, int requestCode) {
        Intent intent = new Intent(from, ApproveSelectPersonActivity.class);
        intent.putExtra(PARAM_SELECTED_SINGLE, false);
        intent.putExtra(PARAM_FROM, FROM_LOG_FORWARD);
        intent.putExtra(PARAM_LOGID, logId);
        intent.putExtra(PARAM_CREATE_UID, createId);
        intent.putStringArrayListExtra(PARAM_RECEIVE_UID, data);
        from.startActivityForResult(intent, requestCode);
    }

}
