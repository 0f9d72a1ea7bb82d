/*
 * Binds one student's homework row: avatar, name, class, usage time and, for rows that count as
 * done work, a like toggle. The constructor reads the adapter's score type once to decide whether
 * the like view is shown and wired. The like listener hands each toggle back to the adapter, and
 * updateView refreshes the view's state from the bound student. Only construction looks at the
 * score type, so each holder is tied to the adapter's type at creation.
 */
package net.fenrezo.xuelets.viewHolders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.TeacherStudentHomeWorkBaseAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;

public class StudentHomeWorkBaseViewHolder extends EfficientViewHolder<M_StudentInfos> {
    TeacherStudentHomeWorkBaseAdapter mAdapter;
    protected boolean mIsDoWork;
    protected LikeTextView mLikeTextView;

    public StudentHomeWorkBaseViewHolder(TeacherStudentHomeWorkBaseAdapter adapter, View view) {
        super(view);
        mAdapter = adapter;
        // score type 8 marks students who have not done the work
        mIsDoWork = mAdapter.getScoreType() != 8;
        // When the type is 8, mLikeTextView is never assigned and stays null, which is why
        // updateView checks mIsDoWork before touching it.
        if (mIsDoWork) {
            mLikeTextView = findViewByIdEfficient(R.id.likeTextView);
            mLikeTextView.setVisibility(View.VISIBLE);
            mLikeTextView.setListener(new LikeTextView.IListener() {
                @Override
                public void submitLike(boolean isLike, int likeCount) {
                    // getObject() and getAdapterPosition() are read when the like is submitted,
                    // not when the listener is created, so a recycled holder reports the item it
                    // currently shows.
                    mAdapter.greatHomeWork(mLikeTextView, isLike, getObject().getAnswerId(), getAdapterPosition());
                }
            });

        }
    }

    @Override
    protected void updateView(Context context, M_StudentInfos studentInfos) {
        ImageView headIcon = findViewByIdEfficient(R.id.item_teacher_studentwork_icon);
        // An empty head URL falls back to the default avatar drawable instead of asking the image
        // loader to fetch it.
        if (TextUtils.isEmpty(studentInfos.getUserHead())) {
            headIcon.setImageResource(R.drawable.common_icon_studentdefaulthead);
        } else {
            ImageLoadManager.getInstance(context).disPlay(headIcon, studentInfos.getUserHead(),
                    32, 32);
        }
        setText(R.id.item_teacher_studentwork_name, studentInfos.getStudentName());
        setText(R.id.item_teacher_studentwork_class, studentInfos.getClassName());

        if (mIsDoWork) {
            // Any nonzero isPraise value shows the row as liked, and the stored praise amount
            // becomes the displayed count.
            mLikeTextView.bindData(CommonUtil.isNotZero(getObject().getIsPraise()), ConvertUtil.toInt(getObject().getPraiseAmount()));
        }

        // Usage time is passed as an int of milliseconds to the clock formatter, and Html.fromHtml
        // makes the big tag enlarge only the time after the label.
        setText(R.id.use_time, Html.fromHtml(String.format("用时    <big>%s</big>", DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(studentInfos.getUsageTime())))));
    }
}
