/*
 * Presenter for the student and parent notification target panel. Two check toggles choose who
 * receives the notice, and a popup menu opens a picker for either students or whole classes. The
 * toggle flags feed buildSendParam, canSend and checkSendParamPrepared. initTargetView must run
 * before the click and refresh handlers touch any view: it wires the listeners, pre-checks the
 * student toggle and installs the menu. onTargetSelectChanged then switches between the prompt
 * text and a result row that shows the selected count, worded by the last menu choice.
 */
package net.fenrezo.im.util.notification.send;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class NotificationSendStudentParentPresenter extends BasePresenter implements View.OnClickListener {

    /**
     * Keys of the two popup entries. startSelectTarget passes 3 or 4 to
     * NotificationSendTargetActivity.start for them, and onTargetSelectChanged compares against
     * the student key to pick its wording.
     */
    private static final String MENU_SELECT_STUDENT = "0";
    private static final String MENU_SELECT_CLASS = "1";

    /**
     * Key of the last chosen menu entry, null until the popup is used. Tapping the result row
     * reopens the same picker from it.
     */
    private String mLastTargetMenuKey;
    private List<KeyValuePair> mTargetOptionMenus = new ArrayList<>(2);

    private TextView mTvStudentType;
    private TextView mTvParentType;
    private TextView mTvSelectTarget;

    private View mLayoutSelectResult;
    private TextView mTvSelectResult;

    private boolean mStudentTypeSelect;
    private boolean mParentTypeSelect;


    public NotificationSendStudentParentPresenter(String presenterName) {
        super(presenterName);

        // The add order sets the menu order: select students first, then select classes.
        mTargetOptionMenus.add(new KeyValuePair(MENU_SELECT_STUDENT, "选择学生    "));
        mTargetOptionMenus.add(new KeyValuePair(MENU_SELECT_CLASS, "选择班级    "));
    }


    /**
     * Flips one type toggle and sets the matching check icon at the left of the text; the caller
     * stores the result, so false in gives true and the blue check.
     */
    private boolean onSelectTypeClick(TextView textView, boolean isSelected) {
        boolean isNewCheck = !isSelected;
        textView.setCompoundDrawablesWithIntrinsicBounds(isNewCheck ? R.mipmap.check_blue_right : R.mipmap.check_white_square, 0, 0, 0);
        return isNewCheck;
    }

    private void startSelectTarget(String lastTargetMenuKey) {
        // Concatenation turns a null key into "null", which matches neither case and falls to
        // default, while a switch on a null String would throw NullPointerException.
        String menuKey = "" + lastTargetMenuKey;

        switch (menuKey) {
            case MENU_SELECT_STUDENT:
                NotificationSendTargetActivity.start(mView.getMyActivity(), 3);
                break;
            case MENU_SELECT_CLASS:
                NotificationSendTargetActivity.start(mView.getMyActivity(), 4);
                break;
            default:
                break;
        }

    }

    @Override
    protected void buildSendParam(@NonNull NotificationSendParam sendParam) {
        super.buildSendParam(sendParam);

        // Both types give "3", students only "1" and parents only "2"; with neither, mType keeps
        // whatever the base call set.
        if (mStudentTypeSelect && mParentTypeSelect) {
            sendParam.mType = String.valueOf(3);
        } else if (mStudentTypeSelect) {
            sendParam.mType = String.valueOf(1);
        } else if (mParentTypeSelect) {
            sendParam.mType = String.valueOf(2);
        }

    }

    @Override
    public boolean canSend() {
        // Needs at least one type and at least one selected target, so a parent check with zero
        // targets returns false.
        return (mStudentTypeSelect || mParentTypeSelect) && getSelectedTargetCount() > 0;
    }

    @Override
    protected boolean checkSendParamPrepared() {
        // The type check runs first, so a missing type shows its own toast asking for a
        // notification type before the base checks run.
        if (!mStudentTypeSelect && !mParentTypeSelect) {
            ToastUtil.xToast("请选择通知类型");
            return false;
        }
        return super.checkSendParamPrepared();
    }

    @Override
    public int getTargetLayout() {
        return R.layout.im_stub_notification_send_target_parent;
    }

    @Override
    public void initTargetView(@NonNull View mainView) {
        mTvStudentType = (TextView) mainView.findViewById(R.id.tv_student_check);
        mTvParentType = (TextView) mainView.findViewById(R.id.tv_parent_check);
        mTvSelectTarget = (TextView) mainView.findViewById(R.id.tv_select_target);

        mLayoutSelectResult = mainView.findViewById(R.id.layout_select_result);
        // The result text uses the same tv_select_target id as the prompt, so it is looked up
        // inside the result layout to reach the other view.
        mTvSelectResult = (TextView) mLayoutSelectResult.findViewById(R.id.tv_select_target);
        View layoutSelect = mLayoutSelectResult.findViewById(R.id.layout_select);
        View ivDel = mLayoutSelectResult.findViewById(R.id.iv_delete_select);
        ivDel.setVisibility(View.VISIBLE);
        ivDel.setOnClickListener(this);
        layoutSelect.setOnClickListener(this);
        mTvStudentType.setOnClickListener(this);
        mTvParentType.setOnClickListener(this);

        UIUtils.trySetRippleBg(new View[]{mTvStudentType, mTvParentType, mTvSelectTarget, layoutSelect, ivDel});

        // A simulated click after the listeners are set. The student flag goes from false to true,
        // its icon turns checked and the view is told that data changed, so the panel opens with
        // students selected.
        onClick(mTvStudentType);

        // A pick stores the picked value as the last menu key and opens the picker at once, and
        // the prompt text is not kept as the current selection.
        new PopWindowTextHelper.Builder(mTvSelectTarget, mTargetOptionMenus, R.mipmap.icon_arrow_down_black
                , new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String value, String key) {
                mLastTargetMenuKey = value;
                startSelectTarget(value);
            }
        })
                .setKeepCurrentSelect(false)
                .autoSelectText(false)
                .build()
                .go();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_student_check) {
            mStudentTypeSelect = onSelectTypeClick(mTvStudentType, mStudentTypeSelect);
            mView.notifyDataChanged();
        } else if (id == R.id.tv_parent_check) {
            mParentTypeSelect = onSelectTypeClick(mTvParentType, mParentTypeSelect);
            mView.notifyDataChanged();
        } else if (id == R.id.layout_select) {
            startSelectTarget(mLastTargetMenuKey);
        } else if (id == R.id.iv_delete_select) {
            // Empties the shared selected-target store; this handler does not update the views
            // itself.
            TargetRepository.getInstance().getTargetSelectedRepo().clear();
        }
    }

    @Override
    public void onTargetSelectChanged() {
        int selectCount = getSelectedTargetCount();
        // The views exist only after initTargetView, so earlier calls return without touching the
        // UI.
        if (mTvSelectTarget == null) {
            return;
        }
        if (selectCount <= 0) {
            mTvSelectTarget.setVisibility(View.VISIBLE);
            mLayoutSelectResult.setVisibility(View.GONE);
        } else {
            mTvSelectTarget.setVisibility(View.GONE);
            mLayoutSelectResult.setVisibility(View.VISIBLE);

            TextView tv = mTvSelectResult;
            // The student key gives text like "5名学生" (5 students); any other key, null included,
            // gives a class count such as "5个班级".
            if (CommonUtil.equals(mLastTargetMenuKey, MENU_SELECT_STUDENT)) {
                tv.setText(String.format("%s名学生", selectCount));
            } else {
                tv.setText(String.format("%s个班级", selectCount));
            }
        }
    }
}
