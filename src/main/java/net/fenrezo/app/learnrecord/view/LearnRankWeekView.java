/*
 * Shows the weekly class ranking as a list of rows, or an empty state with the current student's
 * own avatar and name. bindData casts and stores the rank model, calls updateUI, and then stores
 * the wrapper that the "more" link passes to ClassPerformanceActivity. updateUI first asks
 * isShowEmpty whether to show the empty state. Otherwise it reuses a pool of ViewHolder rows: it
 * adds rows when the list is longer than the pool and hides the surplus when it is shorter. The
 * last row gets a highlight background when it belongs to the logged-in student, or, for a parent
 * account, to the parent's child.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ClassPerformanceActivity;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRankWeekView extends LinearLayout implements LearnRecordIndexViewImp, View.OnClickListener {
    private ClassWeekRankArrayModel mWeekRankArrayModel;
    /**
     * Row pool that persists across updateUI calls. Rows are only added, never removed; unused
     * rows are hidden.
     */
    private List<ViewHolder> mViewHolders = new ArrayList<>();
    private LinearLayout mLlEmptyView, mLlRankContainer;
    private TextView mEmptyStudentName;
    private ImageView mEmptyStudentIcon;

    /**
     * Assigned after updateUI in bindData. updateUI does not read it, so only the "more" click
     * depends on it.
     */
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;

    public LearnRankWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_learn_class_rank_week, this);
        mLlEmptyView = (LinearLayout) findViewById(R.id.ll_empty_container);
        mLlRankContainer = (LinearLayout) findViewById(R.id.ll_rank_container);
        mEmptyStudentName = (TextView) findViewById(R.id.tv_classPerformance_empty_name);
        mEmptyStudentIcon = (ImageView) findViewById(R.id.iv_classPerformance_empty_icon);
        findViewById(R.id.tv_more_performance).setOnClickListener(this);
    }

    /**
     * For a parent account the child's avatar and name are shown; otherwise the logged-in user's
     * own. The rank container is hidden in favor of the empty container.
     */
    private void showEmpty() {
        String icon;
        if (LoginManager.getInstance().isParent()) {
            icon = LoginManager.getInstance().getChildrenStudentIcon();
        } else {
            icon = LoginManager.getInstance().getUserIcon();
        }
        ImageManager.bindImage(mEmptyStudentIcon, icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        String name;
        if (LoginManager.getInstance().isParent()) {
            name = LoginManager.getInstance().getChildrenStudentName();
        } else {
            name = LoginManager.getInstance().getUserName();
        }
        mEmptyStudentName.setText(name);
        mLlRankContainer.setVisibility(GONE);
        mLlEmptyView.setVisibility(VISIBLE);
    }

    @Override
    public void bindData(LearnRecordBaseModel model, RE_BigDataNewDate.WrapperBean wrapperBean) {
        // The cast throws ClassCastException for any model that is not a ClassWeekRankArrayModel.
        mWeekRankArrayModel = (ClassWeekRankArrayModel) model;
        updateUI();
        mBigDataNewDate = wrapperBean;
    }

    /**
     * Besides answering, this switches the view into the empty state as a side effect whenever it
     * returns true. It treats two cases as empty: no entries at all, or a single entry that
     * belongs to the current student (the child, for parents) and has no rank level. A single
     * entry for someone else, or one with a rank level, is shown normally.
     */
    public boolean isShowEmpty(List<ClassWeekRankDTO> list) {
        if (CommonUtil.isEmpty(list)) {
            showEmpty();
            return true;
        } else if (list.size() == 1) {
            if (LoginManager.getInstance().isParent()) {
                if (TextUtils.equals(LoginManager.getInstance().getChildrenStudentId(), list.get(0).getStudentId())
                        && TextUtils.isEmpty(list.get(0).getRankLevel())) {
                    showEmpty();
                    return true;
                }
            } else {
                if (TextUtils.equals(LoginManager.getInstance().getUserId(), list.get(0).getStudentId())
                        && TextUtils.isEmpty(list.get(0).getRankLevel())) {
                    showEmpty();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.tv_more_performance) {
            ClassPerformanceActivity.start(getContext(), mBigDataNewDate);
        }
    }

    @Override
    public void updateUI() {
        // updateUI reads mWeekRankArrayModel without a check, so it needs bindData to have run
        // first.
        List<ClassWeekRankDTO> list = mWeekRankArrayModel.getClassWeekRanks();
        if (isShowEmpty(list)) {
            return;
        }
        mLlRankContainer.setVisibility(VISIBLE);
        mLlEmptyView.setVisibility(GONE);
        // Example: 7 entries and 5 pooled rows give addCount 2, so two rows are created. With 3
        // entries and 5 rows, addCount is -2, the loop does not run, and rows 3 and 4 are hidden
        // below.
        int addCount = list.size() - mViewHolders.size();
        for (int i = 0; i < addCount; i++) {
            ViewHolder holder = new ViewHolder(getContext(), mLlRankContainer);
            mViewHolders.add(holder);
        }
        for (int i = 0; i < mViewHolders.size(); i++) {
            ViewHolder holder = mViewHolders.get(i);
            if (list.size() > i) {
                holder.mView.setVisibility(VISIBLE);
                holder.bindData(list.get(i));
                // Only the last visible row can be highlighted, and only when setSelf finds it
                // belongs to the current student. Every other row is reset, because a reused row
                // may still carry an earlier highlight.
                if (i == list.size() - 1) {
                    holder.setSelf(true);
                } else {
                    holder.setSelf(false);
                }
            } else {
                holder.mView.setVisibility(GONE);
            }
        }
    }

    /**
     * One ranking row. The constructor inflates the row and adds it to the parent straight away,
     * so creating a holder also makes it part of the list.
     */
    private class ViewHolder {
        View mView;
        TextView mTvRank;
        ImageView mIvRank;
        ImageView mTvIcon;
        TextView mTvName;
        TextView mTvZhuangyuanCount;
        TextView mTvJinshiCount;
        TextView mTvJurenCount;
        ClassWeekRankDTO mWeekRankDTO;

        public ViewHolder(Context context, ViewGroup parent) {
            // The row is inflated without a parent and then added with an explicit layout of full
            // width and 62 dp height, so the row's own root layout parameters are not used.
            mView = inflate(context, R.layout.item_class_performance_person, null);
            parent.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(62)));
            mTvRank = (TextView) mView.findViewById(R.id.tv_classPerformance_dayRank);
            mIvRank = (ImageView) mView.findViewById(R.id.iv_classPerformance_dayRank);
            mTvIcon = (ImageView) mView.findViewById(R.id.tv_classPerformance_dayIcon);
            mTvName = (TextView) mView.findViewById(R.id.tv_classPerformance_dayName);
            mTvZhuangyuanCount = (TextView) mView.findViewById(R.id.tv_zhuangyuan_count);
            mTvJinshiCount = (TextView) mView.findViewById(R.id.tv_jinshi_count);
            mTvJurenCount = (TextView) mView.findViewById(R.id.tv_juren_count);
        }

        public void bindData(ClassWeekRankDTO weekRankDTO) {
            mWeekRankDTO = weekRankDTO;
            mTvName.setText(weekRankDTO.getStudentName());
            mTvZhuangyuanCount.setText(String.valueOf(weekRankDTO.getLevel1Count()));
            mTvJinshiCount.setText(String.valueOf(weekRankDTO.getLevel2Count()));
            mTvJurenCount.setText(String.valueOf(weekRankDTO.getLevel3Count()));
            ImageManager.bindImage(mTvIcon, weekRankDTO.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            // An empty rank level shows a dash in the text slot and skips the numeric parsing
            // below.
            if (TextUtils.isEmpty(weekRankDTO.getRankLevel())) {
                mTvRank.setVisibility(VISIBLE);
                mIvRank.setVisibility(GONE);
                mTvRank.setText("—");
                return;
            }
            // Ranks 1, 2 and 3 show an image and hide the text. Any other parsed value shows the
            // raw rank string as text. Both views have their visibility set in every branch, so no
            // state carries over between reuses.
            int rank = ConvertUtil.toInt(weekRankDTO.getRankLevel());
            switch (rank) {
                case 1:
                    mTvRank.setVisibility(GONE);
                    mIvRank.setVisibility(VISIBLE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_1);
                    break;
                case 2:
                    mTvRank.setVisibility(GONE);
                    mIvRank.setVisibility(VISIBLE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_gray_2);
                    break;
                case 3:
                    mTvRank.setVisibility(GONE);
                    mIvRank.setVisibility(VISIBLE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_3);
                    break;
                default:
                    mTvRank.setVisibility(VISIBLE);
                    mIvRank.setVisibility(GONE);
                    mTvRank.setText(String.valueOf(weekRankDTO.getRankLevel()));
                    break;
            }
        }

        /**
         * Compares the row's student id with the child's id for parent accounts, or the user's id
         * otherwise. Example: the last row holding the user's own entry gets the highlight
         * background; the same entry in any other position gets the plain background.
         */
        public void setSelf(boolean isLast) {
            boolean isMe;
            if (LoginManager.getInstance().isParent()) {
                isMe = TextUtils.equals(LoginManager.getInstance().getChildrenStudentId(), mWeekRankDTO.getStudentId());
            } else {
                isMe = TextUtils.equals(LoginManager.getInstance().getUserId(), mWeekRankDTO.getStudentId());
            }
            if (isLast && isMe) {
                mView.setBackgroundColor(0xfff6f6f6);
            } else {
                mView.setBackgroundColor(0xffffffff);
            }
        }
    }
}
