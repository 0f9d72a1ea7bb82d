/*
 * Binds live-room members with their audio and video state. Each row shows the avatar, the name
 * with a "（我）" suffix for the current user, a raised-hand marker, a class or 教师 label, and mic and
 * camera icons that show locked, on or off. Mic and camera taps reach the host as child clicks.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.util.UserAVStateModel;

public class LiveUserListAdapter extends XLBaseAdapter<UserAVStateModel, XLBaseViewHolder> {
    /**
     * The teacher role is read from the login manager once, when the adapter is created, not on
     * each bind.
     */
    private boolean isTeacher = LoginManager.getInstance().isTeacher();
    private String mTeacherId;
    private String mUserId;

    public LiveUserListAdapter(String teacherId, String userId) {
        super(R.layout.item_live_user_list);
        mTeacherId = teacherId;
        mUserId = userId;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, UserAVStateModel item) {
        helper.bindImage(R.id.iv_liveUser_avatar, item.userModel.getAvatar());
        helper.setText(R.id.iv_liveUser_name, String.format("%s%s", item.userModel.getName(), mUserId.equals(item.userId) ? "（我）" : ""));
        helper.setVisibility(R.id.iv_liveUser_handsUp, item.handsUp ? View.VISIBLE : View.GONE);
        // Only the teacher id passed in gets 教师; every other user shows className.
        helper.setText(R.id.iv_liveUser_class, !mTeacherId.equals(item.userId) ? item.className : "教师");

        // The lock icon shows when audioAuth is false and either a teacher is viewing someone else
        // or a non-teacher is viewing their own row. For example, a teacher's own row with
        // audioAuth false is not locked. Otherwise audioAvailable picks the enabled or disabled
        // icon.
        helper.setImageResource(R.id.iv_liveUser_mic, (!item.audioAuth && (isTeacher || mUserId.equals(item.userId))) && (!isTeacher || !mUserId.equals(item.userId)) ?
                R.mipmap.ic_live_mic_lock : (item.audioAvailable ? R.mipmap.ic_live_mic_enable : R.mipmap.ic_live_mic_disable));

        // The same rule as the mic applies, using videoAuth and videoAvailable.
        helper.setImageResource(R.id.iv_liveUser_video, (!item.videoAuth && (isTeacher || mUserId.equals(item.userId))) && (!isTeacher || !mUserId.equals(item.userId)) ?
                R.mipmap.ic_live_camera_lock : (item.videoAvailable ? R.mipmap.ic_live_camera_enable : R.mipmap.ic_live_camera_disable));

        helper.addOnClickListener(R.id.iv_liveUser_mic);
        helper.addOnClickListener(R.id.iv_liveUser_video);
    }
}
