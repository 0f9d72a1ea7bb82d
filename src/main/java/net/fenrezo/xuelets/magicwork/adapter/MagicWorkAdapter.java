/*
 * Lists the lessons of a magic work page below optional header rows, one custom view holder per
 * lesson. Each bind looks at the item above to decide whether to show the unit title and class
 * button, picks rounded backgrounds from the item's isOnlyOne, isFirst and isLast flags, writes a
 * state line and wires start and statistics clicks to MagicLessonListener. mType selects the mode:
 * 1 starts question answering and shows the item's desc, other values start the sync challenge.
 * mHeadCount has to match the header rows so layout positions map to data indexes.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;

/**
 * 魔法工作页 列表
 */
public class MagicWorkAdapter extends XLBaseAdapter<M_AppCenterUnitLessonInfo, XLBaseViewHolder> {
    private static final String PARAM_LAST_PLAY = "1";//最后一次玩的题


    /**
     * 1 means question-answer mode; any other value is the sync challenge mode.
     */
    private int mType;
    private MagicLessonListener mLessonListener;
    /**
     * Number of rows ahead of the data; set via setHeadCount before binding so the position math
     * in updateView lines up.
     */
    private int mHeadCount;

    public MagicWorkAdapter(MagicLessonListener magicLessonListener, int type) {
        super(R.layout.item_magic_work_intro);
        this.mLessonListener = magicLessonListener;
        this.mType = type;
    }

    public class SynchronousTrainViewHolder extends XLBaseViewHolder {

        private TextView mTvGroupUnit;
        private HexagonView mHexScoreSchool;
        private TextView mTvUnit;
        private TextView mTvState;
        private TextView mTvStart;
        private TextView mTvWatchStatistics; //查看统计
        private LinearLayout mLlContainer;
        private View mViewLine;
        private TextView mTvPlayHere;//从上一次玩得最后一个题
        private View mRootView;


        public SynchronousTrainViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mTvGroupUnit = getView(R.id.tv_group_unit);
            mHexScoreSchool = getView(R.id.hex_magic_work_score_school);
            mTvUnit = getView(R.id.tv_magic_work_unit);
            mTvState = getView(R.id.tv_magic_work_state);
            mTvStart = getView(R.id.tv_magic_work_unit_start);
            mTvWatchStatistics = getView(R.id.tv_magic_work_unit_watch_statistics);
            mLlContainer = getView(R.id.ll_magic_work_container);
            mViewLine = getView(R.id.tv_magic_work_view_line);
            mTvPlayHere = getView(R.id.tv_magic_work_play_here);
        }

        private void bindState(M_AppCenterUnitLessonInfo lessonInfo) {
            boolean isTeacher = LoginManager.getInstance().isTeacher();
            String s;
            // A zero flag means nothing has been played: the hexagon gets the unchallenged image
            // and the text reads "no student challenges yet" for teachers or "never challenged"
            // for students.
            if (CommonUtil.isZero(lessonInfo.flag)) {
                mHexScoreSchool.setBackgroundImage(R.mipmap.ic_un_challenge);
                mHexScoreSchool.invalidate();
                s = isTeacher ? "暂无学生挑战" : "从未挑战过";
            } else {
                MagicHelper.bindScoreData(mHexScoreSchool, lessonInfo.lastScore);
                if (mType == 1) {
                    s = lessonInfo.desc;
                } else {
                    if (isTeacher) {
                        s = lessonInfo.pracStudentNum + "学生挑战";
                    } else {
                        // For a student a zero total reads "no points earned"; otherwise e.g. 30
                        // reads "已获得30分" (30 points earned).
                        if (CommonUtil.isZero(lessonInfo.totalScore)) {
                            s = "未获得积分";
                        } else {
                            s = String.format("已获得%s分", lessonInfo.totalScore);
                        }
                    }
                }
            }
            mTvState.setText(s);
        }

