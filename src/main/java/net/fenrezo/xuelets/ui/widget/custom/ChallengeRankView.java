/*
 * Lays out a three-slot podium of ChallengeRankItemView children on a background image, filled
 * from the top of a class or student ranking list. Each bind method copies at most MAX_COUNT
 * entries. A single entry shows only the first slot and hides the other two; otherwise the copy is
 * padded with isEmptyData placeholders numbered by their rank. A slot's index is passed as its
 * position, which sets head size and border. A null list leaves every slot as it was.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeRankView extends LinearLayout {
    /**
     * The bind loops index the three item views up to this count, so it must match the number of
     * bound slots.
     */
    private static int MAX_COUNT = 3;

    @BindView(R.id.rl_challenge_1)
    ChallengeRankItemView mRankItemView1;
    @BindView(R.id.rl_challenge_2)
    ChallengeRankItemView mRankItemView2;
    @BindView(R.id.rl_challenge_3)
    ChallengeRankItemView mRankItemView3;

    public ChallengeRankView(Context context) {
        this(context, null, 0);
    }

    public ChallengeRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are given in dp and converted to pixels; the bottom padding is zero.
        setPadding(DisplayUtil.dip2px(30), DisplayUtil.dip2px(42), DisplayUtil.dip2px(30), 0);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.mipmap.bg_challenge_rank);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.challenge_rank_top_view, this);
        ButterKnife.bind(this);
    }

    public void bindDataClass(List<RE_ClassRank.ClassStatisticsListBean> classStatisticsListBeanList, String rankType) {
        // The copy lets padding grow it without touching the caller's list, and subList caps it at
        // MAX_COUNT.
        List<RE_ClassRank.ClassStatisticsListBean> classStatisticsListBeans = new ArrayList<>(3);
        if (classStatisticsListBeanList != null) {
            classStatisticsListBeans.addAll(classStatisticsListBeanList.subList(0, Math.min(classStatisticsListBeanList.size(), MAX_COUNT)));
            int size = classStatisticsListBeans.size();
            // With one entry the other two slots become INVISIBLE, which keeps the space they take
            // in the row.
            if (classStatisticsListBeans.size() == 1) {
                mRankItemView2.setVisibility(INVISIBLE);
                mRankItemView3.setVisibility(INVISIBLE);
                mRankItemView1.bindData(classStatisticsListBeans.get(0), 0, rankType);
            } else {
                // pad with empty placeholders up to MAX_COUNT
                if (size < MAX_COUNT) {
                    // For example two entries give size 2, so one placeholder with rank "3" is
                    // added; an empty list gives three placeholders ranked "1", "2" and "3".
                    for (; size < MAX_COUNT; size++) {
                        RE_ClassRank.ClassStatisticsListBean bean = new RE_ClassRank.ClassStatisticsListBean();
                        bean.isEmptyData = true;
                        bean.setClassRank(size + 1 + "");
                        classStatisticsListBeans.add(bean);
                    }
                }
                // Re-shown because an earlier single-entry bind may have hidden them.
                mRankItemView2.setVisibility(VISIBLE);
                mRankItemView3.setVisibility(VISIBLE);
                ChallengeRankItemView[] challengeRankViewArr = {mRankItemView1, mRankItemView2, mRankItemView3};
                for (int i = 0; i < MAX_COUNT; i++) {
                    // Index i is also passed as the position, so slot 0 gets the large head.
                    challengeRankViewArr[i].bindData(classStatisticsListBeans.get(i), i, rankType);
                }
            }
        }
    }

    /**
     * Same flow as bindDataClass, for student beans whose placeholder rank is set through setRank.
     */
    public void bindDataStudent(List<RE_StudentRank.StuStatisticsListBean> stuStatisticsListBeanList, String rankType) {
        List<RE_StudentRank.StuStatisticsListBean> stuStatisticsListBeans = new ArrayList<>(3);
        if (stuStatisticsListBeanList != null) {
            stuStatisticsListBeans.addAll(stuStatisticsListBeanList.subList(0, Math.min(stuStatisticsListBeanList.size(), MAX_COUNT)));
            int size = stuStatisticsListBeans.size();
            if (stuStatisticsListBeans.size() == 1) {
                mRankItemView2.setVisibility(INVISIBLE);
                mRankItemView3.setVisibility(INVISIBLE);
                mRankItemView1.bindData(stuStatisticsListBeans.get(0), 0, rankType);
            } else {
                // pad with empty placeholders up to MAX_COUNT
                if (size < MAX_COUNT) {
                    for (; size < MAX_COUNT; size++) {
                        RE_StudentRank.StuStatisticsListBean bean = new RE_StudentRank.StuStatisticsListBean();
                        bean.isEmptyData = true;
                        bean.setRank(size + 1 + "");
                        stuStatisticsListBeans.add(bean);
                    }
                }
                // Re-shown for the same reason as in bindDataClass: a previous single-entry bind
                // may have left them INVISIBLE.
                mRankItemView2.setVisibility(VISIBLE);
                mRankItemView3.setVisibility(VISIBLE);
                ChallengeRankItemView[] challengeRankViewArr = {mRankItemView1, mRankItemView2, mRankItemView3};
                for (int i = 0; i < MAX_COUNT; i++) {
                    challengeRankViewArr[i].bindData(stuStatisticsListBeans.get(i), i, rankType);
                }
            }
        }
    }
}
