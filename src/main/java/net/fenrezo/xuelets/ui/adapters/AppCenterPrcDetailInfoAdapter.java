/*
 * Lists a student's practice records, one row per M_AppCenterPrcDetailInfo, showing a score, a
 * create time, the time spent and a right rate. The adapter-wide mFirstSelectType decides which
 * score every row shows. A header cell tv_col1 is captured by the first view holder whose layout
 * contains it. Tapping it opens a two-entry popup whose choice calls setFirstSelectType, which
 * rebinds all rows. Position 0 is always typed as a header, but it gets its own layout only when
 * the adapter was built with mType equal to TOTAL_SCORE.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.ui.widget.custom.ImageTextView;

public class AppCenterPrcDetailInfoAdapter extends EfficientRecyclerAdapter<M_AppCenterPrcDetailInfo> {
    public static final int TOTAL_SCORE = 2;
    public static final int SINGLE_SCORE = 1;
    public static final int CREATE_TIME = 3;
    public static final int SELECT_NULL = 4;
    /**
     * Shared by all holders: set once by the first PrcDetailViewHolder whose view contains
     * tv_col1. showSelectPopup uses it both as the popup anchor and as its Context source.
     */
    private TextView selectView;
    /**
     * SINGLE_SCORE makes rows bind getScore and TOTAL_SCORE makes them bind getRealScore; any
     * other value binds no score, only the create time.
     */
    private int mFirstSelectType = SINGLE_SCORE;

    /**
     * Leaves mType at 0, which is not TOTAL_SCORE, so getLayoutResId returns the summary layout
     * for every row, position 0 included.
     */
    public AppCenterPrcDetailInfoAdapter(List<M_AppCenterPrcDetailInfo> data) {
        super(data);
    }

    public AppCenterPrcDetailInfoAdapter(List<M_AppCenterPrcDetailInfo> data, int mType) {
        super(data);
        this.mType = mType;
    }

    private int HEAD_ITEM = 1;
    private int NORMAL_ITEM = 0;
    private int mType;

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD_ITEM : NORMAL_ITEM;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (mType == TOTAL_SCORE && viewType == HEAD_ITEM) {
            return R.layout.item_sync_student_summary_header;
        } else {
            return R.layout.item_magic_student_summary;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_AppCenterPrcDetailInfo>> getViewHolderClass(int viewType) {
        return PrcDetailViewHolder.class;
    }

    public class PrcDetailViewHolder extends EfficientViewHolder<M_AppCenterPrcDetailInfo> {
        public PrcDetailViewHolder(View view) {
            super(view);
            // The null check means only one holder installs the click listener; holders created
            // later leave the shared reference and its listener untouched.
            if (AppCenterPrcDetailInfoAdapter.this.selectView == null) {
                AppCenterPrcDetailInfoAdapter.this.selectView = (TextView) findViewByIdEfficient(R.id.tv_col1);
                if (selectView != null) {
                    AppCenterPrcDetailInfoAdapter.this.selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppCenterPrcDetailInfoAdapter.this.showSelectPopup();
                        }
                    });
                }
            }
        }

        @Override
        protected void updateView(Context context, M_AppCenterPrcDetailInfo appCenterPrcDetailInfo) {
            ImageTextView con = (ImageTextView) findViewByIdEfficient(R.id.itv_sore);

            // The cast requires itv_sore to sit directly inside a LinearLayout; weight 1 lets it
            // share the row width with its siblings.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) con.getLayoutParams();
            lp.weight = 1;
            con.setLayoutParams(lp);

            switch (mFirstSelectType) {
                case SINGLE_SCORE:
                    con.hideImage();
                    con.bindText(appCenterPrcDetailInfo.getScore());
                    break;
                case TOTAL_SCORE:
                    con.hideImage();
                    con.bindText(appCenterPrcDetailInfo.getRealScore());
                    break;
                default:
                    if (!TextUtils.isEmpty(appCenterPrcDetailInfo.getCreateTimeFormat())) {
                        setText(R.id.tv_time, appCenterPrcDetailInfo.getCreateTimeFormat());
                    } else {
                        setText(R.id.tv_time, DateTimeUtil.friendlyTime1(appCenterPrcDetailInfo.getCreateTime()));
                    }
                    break;
            }
            if (!TextUtils.isEmpty(appCenterPrcDetailInfo.getCreateTimeFormat())) {
                setText(R.id.tv_time, appCenterPrcDetailInfo.getCreateTimeFormat());
            } else {
                setText(R.id.tv_time, DateTimeUtil.friendlyTime1(appCenterPrcDetailInfo.getCreateTime()));
            }
            setText(R.id.tv_timeout, appCenterPrcDetailInfo.getFormatSpendTime());
            // A rate of "85" is shown as "85%", "85%" is left as it is, and a null or empty rate
            // is shown unchanged.
            String rate = appCenterPrcDetailInfo.getRightRate();
            if (!TextUtils.isEmpty(rate) && !rate.endsWith("%")) {
                rate += "%";
            }
            setText(R.id.tv_rate, rate);
        }
    }

    public void setFirstSelectType(int selectType) {
        mFirstSelectType = selectType;
        // Rebinds the rows so updateView reads the new type; without it, the on-screen rows would
        // keep the old score column until scrolled.
        notifyDataSetChanged();
    }

    /**
     * Requires selectView to be non-null, meaning a holder with tv_col1 has already been created.
     * The popup is 100dp by 100dp with zero offsets and lists the two score labels.
     */
    public void showSelectPopup() {
        final List<String> list = new ArrayList<>();
        list.add("挑战得分");
        list.add("挑战积分");
        PopWindowUtils.showDropDownWindowAdapt(selectView.getContext(), selectView, R.layout.pop_list_view
                , DisplayUtil.dip2px(100), DisplayUtil.dip2px(100), 0, 0
                , new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        ((ListView) contentView.findViewById(R.id.popWindow_list)).setAdapter(new CommonAdapter<String>(selectView.getContext(), list, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        selectView.setText(item);
                                        // The second entry switches rows to getRealScore, and any
                                        // other choice goes back to getScore. The chosen label is
                                        // also copied into the header cell.
                                        if ("挑战积分".equals(item)) {
                                            setFirstSelectType(TOTAL_SCORE);
                                        } else {
                                            setFirstSelectType(SINGLE_SCORE);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
