/*
 * Builds rows for students' spoken answers, each with an audio play control, in a normal or group
 * layout chosen by view type. The adapter itself listens to every play control and remembers the
 * answer id that is now playing. When a row is bound, its control is refreshed to the playing
 * state only if its answer id matches that id, so recycled rows do not keep a stale play icon. The
 * play and pause drawables are loaded once in the constructor and shared by every holder.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.custom.AudioPlayIconView;
import net.fenrezo.xuelets.ui.widget.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentSpeakDetailAdapter extends TeacherStudentHomeWorkBaseAdapter implements AudioPlayIconView.IListener {
    /**
     * Id of the answer whose audio is playing, or null when nothing is; it is set only through
     * onClick.
     */
    private String mCurrentAnswerId;
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;

    public StudentSpeakDetailAdapter(Context context, List<M_StudentInfos> dataSet) {
        super(dataSet);
        mPlayDrawable = context.getResources().getDrawable(R.mipmap.play_orange_circle_stroke);
        mPauseDrawable = context.getResources().getDrawable(R.mipmap.pause_orange);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == 0 ? R.layout.item_home_work_student_speak_view : R.layout.item_home_work_student_speak_view_group;

    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        Class clazz = null;
        switch (viewType) {
            case 0:
                clazz = NormalViewHolder.class;
                break;
            case 1:
                clazz = GroupViewHolder.class;
                break;
        }
        return clazz;
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {
        AudioPlayIconView mAudioView;

        public NormalViewHolder(View itemView) {
            super(StudentSpeakDetailAdapter.this, itemView);
            if (mIsDoWork) {
                mAudioView = findViewByIdEfficient(R.id.teacherStudentHomeWork_audioPlay);
                // Gives the control the shared drawables and registers this adapter as its
                // listener, so its clicks reach onClick below.
                mAudioView.setImageDrawable(mPlayDrawable, mPauseDrawable);
                mAudioView.setListener(StudentSpeakDetailAdapter.this);
            } else {
                // Without mIsDoWork there is no audio control, and the take-time view's margins
                // are set to zero instead.
                TextView takeTimeView =  findViewByIdEfficient(R.id.teacherStudentHomeWork_takeTime);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) takeTimeView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                takeTimeView.setLayoutParams(params);
            }
        }

        @Override
        protected void updateView(Context context, M_StudentInfos model) {
            super.updateView(context, model);
            if (mIsDoWork) {
                mAudioView.bindData(model.getTapeFileUrl());
                mAudioView.setAudioId(model.getAnswerId());
                // An empty or null current id means no row is playing. For example, with "a7"
                // playing, only the row whose answer id equals "a7" is refreshed as playing.
                boolean isPlay = !TextUtils.isEmpty(mCurrentAnswerId) && mCurrentAnswerId.equals(model.getAnswerId());
                mAudioView.refreshState(isPlay);
            }

        }
    }

    public class GroupViewHolder extends NormalViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        protected void updateView(Context context, M_StudentInfos model) {
            super.updateView(context, model);
            // Group rows add mDataSize to the count view after the audio state is bound.
            setText(R.id.teacherStudentHomeWork_studentCount, String.format("%d 学生", mDataSize));
        }
    }

    @Override
    public void onClick(String audioId, boolean isPlaying) {
        // A stop clears the id, so no row is drawn as playing on the next bind.
        if (isPlaying) {
            mCurrentAnswerId = audioId;
        } else {
            mCurrentAnswerId = null;
        }
    }
}
