/*
 * Shows a teacher's view of a homework's questions in a RecyclerView, with an optional header row
 * followed by one row per question. The row type is chosen per item: the first item becomes the
 * header when an overview DTO is set, and otherwise the layout depends on whether the work type
 * marks a fast work. For normal works, refreshIndex numbers questions within each item class
 * whenever data is added. The sticky-header decoration groups rows by that class. initData and
 * both DTO setters should be called before data is added or bound, since item typing, numbering
 * and the header all read them.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CardQuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;
import net.fenrezo.xuelets.homework.view.TeacherQuestionSummaryLayout;

public class QuestionTeacherListAdapter extends XLBaseAdapter<M_Question, XLBaseViewHolder> implements StickyHeaderAdapter<QuestionTeacherListAdapter.SectionHolder> {
    private String mWorkId;
    /**
     * Work type code from initData; "13" switches layouts, headers and numbering to fast-work
     * mode, and "3" sets mIsGameWorkType.
     */
    private String mWorkType;
    private boolean mIsGameWorkType;
    /**
     * Taken from the header row on each bind so release() can reach it; stays null until a header
     * row has been bound.
     */
    private TeacherQuestionSummaryLayout mSummaryLayout;
    /**
     * When non-null, the first data item is shown as the header row instead of a question, and the
     * summary layout in that header becomes visible.
     */
    private WorkScoreSummaryDTO mWorkOverviewDTO;
    private WorkBaseDTO mWorkBaseDTO;
    private IInteractiveListener mInteractiveListener;
    /**
     * View-type keys registered in the constructor and returned by getItemType; each maps to one
     * holder class in onCreateDefViewHolder.
     */
    private int TYPE_NORMAL = 0;
    private int TYPE_HEADER_TITLE = 1;
    private int TYPE_FAST_WORK = 2;
    private String localFormat = "%s&nbsp;<font color='#1567f0'>%d</font>";
    private String localFormatZero = "%s&nbsp;0";
    private String localFormatSplit = "&nbsp;&nbsp;|&nbsp;&nbsp;";
    /**
     * Display number per question, keyed by itemId concatenated with itemType and built by
     * refreshIndex; null until non-empty data is added for a non-fast work.
     */
    private HashMap<String, Integer> mQuestionPositionList;

    public QuestionTeacherListAdapter() {
        registerMultiItem(TYPE_HEADER_TITLE, R.layout.header_tittle_item_teacher_question);
        registerMultiItem(TYPE_NORMAL, R.layout.item_teacher_question);
        registerMultiItem(TYPE_FAST_WORK, R.layout.hw_item_teacher_que_fast);

    }

    /**
     * Fast work is recognised only by the exact type code "13".
     */
    private boolean isFastWork() {
        return CommonUtil.equals(mWorkType, "13");
    }


    /**
     * Walks every item in list order, including the first, and numbers it within its itemClass,
     * e.g. classes [1, 1, 2, 1] give numbers 1, 2, 1, 3. Empty data and fast works leave the
     * previous map untouched.
     */
    private void refreshIndex(List<M_Question> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        if (isFastWork()) {
            return;
        }
        int size = data.size();
        mQuestionPositionList = new HashMap<>(size);

        HashMap<String, Integer> subjectiveSection = new HashMap<>(2);//每种题目类别下已编到的序号

        for (int i = 0; i < size; i++) {
            int position = 1;
            M_Question que = data.get(i);

            // The first item of a class gets 1, and each later item takes that class's last number
            // plus one, so classes are counted independently.
            if (subjectiveSection.containsKey(que.getItemClass())) {
                position = subjectiveSection.get(que.getItemClass());
                position++;
            }

            subjectiveSection.put(que.getItemClass(), position);
            // Items sharing both itemId and itemType share one key, so the later item's number
            // replaces the earlier one.
            mQuestionPositionList.put(que.getItemId() + que.getItemType(), position);


        }
    }

    /**
     * Renumbers the whole list after appending, because each number depends on every earlier item
     * of the same class.
     */
    @Override
    public void addAll(List<M_Question> list) {
        super.addAll(list);
        refreshIndex(getData());
    }

    @Override
    public void clearAndAddAll(List<M_Question> list) {
        super.clearAndAddAll(list);
        refreshIndex(getData());
    }

    /**
     * Returns itemClass as a number so adjacent rows of one class share a sticky header, e.g.
     * class "2" gives 2. The value -1 means no header and is used for the top row and for every
     * row of a fast work.
     */
    @Override
    public long getHeaderId(int position) {
        if (position == 0 || position - 1 >= getItemCount() || isFastWork()) {
            return -1;
        }
        return ConvertUtil.toInt(getData().get(position).getItemClass());
    }


    @Override
    public SectionHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.view_section_title_teacher, parent, false);
        return new SectionHolder(view);
    }

    /**
     * Header id 1 marks the subjective section; any other id gets the objective title and the
     * correct-count caption.
     */
    @Override
    public void onBindHeaderViewHolder(SectionHolder holder, int position) {
        long subjectiveId = Long.parseLong("1");
        long headerId = getHeaderId(position);
        boolean isSubjective = subjectiveId == headerId;

        // Position 0 always has header id -1, so position 1 is the first row that can carry a
        // header, and the gap above it is dropped.
        holder.mViewGap.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
        holder.tvQuestionType.setText(isSubjective ? "主观题" : "客观题");

        holder.tvCorrectCount.setText(isSubjective ? "得A数量" : "正确人数");
    }

    public void initData(String workId, String type) {
        mWorkId = workId;
        mWorkType = type;
        // A null or empty type gives false; only "3" marks a game work.
        mIsGameWorkType = TextUtils.isEmpty(type) ? false : TextUtils.equals(type, "3");
    }


    /**
     * Frees the summary layout taken from the most recently bound header; does nothing if no
     * header has been bound.
     */
    public void release() {
        if (mSummaryLayout != null) {
            mSummaryLayout.release();
        }
    }

    public void setInteractiveListener(IInteractiveListener listener) {
        mInteractiveListener = listener;
    }


    /**
     * Binds the header row: the score summary, the teacher comment, the game entry and the
     * requirement link. In fast works it also binds an answer card with requirement audio and
     * attached files.
     */
    public class TopHeadViewHolder extends BaseHolder {
        private View mCommentContainerView;
        private TapePlayView mTapePlayView;
        private View mGamePlayView;

        public TopHeadViewHolder(View itemView) {
            super(itemView);

            // Shown at creation and again in convert, which also hides it for other work types on
            // each bind.
            if (isFastWork()) {
                itemView.findViewById(R.id.layout_answer_card).setVisibility(View.VISIBLE);
            }
        }

        @Override
        void convert(XLBaseViewHolder helper, M_Question item) {
            // Stored in the adapter's field rather than the holder so the adapter's release() can
            // reach it.
            mSummaryLayout = helper.getView(R.id.ll_teacherQuestion_summary);
            mCommentContainerView = helper.getView(R.id.rl_teacherQuestion_commentContainer);
            mTapePlayView = helper.getView(R.id.ll_teacherQuestion_commentTape);
            mGamePlayView = helper.getView(R.id.fl_teacherQuestion_gameContainer);

            if (mIsGameWorkType) {
                mGamePlayView.setVisibility(View.VISIBLE);
                mGamePlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LessonSyncWebViewActivity.start(mContext, mWorkId);
                    }
                });

            } else {
                mGamePlayView.setVisibility(View.GONE);
                // Clearing the listener keeps a reused header view from keeping a game click set
                // by an earlier bind.
                mGamePlayView.setOnClickListener(null);
            }

            mCommentContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action string goes to whoever set the listener; with no listener the tap
                    // does nothing.
                    if (mInteractiveListener != null) {
                        mInteractiveListener.doActionCMD("ACTION_OPEN_EDIT_COMMENT_DIALOG");
                    }
                }
            });
            helper.getView(R.id.tv_check_require).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mWorkBaseDTO when tapped, so it must be set by then; the duration is
                    // turned into a string by concatenation.
                    HomeWorkRequireActivity.show(mContext, mWorkBaseDTO.workCLaim, mWorkBaseDTO.workCLaimUrl, mWorkBaseDTO.workCLaimDuration + "", mWorkBaseDTO.fileList);
                }

            });
            // Runs after the views above are fetched, because updateView uses the summary, comment
            // and tape views.
            updateView();

            // The fast-work block also reads mWorkBaseDTO directly, so setWorkBaseDTO must come
            // before a fast-work header is bound.
            if (isFastWork()) {
                itemView.findViewById(R.id.layout_answer_card).setVisibility(View.VISIBLE);

                TapePlayView audioView = helper.getView(R.id.tpv_file_audio);
                if (TextUtils.isEmpty(mWorkBaseDTO.workCLaimUrl)) {
                    audioView.setVisibility(View.GONE);
                } else {
                    audioView.setVisibility(View.VISIBLE);
                    audioView.bindData(mWorkBaseDTO.workCLaimDuration, mWorkBaseDTO.workCLaimUrl);
                }

                RecyclerView recyclerView = helper.getView(R.id.rv_multi_file);
                // Attachments are shown three per row.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                // A fresh, empty file adapter is built on each bind. The cast requires the
                // adapter's context to be an Activity.
                ResourceNotifySelectAdapter fileAdapter = new ResourceNotifySelectAdapter((Activity) mContext, new ArrayList<>(), false, false);
                recyclerView.setAdapter(fileAdapter);

                // With no files, the grid and its title, gap and split line are hidden together so
                // no empty section is left.
                if (CommonUtil.isEmpty(mWorkBaseDTO.fileList)) {
                    recyclerView.setVisibility(View.GONE);
                    itemView.findViewById(R.id.view_gap).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tv_file_title).setVisibility(View.GONE);
                    itemView.findViewById(R.id.view_spilt_file).setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.view_gap).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.tv_file_title).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.view_spilt_file).setVisibility(View.VISIBLE);
                    fileAdapter.addAll(HomeWorkHelper.toM_Resource(mWorkBaseDTO.fileList));

                }

            } else {
                itemView.findViewById(R.id.layout_answer_card).setVisibility(View.GONE);
            }
        }

        /**
         * Reapplies visibility and content from the two DTOs using views fetched in convert.
         */
        protected void updateView() {
            if (mWorkOverviewDTO == null) {
                mSummaryLayout.setVisibility(View.GONE);
            } else {
                mSummaryLayout.setVisibility(View.VISIBLE);
                // realFinishStatus falls back to 0 when no base DTO is set.
                mSummaryLayout.bindData(mWorkOverviewDTO, mWorkBaseDTO == null ? 0 : mWorkBaseDTO.realFinishStatus);
            }
            // The comment block appears only when a base DTO exists, finishStatus is non-zero, and
            // there is comment text or a recording URL. For example, empty text with a URL set
            // shows the block with only the player.
            if (mWorkBaseDTO == null ||
                    (CommonUtil.isZero(mWorkBaseDTO.finishStatus)
                            || (TextUtils.isEmpty(mWorkBaseDTO.workComments) && TextUtils.isEmpty(mWorkBaseDTO.workCommentsUrl)))) {
                mCommentContainerView.setVisibility(View.GONE);
            } else {
                mCommentContainerView.setVisibility(View.VISIBLE);
                setText(R.id.tv_teacherQuestion_commentText, mWorkBaseDTO.workComments);

                if (TextUtils.isEmpty(mWorkBaseDTO.workCommentsUrl)) {
                    mTapePlayView.setVisibility(View.GONE);
                } else {
                    mTapePlayView.setVisibility(View.VISIBLE);
                    mTapePlayView.bindData(mWorkBaseDTO.workCommentsDuration, mWorkBaseDTO.workCommentsUrl);
                }
            }
        }

    }


    //显示题目内容 文件图标 答题人数和正确人数
    public class QuestionViewHolder extends BaseHolder {
        private MagicImageTextView mMagicImageTextView;
        private FileTypeIconLayout mFileTypeIconLayout;
        private TextView mTextViewRightCount;
        private TextView mTextViewAnswerCount;

        public QuestionViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void convert(XLBaseViewHolder helper, final M_Question item) {
            mMagicImageTextView = helper.getView(R.id.tv_question_content);
            mFileTypeIconLayout = helper.getView(R.id.ll_teacherQuestion_icons);
            mTextViewRightCount = helper.getView(R.id.tv_right_count);
            mTextViewAnswerCount = helper.getView(R.id.tv_answer_count);

            helper.getView(R.id.ll_question_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tap rebuilds the list from current data with empty entries filtered out,
                    // so the index passed is the item's place in that filtered list, not its
                    // adapter position.
                    List<M_Question> newQuestions = HomeWorkHelper.filterEmpty(getData());
                    ArrayList<SimplifyQuestion> simQuestions = HomeWorkHelper.simplifyQuestion(newQuestions);
                    // 110 is the request code; the last argument is true only when finishStatus
                    // converts to 1.
                    QuestionAnswerDetailActivity.startForTeacher((Activity) mContext, mWorkBaseDTO.workId, simQuestions, newQuestions.indexOf(item), mWorkBaseDTO.workType + "", 110, ConvertUtil.toInt(mWorkBaseDTO.finishStatus) == 1);
                }
            });

            // The number comes from refreshIndex, e.g. the third question of its class is titled
            // "3." followed by its type string.
            String tittle = String.format("%d.%s", mQuestionPositionList.get(item.getItemId() + item.getItemType()), item.getTypeString());

            helper.setText(R.id.tv_question_type, tittle);
            item.setQueTittle(tittle);
            // Items of type "53" show their translation instead of their content.
            if (item.getItemType().equals("53")) {
                mMagicImageTextView.bindData(item.getTranslation());
            } else {
                mMagicImageTextView.bindData(item.getItemContent());
            }
            mFileTypeIconLayout.bindData(item.getItemFiles());

            // A zero count is drawn grey, any other count in the highlight colour; the right count
            // below follows the same rule.
            if (CommonUtil.isZero(item.getAnsweredNum())) {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            if (CommonUtil.isZero(item.getRightNum())) {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            mTextViewAnswerCount.setText(item.getAnsweredNum());
            mTextViewRightCount.setText(item.getRightNum());
            // The bottom split line is shown only on the last row, found by comparing the adapter
            // position with the data size.
            helper.setVisibility(R.id.view_teacherQuestion_bottomSplit, helper.getAdapterPosition() != getData().size() - 1? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Binds one question row of a fast work, showing the right answer for objective items and a
     * fixed prompt for subjective ones.
     */
    private class FastWorkQuesHolder extends BaseHolder {

        private MagicImageTextView mMagicImageTextView;
        private TextView mTextViewRightCount;
        private TextView mTextViewAnswerCount;

        public FastWorkQuesHolder(View view) {
            super(view);

            mMagicImageTextView = getView(R.id.tv_question_content);
            mTextViewRightCount = getView(R.id.tv_right_count);
            mTextViewAnswerCount = getView(R.id.tv_answer_count);

            getView(R.id.view_teacherQuestion_bottomSplit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        private int getSeqNum(M_Question item) {
            int indexOf = getData().indexOf(item);
            indexOf = indexOf + 1;

            //有头部标题时 不把头部这一项算进序号
            if (getItemType(getData().get(0)) == TYPE_HEADER_TITLE) {
                indexOf -= 1;
            }
            return indexOf;
        }

        @Override
        void convert(XLBaseViewHolder helper, M_Question item) {
            helper.getView(R.id.ll_question_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<M_Question> newQuestions = HomeWorkHelper.filterEmpty(getData());
                    ArrayList<SimplifyQuestion> simQuestions = HomeWorkHelper.simplifyQuestionWithScoreWithoutSort(newQuestions);

                    int position = newQuestions.indexOf(item);

                    CardQuestionAnswerDetailActivity.start((Activity) mContext,mWorkBaseDTO.workId,simQuestions,position, 110);
                }
            });

            // Uses the item's own label or sort number, since refreshIndex builds no numbers for
            // fast works.
            String tittle = String.format("%d.%s", item.getItemLabelOrSort(), item.getTypeString());
            helper.setText(R.id.tv_question_type, tittle);
            item.setQueTittle(tittle);

            // Type "4" shows a fixed grey prompt in the smaller size; any other type shows its
            // right answer from HomeworkUtils in green.
            if (CommonUtil.equals(item.getItemType(), "4")) {
                //主观题
                mMagicImageTextView.setTextSize(12);
                mMagicImageTextView.setTextColor(itemView.getResources().getColor(R.color.color757575));
                mMagicImageTextView.bindData("主观题无法判断正确，请查看后为学生打分");
            } else {
                //客观题
                mMagicImageTextView.setTextSize(14);
                mMagicImageTextView.setTextColor(itemView.getResources().getColor(R.color.color_00b84c));
                mMagicImageTextView.bindData(HomeworkUtils.getRightAnswer(item));
            }

            if (CommonUtil.isZero(item.getAnsweredNum())) {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            if (CommonUtil.isZero(item.getRightNum())) {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            mTextViewAnswerCount.setText(item.getAnsweredNum());
            mTextViewRightCount.setText(item.getRightNum());

            helper.setVisibility(R.id.view_teacherQuestion_bottomSplit, helper.getAdapterPosition() != getData().size() - 1 ? View.GONE : View.VISIBLE);


        }
    }


    /**
     * Common base that lets the adapter's convert hand binding to each holder's own convert.
     */
    public abstract class BaseHolder extends XLBaseViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        abstract void convert(final XLBaseViewHolder helper, final M_Question item);

    }


    /**
     * The cast holds because onCreateDefViewHolder creates only BaseHolder subclasses.
     */
    @Override
    protected void convert(XLBaseViewHolder helper, M_Question item) {
        ((BaseHolder) helper).convert(helper, item);
    }

    /**
     * The header check uses indexOf, so it matches the first element equal to the question. Every
     * other row is fast-work or normal depending on the work type.
     */
    @Override
    protected int getItemType(M_Question question) {
        if (getData().indexOf(question) == 0 && mWorkOverviewDTO != null) {
            return TYPE_HEADER_TITLE;
        } else if (isFastWork()) {
            return TYPE_FAST_WORK;
        } else {
            return TYPE_NORMAL;
        }
    }


    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View item = getItemView(getMultiTypeDelegate().getLayoutId(viewType), parent);
        if (TYPE_HEADER_TITLE == viewType) {
            return new TopHeadViewHolder(item);
        } else if (TYPE_FAST_WORK == viewType) {
            return new FastWorkQuesHolder(item);
        }
        return new QuestionViewHolder(item);
    }

    /**
     * No change notification is sent here, so the new value affects only rows typed or bound after
     * the call.
     */
    public void setWorkOverviewDTO(WorkScoreSummaryDTO workOverviewDTO) {
        mWorkOverviewDTO = workOverviewDTO;
    }

    public void setWorkBaseDTO(WorkBaseDTO workBaseDTO) {
        mWorkBaseDTO = workBaseDTO;
    }

    /**
     * Holds the views of a sticky section header, which are looked up once when it is created.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        public View mViewGap;
        public TextView tvQuestionType;
        public TextView tvCorrectCount;

        public SectionHolder(View itemView) {
            super(itemView);
            mViewGap = itemView.findViewById(R.id.view_gap);
            tvQuestionType = (TextView) itemView.findViewById(R.id.tv_question_type);
            tvCorrectCount = (TextView) itemView.findViewById(R.id.tv_correct_count);
        }
    }
}
