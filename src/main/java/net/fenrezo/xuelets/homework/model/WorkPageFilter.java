/*
 * Response result listing the filter choices for homework pages, with one BaseFilterItemModel list
 * each for class, version, subject and work type, read and replaced through getters and setters.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.model.BaseFilterItemModel;

public class WorkPageFilter extends RE_Result
{//作业过滤
    /**
     * Fields are package-private, so classes in this package can reach them without the accessors.
     */
    ArrayList<BaseFilterItemModel> classList;
    ArrayList<BaseFilterItemModel> dbVersionList;
    ArrayList<BaseFilterItemModel> subjectList;
    ArrayList<BaseFilterItemModel> workTypeList;

    public ArrayList<BaseFilterItemModel> getClassList()
    {
        return classList;
    }

    public ArrayList<BaseFilterItemModel> getDbVersionList()
    {
        return dbVersionList;
    }

    public ArrayList<BaseFilterItemModel> getSubjectList()
    {
        return subjectList;
    }

    public ArrayList<BaseFilterItemModel> getWorkTypeList()
    {
        return workTypeList;
    }

    /**
     * Setters keep the caller's list itself, not a copy, so later changes to that list show
     * through the getters.
     */
    public void setClassList( ArrayList<BaseFilterItemModel> classList )
    {
        this.classList = classList;
    }

    public void setDbVersionList( ArrayList<BaseFilterItemModel> dbVersionList )
    {
        this.dbVersionList = dbVersionList;
    }

    public void setSubjectList( ArrayList<BaseFilterItemModel> subjectList )
    {
        this.subjectList = subjectList;
    }

    public void setWorkTypeList( ArrayList<BaseFilterItemModel> workTypeList )
    {
        this.workTypeList = workTypeList;
    }
}
