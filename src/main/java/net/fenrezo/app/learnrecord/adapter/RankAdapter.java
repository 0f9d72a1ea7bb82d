/*
 * Binds a ranked user list that mixes four row kinds: ordinary user rows, section titles, footers
 * and an empty placeholder. The kind is chosen per item from its customItemType, and values below
 * 1 are treated as a user row. Title rows read the item's rank field as a zone status rather than
 * a position. Title and footer rows check the neighbouring item in mData and use the tinted edge
 * colour when that neighbour is the logged-in user. Drag moves arrive through onMove, which swaps
 * two items, rewrites their rank fields and pushes the new ranks into the visible rows.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.component.RankListTouchHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.view.RankUserItemLayout;

public class RankAdapter extends XLBaseAdapter<M_RaceRankInfo.RankUserDTO, XLBaseViewHolder>
        implements RankListTouchHelper.RankAdapterTouchCallBack {

    {
        // The instance initializer runs before either constructor body, so every instance maps
        // these type numbers to layouts. getItemType returns the same numbers, and convert
        // switches on them.
        registerMultiItem(1, R.layout.lr_item_rank);
        registerMultiItem(2, R.layout.lr_item_rank_title);
        registerMultiItem(3, R.layout.lr_item_rank_foot);
        registerMultiItem(4, R.layout.lr_item_rank_empty);
    }

    /**
     * These values are compared against a title item's rank field in convert. Any value other than
     * 0 or 2 takes the equal branch.
     */
    public static final int TITLE_STATUS_DOWN = 0;
    public static final int TITLE_STATUS_EQUAL = 1;
    public static final int TITLE_STATUS_UP = 2;


    public RankAdapter() {
    }

    public RankAdapter(List<M_RaceRankInfo.RankUserDTO> data) {
        super(data);
    }

    /**
     * Gives each of the two items the 1-based rank of the slot it moves into. For example, moving
     * position 2 to 0 sets the moved item's rank to 1 and the displaced item's rank to 3. fromData
     * and toData are held as references, so the ranks written before the swap stay with the items
     * after Collections.swap reorders mData.
     */
    @Override
    public void onMove(int moveFromPosition, int moveToPosition) {
        M_RaceRankInfo.RankUserDTO fromData = getItem(moveFromPosition);
        M_RaceRankInfo.RankUserDTO toData = getItem(moveToPosition);

        int tempRank = moveToPosition + 1;
        fromData.rank = tempRank;

        tempRank = moveFromPosition + 1;
        toData.rank = tempRank;

        Collections.swap(mData, moveFromPosition, moveToPosition);
        notifyItemMoved(moveFromPosition, moveToPosition);

        // The view looked up at moveFromPosition gets moveToPosition + 1, and the other view gets
        // the reverse, matching the rank values written above. Both results are cast and used
        // directly, so both positions must be on screen and be user rows containing ll_rank_item.
        RankUserItemLayout fromItemLayout = (RankUserItemLayout) getViewByPosition(moveFromPosition, R.id.ll_rank_item);
        fromItemLayout.changeRank(moveToPosition + 1);
        RankUserItemLayout toItemLayout = (RankUserItemLayout) getViewByPosition(moveToPosition, R.id.ll_rank_item);
        toItemLayout.changeRank(moveFromPosition + 1);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_RaceRankInfo.RankUserDTO item) {
        // The switch uses the same type that getItemType reports. Type 1 and any unlisted type
        // fall to the default branch.
        switch (getItemType(item)) {
            case 2: {
                View titleBg = helper.getView(R.id.fl_rankTitle_bg);
                ImageView arrowImg = helper.getView(R.id.iv_rankTitle_symbol);
                TextView titleTxt = helper.getView(R.id.tv_rankTitle_txt);
                View bottomWhite = helper.getView(R.id.vw_rankTitle_bottom);

                // indexOf matches by equals, so with duplicate entries the first match decides. A
                // title in the last slot has no next item, so its bottom strip stays white.
                boolean isNext = false;
                int itemPosition = mData.indexOf(item);
                if (itemPosition < mData.size() - 1) {
                    M_RaceRankInfo.RankUserDTO nextItem = mData.get(itemPosition + 1);
                    if (CommonUtil.equals(nextItem.userId, LoginManager.getInstance().getUserId())) {
                        isNext = true;
                    }
                }
                int color = Color.WHITE;
                if (isNext) {
                    color = 0xfff5fbff;
                }
                // Only the top-right corner of the bottom strip is rounded. It uses the tinted
                // colour when the row below belongs to the current user.
                Drawable background = XLRoundDrawable.backGroundColor(color)
                        .setRightTopDp(8)
                        .build();
                bottomWhite.setBackground(background);
                // For title rows, rank carries the zone status, not a place in the list.
                int status = item.rank;
                if (status == TITLE_STATUS_DOWN) {
                    arrowImg.setVisibility(View.VISIBLE);

                    titleBg.setBackground(XLRoundDrawable.backGroundColor(0xfff8dee4)
                            .setLeftTopDp(12)
                            .setRightTopDp(12)
                            .build());
                    arrowImg.setImageResource(R.mipmap.red_arrow_down);
                    titleTxt.setTextColor(0xffff6a88);
                    titleTxt.setText("降级区");

                } else if (status == TITLE_STATUS_UP) {
                    arrowImg.setVisibility(View.VISIBLE);

                    titleBg.setBackground(XLRoundDrawable.backGroundColor(0xffddf2f2)
                            .setLeftTopDp(12)
                            .setRightTopDp(12)
                            .build());
                    arrowImg.setImageResource(R.mipmap.green_arrow_up);
                    titleTxt.setTextColor(0xff2ac477);
                    titleTxt.setText("升级区");

                } else {
                    // This branch also handles any status other than the down and up constants.
                    // The arrow is hidden here, and each branch sets its own visibility because
                    // holders are reused.
                    arrowImg.setVisibility(View.GONE);

                    titleBg.setBackground(XLRoundDrawable.backGroundColor(0xffe6eef3)
                            .setLeftTopDp(12)
                            .setRightTopDp(12)
                            .build());
                    titleTxt.setTextColor(0xff8398b8);
                    titleTxt.setText("保级区");
                }
                break;
            }
            case 3: {
                // Mirrors the title logic but checks the previous item instead. A footer at index
                // 0, or one not found (index -1), keeps the default white background.
                int itemPosition = mData.indexOf(item);
                boolean isDefault = true;

                if (itemPosition > 0) {
                    M_RaceRankInfo.RankUserDTO preItem = mData.get(itemPosition - 1);
                    if (CommonUtil.equals(preItem.userId, LoginManager.getInstance().getUserId())) {
                        isDefault = false;
                    }
                }
                View footBg = helper.getView(R.id.vw_rankTitle_foot);
                int color = Color.WHITE;
                if (!isDefault) {
                    color = 0xfff5fbff;
                }
                // Only the bottom corners are rounded, closing off the block that the title row
                // opened.
                Drawable background = XLRoundDrawable.backGroundColor(color)
                        .setLeftBottomDp(8)
                        .setRightBottomDp(8)
                        .build();
                footBg.setBackground(background);
                break;
            }

            // The empty placeholder row has nothing to bind.
            case 4: {
                break;
            }
            default: {
                // User rows hand the whole item to the layout view, which renders it itself.
                RankUserItemLayout itemView = (RankUserItemLayout) helper.getView(R.id.ll_rank_item);
                itemView.bindData(item);
                break;
            }
        }
    }

    /**
     * Items never given a type render as user rows. For example, customItemType 0 or -2 gives 1,
     * and 3 gives 3.
     */
    @Override
    protected int getItemType(M_RaceRankInfo.RankUserDTO item) {
        if (item.customItemType < 1) {
            return 1;
        }
        return item.customItemType;
    }
}
