/*
 * Shows a list of lessons grouped by unit, and draws each row's score bar and action buttons
 * differently for teachers and students and for two app types. getItemViewType compares each
 * lesson's unit name with the one before it, so the first lesson of a unit gets the group layout
 * and GroupItemHolder. GroupItemHolder does the normal row binding and also sets the unit title.
 * NormalItemHolder.updateView chooses score data and a practice count by mAppType, fills the info
 * line, greys the card when the derived score is not positive, and wires up to two buttons. Those
 * buttons either open a statistics screen chosen by role and app type, or start a lesson through
 * startMagicLesson and the MagicLessonListener. The adapter and both holders share mLessonList,
 * which addDatas and clearDatas change in place.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicStudentRankDetailListActivity;
import net.fenrezo.xuelets.ui.activity.magicWork.MagicTeacherSummaryActivity;
import net.fenrezo.xuelets.ui.activity.magicWork.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.ui.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.ui.widget.custom.MagicWorkScoresLayout;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class MagicLessonAdapter extends EfficientRecyclerAdapter<M_AppCenterUnitLessonInfo> {

    private Context mContext;
    private List<M_AppCenterUnitLessonInfo> mLessonList;
    private final String mBookId;
    private final boolean mOutOfDate;
    private MagicLessonListener mLessonListener;
    /**
     * Read once in the constructor from the login helper, so it stays fixed for this adapter's
     * lifetime and decides every row's layout of info text and buttons.
     */
    private boolean mIsTeacher;
    /**
     * Width handed to every score bar: the screen width minus 30dp in pixels, e.g. a 1080 px
     * screen at density 3 gives 1080 - 90 = 990.
     */
    private int mScoreContainerWidth;
    private int mScoreContainerHeight;
    /**
     * A value of 1 selects the question-answer flow and its data fields; every other value takes
     * the sync-game branches throughout the adapter.
     */
    private int mAppType;

    public MagicLessonAdapter(Context context, String bookId, boolean outOfDate, List<M_AppCenterUnitLessonInfo> list, int screenWidth, int scoresContainerHeight, int appType, MagicLessonListener lessonListener) {
        super(list);
        mContext = context;
        // Holds the caller's list itself; addDatas and clearDatas change it in place, and both
        // getItemViewType and updateView index into it.
        mLessonList = list;
        mBookId = bookId;
        mAppType = appType;
        mLessonListener = lessonListener;
        mOutOfDate = outOfDate;
        mScoreContainerWidth = screenWidth - DisplayUtil.dip2px(30.0F);
        mScoreContainerHeight = scoresContainerHeight;
        mIsTeacher = XLLoginHelper.getInstance().isTeacher();
    }

    @Override
    public int getItemViewType(int location) {
        // 1: first item of a unit (group header), 2: normal item
        int itemViewType = 1;
        // Position 0 always starts a group; e.g. unit names A, A, B give types 1, 2, 1.
        if (location != 0) {
            String lastName = mLessonList.get(location - 1).getUtName();
            String currentName = mLessonList.get(location).getUtName();
            //兼容数据错误情况
            if (lastName != null && currentName != null) {
                itemViewType = currentName.equals(lastName) ? 2 : 1;
            } else {
                itemViewType = 2;
            }
        }
        return itemViewType;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Any view type other than 1 falls through to the normal layout, matching the holder
        // choice in getViewHolderClass.
        return viewType == 1 ? R.layout.view_magic_lesson_group_item : R.layout.view_magic_lesson_normal_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_AppCenterUnitLessonInfo>> getViewHolderClass(int viewType) {
        return viewType == 1 ? GroupItemHolder.class : NormalItemHolder.class;
    }

    /**
     * Null or empty input is ignored; no notify call is made here, so the caller must refresh the
     * list after adding.
     */
    public void addDatas(List<M_AppCenterUnitLessonInfo> list) {
        if (list != null && !list.isEmpty()) {
            mLessonList.addAll(list);
        }
    }

    public void clearDatas() {
        mLessonList.clear();
        notifyDataSetChanged();
    }

    /**
     * Without a listener the click does nothing; app type 1 starts a question answer with an empty
     * challenge id, other types start the sync game with only the lesson id.
     */
    private void startMagicLesson(String lessonId, boolean isLimit, boolean isFirst) {
        if (mLessonListener != null) {
            if (mAppType == 1) {
                mLessonListener.onStartMagicQuestionAnswer(lessonId, "", isLimit, isFirst);
            } else {
                mLessonListener.onStartSyncGameRand(lessonId);
            }
        }
    }

    /**
     * Runs all of the normal row binding first, then fills the unit title view that only the group
     * layout has.
     */
    public class GroupItemHolder extends NormalItemHolder {

        public GroupItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_AppCenterUnitLessonInfo lesson) {
            super.updateView(context, lesson);
            TextView utNameView = (TextView) findViewByIdEfficient(R.id.magicWork_chapter_name);
            utNameView.setText(lesson.getUtName());
        }
    }

    public class NormalItemHolder extends EfficientViewHolder<M_AppCenterUnitLessonInfo> {

        public NormalItemHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("DefaultLocale")
        private int setStudentScoresLayout(M_AppCenterUnitLessonInfo item, MagicWorkScoresLayout scoresLayout) {
            int score = 0;
            if (mAppType == 1) {
                score = !TextUtils.isEmpty(item.getLastTime()) ? ConvertUtil.toIntForServer(item.getLastTime()) : 0;
                if (score <= 0) {
                    setText(R.id.practice_info, "从未练习");
                } else {
                    setText(R.id.practice_info, DateTimeUtil.friendlyTime1(item.getLastTime()));
                }
                scoresLayout.bindView(item.getMagic2WorkRateList(), mScoreContainerWidth, mScoreContainerHeight, false, false);
            } else {
                score = !TextUtils.isEmpty(item.getTotalScore()) ? ConvertUtil.toIntForServer(item.getTotalScore()) : 0;
                // A non-zero flag shows the earned-score text even when the score is 0, the same
                // condition updateView uses for the student buttons.
                if (score > 0 || CommonUtil.isNotZero("" + item.flag)) {
                    setText(R.id.practice_info, String.format("已获得：%d分", score));
                } else {
                    setText(R.id.practice_info, "从未练习");
                }
                List<Integer> scoreDescList = new ArrayList<>();
                scoreDescList.add(80);
                scoreDescList.add(200);
                scoreDescList.add(300);
                scoreDescList.add(450);
                scoreDescList.add(600);
                scoresLayout.bindView(scoreDescList, score, mScoreContainerWidth, mScoreContainerHeight);
            }
            return score;
        }

        /**
         * Teachers open a summary screen chosen by app type, and only the type 1 screen gets the
         * unit-back flag. Students open the rank detail list, which casts mContext, so the adapter
         * must be built with an XLBaseActivity as context for student users.
         */
        private void setViewStatistics(M_AppCenterUnitLessonInfo item) {
            String lessonId = item.getLessonId();
            String lessonName = item.getLessonName();
            boolean isUnitBack = item.isUnitBack();
            if (mIsTeacher) {
                if (mAppType == 1) {
                    MagicTeacherSummaryActivity.start(mContext, lessonId, isUnitBack);
                } else {
                    SyncTeacherSummaryActivity.start(mContext, lessonId);
                }
            } else {
                MagicStudentRankDetailListActivity.show((XLBaseActivity) mContext, mBookId, lessonId, lessonName, mAppType, isUnitBack);
            }
        }

        /**
         * The click listener is replaced on every bind because holders are recycled across
         * lessons.
         */
        private void viewSummary(TextView button, M_AppCenterUnitLessonInfo item) {
            button.setVisibility(View.VISIBLE);
            button.setText("查看统计");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewStatistics(item);
                }
            });
        }

        private void challenge(TextView button, M_AppCenterUnitLessonInfo item, boolean isFirst) {
            button.setVisibility(View.VISIBLE);
            button.setText("开始挑战");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMagicLesson(item.getLessonId(), item.isLimited(), isFirst);
                }
            });
        }

        @Override
        @SuppressLint("DefaultLocale")
        protected void updateView(Context context, M_AppCenterUnitLessonInfo lesson) {
            // True only for the lesson whose id equals the first list entry's id; this assumes the
            // list is not empty and that entry's id is not null.
            boolean isFirst = mLessonList.get(0).getLessonId().equals(lesson.getLessonId());
            TextView lessonName = (TextView) findViewByIdEfficient(R.id.magicWork_lesson_name);
            MagicWorkScoresLayout scoresLayout = (MagicWorkScoresLayout) findViewByIdEfficient(R.id.magicWork_detail_score_layout);
            TextView button1 = (TextView) findViewByIdEfficient(R.id.magicWork_detail_btn_left);
            TextView button2 = (TextView) findViewByIdEfficient(R.id.magicWork_detail_btn_right);
            List<M_SyncClassScoreDtosBean> syncScores;
            int practiceNum = 0;
            if (mAppType == 1) {
                syncScores = lesson.getMagic2WorkRateList();
                practiceNum = ConvertUtil.toIntForServer(lesson.getTotalNum());
            } else {
                syncScores = lesson.getSyncClassScoreDtos();
                practiceNum = ConvertUtil.toIntForServer(lesson.getPracStudentNum());
            }
            // teachers: number of practising students; students: own score
            int score = practiceNum;

            if (mIsTeacher) {
                setText(R.id.practice_info, String.format("%d 学生练习", practiceNum));
                scoresLayout.bindView(syncScores, mScoreContainerWidth, mScoreContainerHeight);
            } else {
                score = setStudentScoresLayout(lesson, scoresLayout);
                // The marker is shown only when the last-play value parses to 1.
                setVisible(R.id.play_here, ConvertUtil.toIntForServer(lesson.getIslastPlay()) == 1);
            }

            lessonName.setText(lesson.getLessonName());
            // Cards with a score of 0 or less (for teachers, no practising students) use the grey
            // background.
            findViewByIdEfficient(R.id.app_center_unit_layout).setBackgroundResource(score <= 0
                    ? R.drawable.bg_cardview_gray
                    : R.drawable.bg_cardview);

            // Both buttons are hidden first so a recycled row does not keep buttons from its
            // previous lesson.
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);

            // Teachers see statistics on the left only once someone has practised, and always get
            // the challenge button on the right. Practised students get challenge on the left and
            // statistics on the right; others get only the challenge button on the right.
            if (mIsTeacher) {
                if (score > 0) {
                    viewSummary(button1, lesson);
                }
                challenge(button2, lesson, isFirst);
            } else {
                if (score > 0 || CommonUtil.isNotZero("" + lesson.flag)) {
                    challenge(button1, lesson, isFirst);
                    viewSummary(button2, lesson);
                } else {
                    challenge(button2, lesson, isFirst);
                }
            }
        }
    }

    public interface MagicLessonListener {
        void onStartMagicQuestionAnswer(String lessonId, String challengeId, boolean isLimit, boolean isFirst);

        void onStartSyncGameRand(String lessonId);
    }

}
