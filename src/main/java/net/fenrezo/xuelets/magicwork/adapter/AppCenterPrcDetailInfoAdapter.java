/*
 * Lists practice detail rows with two view types. Items whose itemType is 1 use the header layout,
 * and every other item uses the student summary row layout. Both types are bound by
 * PrcDetailViewHolder.updateView. Tapping the header's first column opens a popup with two labels.
 * Picking one sets mFirstSelectType and refreshes the list. Every row reads that shared mode on
 * each bind to choose between the real score and the total score.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

public class AppCenterPrcDetailInfoAdapter extends XLBaseAdapter<M_AppCenterPrcDetailInfo, XLBaseViewHolder> {

    /**
     * SINGLE_SCORE has two roles: it is the header's item type, and it is the single-score display
     * mode.
     */
    public static final int SINGLE_SCORE = 1;
    public static final int TOTAL_SCORE = 2;
    public static final int CREATE_TIME = 3;
    public static final int SELECT_NULL = 4;

    /**
     * Popup labels. The click handler compares the chosen label against STRING_TOTAL_SCORE to pick
     * the mode.
     */
    public static final String STRING_SINGLE_SCORE = "单次得分";
    public static final String STRING_TOTAL_SCORE = "累计得分";

    /**
     * Rows show the single (real) score until the user picks otherwise.
     */
    private int mFirstSelectType = SINGLE_SCORE;

    public AppCenterPrcDetailInfoAdapter() {
        new AppCenterPrcDetailInfoAdapter(mType);
    }

    public void setFirstSelectType(int firstSelectType) {
        mFirstSelectType = firstSelectType;
        // Rebinds every row so each one re-reads the new mode.
        notifyDataSetChanged();
    }

    private int mType;

    public AppCenterPrcDetailInfoAdapter(int type) {
        // View type 1 maps to the header layout and 0 to the normal row layout.
        registerMultiItem(SINGLE_SCORE, R.layout.item_sync_student_summary_header);
        registerMultiItem(0, R.layout.item_magic_student_summary);
        mType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_AppCenterPrcDetailInfo item) {
        PrcDetailViewHolder holder = (PrcDetailViewHolder) helper;
        holder.updateView(item, helper);
    }

    @Override
    protected int getItemType(M_AppCenterPrcDetailInfo item) {
        // The type comes straight from the model, so a header item must carry itemType 1.
        return item.itemType;
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every holder is created as a PrcDetailViewHolder so that convert can cast to it. Any
        // type other than 1 gets the row layout.
        View itemView;
        if (viewType == SINGLE_SCORE) {
            itemView = getItemView(R.layout.item_sync_student_summary_header, parent);
        } else {
            itemView = getItemView(R.layout.item_magic_student_summary, parent);
        }

        return new PrcDetailViewHolder(itemView);
    }


    /**
     * Opens a 100dp-wide drop-down under selectView, shifted -12dp and -8dp. A tapped entry
     * dismisses the popup, writes its label into selectView and sets the mode.
     */
    public void showSelectPopup(TextView selectView) {
        final List<String> selectItems = new ArrayList<>();
        selectItems.add(STRING_SINGLE_SCORE);
        selectItems.add(STRING_TOTAL_SCORE);

        XLPopup.Builder builder = new XLPopup.Builder(mContext, selectView);

        builder.setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(100))
                .setShiftX(DisplayUtil.dip2px(-12))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        CommonAdapter<String> mContentAdapter = new CommonAdapter<String>(
                                mContext, selectItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(net.fenrezo.android.extension.adapter.ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        selectView.setText(item);
                                        // Any label other than the total label falls back to
                                        // single score.
                                        if (STRING_TOTAL_SCORE.equals(item)) {
                                            setFirstSelectType(TOTAL_SCORE);
                                        } else {
                                            setFirstSelectType(SINGLE_SCORE);
                                        }

                                    }
                                });
                            }
                        };
                        listView.setAdapter(mContentAdapter);
                    }
                });

        builder.build().showAsDropDown();
    }


    public class PrcDetailViewHolder extends XLBaseViewHolder {

        public PrcDetailViewHolder(View itemView) {
            super(itemView);
        }

        protected void updateView(M_AppCenterPrcDetailInfo item, final XLBaseViewHolder helper) {
            // Only the header gets the click listener. The null check covers a layout without
            // tv_col1.
            if (getItemType(item) == SINGLE_SCORE) {
                TextView tv_col1 = (TextView) helper.getView(R.id.tv_col1);
                if (tv_col1 != null) {
                    tv_col1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectPopup((TextView) v);
                        }
                    });
                }
            }

            ImageTextView sore = (ImageTextView) helper.getView(R.id.itv_sore);


            // The cast assumes itv_sore sits in a LinearLayout. Weight 1 lets it share the row's
            // width.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sore.getLayoutParams();
            layoutParams.weight = 1;

            sore.setLayoutParams(layoutParams);

            // For example, after "累计得分" is chosen, rows show getScore(). The default mode shows
            // getRealScore(). Any other mode value only sets the time in this switch.
            switch (mFirstSelectType) {
                case SINGLE_SCORE: {
                    sore.hideImage();

                    sore.bindText(item.getRealScore());
                    break;
                }
                case TOTAL_SCORE: {
                    sore.hideImage();
                    sore.bindText(item.getScore());
                    break;
                }
                default:
                    if (!TextUtils.isEmpty(item.getCreateTimeFormat())) {
                        helper.setText(R.id.tv_time, item.getCreateTimeFormat());
                    } else {
                        helper.setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getCreateTime()));
                    }

            }


            // A preformatted create time is preferred. Otherwise the raw create time goes through
            // friendlyTime1.
            if (!TextUtils.isEmpty(item.getCreateTimeFormat())) {
                helper.setText(R.id.tv_time, item.getCreateTimeFormat());
            } else {
                helper.setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getCreateTime()));
            }

            helper.setText(R.id.tv_timeout, item.getFormatSpendTime());

            String rate = item.getRightRate();

            // Appends a percent sign only when absent. An empty or null rate is shown as is.
            if (!TextUtils.isEmpty(rate)) {
                if (!rate.endsWith("%")) {
                    rate = rate + "%";
                }
            }


            helper.setText(R.id.tv_rate, rate);

        }


    }
}
