/*
 * Shows grades as expandable groups and their classes as children, each with a checkbox, for
 * picking classes. Checked state lives in the M_Grade and M_Class models, not in the views. Every
 * row is inflated fresh and then drawn from those models. A class click toggles the class and sets
 * its grade's flag to whether all of that grade's classes are checked. A grade click copies the
 * grade's new state to all of its classes. Each click calls the matching listener and then
 * notifyDataSetChanged, so the group and child checkboxes are redrawn from the models.
 */
package net.fenrezo.xuelets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.xuelets.utils.UIUtils;

public class SelectStudentListAdapter extends BaseExpandableListAdapter {
    private List<M_Grade> grades;
    /**
     * Private copy of the classes to pre-check. Entries are removed as they are matched, so each
     * pre-selection is applied only once.
     */
    private List<M_Class> havaCheckClassList;
    public static final int ItemHeight = 72;
    public static final int PaddingLeft = 48;
    /**
     * Base left padding given by the caller; child rows add half of PaddingLeft to it.
     */
    private int myPaddingLeft = 0;
    Context parentContext;

    public SelectStudentListAdapter(Context context, int paddingLeft, List<M_Grade> grades,
                                    List<M_Class> checkClasses) {
        // The context is kept, but row inflation uses UIUtils.getContext() instead.
        parentContext = context;
        myPaddingLeft = paddingLeft;
        this.grades = grades;
        this.havaCheckClassList = checkClasses == null ? null
                : new ArrayList<M_Class>(checkClasses);
    }

    /**
     * Must be set before any class checkbox is clicked, because handleClick calls it without a
     * null check.
     */
    public OnCheckClassesListener onCheckClassesListener;
    /**
     * Must be set before any grade checkbox is clicked, because Group_CheckBox_Click calls it
     * without a null check.
     */
    public OnCheckGroupsListener onCheckGrouosListener;

    public void setOnCheckClassesListener(OnCheckClassesListener pOnCheckClassesListener) {
        onCheckClassesListener = pOnCheckClassesListener;
    }

    public void setOnCheckGroupsListener(OnCheckGroupsListener pOnCheckGroupsListener) {
        onCheckGrouosListener = pOnCheckGroupsListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return grades.get(groupPosition).getClasses()
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so they only stay stable while the class list does
        // not change.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return grades.get(groupPosition).getClasses().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_selectstudent_child, null);
        // With paddingLeft 0 the child padding is 0 + 48 / 2 = 24 px; with 16 it is 40 px.
        view.setPadding(myPaddingLeft + PaddingLeft / 2, 0, 0, 0);
        TextView mTv_child = (TextView) view.findViewById(R.id.tv_child);
        M_Class m_class = grades.get(groupPosition).getClasses()
                .get(childPosition);
        mTv_child.setText(m_class.getClassname());
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_child);
        // The tag holds the child's position within its grade.
        checkBox.setTag(childPosition);
        // A pre-checked class that matches by classid sets the model's checked flag and is then
        // dropped from the copy. Later redraws of this child therefore follow the model, so the
        // user can uncheck it.
        if (havaCheckClassList != null && havaCheckClassList.size() > 0) {
            for (int i = 0; i < havaCheckClassList.size(); i++) {
                if (havaCheckClassList.get(i).getClassid().equals(m_class.getClassid())) {
                    m_class.setChecked(true);
                    havaCheckClassList.remove(i);
                    // Step back one index because remove shifts the following entries left.
                    i--;
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
        // The model's flag decides the final checkbox state, overriding anything set in the loop
        // above.
        checkBox.setChecked(m_class.isChecked());
        checkBox.setOnClickListener(new Child_CheckBox_Click(groupPosition, childPosition,
                grades.get(groupPosition), checkBox.isChecked(), checkBox));

        return view;
    }

    /**
     * Click handler for a child checkbox. It forwards the stored positions to handleClick.
     */
    class Child_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;
        private M_Grade m_grade;
        private boolean isChecked;
        private CheckBox checkBox;

        Child_CheckBox_Click(int groupPosition, int childPosition, M_Grade m_grade,
                             boolean isChecked, CheckBox checkBox) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.m_grade = m_grade;
            this.isChecked = isChecked;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            handleClick(childPosition, groupPosition, v);
        }
    }

    /**
     * Toggles the clicked class and recomputes its grade's flag. Example: a grade has three
     * classes and two are checked; checking the third makes the loop find no unchecked class, so
     * the grade becomes checked. Unchecking any one class makes the grade unchecked. The listener
     * receives the checkbox's state after the click.
     */
    public void handleClick(int childPosition, int groupPosition, View v) {
        grades.get(groupPosition).getClasses().get(childPosition).toggle();
        CheckBox checkBox = (CheckBox) v;
        int index = (Integer) checkBox.getTag();
        int childrenCount = grades.get(groupPosition).getClasses().size();
        boolean childrenAllIsChecked = true;
        for (int i = 0; i < childrenCount; i++) {
            if (!grades.get(groupPosition).getClasses().get(i).isChecked()) {
                childrenAllIsChecked = false;
            }
        }
        grades.get(groupPosition).setChecked(childrenAllIsChecked);
        onCheckClassesListener.onCheckChange(grades.get(groupPosition), childPosition,
                groupPosition, checkBox.isChecked());
        // Redraws the grade row, because its checkbox may have changed.
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return grades.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return grades.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_selectstudent_title, null);
        TextView mTv_Grade = (TextView) view.findViewById(R.id.tv_grade);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select);
        M_Grade m_grade = grades.get(groupPosition);
        mTv_Grade.setText(m_grade.getGradeName());
        checkBox.setChecked(m_grade.isChecked());
        checkBox.setOnClickListener(new Group_CheckBox_Click(groupPosition, m_grade));
        return view;
    }

    /**
     * Click handler for a grade checkbox. It cascades the grade's toggled state to all of its
     * classes.
     */
    class Group_CheckBox_Click implements View.OnClickListener {
        private int groupPosition;
        private M_Grade m_grade;

        Group_CheckBox_Click(int groupPosition, M_Grade m_grade) {
            this.groupPosition = groupPosition;
            this.m_grade = m_grade;
        }

        @Override
        public void onClick(View v) {
            grades.get(groupPosition).toggle();
            int childrenCount = grades.get(groupPosition).getClasses().size();
            // Read after toggle, so it is the new state that every class will copy.
            boolean groupIsChecked = grades.get(groupPosition).isChecked();
            for (int i = 0; i < childrenCount; i++) {
                grades.get(groupPosition).getClasses().get(i).setChecked(
                        groupIsChecked);
            }
            onCheckGrouosListener.onCheckChange(m_grade, groupPosition);
            // Redraws the children so their checkboxes match the cascade.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public interface OnCheckClassesListener {
        void onCheckChange(M_Grade m_grade, int childPosition, int groupPosition,
                           boolean isChecked);
    }

    public interface OnCheckGroupsListener {
        void onCheckChange(M_Grade m_grade, int groupPosition);
    }
}
