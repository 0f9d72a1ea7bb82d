/*
 * Hosts SelectContactUserFragment for picking contacts. It is launched by addUser, deleteUser or
 * activateGroup with page types 0, 3 and 4, and SelectContactHelper derives the titles from that
 * page type. The launcher's extras are read in initParams and exposed through the
 * ISelectContactFragmentParam getters. doAction handles two actions that update the action-bar
 * title and the right-hand button. Tapping that button returns the fragment's selected contacts as
 * PARAM_SELECTED_LIST with RESULT_OK.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.SelectContactHelper;
import net.fenrezo.im.fragment.SelectContactUserFragment;

public class SelectContactUserV2Activity extends XLBaseActivity implements SelectContactHelper.ISelectContactFragmentParam {

    public static final String PARAM_SELECTED_LIST = "PARAM_SELECTED_LIST";
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static final String PARAM_GROUP_TYPE = "PARAM_GROUP_TYPE";
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";

    private XLActionbarLayout mActionbarLayout;
    private TextView mTvTitleRight;
    /**
     * Read from PARAM_PAGE_TYPE (0, 3 or 4 from the launchers); it is passed to the fragment and
     * to every SelectContactHelper title call.
     */
    private int mPageType;
    private String mGroupId;
    private int mGroupType;
    private String mClassId;

    /**
     * Set when FragmentSwitcher builds the fragment and null until then, which onClick checks
     * before reading the selection.
     */
    private SelectContactHelper.ISelectContactData mSelectContactParam = null;

    /**
     * No class id is put here, so getClassId returns null on this page.
     */
    public static void addUser(Activity activity, String groupId, int groupType, int requestCode) {
        Intent intent = new Intent(activity, SelectContactUserV2Activity.class);
        intent.putExtra("PARAM_PAGE_TYPE", 0);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        intent.putExtra(PARAM_GROUP_TYPE, groupType);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void deleteUser(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, SelectContactUserV2Activity.class);
        intent.putExtra("PARAM_PAGE_TYPE", 3);
        intent.putExtra(PARAM_GROUP_ID, (Serializable) groupId);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void activateGroup(Activity activity, String classId, int groupType, String groupName, int requestCode) {
        Intent intent = new Intent(activity, SelectContactUserV2Activity.class);
        intent.putExtra("PARAM_PAGE_TYPE", 4);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_GROUP_TYPE, groupType);
        intent.putExtra(PARAM_GROUP_NAME, groupName);
        activity.startActivityForResult(intent, requestCode);
    }

    private void updateActionBar() {
        mActionbarLayout = bindView(R.id.actionbar_contactSelect);
        // Starts with count 0, so the title and the right-hand button show their no-selection
        // state until the first count update.
        mActionbarLayout.setTitle(SelectContactHelper.getTitle(mPageType, 0));
        updateRightTitle(0);
    }

    /**
     * Text, colour and enabled state all come from SelectContactHelper for the same page type and
     * count, so they change together.
     */
    private void updateRightTitle(int selectedCount) {
        mTvTitleRight.setText(SelectContactHelper.getRightTitle(mPageType, selectedCount));
        mTvTitleRight.setTextColor(SelectContactHelper.getRightTitleColor(mPageType, selectedCount));
        mTvTitleRight.setEnabled(SelectContactHelper.getRightTitleEnable(mPageType, selectedCount));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    public boolean doAction(String action, Object param) {
        super.doAction(action, param);

        switch (action) {
            case "ACTION_UPDATE_SELECTED_COUNT":
                // param must be an Integer; the cast unboxes it, and any other type throws
                // ClassCastException.
                int selectedCount = (int) param;
                updateRightTitle(selectedCount);
                break;
            case "ACTION_UPDATE_TITLE":
                mActionbarLayout.setTitle(SelectContactHelper.getTitle(mPageType, (int) param));
                // 班级家长群激活的时候会有这回调
                if (mPageType == 4 && CommonUtil.isZero((int) param)) {
                    // A zero count on page type 4 means the group has no other members to pick, so
                    // the user is told so.
                    ToastUtil.xToast("该班级家长群下无其他教师和家长");
                }

                break;
            default:
        }

        // Returns false after handling, whatever super returned.
        return false;
    }

    @Override
    protected void initParams() {
        mPageType = getIntent().getIntExtra("PARAM_PAGE_TYPE", 0);
        mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
        mGroupType = getIntent().getIntExtra(PARAM_GROUP_TYPE, 0);
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
    }

    @Override
    protected void initViews() {
        // The right-hand text view is bound before updateActionBar because updateRightTitle writes
        // to it.
        mTvTitleRight = bindView(R.id.title_right_text);
        mActionbarLayout = bindView(R.id.actionbar_contactSelect);
        updateActionBar();

        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_contactUser_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer integer) {
                // The switcher is only ever asked for key 0, so a single fragment is created; it
                // is kept as mSelectContactParam so that onClick can read its selection.
                SelectContactUserFragment instance = SelectContactUserFragment.newInstance(mPageType);
                mSelectContactParam = instance;
                return instance;
            }
        }.changeFragment(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            if (mSelectContactParam == null) {
                return;
            }
            Intent intent = new Intent();
            // The selection is put as Serializable, so the caller reads PARAM_SELECTED_LIST with
            // getSerializableExtra.
            intent.putExtra(PARAM_SELECTED_LIST, (Serializable) mSelectContactParam.getSelectedContacts());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact_user_v2);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public List<SelectContactHelper.UserContactWrapper> getOriginalUsers() {
        // This activity supplies no preselected users.
        return null;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public String getClassId() {
        return mClassId;
    }

    @Override
    public int getGroupType() {
        return mGroupType;
    }
}
