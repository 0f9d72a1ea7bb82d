/*
 * Header for the class-space student-application screen. It shows the class code, whether joining
 * needs approval, and how many applications are pending, and it turns taps into confirmation
 * dialogs. bindData fills the views, and updateUI derives the explanatory text from the checkbox's
 * checked state, which the click handler and the dialog callbacks both read and change. Each
 * confirmed dialog calls the ClassSpaceDataHelper passed to setClassSpaceDataHelper, so the helper
 * must be set before a user can confirm anything. The bulk-operation icon opens a menu built from
 * mKeyValuePairs, and the chosen key comes back through onMenuClick.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.ClassSpaceDataHelper;

public class ClassSpaceApplyHeaderView extends LinearLayout implements View.OnClickListener, XLMenuPopup.IMenuOptionListener {

    /**
     * Keys of the bulk-operation menu entries. onMenuClick switches on these constants, so they
     * must match the keys stored in mKeyValuePairs.
     */
    public static final String ALL_AGREE = "ALL_AGREE";
    public static final String ALL_REFUSE = "ALL_REFUSE";

    TextView mTvClassSpaceCode;
    TextView mTvClassSpaceCodeUpdate;
    TextView mTvClassSpaceApplyTip;
    TextView mTvClassSpaceApplyExplain;
    CheckBox mCbIsApply;
    TextView mTvClassSpaceApplyCount;
    ImageView mIvAllOperation;
    TextView mTvNoneApply;

    /**
     * Options for the bulk-operation popup, built once in init. Each entry's key is one of the two
     * constants above.
     */
    private List<KeyValuePair> mKeyValuePairs;

    private ClassSpaceDataHelper mClassSpaceDataHelper;

    public ClassSpaceApplyHeaderView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceApplyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceApplyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here, so the layout is inflated and the listeners are wired
     * however the view is created.
     */
    private void init() {
        LinearLayout.inflate(getContext(), R.layout.view_header_class_space_student_apply, this);
        mTvClassSpaceCode = (TextView) findViewById(R.id.tv_class_space_code);
        mTvClassSpaceCodeUpdate = (TextView) findViewById(R.id.tv_class_space_code_update);
        mTvClassSpaceApplyTip = (TextView) findViewById(R.id.tv_class_space_apply_tip);
        mTvClassSpaceApplyExplain = (TextView) findViewById(R.id.tv_class_space_apply_explain);
        mCbIsApply = (CheckBox) findViewById(R.id.cb_is_apply);
        mCbIsApply.setVisibility(GONE);
        mTvClassSpaceApplyCount = (TextView) findViewById(R.id.tv_class_space_apply_count);
        mIvAllOperation = (ImageView) findViewById(R.id.iv_all_operation);
        mTvNoneApply = (TextView) findViewById(R.id.tv_none_apply);

        mIvAllOperation.setOnClickListener(this);
        mCbIsApply.setOnClickListener(this);
        mTvClassSpaceCodeUpdate.setOnClickListener(this);
        // For school managers and staff, the code-update button is hidden as well as the approval
        // checkbox.
        if (LoginManager.getInstance().isEducationSchoolManager() || LoginManager.getInstance().isEducationStaff()) {
            mTvClassSpaceCodeUpdate.setVisibility(GONE);
            mCbIsApply.setVisibility(GONE);
        }
        UIUtils.trySetRippleBg(mIvAllOperation, R.drawable.transparent_gray_selector);
        mKeyValuePairs = new ArrayList<>();
        mKeyValuePairs.add(new KeyValuePair(ALL_AGREE, "全部同意"));
        mKeyValuePairs.add(new KeyValuePair(ALL_REFUSE, "全部拒绝"));
    }

    /**
     * isOpen is the state before the tap, because onClick passes the negation of the already
     * toggled checkbox. On confirm, the helper receives the checkbox's current value. On cancel,
     * the checkbox is set back to isOpen, which undoes the toggle. For example, if the box was
     * unchecked, the tap makes it checked and isOpen is false; cancelling sets it unchecked again.
     */
    private void showChangeApplyDialog(final boolean isOpen) {
        String title = isOpen ? "关闭申请" : "打开申请";
        String content = isOpen ? "所有学生都可以直接加入班级，无需审核" : "学生申请加入班级，学校管理员或班主任审核后即可加入班级";
        new XLAlertPopup.Builder(getContext(), mCbIsApply)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            mClassSpaceDataHelper.modifyClassCheck(mCbIsApply.isChecked());
                        } else {
                            mCbIsApply.setChecked(isOpen);
                        }
                        // This runs after both branches so the text matches whatever checked state
                        // is left.
                        updateUI();
                    }
                })
                .build()
                .show();
    }

    /**
     * isAll true approves every pending application and false rejects them. Only a positive click
     * reaches the helper; cancelling does nothing.
     */
    private void showOperationDialog(final boolean isAll) {
        String title = isAll ? "全部同意" : "全部拒绝";
        String content = isAll ? "你确定要全部同意学会申请吗？" : "你确定要全部拒绝学会申请吗？";
        new XLAlertPopup.Builder(getContext(), mCbIsApply)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            mClassSpaceDataHelper.checkAllJoinClass(isAll);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Only a confirmed click asks the helper to change the code. This view does not refresh
     * mTvClassSpaceCode itself, so the new code appears only when bindData is called again.
     */
    private void showUpdateClassCodeDialog() {
        new XLAlertPopup.Builder(getContext(), mCbIsApply)
                .setTitle("更新班级码")
                .setContent("所有学生只能通过班级码加入班级，是否确认？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            mClassSpaceDataHelper.modifyClassCode();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The text depends only on the checkbox, so this must run after any change to its checked
     * state.
     */
    private void updateUI() {
        if (!mCbIsApply.isChecked()) {
            mTvClassSpaceApplyTip.setText("无需申请");
            mTvClassSpaceApplyExplain.setText("学生申请后就可以加入班级");
        } else {
            mTvClassSpaceApplyTip.setText("申请加入");
            mTvClassSpaceApplyExplain.setText("学生输入班级码，学校管理员或班主任审核后即可加入班级");
        }
    }

    /**
     * A count of zero shows the empty placeholder and hides the bulk-operation icon, so bulk
     * actions cannot start when there is nothing to act on. A count of 3 fills in 3 and shows the
     * icon. setChecked comes before updateUI so the text reflects isOpen.
     */
    public void bindData(String code, int count, boolean isOpen) {
        mTvClassSpaceCode.setText(code);
        mTvClassSpaceApplyCount.setText(String.format("学生申请(%d)", count));
        mCbIsApply.setChecked(isOpen);
        if (count == 0) {
            mTvNoneApply.setVisibility(VISIBLE);
            mIvAllOperation.setVisibility(GONE);
        } else {
            mTvNoneApply.setVisibility(GONE);
            mIvAllOperation.setVisibility(VISIBLE);
        }
        updateUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_all_operation) {
            new XLMenuPopup.Builder(getContext(), v)
                    .setOptionList(mKeyValuePairs)
                    .setMenuOptionListener(this)
                    .build()
                    .show();

        } else if (id == R.id.cb_is_apply) {
            // The CheckBox has already toggled itself when this listener runs, so negating its
            // state recovers the value from before the tap.
            showChangeApplyDialog(!mCbIsApply.isChecked());
        } else if (id == R.id.tv_class_space_code_update) {
            showUpdateClassCodeDialog();
        }
    }

    @Override
    public void onMenuClick(String optionKey, String optionValue) {
        // Keys other than the two constants are ignored.
        switch (optionKey) {
            case ALL_AGREE:
                showOperationDialog(true);
                break;
            case ALL_REFUSE:
                showOperationDialog(false);
                break;
        }
    }

    /**
     * This must be called before any dialog can be confirmed, because the dialog callbacks use the
     * helper directly.
     */
    public void setClassSpaceDataHelper(ClassSpaceDataHelper classSpaceDataHelper) {
        mClassSpaceDataHelper = classSpaceDataHelper;
    }
}
