/*
 * Backs the editable list of selected questions, with a single layout and view holder. Each row
 * shows a type label, the question content with answers, and a delete button. The view holder
 * reads the selection map from the hosting SelectedQuestionActivity and calls its remove. Because
 * the holder casts its context to that activity, the list can only appear inside it.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SelectedQuestionActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

public class QuestionSelectAdapter extends EfficientRecyclerAdapter<M_HomeWorkSimplifyQuestion> {

    public QuestionSelectAdapter(List<M_HomeWorkSimplifyQuestion> dataList) {
        super(dataList);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_questions_edit;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_HomeWorkSimplifyQuestion>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    public static class ViewHolder extends EfficientViewHolder<M_HomeWorkSimplifyQuestion> {
        SelectedQuestionActivity mSelectedQuestionActivity;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast throws ClassCastException if the holder is created in any other context.
            mSelectedQuestionActivity = (SelectedQuestionActivity) getContext();
        }

        @Override
        protected void updateView(Context context, final M_HomeWorkSimplifyQuestion object) {
            // Type "5" gets a label built from its selected sub-types; every other type is named
            // by AssignWorkHelper.
            switch (object.queType) {
                case "5":
                    StringBuffer buffer = new StringBuffer();
                    // The sub-type codes come from the activity's selection map for this question
                    // and are joined with "/" in the set's iteration order. For example, {"51",
                    // "53"} gives "口语题/中译英".
                    Set<String> result = AssignWorkHelper.selectQueId(object.queId, mSelectedQuestionActivity.mAssignWorkParam.mSelectMap);
                    int i = 0;
                    for (String typeCode : result) {
                        // i counts the labels already added, so a separator goes before every
                        // label except the first.
                        if (i != 0) {
                            buffer.append("/");
                        }
                        if (CommonUtil.equals(typeCode, "51")) {
                            buffer.append("口语题");
                        } else if (CommonUtil.equals(typeCode, "52")) {
                            buffer.append("听力题");
                        } else if (CommonUtil.equals(typeCode, "53")) {
                            buffer.append("中译英");
                        } else {
                            buffer.append("英译中");
                        }
                        i++;
                    }
                    setText(R.id.q_type, buffer.toString());
                    break;
                default:
                    setText(R.id.q_type, AssignWorkHelper.getQueTypeName(object.queType));
            }
            MagicImageTextView magicImageTextView = (MagicImageTextView) findViewByIdEfficient(R.id.content);
            magicImageTextView.bindData(object.contentWithAnswers);
            setOnClickListener(R.id.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The removal is handled by the activity.
                    mSelectedQuestionActivity.remove(object);
                }
            });
        }
    }
}
