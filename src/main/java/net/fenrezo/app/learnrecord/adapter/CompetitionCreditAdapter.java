/*
 * Binds competition credit records, with a layout that depends on the type string passed to the
 * constructor; that type picks one of four display modes for every row. Student weekly rows show
 * the name, a friendly date and the score. Season rows of either role show a week label, the score
 * cycle and the score. Teacher weekly rows put the score in the title, show the date in the score
 * slot and hide the time view.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.CompetitionCreditDTO;

public class CompetitionCreditAdapter extends XLBaseAdapter<CompetitionCreditDTO, XLBaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime and matched against string literals in a switch; a value
     * that matches none of the cases leaves the row's views exactly as they were inflated or
     * recycled.
     */
    private String mType;

    public CompetitionCreditAdapter(String type) {
        super(R.layout.item_competition_credit);
        mType = type;
    }

    private void initTeacherWeek(XLBaseViewHolder holder, CompetitionCreditDTO item) {
        switch (mType) {
            case "TYPE_STUDENT_WEEKLY": {
                // The score sits inside a font tag and is rendered with Html.fromHtml, so only the
                // "+score" part is coloured; for example score 5 renders a coloured "+5" followed
                // by the unit label.
                holder.setText(R.id.tv_competitionCredit_title, item.dispalyName)
                        .setText(R.id.tv_competitionCredit_time, DateTimeUtil.friendlyTime2(item.date))
                        .setText(R.id.tv_competitionCredit_score, Html.fromHtml
                                (String.format("<font color='#ff7e00'>+%s</font> 学分", item.score)));
            }
            break;
            case "TYPE_STUDENT_SEASON":
            case "TYPE_TEACHER_SEASON": {
                // item.weekly fills the %s in the title template, for example 3 gives the label
                // for week 3.
                holder.setText(R.id.tv_competitionCredit_title, String.format("第%s周新增学分", item.weekly))
                        .setText(R.id.tv_competitionCredit_time, item.scoreCycle)
                        .setText(R.id.tv_competitionCredit_score, Html.fromHtml
                                (String.format("<font color='#ff7e00'>+%s</font> 学分", item.score)));
            }
            break;
            case "TYPE_TEACHER_WEEKLY": {
                holder.setText(R.id.tv_competitionCredit_title, Html.fromHtml
                        (String.format("领取积分 <font color='#ff7e00'>+%s</font>", item.score)))
                        .setText(R.id.tv_competitionCredit_score, DateTimeUtil.friendlyTime2(item.date));
                // In this mode the date is shown in the score slot, so the separate time view is
                // hidden.
                holder.setVisibility(R.id.tv_competitionCredit_time, View.GONE);
            }
            break;
        }
    }


    @Override
    protected void convert(XLBaseViewHolder helper, CompetitionCreditDTO item) {
        // All binding is delegated to initTeacherWeek, which handles all four type strings.
        initTeacherWeek(helper, item);
    }
}
