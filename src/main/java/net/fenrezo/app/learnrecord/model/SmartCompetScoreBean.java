/*
 * Row model for SmartCompetRealTeaAdapter holding a student's info, an award value, ladder and
 * weekly results, and class entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRealTeaAdapter;

public class SmartCompetScoreBean implements SmartCompetRealTeaAdapter.IVisitor {

    public StuInfo stuInfo;
    public String isAward;
    /**
     * These four start at -1 rather than 0, so a zero rank or score differs from an unassigned
     * one.
     */
    public int ladderRank = -1;
    public int ladderScore = -1;
    public int weekRank = -1;
    public int weekScore = -1;
    public List<SmartCompetTeaClassBean> tchClassInfos;

    @Override
    public void convert(SmartCompetRealTeaAdapter.IHandle holder, XLBaseViewHolder itemHolder) {
        // Passing this picks the handler overload for this class, so the adapter dispatches on the
        // row's type.
        holder.convertItem(itemHolder, this);
    }

    @Override
    public int getItemType(SmartCompetRealTeaAdapter.IHandle holder) {
        return holder.getItemType(this);
    }

    public static class StuInfo {

        public String icon;
        public String stuName;
        public int total;
        public int count;
        public int expireDay;

    }
}
