/*
 * Drill-down presenter for schools grouped by area: groups come from the school repository's area
 * groups, and items are the schools of the group id taken from the stack. For users whose area
 * code has exactly AREA_CODE_LENGTH characters, the group layer is skipped and a person list opens
 * straight at the top group id.
 */
package net.fenrezo.im.util.notification.target;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetItemPersonFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetSchoolByPresenter extends TargetContract.BaseTargetGroupPresenter {

    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The stack is not read, so every call asks for the same set of area groups.
        TargetRepository.getInstance().getSchoolRepo().fetchSchoolGroupOfArea(refresh, callBack);
    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
        // The id of the group being opened is read from the navigation stack and scopes the school
        // list.
        String poppedId = NotificationUtil.popGroupId(stack);
        TargetRepository.getInstance().getSchoolRepo().fetchSchoolListOfArea(refresh, poppedId, new TargetContract.ReqCallBackTargetItemWrapper(callBackV2));
    }

    private static final int AREA_CODE_LENGTH = 6;

    /**
     * True only for a logged-in user whose area code has exactly 6 characters; for example, a
     * 6-character code gives true, a 4-character code gives false, and a null user or an empty
     * code gives false.
     */
    private boolean isArea() {
        M_User m_user = LoginManager.getInstance().getUser();
        if (m_user != null) {
            String areaCode = m_user.getAreaCode();
            return !TextUtils.isEmpty(areaCode) && areaCode.length() == AREA_CODE_LENGTH;
        } else {
            return false;
        }
    }

    @Override
    @NonNull
    public NotificationTargetLayerFragment createTargetChildFragment(int position, ITargetGroupModel targets) {
        // When isArea holds, every position yields a person list at the top group id, whatever
        // model is passed in.
        if (isArea()) {
            return NotificationTargetItemPersonFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
        } else {
            return super.createTargetChildFragment(position, targets);
        }
    }

    @Override
    @NonNull
    public String getTopGroupName() {
        // The top layer is labelled with the logged-in user's relative name.
        return LoginManager.getInstance().getRelativeName();
    }
}
