/*
 * Binds each viewer of a class live session into a row with avatar, name plus role suffix, and
 * school or education-body name. A constructor flag decides whether an online/away status block is
 * shown, and convert reads it on every bind. The avatar URL is resolved through XLInfoSyncManager,
 * then loaded with a circular-avatar option.
 */
package net.fenrezo.app.live.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.SimpleCircleView;
import net.fenrezo.app.live.model.RE_ClassLivePeople;
import net.fenrezo.app.oa.R;

public class ClassLivePeopleAdapter extends XLBaseAdapter<RE_ClassLivePeople.ClassLivePeopleDTO, XLBaseViewHolder> {
    /**
     * Set only in the constructor and never changed, so switching status display means building a
     * new adapter.
     */
    private boolean mNeedShowUserStatus;

    public ClassLivePeopleAdapter(boolean needShowUserStatus) {
        super(R.layout.class_live_people_item);
        mNeedShowUserStatus = needShowUserStatus;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_ClassLivePeople.ClassLivePeopleDTO dto) {
        if (mNeedShowUserStatus) {
            holder.setVisibility(R.id.ll_classLivePeople_stateContainer, View.VISIBLE);
            boolean isOnline = CommonUtil.isOne(dto.watchStatus);
            // One ARGB value, opaque green when online and opaque grey otherwise, tints both the
            // dot and the label so the two always match.
            int colorRes = isOnline ? 0xff00BE43 : 0xff999999;
            SimpleCircleView stateDot = holder.getView(R.id.vw_classLivePeople_stateDot);
            stateDot.setCircleColor(colorRes);
            holder.setTextColor(R.id.vw_classLivePeople_stateText, colorRes);
            holder.setText(R.id.vw_classLivePeople_stateText, isOnline ? "在线" : "离开");
        } else {
            holder.setVisibility(R.id.ll_classLivePeople_stateContainer, View.GONE);
        }

        holder.bindImage(R.id.iv_classLivePeople_avatar,
                XLInfoSyncManager.getInstance().getAvatarUrl(dto.userIcon),
                ImageManager.getCommonProvider().getCircleAvatarOption());

        // The name is shortened via StringUtil.ellipsize with limit 4 before any suffix is added,
        // so the suffix is never cut. Teachers get the teacher tag. Students get their class name
        // only when it is non-empty. Everyone else gets no suffix.
        String userNameStr = StringUtil.ellipsize(dto.userName, 4);
        if (LoginManager.isTeacher(dto.identityId)) {
            userNameStr += " · 教师";
        } else if (LoginManager.isStudent(dto.identityId) && !TextUtils.isEmpty(dto.className)) {
            userNameStr += " · " + dto.className;
        }

        holder.setText(R.id.iv_classLivePeople_name, userNameStr);

        // Education identities show educationalName; all others show schoolName.
        String schoolName = LoginManager.isEducation(dto.identityId) ? dto.educationalName : dto.schoolName;
        holder.setText(R.id.iv_classLivePeople_location,schoolName);

    }
}
