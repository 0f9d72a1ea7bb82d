package net.fenrezo.xuelets.adapters;

import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_BLUE;
import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_DARK_GRAY;
import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_GRAY;
import static net.fenrezo.xuelets.adapters.HomeWorkTeacherSyncQuestionAdapter.COLOR_GREEN;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.commons.widget.custom.RoundProgressBar;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.base.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_TeacherWorkQuestions;
import net.fenrezo.xuelets.ui.MagicImageTextView;

/**
 * Binds one question row with its content, average answer time and a round progress badge whose
 * meaning depends on the question type.
 */
public class HomeWorkTeacherSyncQuestionAdapter$SyncNormalViewHolder extends EfficientViewHolder<M_TeacherWorkQuestions> {
    final HomeWorkTeacherSyncQuestionAdapter adapter;
    MagicImageTextView contentTextView;

    public HomeWorkTeacherSyncQuestionAdapter$SyncNormalViewHolder(HomeWorkTeacherSyncQuestionAdapter adapter,
            View itemView) {
        super(itemView);
        this.adapter = adapter;

        // Looked up once per holder, while the other views are fetched on every bind.
        contentTextView = (MagicImageTextView) findViewByIdEfficient(R.id.homework_teacher_question_excercise_title);

    }

    @Override
    protected void updateView(Context context, M_TeacherWorkQuestions item) {
        int time = Convert.toInt(item.getAnswerAvgTime());
        RoundProgressBar progressBar = (RoundProgressBar) findViewByIdEfficient(R.id.excersise_status_anim_cir);
        TextView progressTextView = (TextView) findViewByIdEfficient(R.id.excerise_status_hint_text);
        String content = item.getQueContent();
        // Only type 3 content goes through transInputTextSymbol before display.
        if (Convert.toInt(item.getQueType()) == 3) {
            content = Utils.transInputTextSymbol(content);
        }
        contentTextView.bindData(content);
        setText(R.id.homework_teacher_question_excercise_excerse_time, "平均答题时间：" + DatetimeUtils.formatMillionSecondsForClock(Convert.toInt(item.getAnswerAvgTime())));

        // Type 4 shows grading progress, with max as the total to grade and value as the number
        // graded. The ring is green once checked reaches total (30 of 30, or 0 of 0) and blue
        // otherwise (12 of 30).
        if (Convert.toInt(item.getQueType()) == 4) {

            progressTextView.setText("批改");

            int totalAmount = Convert.toInt(item.getCheckTotalAmount());
            int checkedAmount = Convert.toInt(item.getCheckedAmout());

            progressBar.setMax(totalAmount);
            progressBar.setTextSize(12);
            progressBar.setTextColor(Color.WHITE);
            progressBar.setValue(checkedAmount);
            progressBar.setBackColor(checkedAmount >= totalAmount ? COLOR_GREEN : COLOR_BLUE);
            progressBar.setMode(3);
        } else {
            progressTextView.setText("正确率");
            progressBar.setMax(100);
            // Accuracy is on a 0-100 scale and the cast truncates, so 87.9 shows as 87. The text
            // turns dark gray when the average time is 0.
            progressBar.setValue((int) Convert.toFloat(item.getAccuracy()));
            progressBar.setBackColor(COLOR_GRAY);
            progressBar.setTextColor(time == 0 ? COLOR_DARK_GRAY : COLOR_BLUE);
            progressBar.setTextSize(16);
            progressBar.setMode(1);
        }
    }
}
