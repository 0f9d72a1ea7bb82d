/*
 * Shared base for the send-screen presenters: buildRequestParam is final and runs a fixed order of
 * steps. First the overridable checkSendParamPrepared gate; then every selected target in the
 * TargetRepository singleton is sorted into class ids (group models) or user ids; last the
 * buildSendParam hook lets subclasses add their own fields.
 */
package net.fenrezo.im.util.notification.send;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public abstract class BasePresenter implements Contract.Presenter {

    protected final String mType;
    protected Contract.View mView;

    protected BasePresenter(String type) {
        mType = type;
    }

    @Override
    public void setView(@NonNull Contract.View view) {
        mView = view;
    }

    @Override
    public final boolean buildRequestParam(@NonNull NotificationSendParam sendParam) {
        // When the check fails nothing in sendParam is touched and false is returned, so the
        // caller can stop the send.
        if (checkSendParamPrepared()) {
            List<String> idList;
            for (ITargetItemModel model : TargetRepository.getInstance().getTargetSelectedRepo().getSelectedList()) {
                if (model.isGroupModel()) {
                    // The id lists are created only when needed and appended to otherwise, so
                    // calling this twice on one param object adds every id twice.
                    if (sendParam.mClassIds == null) {
                        sendParam.mClassIds = new ArrayList<>();
                    }
                    idList = sendParam.mClassIds;
                } else {
                    if (sendParam.mUserIds == null) {
                        sendParam.mUserIds = new ArrayList<>();
                    }
                    idList = sendParam.mUserIds;
                }
                idList.add(model.getId());
            }

            buildSendParam(sendParam);

            return true;
        }
        return false;
    }

    protected void buildSendParam(@NonNull NotificationSendParam sendParam) {

    }

    /**
     * Subclasses that add checks should call super so the empty-target toast still applies.
     */
    protected boolean checkSendParamPrepared() {
        int selectedTargetCount = getSelectedTargetCount();
        if (selectedTargetCount <= 0) {
            ToastUtil.xToast("请选择通知对象");
            return false;
        }
        return true;
    }

    protected int getSelectedTargetCount() {
        return TargetRepository.getInstance().getTargetSelectedRepo().count();
    }

    @Override
    public boolean onActivityResult(int reqCode, int rspCode, Intent data) {
        return false;
    }

}
