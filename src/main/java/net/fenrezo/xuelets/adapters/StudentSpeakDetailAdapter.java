/*
 * Adapts M_StudentInfos rows for the speak detail list and tracks which recorded answer is
 * playing. The adapter loads the play and pause drawables once and shares them with every
 * NormalViewHolder. When the base holder's mIsDoWork flag is set, each NormalViewHolder wires an
 * AudioPlayIconView and registers the adapter as its listener. Click reports arrive in onClick,
 * which stores the playing answer id. Each later bind compares the row's answer id with that
 * stored id to set the icon state, and GroupViewHolder adds the adapter-wide student count.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.view.AudioPlayIconView;
import net.fenrezo.xuelets.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentSpeakDetailAdapter extends TeacherStudentHomeWorkBaseAdapter implements AudioPlayIconView.IListener {
    Drawable mPlayDrawable;
    Drawable mPauseDrawable;

    /**
     * Holds the answer id reported as playing, or null when none is; onClick is the only place it
     * changes.
     */
    String mCurrentAnswerId;

    public StudentSpeakDetailAdapter(Context context, List<M_StudentInfos> list) {
        super(list);
        // Loaded once here instead of per holder, so all rows share the same two Drawable
        // instances.
        mPlayDrawable = context.getResources().getDrawable(R.mipmap.ic_speaking_volume_play);// 非播放状态图标
        mPauseDrawable = context.getResources().getDrawable(R.mipmap.ic_speaking_volume_pause);// 播放状态图标
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == 0 ? R.layout.item_speak_student_detail : R.layout.item_speak_student_detail_2;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        switch (viewType) {
            case 0:
                return NormalViewHolder.class;
            case 1:
                return GroupViewHolder.class;
        }
        return null;
    }

    @Override
    public void onClick(String audioId, boolean isPlay) {
        if (isPlay) {
            mCurrentAnswerId = audioId;
        } else {
            mCurrentAnswerId = null;
        }
    }


    public class GroupViewHolder extends NormalViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            super.updateView(context, item);
            // Same count on every group row: mDataSize 3 gives "3 学生".
            int studentCount = StudentSpeakDetailAdapter.this.mDataSize;
            setText(R.id.student_count, String.format("%d %s", studentCount, "学生"));
        }
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {
        AudioPlayIconView mAudioView;

        public NormalViewHolder(View itemView) {
            super(StudentSpeakDetailAdapter.this, itemView);
            // Audio wiring happens only when mIsDoWork is set. updateView repeats the check before
            // using mAudioView, which is null otherwise.
            if (mIsDoWork) {
                mAudioView = findViewByIdEfficient(R.id.iv_audio_view);
                mAudioView.setImageDrawable(StudentSpeakDetailAdapter.this.mPlayDrawable, StudentSpeakDetailAdapter.this.mPauseDrawable);
                mAudioView.setListener(StudentSpeakDetailAdapter.this);
            } else {
                TextView timestampTextView = findViewByIdEfficient(R.id.tv_timestamp);
                // The timestamp view's parent must be a RelativeLayout for this cast to succeed.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timestampTextView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                timestampTextView.setLayoutParams(layoutParams);
            }
        }

        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            super.updateView(context, item);
            if (mIsDoWork) {
                mAudioView.bindData(item.getTapeFileUrl());
                // Sets the row's answer id on the view, the same id the playing check below
                // compares against.
                mAudioView.setAudioId(item.getAnswerId());

                // Holders are recycled, so the state is recomputed from mCurrentAnswerId on every
                // bind. With "a7" stored, only the row whose answer id is "a7" gets true, and a
                // null or empty id makes every row false.
                boolean isPlaying = !TextUtils.isEmpty(StudentSpeakDetailAdapter.this.mCurrentAnswerId) && StudentSpeakDetailAdapter.this.mCurrentAnswerId.equals(item.getAnswerId());
                mAudioView.refreshState(isPlaying);
            }
        }
    }
}
