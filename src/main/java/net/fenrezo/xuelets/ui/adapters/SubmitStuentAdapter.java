/*
 * Shows submitted students in a RecyclerView with avatar, class, name, time used and two counts.
 * One count is how many objective items fall in a chosen result; the other is how many subjective
 * items fall in a chosen grade. setSelectCondition turns the two filter labels into ScoreType
 * constants stored as strings and rebinds every row. Each bind then looks those strings up in the
 * student's score entries. The filters start as SCORE_RIGHT and SCORE_A, which are also the values
 * that unknown labels fall back to.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;

public class SubmitStuentAdapter extends EfficientRecyclerAdapter<M_Students> {

    private LayoutInflater mInflater;
    /**
     * The same list that is passed to the superclass.
     */
    private List<M_Students> mDatas;
    private Context context;

    /**
     * Stored as the constant's string form, so listToMap can turn it back into the constant with
     * ScoreType.valueOf.
     */
    private String objSelectType = ScoreType.SCORE_RIGHT + "";
    private String subSelectType = ScoreType.SCORE_A + "";

    public SubmitStuentAdapter(List<M_Students> datas, Context context) {
        super(datas);
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.context = context;
    }

    public void setSelectCondition(String objSelectCondition, String subSelectCondition) {
        // Switching on a null String throws NullPointerException, so both labels must be non-null.
        switch (objSelectCondition) {
            case "正确":
                objSelectType = ScoreType.SCORE_RIGHT + "";
                break;
            case "错误":
                objSelectType = ScoreType.SCORE_WRONG + "";
                break;
            case "未做":
                objSelectType = ScoreType.SCORE_UNDO + "";
                break;
            default:
                objSelectType = ScoreType.SCORE_RIGHT + "";
                break;
        }
        // The subjective label is first mapped to an index, with -1 for anything unmatched. The
        // index then picks the constant, so an unknown grade label ends in the default SCORE_A.
        int index = -1;
        switch (subSelectCondition) {
            case "A":
                index = 0;
                break;
            case "B":
                index = 1;
                break;
            case "C":
                index = 2;
                break;
            case "D":
                index = 3;
                break;
            case "未做":
                index = 4;
        }

        switch (index) {
            case 0:
                subSelectType = ScoreType.SCORE_A + "";
                break;
            case 1:
                subSelectType = ScoreType.SCORE_B + "";
                break;
            case 2:
                subSelectType = ScoreType.SCORE_C + "";
                break;
            case 3:
                subSelectType = ScoreType.SCORE_D + "";
                break;
            case 4:
                subSelectType = ScoreType.SCORE_UNDO + "";
                break;
            default:
                subSelectType = ScoreType.SCORE_A + "";
                break;
        }
        // Rebinds all rows so both counts use the new filters.
        notifyDataSetChanged();
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.teacher_item_work_submit_student;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Students>> getViewHolderClass(int position) {
        return ViewHolder.class;
    }

    public class ViewHolder extends EfficientViewHolder<M_Students> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_Students m_students) {
            loadImage(R.id.student_avatar, m_students.getUserHead());
            setText(R.id.student_class, m_students.getClassName());
            setText(R.id.student_name, m_students.getStudentName());
            // Usage time is parsed from its string form for display.
            setText(R.id.student_time, DateUtil.parseUsageTimeFromString(m_students.getUsageTime()));
            // When a list is null or empty, the count view shows "0".
            if (m_students.getObjectiveInfo() != null && m_students.getObjectiveInfo().size() > 0) {
                setText(R.id.right_count, listToMap(m_students.getObjectiveInfo(), objSelectType));
            } else {
                setText(R.id.right_count, "0");
            }

            if (m_students.getSubjectiveInfo() != null && m_students.getSubjectiveInfo().size() > 0) {
                setText(R.id.a_count, listToMap(m_students.getSubjectiveInfo(), subSelectType));
            } else {
                setText(R.id.a_count, "0");
            }
        }

        /**
         * Builds a map from each entry's score type to its amount and looks up the chosen
         * constant's ordinal as a string; for example, a constant with ordinal 2 is looked up
         * under key "2". If two entries share a score type, the later amount wins, and a missing
         * or empty amount yields "0".
         */
        public String listToMap(List<M_Students.ScoreInfosEntity> list, String type) {
            String myType = ScoreType.valueOf(type).ordinal() + "";
            Map<String, String> map = new HashMap<>();
            for (M_Students.ScoreInfosEntity ob : list) {
                map.put(ob.getScoreType(), ob.getAmount());
            }
            if (map.get(myType) == null || map.get(myType).equals("")) {
                return "0";
            } else {
                return map.get(myType);
            }
        }
    }
}
