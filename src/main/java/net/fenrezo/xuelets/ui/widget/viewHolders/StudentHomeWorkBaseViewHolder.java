/*
 * Binds one student's homework row: avatar, name, class, time taken and, unless the adapter's
 * score type is 8, a like control. Whether the like control exists is decided once in the
 * constructor, so a holder keeps that layout on every rebind. A like click is handed back to the
 * adapter with the row's answer id and adapter position, and the adapter does the submission.
 */
package net.fenrezo.xuelets.ui.widget.viewHolders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.TeacherStudentHomeWorkBaseAdapter;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;

public class StudentHomeWorkBaseViewHolder extends EfficientViewHolder<M_StudentInfos> {
    private TeacherStudentHomeWorkBaseAdapter mAdapter;

    protected LikeTextView mLikeTextView;
    protected boolean mIsDoWork;


    public StudentHomeWorkBaseViewHolder(TeacherStudentHomeWorkBaseAdapter adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;
        // score type 8 means the work was not done, so no like button
        mIsDoWork = mAdapter.getScoreType() != 8;
        if (mIsDoWork) {
            mLikeTextView = findViewByIdEfficient(R.id.teacherStudentHomeWork_like);
            mLikeTextView.setVisibility(View.VISIBLE);
            mLikeTextView.setListener(new LikeTextView.IListener() {
                @Override
                public void submitLike(boolean isCheck, int times) {
                    // getObject() and getAdapterPosition() are read when the click happens, so the
                    // callback reports the row that is bound at that moment rather than the one
                    // bound when the listener was set.
                    mAdapter.greatHomeWork(mLikeTextView, isCheck, getObject().getAnswerId(), getAdapterPosition());
                }
            });
        }
    }

    @Override
    protected void updateView(Context context, M_StudentInfos studentInfos) {
        ImageView avatarImageView = findViewByIdEfficient(R.id.teacherStudentHomeWork_avatar);
        // A null or empty head URL shows the default avatar resource instead of starting a load.
        if (TextUtils.isEmpty(studentInfos.getUserHead())) {
            avatarImageView.setImageResource(R.mipmap.avatar_blue);
        } else {
            loadImage(R.id.teacherStudentHomeWork_avatar, studentInfos.getUserHead());
        }

        setText(R.id.teacherStudentHomeWork_studentName, studentInfos.getStudentName());
        setText(R.id.teacherStudentHomeWork_className, studentInfos.getClassName());
        if (mIsDoWork) {
            // Any non-zero praise flag counts as liked, and the praise amount goes through
            // toIntForServer before binding.
            mLikeTextView.bindData(CommonUtil.isNotZero(getObject().getIsPraise()), ConvertUtil.toIntForServer(getObject().getPraiseAmount()));
        }
        // Usage time is converted with toIntForServer, formatted as a clock string, and wrapped in
        // a big HTML tag after the label.
        setText(R.id.teacherStudentHomeWork_takeTime, Html.fromHtml(String.format("用时    <big>%s</big>", DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toIntForServer(studentInfos.getUsageTime())))));
    }
}
