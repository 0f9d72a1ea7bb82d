package net.fenrezo.android.extension.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;

/**
 * One entry of a filter grid (XLBaseFilterActivity): type 1 is a section head showing title, type 0
 * a checkable item showing name, type 2 a disabled item. Serializable because filter screens pass
 * the list back in their result intent.
 */
public class BaseFilterItemModel implements Serializable {

    private String id;
    private String name;
    private String title;
    private int type;
    private boolean check;

    public BaseFilterItemModel() {
    }

    public BaseFilterItemModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** An entry of the given type showing title, e.g. a section head (type 1). */
    public BaseFilterItemModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public BaseFilterItemModel(M_Class module) {
        this(module.getClassid(), module.getClassname());
    }

    public BaseFilterItemModel(M_Subject module) {
        this(module.getSubjectId(), module.getSubjectName());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