        protected void updateView(final M_AppCenterUnitLessonInfo lessonInfo) {
            // True only when this lesson's id matches the first data item's; this is separate from
            // the isFirst field used for backgrounds below.
            final boolean isFirst = getData().get(0).lessonId.equals(lessonInfo.lessonId);

            if (getLayoutPosition() > mHeadCount) {
                // Index of the previous data item: with one header, layout position 3 is data
                // index 2, so the previous one is index 1.
                int index = getLayoutPosition() - mHeadCount - 1;
                M_AppCenterUnitLessonInfo prover = getData().get(index);
                // Rows in the same group as the one above hide the unit title and the class
                // button; a new group shows the title, and the button only when chapterReview is
                // 0.
                if (prover.iGroupId == lessonInfo.iGroupId) {
                    mTvGroupUnit.setVisibility(View.GONE);
                    setVisibility(R.id.fl_lesson_c2Class, View.GONE);
                } else {
                    mTvGroupUnit.setVisibility(View.VISIBLE);
                    setVisibility(R.id.fl_lesson_c2Class, lessonInfo.chapterReview == 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                //第一个
                setVisibility(R.id.fl_lesson_c2Class, lessonInfo.chapterReview == 0 ? View.VISIBLE : View.GONE);
                mTvGroupUnit.setVisibility(View.VISIBLE);
            }

            addOnClickListener(R.id.fl_lesson_c2Class);

            // The "play here" marker shows only when islastPlay equals "1".
            mTvPlayHere.setVisibility(TextUtils.equals(lessonInfo.islastPlay, PARAM_LAST_PLAY) ? View.VISIBLE : View.GONE);

            // isOnlyOne is checked first so a lone unit gets all corners rounded even if isFirst
            // or isLast is also set; the divider shows under first and middle rows only.
            if (lessonInfo.isOnlyOne) {
                //只有一个单元
                mLlContainer.setBackgroundResource(R.drawable.round_square_white_8);
                mViewLine.setVisibility(View.GONE);
            } else if (lessonInfo.isFirst) {
                mLlContainer.setBackgroundResource(R.drawable.round_square_top_white_8);
                mViewLine.setVisibility(View.VISIBLE);
            } else if (lessonInfo.isLast) {
                mLlContainer.setBackgroundResource(R.drawable.round_square_bottom_white_8);
                mViewLine.setVisibility(View.GONE);
            } else {
                mLlContainer.setBackgroundResource(R.color.white);
                mViewLine.setVisibility(View.VISIBLE);
            }
            mTvGroupUnit.setText(lessonInfo.unitName);
            bindState(lessonInfo);
            mTvUnit.setText(lessonInfo.lessonName);


            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mTvStart, mTvWatchStatistics);
            //  开始习题
            ViewUtil.singleClick(mTvStart, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startMagicLesson(lessonInfo.lessonId, lessonInfo.isLimited(), isFirst);
                }
            });

            mTvWatchStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLessonListener.watchViewStatistics(lessonInfo);
                }

            });

            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) mRootView.getLayoutParams();
            // The last data row, e.g. position 5 with one header and five items, gets a 16dp
            // bottom margin; every other row is reset to 0 because holders are reused.
            if (getLayoutPosition() == mHeadCount + getData().size() - 1) {
                // 最后一个
                lp.setMargins(0, 0, 0, DisplayUtil.dip2px(16));
            } else {
                lp.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Does nothing without a listener; otherwise mode 1 opens question answering with empty
     * content and any other mode starts the sync challenge.
     */
    private void startMagicLesson(String lessonId, boolean isLimited, boolean isFirst) {
        if (mLessonListener != null) {
            if (mType == 1) { //题目答题
                mLessonListener.onStartMagicQuestionAnswer(lessonId, "", isLimited, isFirst);
            } else { //同步挑战
                mLessonListener.onStartSyncGameRand(lessonId);
            }
        }
    }

    public void setHeadCount(int headCount) {
        mHeadCount = headCount;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_AppCenterUnitLessonInfo item) {
        // The cast relies on onCreateDefViewHolder, which returns only SynchronousTrainViewHolder.
        SynchronousTrainViewHolder viewHolder = (SynchronousTrainViewHolder) holder;
        viewHolder.updateView(item);
    }


    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        View itemView = getItemView(R.layout.item_magic_work_intro, parent);
        return new SynchronousTrainViewHolder(itemView);
    }


    /**
     * Callbacks for the host screen: statistics for a lesson, and the two ways to start one,
     * chosen by mType.
     */
    public interface MagicLessonListener {
        void watchViewStatistics(M_AppCenterUnitLessonInfo lessonInfo);

        void onStartSyncGameRand(String lessonId);

        void onStartMagicQuestionAnswer(String lessonId, String content, boolean isLimitedPlay, boolean isFirst);

    }

}
