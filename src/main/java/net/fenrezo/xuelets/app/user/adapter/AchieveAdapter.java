/*
 * Binds achievement items to list rows that can carry a section title. On construction and on
 * every onAchievesChange call, the shared list is sorted so earned items come first. The title
 * holders are then rebuilt to record where each section starts and how many items it has. When a
 * row is bound, it looks up its item's index in that list and shows a title only if a holder
 * starts at that index. Because mAchieves is the caller's list, sorted in place, later changes to
 * it need onAchievesChange to refresh both the order and the titles.
 */
package net.fenrezo.xuelets.app.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.commons.adapter.EfficientViewHolder;
import net.fenrezo.commons.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.DateTimeUtil;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.constant.Constant;
import net.fenrezo.xuelets.app.user.model.Achieve;

public class AchieveAdapter extends HeadFootRecyclerAdapter<Achieve> {

    /**
     * Same list object passed to the constructor; the sort and the index lookups in initTitle both
     * use it.
     */
    private List<Achieve> mAchieves;
    //title item的数据模型集合
    private List<TitleHolder> mTitleHolders = new ArrayList<>();


    public AchieveAdapter(List<Achieve> data) {
        super(R.layout.item_title_achieve, AchieveViewHolder.class, data);
        mAchieves = data;
        onAchievesChange();
    }

    public class AchieveViewHolder extends EfficientViewHolder<Achieve> {

        ImageView mIvAchieveMedal;
        TextView mTvAchieveName;
        TextView mTvCompleteTime;
        TextView mTvAchieveContent;
        ImageView mIvAchieveShowFlag;
        TextView mTitle;
        RelativeLayout mRelativeLayout;

        public AchieveViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 初始化title
         */
        private void initTitle(Achieve achieve) {
            // Shows the title only when a holder's position equals the item's index, and otherwise
            // hides it, which also clears a title left on a recycled row. With 3 earned of 5,
            // indices 0 and 3 show titles. If there are no holders, the loop does not run and
            // visibility is left as it was.
            for (TitleHolder titleHolder : mTitleHolders) {
                int position = mAchieves.indexOf(achieve);
                if (titleHolder.position == position) {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(titleHolder.title);
                    break;
                } else {
                    mTitle.setVisibility(View.GONE);
                }
            }
        }

        private void initView(Achieve data) {
            // Earned items are fully opaque and show a yyyy-MM-dd date from getCreateTime;
            // unearned items are drawn at 70% alpha with the date hidden.
            if (data.isComplete()) {
                mRelativeLayout.setAlpha(1.0f);
                mTvCompleteTime.setVisibility(View.VISIBLE);
                mTvCompleteTime.setText(DateTimeUtil.longToDateStr(data.getCreateTime(), "yyyy-MM-dd"));
            } else {
                mRelativeLayout.setAlpha(0.7f);
                mTvCompleteTime.setVisibility(View.GONE);
            }

            mTvAchieveName.setText(data.getTitle());
            mTvAchieveContent.setText(data.getSummary());
            // The flag icon marks the item the user chose to show.
            if (data.isShowStatus()) {
                mIvAchieveShowFlag.setVisibility(View.VISIBLE);
            } else {
                mIvAchieveShowFlag.setVisibility(View.GONE);
            }
            ImageManager.bindImage(getContext(), mIvAchieveMedal, data.getBigIcon(), Constant.IMAGE_OPTION_ACHIEVE_MIDDLE_ICON);
        }

        @Override
        protected void updateView(final Context context, final Achieve data) {
            // Views are looked up on each bind before initTitle and initView use them, so this
            // must stay first.
            mIvAchieveMedal = (ImageView) findViewByIdEfficient(R.id.iv_achieve_medal);
            mTvAchieveName = (TextView) findViewByIdEfficient(R.id.tv_achieve_name);
            mTvCompleteTime = (TextView) findViewByIdEfficient(R.id.tv_complete_time);
            mTvAchieveContent = (TextView) findViewByIdEfficient(R.id.tv_achieve_content);
            mIvAchieveShowFlag = (ImageView) findViewByIdEfficient(R.id.iv_achieve_show_flag);
            mTitle = (TextView) findViewByIdEfficient(R.id.tv_achieve_title);
            mRelativeLayout = (RelativeLayout) findViewByIdEfficient(R.id.rv_achieve);
            initTitle(data);
            initView(data);
        }


    }

    /**
     * Title 数据模型
     */
    private class TitleHolder {
        public TitleHolder(int position, String title) {
            this.position = position;
            this.title = title;
        }

        public int position;
        public String title;


    }


    /**
     * 初始化 mTitleHolders
     */
    private void initTitleHolder() {
        //找到已经完成成就的size;
        int complateSize = 0;
        for (Achieve mAchieve : mAchieves) {
            // Counts earned items. For example, 5 items with 3 earned give holders (0, "已获 (3)")
            // and (3, "未获 (2)"); with none earned there is a single holder (0, "未获 (5)").
            complateSize = mAchieve.isComplete() ? complateSize + 1 : complateSize;
        }

        mTitleHolders.clear();

        if (complateSize != 0) {
            mTitleHolders.add(new TitleHolder(0, String.format("已获 (%d)", complateSize)));
            // This position is right only because sorting has already put every earned item before
            // index complateSize.
            mTitleHolders.add(new TitleHolder(complateSize, String.format("未获 (%d)", mAchieves.size() - complateSize)));
        } else {
            mTitleHolders.add(new TitleHolder(0, String.format("未获 (%d)", mAchieves.size())));
        }
    }

    /**
     * 对achievements进行排序,完成的在前面
     */
    private void sortAchieves() {
        // The comparator returns 1 when only lhs is unearned, -1 when only rhs is unearned, and 0
        // when both are in the same group. Collections.sort is stable, so the order within each
        // group is kept.
        Collections.sort(mAchieves, new Comparator<Achieve>() {
            @Override
            public int compare(Achieve lhs, Achieve rhs) {
                if (lhs.isComplete() != rhs.isComplete()) {
                    if (!lhs.isComplete()) {
                        return 1;
                    } else {
                        if (!rhs.isComplete()) {
                            return -1;
                        } else {
                            return 0;
                        }

                    }
                }
                return 0;
            }
        });
    }

    public void onAchievesChange() {
        // A null or empty list returns early and leaves the holders as they were, empty right
        // after construction, so no title shows.
        if (CommonUtil.isEmpty(mAchieves)) {
            return;
        }
        // The sort must run before initTitleHolder, whose positions assume earned items come
        // first.
        sortAchieves();
        initTitleHolder();
    }
}
