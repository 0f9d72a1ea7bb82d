/*
 * Lists a teacher's per-question statistics for a synced homework in a RecyclerView, choosing
 * among three row kinds by position and question type. getItemViewType makes the first row a
 * header (only when workType is 3) or a group row. Any later row becomes a group row when its
 * question type differs from the row above, so a heading starts at each change of type. The
 * holders form a chain, header extends group extends normal, and each calls super.updateView
 * first. As a result every row gets the normal content and progress ring, group rows add the type
 * label, and the header also handles the challenge button, whose listener comes from
 * setOnGameClickListener.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkEnglishSpokenInfos;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkListenInfos;
import net.fenrezo.xuelets.ui.model.M_TeacherWorkQuestions;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.ui.widget.custom.AudioTextView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class HomeWorkTeacherSyncQuestionAdapter extends EfficientRecyclerAdapter<M_TeacherWorkQuestions> {

    /**
     * Ring colours: gray background for accuracy rows, with dark-gray or blue text. Correction
     * rows get a green background once every answer is checked and blue while some remain.
     */
    private static final int COLOR_GRAY = Color.parseColor("#d3d3d3"), COLOR_DARK_GRAY = Color.parseColor("#999999"),
            COLOR_BLUE = Color.parseColor("#5793f3"),
            COLOR_GREEN = Color.parseColor("#07ba39");
    /**
     * Listener for the header's challenge button. While it is null, the button gets no listener
     * from this adapter.
     */
    private View.OnClickListener onClickListener;

    /**
     * With this constructor workType and mTextMargin stay 0, so row 0 is always a group row and
     * never the header.
     */
    public HomeWorkTeacherSyncQuestionAdapter(List<M_TeacherWorkQuestions> list) {
        super(list);
    }

    public HomeWorkTeacherSyncQuestionAdapter(List<M_TeacherWorkQuestions> list, int workType) {
        super(list);
        this.workType = workType;
        mTextMargin = DisplayUtil.dip2px(87);
    }

    private int workType;
    private int mTextMargin;

    @Override
    public int getItemViewType(int position) {
        // Example: with workType 3, row 0 gets view type 0, the header. With any other workType,
        // row 0 gets 1, a group row.
        if (position == 0 && workType == 3) {
            return 0;
        }
        if (position == 0) {
            return 1;
        }
        // Each later row is compared with the previous row's question type. It gets type 2 (no
        // heading) when the types are equal, or when an 11 follows a 12, so those two share one
        // group. For example, types 12, 11, 5 give view types 1, 2, 1, while 11 followed by 12
        // still starts a new group.
        int upNumber = ConvertUtil.toIntForServer(get(position).getQueType());
        int downNumber = ConvertUtil.toIntForServer(get(position - 1).getQueType());
        /**
         * 选择填空和判断选择公用
         */
        return upNumber == 11 && downNumber == 12 || upNumber == downNumber ? 2 : 1;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // View type 2 maps to the normal layout and 1 to the group layout. Anything else, which
        // from getItemViewType can only be 0, maps to the header layout.
        return viewType == 2 ? R.layout.item_teacher_sync_home_work_normal : viewType == 1 ? R.layout.item_teacher_sync_home_work_group : R.layout.item_teacher_sync_home_work_header;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_TeacherWorkQuestions>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case 2:
                return SyncNormalViewHolder.class;
            case 1:
                return SyncGroupViewHolder.class;
            case 0:
                return SyncHeaderViewHolder.class;
            // getItemViewType only yields 0, 1 or 2, so this branch is not reached from it.
            default:return null;
        }
    }


    public class SyncHeaderViewHolder extends SyncGroupViewHolder {
        public SyncHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_TeacherWorkQuestions data) {
            super.updateView(context, data);
            // Parents and teachers have the challenge button hidden. Other users get the listener
            // only when one has been set.
            if (XLLoginHelper.getInstance().isParent() || XLLoginHelper.getInstance().isTeacher()) {
                findViewByIdEfficient(R.id.bt_challenge).setVisibility(View.GONE);
            } else {
                if (onClickListener != null) {
                    findViewByIdEfficient(R.id.bt_challenge).setOnClickListener(onClickListener);
                }
            }
        }
    }

    public class SyncGroupViewHolder extends SyncNormalViewHolder {
        public SyncGroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_TeacherWorkQuestions data) {
            // All three branches set the type label the same way, from the numeric question type
            // through ConstantHelper.getTinyQuestionType.
            super.updateView(context, data);
            if(data instanceof M_TeacherWorkListenInfos) {
                setText(R.id.textView_teacher_syncHomeWork_type, ConstantHelper
                        .getTinyQuestionType(ConvertUtil.toIntForServer(data.getQueType())));
            }else if(data instanceof M_TeacherWorkEnglishSpokenInfos){
                setText(R.id.textView_teacher_syncHomeWork_type, ConstantHelper
                        .getTinyQuestionType(ConvertUtil.toIntForServer(data.getQueType())));
            }
            else {
                setText(R.id.textView_teacher_syncHomeWork_type, ConstantHelper
                        .getTinyQuestionType(ConvertUtil.toIntForServer(data.getQueType())));
            }
        }
    }

    public class SyncNormalViewHolder extends EfficientViewHolder<M_TeacherWorkQuestions> {
        MagicImageTextView contentTextView;

        public SyncNormalViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder because every branch of updateView uses the content view.
            contentTextView = (MagicImageTextView) findViewByIdEfficient(R.id.textView_teacher_syncHomeWork_content);
        }

        @Override
        protected void updateView(Context context, M_TeacherWorkQuestions data) {
            // Read only by the accuracy branch, where it chooses the ring's text colour.
            final int averageTime = ConvertUtil.toIntForServer(data.getAnswerAvgTime());
            RoundProgressBar progressBar = (RoundProgressBar) findViewByIdEfficient(R.id.circleTextView_teacher_syncHomeWork);
            TextView correctTextView = (TextView) findViewByIdEfficient(R.id.textView_teacher_syncHomeWork_correctText);
            // Question type 3 passes its content through CommonUtil.transInputTextSymbol before
            // binding; other types are bound as stored.
            String content = data.getQueContent();
            /**
             * 将填空所有中文符号转为英文符号
             */
            content = ConvertUtil.toIntForServer(data.getQueType()) == 3 ?
                    CommonUtil.transInputTextSymbol(content) : content;
            contentTextView.bindData(content);
            setText(R.id.textView_teacher_syncHomeWork_answerTime, "平均答题时间：" + DateTimeUtil
                    .smartFormatMillionForClock(ConvertUtil.toIntForServer(data.getAnswerAvgTime())));
            // The question type is tested before the instanceof checks, so types 4 and 6 show
            // correction progress even for listening or spoken items. Each branch sets the
            // visibility of ll_listen and the content view because holders are recycled between
            // row kinds.
            if (ConvertUtil.toIntForServer(data.getQueType()) == 4 || ConvertUtil
                    .toIntForServer(data.getQueType()) == 6) {
                /**
                 * 批改
                 */
                findViewByIdEfficient(R.id.ll_listen).setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                correctTextView.setText("批改");
                int totalCounting = ConvertUtil.toIntForServer(data.getCheckTotalAmount());
                int countedNumber = ConvertUtil.toIntForServer(data.getCheckedAmout());
                // The ring runs from 0 to the number to check. For example, 10 to check with 7
                // checked shows 7 of 10 on blue, and 10 of 10 turns green. A total of 0 is also
                // green, since 0 >= 0.
                progressBar.setMax(totalCounting);
                /**
                 * 设置字体大小以及bar的颜色
                 */
                progressBar.setTextSize(12);
                progressBar.setTextColor(Color.WHITE);
                progressBar.setValue(countedNumber);
                progressBar.setBackColor(countedNumber >= totalCounting ? COLOR_GREEN : COLOR_BLUE);
                progressBar.setMode(3);
            } else if (data instanceof M_TeacherWorkListenInfos) {
                M_TeacherWorkListenInfos mWorkListenInfos = (M_TeacherWorkListenInfos) data;
                int total = 0;
                int rightAnswer = 0;
                // total sums every score bucket's amount. rightAnswer takes the amount of the
                // bucket whose scoreType string equals SCORE_RIGHT's ordinal, so buckets of 3
                // right and 5 other answers show 3 of 8. If several buckets match, the last one
                // wins, and a non-numeric amount makes Integer.parseInt throw.
                if (mWorkListenInfos.getScoreInfos() != null && !mWorkListenInfos.getScoreInfos().isEmpty()) {
                    for (M_TeacherWorkListenInfos.ScoreInfosEntity info : mWorkListenInfos.getScoreInfos()) {
                        total = total + Integer.parseInt(info.getAmount());
                        rightAnswer = (ScoreType.SCORE_RIGHT.ordinal() + "").equals(info.getScoreType()) ? Integer
                                .parseInt(info.getAmount()) : rightAnswer;
                    }
                }

                contentTextView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mWorkListenInfos.getQueContent())) {
                    setText(R.id.itemHomeWorkListen_title, mWorkListenInfos.getQueContent());
                } else {
                    // Without a title the row is named by its 1-based adapter position, so
                    // position 2 reads "TEST  3".
                    setText(R.id.itemHomeWorkListen_title, String.format("TEST  %d", getAdapterPosition() + 1));
                }
                findViewByIdEfficient(R.id.ll_listen).setVisibility(View.VISIBLE);
                //获取控件
                AudioTextView normalSpeed = (AudioTextView) findViewByIdEfficient(R.id.itemHomeWorkListen_normalSpeed);
                AudioTextView slowSpeed = (AudioTextView) findViewByIdEfficient(R.id.itemHomeWorkListen_slowSpeed);
                // Both speed buttons are hidden when there is no tape URL and are bound only when
                // there is one. The slow button is bound with an extra 0.8f argument.
                normalSpeed.setVisibility(TextUtils.isEmpty(mWorkListenInfos.getTapeFileUrl()) ? View.GONE : View.VISIBLE);
                slowSpeed.setVisibility(TextUtils.isEmpty(mWorkListenInfos.getTapeFileUrl()) ? View.GONE : View.VISIBLE);

                progressBar.setMax(total);
                progressBar.setTextSize(16);
                progressBar.setValue(rightAnswer);
                if (!TextUtils.isEmpty(mWorkListenInfos.getTapeFileUrl())) {
                    normalSpeed.bindData(mWorkListenInfos.getTapeFileUrl());
                    slowSpeed.bindData(mWorkListenInfos.getTapeFileUrl(), 0.8f);
                }
            } else if (data instanceof M_TeacherWorkEnglishSpokenInfos) {
                /**
                 * 英语口语
                 */

                M_TeacherWorkEnglishSpokenInfos englishSpokenInfos = (M_TeacherWorkEnglishSpokenInfos) data;
                int total = 0;
                int a = 0;
                // total again sums all buckets, and a keeps the amount of the bucket matching
                // SCORE_A's ordinal. The ring therefore shows A grades out of all answers, for
                // example 4 of 20.
                if (englishSpokenInfos.getScoreInfos() != null && !englishSpokenInfos.getScoreInfos().isEmpty()) {
                    for (M_TeacherWorkEnglishSpokenInfos.ScoreInfosEntity spokenInfo : englishSpokenInfos
                            .getScoreInfos()) {
                        total = total + Integer.parseInt(spokenInfo.getAmount());
                        a = (ScoreType.SCORE_A.ordinal() + "").equals(spokenInfo.getScoreType()) ? Integer
                                .parseInt(spokenInfo.getAmount()) : a;
                    }
                }

                contentTextView.setVisibility(View.VISIBLE);
                findViewByIdEfficient(R.id.ll_listen).setVisibility(View.GONE);
                progressBar.setMax(total);
                progressBar.setValue(a);
                progressBar.setTextSize(16);
                correctTextView.setText("得A比率");
            } else {
                findViewByIdEfficient(R.id.ll_listen).setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                correctTextView.setText("正确率");
                // Accuracy uses a fixed 0–100 scale. The float from ConvertUtil.toFloat is cast to
                // int, which drops the fraction, so 87.6 shows as 87.
                progressBar.setMax(100);
                progressBar.setValue((int) ConvertUtil.toFloat(data.getAccuracy()));
                progressBar.setBackColor(COLOR_GRAY);
                // An average answer time of 0 dims the ring's text to dark gray; any other value
                // shows it in blue.
                progressBar.setTextColor(averageTime == 0 ? COLOR_DARK_GRAY : COLOR_BLUE);
                progressBar.setTextSize(16);
                progressBar.setMode(1);
            }

        }
    }

    /**
     * The header reads this field each time it binds, so a listener set later takes effect once
     * the header row is rebound.
     */
    public void setOnGameClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
