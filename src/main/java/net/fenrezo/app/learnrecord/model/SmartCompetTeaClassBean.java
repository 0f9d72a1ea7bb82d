/*
 * Row model for one teacher class in SmartCompetRealTeaAdapter, holding class and grade names,
 * four score counts, and subject and class ids kept as strings.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRealTeaAdapter;

public class SmartCompetTeaClassBean implements SmartCompetRealTeaAdapter.IVisitor {

    /**
     * classInfo : 超级班级
     * grade : 高三
     * score : 11
     * receivedScore : 6
     * invalidScore : 5
     * unclaimedScore : 0
     * subjectId : 1
     * classId : 407
     */

    public String classInfo;
    public String grade;
    public int score;
    public int receivedScore;
    public int invalidScore;
    public int unclaimedScore;
    public String subjectId;
    public String classId;


    @Override
    public void convert(SmartCompetRealTeaAdapter.IHandle holder, XLBaseViewHolder itemHolder) {
        // Passing this picks the handler overload for this class, both here and in getItemType, so
        // the adapter renders and types each row by its class.
        holder.convertItem(itemHolder, this);
    }

    @Override
    public int getItemType(SmartCompetRealTeaAdapter.IHandle holder) {
        return holder.getItemType(this);
    }
}
