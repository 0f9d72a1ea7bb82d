package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_TeacherWorkQuestions;
import net.fenrezo.xuelets.utils.ConstantHelper;

/**
 * Header row of a question group. It binds everything a normal row does and then labels the group
 * with the question type, so its layout needs the normal row's ids as well.
 */
public class HomeWorkTeacherSyncQuestionAdapter$SyncGroupViewHolder
        extends HomeWorkTeacherSyncQuestionAdapter$SyncNormalViewHolder {

    public HomeWorkTeacherSyncQuestionAdapter$SyncGroupViewHolder(HomeWorkTeacherSyncQuestionAdapter adapter,
            View itemView) {
        super(adapter, itemView);
    }

    @Override
    protected void updateView(Context context, M_TeacherWorkQuestions item) {
        super.updateView(context, item);
        setText(R.id.homework_teacher_question_excercise_type, ConstantHelper.getTinyQuestionType(Convert.toInt(item.getQueType())));
    }
}
