/*
 * Lets the user pick contact groups, either classes or area schools depending on the launch type,
 * and returns the selection to the caller. Check state is held by the ContactGroup items and a
 * data helper taken from ContactManger's singleton. The rows, the select-all header and the
 * per-group screen opened from a row all change that same state. The helper is reset in
 * initParams, loads groups asynchronously and calls back onPrepared. Each change is followed by
 * updateUI so the header icon matches the helper's overall status, and confirming stores the
 * choice in XLGlobalManager temp variables and finishes with result code 100.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactGroupAdapter;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.helper.contact.SelectContactGroupDataHelper;

public class SelectContactGroupActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, SelectContactGroupDataHelper.OnDataPrepared {
    /**
     * Launch types; any value other than TYPE_AREA selects the class helper.
     */
    public static final int TYPE_CLASS = 0;
    public static final int TYPE_AREA = 1;
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private LoadingIndicatorView mLoadingIndicatorView;
    ImageView mIvAllCheck;
    XLRecyclerView mRvContactGroup;
    TextView mTvAllCheck;
    TextView mTvAllUnCheck;
    SelectContactGroupDataHelper mContactGroupDataHelper;
    ContactGroupAdapter mContactGroupAdapter;
    XLActionbarLayout mContactGroupActionBar;
    private int mType;

    /**
     * Started for a result, so the caller's onActivityResult receives code 100 when the user
     * confirms.
     */
    public static void show(Activity activity, int type, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, type);
        intent.setClass(activity, SelectContactGroupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_select_contact_group);
        setStatusBarColor(0xFF4285F4);
    }

    private void bindView() {
        mContactGroupActionBar = bindView(R.id.contact_group_action_bar);
        mIvAllCheck = bindView(R.id.iv_all_check);
        mRvContactGroup = bindView(R.id.rv_contact_group);
        mTvAllCheck = bindView(R.id.tv_all_check);
        mTvAllUnCheck = bindView(R.id.tv_all_un_check);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // All three header controls route to onClick below.
        mIvAllCheck.setOnClickListener(this);
        mTvAllCheck.setOnClickListener(this);
        mTvAllUnCheck.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvAllCheck, R.drawable.selector_transparent_gray);
        UIUtils.trySetRippleBg(mTvAllUnCheck, R.drawable.selector_transparent_gray);
        mContactGroupAdapter = new ContactGroupAdapter();
        mRvContactGroup.setAdapter(mContactGroupAdapter);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to TYPE_CLASS when the extra is absent.
            mType = intent.getIntExtra(PARAM_TYPE, TYPE_CLASS);
        }
        if (mType == TYPE_AREA) {
            mContactGroupDataHelper = ContactManger.getInstance().getAreaSchoolDataHelper();
        } else {
            mContactGroupDataHelper = ContactManger.getInstance().getTeacherClassDataHelper();
        }
        // Registers this screen for the async result, then clears checks and disabled marks left
        // on the shared helper from an earlier use, so each opening starts with nothing selected.
        mContactGroupDataHelper.setOnDataPrepared(this);
        mContactGroupDataHelper.unCheckAll();
        mContactGroupDataHelper.clearUnEnable();
    }

    @Override
    protected void initViews() {
        bindView();
        // Passing this activity as the listener makes an error retry call onErrorReLoadData, which
        // reloads through getData.
        mLoadingIndicatorView.readyForWork(this, mRvContactGroup, mTvAllCheck, mTvAllUnCheck, mIvAllCheck);
        mLoadingIndicatorView.setLoadingText("正在获取数据...");
        mLoadingIndicatorView.setEmptyText("暂无数据");
        getData();
    }

    private void getData() {
        mLoadingIndicatorView.loading();
        // Result arrives later in onPrepared.
        mContactGroupDataHelper.getDataAsync();
    }

    @Override
    public void onPrepared(List<ContactGroup> contactGroups) {
        // A null or empty result shows the empty state and attaches no click listeners; otherwise
        // the groups replace the adapter contents.
        if (CommonUtil.isEmpty(contactGroups)) {
            mLoadingIndicatorView.empty();
        } else {
            mContactGroupAdapter.clearAndAddAll(contactGroups);
            mLoadingIndicatorView.success();
            mContactGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Row tap opens the member screen for that group; the boolean tells it whether
                    // this screen runs in area mode.
                    SelectContactUserActivity.show(SelectContactGroupActivity.this, mContactGroupAdapter.getItem(position), mType == TYPE_AREA);
                }
            });
            mContactGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Child click toggles the whole group: a fully checked group is cleared, and
                    // one in any other state becomes fully checked.
                    ContactGroup curItem = mContactGroupAdapter.getItem(position);
                    // 3: all checked
                    if (curItem.checkStatus() == 3) {
                        curItem.clearCheck();
                    } else {
                        curItem.checkAll();
                    }
                    // Header icon is refreshed first because one group's change can alter the
                    // overall status; then only this row is redrawn.
                    updateUI();
                    mContactGroupAdapter.notifyActualItemChanged(position);
                }
            });
            updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_all_check || id == R.id.tv_all_check) {
            // Header tap toggles like a row: all checked clears everything, and any other status
            // checks everything.
            if (mContactGroupDataHelper.getCheckStatus() == 3) {
                mContactGroupDataHelper.unCheckAll();
            } else {
                mContactGroupDataHelper.checkAll();
            }
        } else if (id == R.id.tv_all_un_check) {
            mContactGroupDataHelper.unCheckAll();
        } else if (id == R.id.title_right_text) {
            finishResult();
        } else if (id == R.id.title_left_image) {
            finish();
        }
        // Runs after every click, including back and confirm, so the header and all rows reflect
        // the helper's state.
        updateUI();

        if (mContactGroupAdapter != null) {
            mContactGroupAdapter.notifyDataSetChanged();
        }
    }

    private void finishResult() {
        if (mContactGroupDataHelper != null) {
            // Area mode stores school ids under the same key used for class ids and stores no
            // groups; class mode stores both the ids and the checked groups. If the helper is
            // null, nothing is stored but result 100 is still returned.
            if (mType == TYPE_AREA) {
                XLGlobalManager.getInstance().putTempVariable("TEACHER_CLASS_CHECK_IDS",
                        mContactGroupDataHelper.getCheckSchoolIds());
            } else {
                XLGlobalManager.getInstance().putTempVariable("TEACHER_CLASS_CHECK_IDS",
                        mContactGroupDataHelper.getCheckIds());

                XLGlobalManager.getInstance().putTempVariable("TEACHER_CLASS_GROUPS",
                        mContactGroupDataHelper.getCheckGroups());
            }


        }
        setResult(100);
        finish();
    }

    private void updateUI() {
        // -1: none checked, 2: partly checked, 3: all checked
        switch (mContactGroupDataHelper.getCheckStatus()) {
            case 3:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_right);
                break;
            case -1:
                mIvAllCheck.setImageResource(R.mipmap.check_white_square);
                break;
            case 2:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_square);
                break;
            // Any other status leaves the icon as it was.
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 is handled, whatever the request code; the returned group name and
        // ids are handed to the helper to update that group's check state, then every row is
        // redrawn.
        if (resultCode == 1000) {
            String groupName = (String) data.getSerializableExtra("CONTACT_GROUP");
            String groupIds = (String) data.getSerializableExtra("CONTACT_GROUP_IDS");
            mContactGroupDataHelper.changeGroupDataCheckStatus(groupName, groupIds);
            mContactGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getData();
    }
}
