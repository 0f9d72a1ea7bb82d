/*
 * Keeps an editable working copy of one approval setting's users next to the original WrapperDTO.
 * The constructor fills mModeList from wrapperDTO.users, and edits then go to mModeList.
 * processChangedByUser compares the copy with the original, resetModeList discards the edits, and
 * saveModeList writes them back into the wrapper.
 */
package net.fenrezo.app.oa.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class ApproveFlowSettingItemEntity {

    public final String mIcon;
    public final String mTitle;
    @NonNull
    public final ArrayList<RE_ApproveSetting.WrapperDTO.UsersDTO> mModeList;
    @NonNull
    public final RE_ApproveSetting.WrapperDTO mWrapperDTO;
    private boolean mEditMode = false;


    public ApproveFlowSettingItemEntity(@NonNull RE_ApproveSetting.WrapperDTO wrapperDTO) {
        this.mIcon = wrapperDTO.applyIcon;
        this.mTitle = wrapperDTO.applyName;
        this.mWrapperDTO = wrapperDTO;
        this.mModeList = new ArrayList<>();
        this.copyToModeList();
    }

    private void copyToModeList() {
        if (!CommonUtil.isEmpty(mWrapperDTO.users)) {
            mModeList.addAll(mWrapperDTO.users);
        }
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Order matters: sizes are compared first, then modeIds position by position. For example,
     * original [A, B] and edited [B, A] have equal sizes but differ at index 0, so this returns
     * true.
     */
    public boolean processChangedByUser() {
        int modeListSize = mModeList.size();
        if (modeListSize != CommonUtil.getSize(mWrapperDTO.users)) {
            return true;
        }
        if (modeListSize != 0) {
            for (int i = 0; i < modeListSize; i++) {
                if (!CommonUtil.equals(mModeList.get(i).getModeId(), mWrapperDTO.users.get(i).getModeId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void resetModeList() {
        mModeList.clear();
        copyToModeList();
    }

    /**
     * Reuses the wrapper's existing list, clearing it in place so other holders of that list see
     * the saved entries; only a null list is replaced with a new one.
     */
    public void saveModeList() {
        List<RE_ApproveSetting.WrapperDTO.UsersDTO> usersDTOList = mWrapperDTO.users;
        if (usersDTOList == null) {
            mWrapperDTO.users = new ArrayList<>(mModeList.size());
        } else {
            usersDTOList.clear();
        }
        mWrapperDTO.users.addAll(mModeList);
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

}
