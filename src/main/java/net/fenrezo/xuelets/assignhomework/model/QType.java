/*
 * Groups questions under one named type, with flags saying whether the group can be created,
 * filtered and edited. Questions are appended in any order to a list that sort() reorders in
 * place, by type value and then by update time, both descending.
 */
package net.fenrezo.xuelets.assignhomework.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QType {
    /**
     * Never null, since the constructor creates it. getQuestions returns this same list, so
     * changes made by callers are what sort() reorders.
     */
    private List<M_Question> questions;
    private boolean editable;
    private String name;
    private boolean creatable;
    private boolean filterable;

    public QType(String name, boolean creatable, boolean filterable) {
        this.name = name;
        this.creatable = creatable;
        this.filterable = filterable;
        questions = new ArrayList<>();
    }

    public void addQuestion(M_Question q) {
        questions.add(q);
    }

    public String getName() {
        return name;
    }

    public List<M_Question> getQuestions() {
        return questions;
    }

    public boolean isCreatable() {
        return creatable;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    // Orders by question type descending, then by update time descending
    Comparator<M_Question> comp = new Comparator<M_Question>() {
        @Override
        public int compare(M_Question questionA, M_Question questionAnotherB) {
            // Example: types "5", "11" and "2" map to 5.0, 1.1 and 2.0, so they sort as 5, 2, 11.
            // Equal type and time give 0, and Collections.sort is stable, so such questions keep
            // their insertion order.
            return questionA.getQueTypeFloat() > questionAnotherB.getQueTypeFloat() ? -1 :
                    (questionA.getQueTypeFloat() < questionAnotherB.getQueTypeFloat() ? 1 :
                            (questionA.getUpdateTimeLong() > questionAnotherB.getUpdateTimeLong() ? -1 :
                                    (questionA.getUpdateTimeLong() < questionAnotherB.getUpdateTimeLong() ? 1 : 0)));
        }
    };

    public void sort() {
        if (questions != null) {
            Collections.sort(questions, comp);
        }
    }
}
