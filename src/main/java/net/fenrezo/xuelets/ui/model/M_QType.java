/*
 * Groups questions under one named type with three capability flags: creatable, filterable and
 * editable. Questions are added one at a time or replaced as a whole list. sort orders the current
 * list in place, using a comparator built once in the constructor. Adding a question does not keep
 * the list in order, so sort must be called again afterwards.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class M_QType {
    /**
     * creatable has no setter, so it is fixed at construction, unlike filterable and editable.
     */
    private boolean creatable;
    private boolean filterable;
    private boolean editable;
    private String name;
    private List<M_AssignHomeWorkQuestion> questions;


    Comparator<M_AssignHomeWorkQuestion> comp;

    public M_QType(String name, List<M_AssignHomeWorkQuestion> questions, boolean canCreate, boolean canFilter, boolean canEdit) {
        // Delegates so that the flags and comparator are set up, then replaces the empty default
        // list with the caller's list, which is held by reference.
        this(name, canCreate, canFilter, canEdit);
        this.questions = questions;
    }

    public M_QType(String name, boolean canCreate, boolean canFilter, boolean canEdit) {
        this.name = name;
        this.creatable = canCreate;
        this.filterable = canFilter;
        this.editable = canEdit;
        questions = new ArrayList<>();
        // descending by question type, then descending by update time
        comp = new Comparator<M_AssignHomeWorkQuestion>() {
            @Override
            public int compare(M_AssignHomeWorkQuestion lhs, M_AssignHomeWorkQuestion rhs) {
                // For example, question types 2.0 and 1.0 put the 2.0 question first. With equal
                // types, update times 200 and 100 put the 200 question first. When both values are
                // equal the result is 0, and Collections.sort keeps the original order of those
                // questions.
                int result = -1;
                if (lhs.getQueTypeFloat() > rhs.getQueTypeFloat()) {
                    result = -1;
                } else if (lhs.getQueTypeFloat() < rhs.getQueTypeFloat()) {
                    result = 1;
                } else {
                    if (lhs.getUpdateTimeLong() > rhs.getUpdateTimeLong()) {
                        result = -1;
                    } else if (lhs.getUpdateTimeLong() < rhs.getUpdateTimeLong()) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }

                return result;
            }
        };
    }

    public void addQuestion(M_AssignHomeWorkQuestion question) {
        questions.add(question);
    }

    public String getName() {
        return name;
    }

    public List<M_AssignHomeWorkQuestion> getQuestions() {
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

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public void setQuestions(List<M_AssignHomeWorkQuestion> questions) {
        this.questions = questions;
    }

    public void sort() {
        // Skips a null list, which setQuestions can leave behind; an empty list stays as it is.
        if (questions != null) {
            Collections.sort(questions, comp);
        }
    }
}
