/*
 * Binds each class-ranking entry into a list row, showing the class's place, its top student, that
 * student's score and school, area and national ranks. The rank column shows a medal image for
 * ranks "1" to "3" and plain text otherwise. The year and month passed to setYearMonth pick the
 * caption wording, so set them before the rows bind; until then both fields stay 0. An entry with
 * an empty top-student name gets a placeholder avatar, a score of "0" and dash ranks instead.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.util.DateUtil;

import static net.fenrezo.xuelets.challenge.constact.ChallengeConstant.CHALLENGE_RANK_1;
import static net.fenrezo.xuelets.challenge.constact.ChallengeConstant.CHALLENGE_RANK_2;
import static net.fenrezo.xuelets.challenge.constact.ChallengeConstant.CHALLENGE_RANK_3;

public class ChallengeTeacherRankAdapter extends XLBaseAdapter<RE_ClassRank.ClassStatisticsListBean, XLBaseViewHolder> {

    /**
     * Selected period, compared against the current date in convert; 0 until setYearMonth is
     * called.
     */
    private int mMonth;
    private int mYear;

    public ChallengeTeacherRankAdapter() {
        super(R.layout.item_challenge_teacher_rank);
    }

    public void setYearMonth(int year, int month) {
        mYear = year;
        mMonth = month;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_ClassRank.ClassStatisticsListBean item) {
        ImageView ivHead = holder.getView(R.id.iv_head_challenge_teacher);
        TextView tvRank = holder.getView(R.id.tv_challenge_total_rank);
        TextView tvRankSchool = holder.getView(R.id.ll_rank_school);
        TextView tvRankArea = holder.getView(R.id.ll_rank_area);
        TextView tvRankGlobal = holder.getView(R.id.ll_rank_global);

        // The rank is a String matched against the "1", "2" and "3" constants; a null rank makes
        // the String switch throw a NullPointerException.
        switch (item.getClassRank()) {
            case CHALLENGE_RANK_1: {
                // Clears any number left by a recycled row so it does not draw over the medal
                // background.
                tvRank.setText("");
                tvRank.setBackgroundResource(R.mipmap.icon_challenge_rank_first);
                break;
            }
            case CHALLENGE_RANK_2: {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.mipmap.icon_challenge_rank_second);
                break;
            }
            case CHALLENGE_RANK_3: {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.mipmap.icon_challenge_rank_third);
                break;
            }
            default: {
                // Resource id 0 removes a medal background a recycled row may still carry before
                // the number is shown.
                tvRank.setBackgroundResource(0);
                tvRank.setText(item.getClassRank());
                break;
            }
        }

        if (!TextUtils.isEmpty(item.getTopStuName())) {
            // For the current year and month the caption reads as yesterday's champion; any other
            // period reads as this month's champion.
            if (mYear == DateUtil.getYear() && mMonth == DateUtil.getMonth()) {
                holder.setText(R.id.tv_challenge_teacher_desc, "\t夺得了班级昨日冠军");
            } else {
                holder.setText(R.id.tv_challenge_teacher_desc, "\t夺得了班级本月冠军");
            }
            holder.setText(R.id.tv_challenge_teacher_name, item.getTopStuName());
            holder.setText(R.id.tv_challenge_teacher_score, item.getTotalScore());
            // Each rank value is wrapped in dark, larger HTML markup and parsed, so only the
            // number stands out after its label.
            tvRankSchool.setText(Html.fromHtml("本校 " + HtmlUtil.wrapColorBig(item.getSchoolRank(), "#212121")));
            tvRankArea.setText(Html.fromHtml("地市 " + HtmlUtil.wrapColorBig(item.getAreaRank(), "#212121")));
            tvRankGlobal.setText(Html.fromHtml("全国 " + HtmlUtil.wrapColorBig(item.getGlobalRank(), "#212121")));
            ImageManager.bindImage(ivHead, item.getTopStuIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            // No top student: a fixed avatar, a zero score and a dash for each rank stand in for
            // real data.
            ivHead.setImageResource(R.mipmap.ic_no_student);
            holder.setText(R.id.tv_challenge_teacher_name, item.getTopStuName());
            holder.setText(R.id.tv_challenge_teacher_class, item.getClassName());
            holder.setText(R.id.tv_challenge_teacher_score, "0");
            holder.setText(R.id.tv_challenge_teacher_desc, "暂时无人夺冠");
            tvRankSchool.setText("本校排名 —");
            tvRankArea.setText("地市排名 —");
            tvRankGlobal.setText("全国排名 —");
        }
        // Runs after both branches, so the class name is shown whether or not a top student
        // exists.
        holder.setText(R.id.tv_challenge_teacher_class, item.getClassName());
    }
}
