/*
 * Binds a list of teacher-side question statistics into a RecyclerView and splits consecutive
 * questions into headed groups by question type. getItemViewType compares each item's type with
 * the previous item's type, and the resulting view type selects both the layout and the holder
 * class. The group holder runs the normal binding first and then adds a short type label, so a
 * header row still shows its own question. Each row shows the question content, the average answer
 * time and a round progress bar. For type 4 the bar shows checking progress; for every other type
 * it shows accuracy.
 */
package net.fenrezo.xuelets.adapters;

import android.graphics.Color;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_TeacherWorkQuestions;
import android.content.Context;
import android.view.View;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_BLUE;
import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_DARK_GRAY;
import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_GRAY;
import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_GREEN;
import android.widget.TextView;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;

public class HomeWorkTeacherSyncQuestionAdapter extends EfficientRecyclerAdapter<M_TeacherWorkQuestions> {
    private static final int NORMAL_ITEM = 1;
    private static final int GROUP_ITEM = 2;

    /**
     * Parsed once when the class loads. They are package-private so the view holders and the
     * static imports above can use them.
     */
    static final int COLOR_GRAY = Color.parseColor("#d3d3d3");
    static final int COLOR_DARK_GRAY = Color.parseColor("#999999");
    static final int COLOR_BLUE = Color.parseColor("#5793f3");
    static final int COLOR_GREEN = Color.parseColor("#07ba39");


    public HomeWorkTeacherSyncQuestionAdapter(List<M_TeacherWorkQuestions> list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        // The first row always opens a group because it has no previous item to compare with.
        if (position == 0) {
            return GROUP_ITEM;
        }

        // a new group starts whenever the question type changes; types 11 and 12 share one group
        int type1 = ConvertUtil.toInt(get(position).getQueType());
        // Example: types [1, 1, 11, 12, 2] give GROUP, NORMAL, GROUP, NORMAL, GROUP, because 11
        // differs from 1, 12 follows 11, and 2 differs from 12.
        int type2 = ConvertUtil.toInt(get(position - 1).getQueType());
        if (type1 == type2) {
            return NORMAL_ITEM;
        } else if (type1 == 11 && type2 == 12) {
            return NORMAL_ITEM;
        } else if (type1 == 12 && type2 == 11) {
            return NORMAL_ITEM;
        } else {
            return GROUP_ITEM;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        switch (viewType) {
            case NORMAL_ITEM:
                return R.layout.t_exercise_list_item;
            case GROUP_ITEM:
            // Any view type other than NORMAL_ITEM gets the group layout, but getViewHolderClass
            // returns a holder only for the two known types.
            default:
                return R.layout.t_exercise_list_group_item;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_TeacherWorkQuestions>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case NORMAL_ITEM:
                return HomeWorkTeacherSyncQuestionAdapter.SyncNormalViewHolder.class;
            case GROUP_ITEM:
                return HomeWorkTeacherSyncQuestionAdapter.SyncGroupViewHolder.class;
            default:
                return null;
        }
    }

    /**
     * Header row: keeps all of the normal row's binding and also fills in the group's type label.
     */
    public static class SyncGroupViewHolder
            extends HomeWorkTeacherSyncQuestionAdapter.SyncNormalViewHolder {

        public SyncGroupViewHolder(HomeWorkTeacherSyncQuestionAdapter adapter,
                View itemView) {
            super(adapter, itemView);
        }

        @Override
        protected void updateView(Context context, M_TeacherWorkQuestions item) {
            super.updateView(context, item);
            // The label text comes from ConstantHelper, keyed by the numeric question type.
            setText(R.id.homework_teacher_question_excercise_type, ConstantHelper.getTinyQuestionType(ConvertUtil.toInt(item.getQueType())));
        }
    }

    /**
     * Binds one question row, and also serves as the base for the group header.
     */
    public static class SyncNormalViewHolder extends EfficientViewHolder<M_TeacherWorkQuestions> {
        final HomeWorkTeacherSyncQuestionAdapter adapter;
        MagicImageTextView contentTextView;

        public SyncNormalViewHolder(HomeWorkTeacherSyncQuestionAdapter adapter,
                View itemView) {
            super(itemView);
            this.adapter = adapter;

            // The title view is looked up once, when the holder is built, and reused on every
            // rebind; the other views are looked up again in each updateView.
            contentTextView = (MagicImageTextView) findViewByIdEfficient(R.id.homework_teacher_question_excercise_title);

        }

        @Override
        protected void updateView(Context context, M_TeacherWorkQuestions item) {
            // Parsed only to pick the accuracy text color: a zero average time draws the
            // percentage in dark gray instead of blue.
            int time = ConvertUtil.toInt(item.getAnswerAvgTime());
            RoundProgressBar progressBar = (RoundProgressBar) findViewByIdEfficient(R.id.excersise_status_anim_cir);
            TextView progressTextView = (TextView) findViewByIdEfficient(R.id.excerise_status_hint_text);
            String content = item.getQueContent();
            // Only type 3 content goes through CommonUtil.transInputTextSymbol before binding; all
            // other types are bound unchanged.
            if (ConvertUtil.toInt(item.getQueType()) == 3) {
                content = CommonUtil.transInputTextSymbol(content);
            }
            contentTextView.bindData(content);
            setText(R.id.homework_teacher_question_excercise_excerse_time, "平均答题时间：" + DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(item.getAnswerAvgTime())));

            if (ConvertUtil.toInt(item.getQueType()) == 4) {

                progressTextView.setText("批改");

                // The bar's max is the total to check and its value is the checked count. It turns
                // green once the checked count reaches the total: 30 of 30 is green, 12 of 30 is
                // blue.
                int totalAmount = ConvertUtil.toInt(item.getCheckTotalAmount());
                int checkedAmount = ConvertUtil.toInt(item.getCheckedAmout());

                progressBar.setMax(totalAmount);
                progressBar.setTextSize(12);
                progressBar.setTextColor(Color.WHITE);
                progressBar.setValue(checkedAmount);
                progressBar.setBackColor(checkedAmount >= totalAmount ? COLOR_GREEN : COLOR_BLUE);
                progressBar.setMode(3);
            } else {
                progressTextView.setText("正确率");
                progressBar.setMax(100);
                // Accuracy is read as a float and truncated for the 0 to 100 bar, so 87.9 shows as
                // 87.
                progressBar.setValue((int) ConvertUtil.toFloat(item.getAccuracy()));
                progressBar.setBackColor(COLOR_GRAY);
                progressBar.setTextColor(time == 0 ? COLOR_DARK_GRAY : COLOR_BLUE);
                progressBar.setTextSize(16);
                progressBar.setMode(1);
            }
        }
    }
}
