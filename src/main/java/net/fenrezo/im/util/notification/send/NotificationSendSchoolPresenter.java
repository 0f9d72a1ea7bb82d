/*
 * Send-target presenter for schools, where sending needs two choices: target schools and at least
 * one notification type. Tapping the target row opens the picker with category 2. Tapping the type
 * row opens NotificationSendTypeActivity with request code 21, and its result comes back through
 * onActivityResult into mSelectedTypeList. That list then drives the type label, canSend and the
 * receive-type, grade and subject fields added in buildSendParam.
 */
package net.fenrezo.im.util.notification.send;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.im.activity.NotificationSendTypeActivity;
import net.fenrezo.im.model.NotificationSendTypeDTO;
import net.fenrezo.im.model.RE_UserAuthority;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class NotificationSendSchoolPresenter extends BasePresenter implements View.OnClickListener {
    private static final int RC_NOTIFICATION_SEND_TYPE = 21;
    private android.view.View mLayoutSelectTarget;
    private TextView mTvSelectTarget;
    private android.view.View mViewDeleteSelectTarget;
    private TextView mTvSelectType;

    /**
     * Null until a type result arrives; replaced whole on each successful type pick.
     */
    @Nullable
    private ArrayList<NotificationSendTypeDTO> mSelectedTypeList;

    public NotificationSendSchoolPresenter(String type) {
        super(type);
    }

    @Override
    public int getTargetLayout() {
        return R.layout.im_stub_notification_send_target_school;
    }

    @Override
    public void initTargetView(@NonNull android.view.View targetView) {
        mLayoutSelectTarget = targetView.findViewById(R.id.layout_select);
        mTvSelectTarget = (TextView) targetView.findViewById(R.id.tv_select_target);
        mViewDeleteSelectTarget = targetView.findViewById(R.id.iv_delete_select);
        mTvSelectType = (TextView) targetView.findViewById(R.id.tv_select_type);

        mLayoutSelectTarget.setOnClickListener(this);
        mViewDeleteSelectTarget.setOnClickListener(this);
        mTvSelectType.setOnClickListener(this);
        UIUtils.trySetRippleBg(mLayoutSelectTarget, mViewDeleteSelectTarget, mTvSelectType);
    }

    @Override
    public boolean onActivityResult(int reqCode, int rspCode, Intent data) {
        // Any result for this request code is consumed and reports true, but only RESULT_OK
        // replaces the types; a cancel keeps the earlier selection.
        if (reqCode == RC_NOTIFICATION_SEND_TYPE) {
            if (rspCode == Activity.RESULT_OK) {
                //目标类型
                mSelectedTypeList = NotificationSendTypeActivity.getSelectedTypes(data);
                onTargetTypeChanged();
            }
            return true;
        }


        return super.onActivityResult(reqCode, rspCode, data);
    }

    @Override
    public void onClick(android.view.View v) {
        if (R.id.layout_select == v.getId()) {
            int classifyType = 2;
            NotificationSendTargetActivity.start(mView.getMyActivity(), classifyType);
        } else if (v.getId() == R.id.iv_delete_select) {
            TargetRepository.getInstance().getTargetSelectedRepo().clear();
        } else if (v.getId() == R.id.tv_select_type) {
            // The current type list is passed along when the type screen is opened.
            NotificationSendTypeActivity.show(mView.getMyActivity(), RC_NOTIFICATION_SEND_TYPE, mSelectedTypeList);
        }
    }

    @Override
    public void onTargetSelectChanged() {
        int selectedTargetCount = getSelectedTargetCount();
        if (mTvSelectTarget == null) {
            return;
        }
        mViewDeleteSelectTarget.setVisibility(android.view.View.GONE);
        if (selectedTargetCount <= 0) {
            mTvSelectTarget.setText("");
            return;
        }
        // For 2 schools the label reads "2所学校".
        mTvSelectTarget.setText(String.format("%s所学校", selectedTargetCount));
        mViewDeleteSelectTarget.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Rebuilds the type label and then notifies the view, because canSend depends on the type list
     * as well as the targets.
     */
    private void onTargetTypeChanged() {
        if (mTvSelectType == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        if (!CommonUtil.isEmpty(mSelectedTypeList)) {
            for (NotificationSendTypeDTO typeDTO : mSelectedTypeList) {
                // Types with an empty description are skipped, and isFirst ensures no leading
                // space even when the first entries are skipped: descriptions "A", "", "B" give "A
                // B".
                if (TextUtils.isEmpty(typeDTO.mDesc)) {
                    continue;
                }


                if (!isFirst) {
                    builder.append(' ');
                }
                builder.append(typeDTO.mDesc);
                isFirst = false;
            }
        }
        mTvSelectType.setText(builder);
        if (mView != null) {
            mView.notifyDataChanged();
        }
    }


    @Override
    public boolean canSend() {
        // Both conditions are needed, so the button stays disabled until schools and at least one
        // type are picked.
        return getSelectedTargetCount() > 0
                && !CommonUtil.isEmpty(mSelectedTypeList);
    }

    @Override
    protected boolean checkSendParamPrepared() {
        // The type check runs before the base target check, so with nothing chosen the type toast
        // is the one shown.
        if (CommonUtil.isEmpty(mSelectedTypeList)) {
            ToastUtil.xToast("请选择通知类型");
            return false;
        }
        return super.checkSendParamPrepared();
    }

    @Override
    protected void buildSendParam(@NonNull NotificationSendParam sendParam) {
        super.buildSendParam(sendParam);

        // mSelectedTypeList is non-null here, because buildRequestParam only calls this hook after
        // checkSendParamPrepared has passed its empty check.
        sendParam.mSchoolReceiveTypes = new ArrayList<>(mSelectedTypeList.size());
        for (NotificationSendTypeDTO typeDTO : mSelectedTypeList) {
            // Receive types get a fresh list on every call, while grades and subjects below are
            // appended to any existing lists.
            sendParam.mSchoolReceiveTypes.add(String.valueOf(typeDTO.mType));
            if (!CommonUtil.isEmpty(typeDTO.mSelectedGrades)) {
                // Grades and subjects from all types go into one flat list, created lazily and
                // sized from the first type that has any; duplicates stay, so two types both
                // holding grade g1 yield [g1, g1].
                if (sendParam.mGrades == null) {
                    sendParam.mGrades = new ArrayList<>(typeDTO.mSelectedGrades.size());
                }
                for (RE_UserAuthority.GradeDTO gradeDTO : typeDTO.mSelectedGrades) {
                    sendParam.mGrades.add(gradeDTO.gradeId);
                }
            }
            if (!CommonUtil.isEmpty(typeDTO.mSelectedSubjects)) {
                if (sendParam.mSubjects == null) {
                    sendParam.mSubjects = new ArrayList<>(typeDTO.mSelectedSubjects.size());
                }
                for (RE_UserAuthority.SubjectDTO subjectDTO : typeDTO.mSelectedSubjects) {
                    sendParam.mSubjects.add(subjectDTO.subjectId);
                }
            }
        }
    }
}
