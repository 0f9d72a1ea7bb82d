/*
 * Renders each row as a titled grid of behavior cells built from one list of InterestsBean,
 * followed by a trailing add cell that opens a full-screen popup for entering a new name. convert
 * clears the grid and rebuilds it on every bind, so grid children are not carried over between
 * binds. The shared mIsDel flag, set through setDel, decides whether delete icons may show. The
 * listener set through setIBehaviorClickInterface receives add, delete and item clicks.
 */
package net.fenrezo.app.growup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.BehaviorModel;

/**
 * Each adapter item is a whole list of behaviors, so one row shows a full category rather than a
 * single behavior.
 */
public class BehaviorAdapter extends XLBaseAdapter<ArrayList<BehaviorModel.InterestsBean>, XLBaseViewHolder> {

    /**
     * Edit-mode flag copied into every cell on bind; a delete icon shows only when this is true
     * and the bean's isDel value counts as one.
     */
    private boolean mIsDel;

    private IBehaviorClickInterface mIBehaviorClickInterface;

    public BehaviorAdapter() {
        super(R.layout.ll_behavior_item);
    }

    public void setDel(boolean isDel) {
        mIsDel = isDel;
        // A full refresh is needed because delete-icon visibility is fixed at bind time in
        // convert.
        notifyDataSetChanged();
    }

    public void setIBehaviorClickInterface(IBehaviorClickInterface IBehaviorClickInterface) {
        mIBehaviorClickInterface = IBehaviorClickInterface;
    }

    @Override
    protected void convert(final XLBaseViewHolder helper, ArrayList<BehaviorModel.InterestsBean> interestsBeanArrayList) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        GridLayout gvBehavior = helper.getView(R.id.gv_behavior_action);
        View addView = LayoutInflater.from(mContext).inflate(R.layout.item_add_behavior, null);
        // Row 0 gets the first title literal and every later row the second, so the title depends
        // on position, not on the data.
        tvTitle.setText(CommonUtil.isZero(helper.getAdapterPosition()) ? "运动" : "兴趣");
        // Each cell is a quarter of the screen width, e.g. a 1080 px screen gives 270 px cells, so
        // four fit per line; the same params object is shared by all cells and the add cell.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth() / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (addView.getParent() != null && addView.getParent() instanceof GridLayout) {
            ((GridLayout) addView.getParent()).removeAllViews();
        }
        addView.setLayoutParams(itemLayoutParams);
        // Removing old children first keeps a recycled holder from stacking cells left from an
        // earlier bind.
        gvBehavior.removeAllViews();
        for (final BehaviorModel.InterestsBean object : interestsBeanArrayList) {
            BehaviorItemView bivItem = new BehaviorItemView(mContext);
            bivItem.setLayoutParams(itemLayoutParams);
            bivItem.bindData(object);
            // Must follow bindData, because setCouldDel reads the bean that bindData stores.
            bivItem.setCouldDel(mIsDel);
            bivItem.mImageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIBehaviorClickInterface.onBehaviorDelClick(object);
                }
            });
            bivItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIBehaviorClickInterface != null) {
                        mIBehaviorClickInterface.onBehaviorItemClick(object);
                    }
                }
            });
            gvBehavior.addView(bivItem);
        }

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new XLPopup.Builder(mContext, view)
                        .setLayout(R.layout.pop_add_behavior)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(final View view, final PopupWindow popupWindow) {
                                view.findViewById(R.id.et_behavior_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mIBehaviorClickInterface != null) {
                                            // All spaces are stripped, so " a b " becomes "ab",
                                            // and input made only of spaces counts as empty and
                                            // triggers no callback.
                                            final String addBehavior = ((NoEmojiAppCompatEditText) view.findViewById(R.id.et_behavior_name)).getText().toString().replace(" ", "");
                                            if (!TextUtils.isEmpty(addBehavior)) {
                                                // The action type is the row position plus one as a
                                                // string, e.g. the second row (position 1) sends
                                                // "2".
                                                mIBehaviorClickInterface.onBehaviorAddClick(addBehavior, String.valueOf(helper.getAdapterPosition() + 1));
                                            }
                                        }
                                        // The popup closes on confirm whether or not anything was
                                        // sent, including when no listener is set.
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        })
                        .build()
                        .showFullScreen();

            }
        });
        // Added last so the add cell follows the behavior cells in the grid.
        gvBehavior.addView(addView);
    }

    /**
     * Callbacks for the three user actions in a row; the add callback gets the space-stripped name
     * and the row-based action type.
     */
    public interface IBehaviorClickInterface {
        void onBehaviorAddClick(String name, String actionType);

        void onBehaviorDelClick(BehaviorModel.InterestsBean behavior);

        void onBehaviorItemClick(BehaviorModel.InterestsBean behavior);
    }

    /**
     * One cell: a circular icon, a title and a delete badge whose visibility depends on both the
     * bound bean and the edit mode.
     */
    static class BehaviorItemView extends RelativeLayout {

        public ImageView mImageViewIcon;
        public ImageView mImageViewDelete;
        private TextView mTextViewTitle;
        private BehaviorModel.InterestsBean mInterestsBean;
        private boolean mCouldDel;
        ImageOption mImageOption = new ImageOption();

        public BehaviorItemView(Context context) {
            this(context, null);
        }

        public BehaviorItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BehaviorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.rl_behavior_record, this, true);
            mTextViewTitle = (TextView) findViewById(R.id.tv_behavior_title);
            mImageViewIcon = (ImageView) findViewById(R.id.iv_behavior_icon);
            mImageViewDelete = (ImageView) findViewById(R.id.iv_icon_x);
            // Loaded icons are cropped to a circle and show the foot drawable while loading.
            mImageOption = ImageManager.getCommonProvider()
                    .getCircleAvatarOption()
                    .setFilterEnum(ImageOption.FilterEnum.Circle)
                    .setLoadingDrawableId(R.mipmap.ic_white_gray_foot);
            setGravity(Gravity.CENTER_HORIZONTAL);
        }

        private void bindData(BehaviorModel.InterestsBean interestsBean) {
            mInterestsBean = interestsBean;
            mTextViewTitle.setText(interestsBean.getActionName());
            mImageViewIcon = (ImageView) findViewById(R.id.iv_behavior_icon);
            ImageManager.bindImage(getContext(), mImageViewIcon, mInterestsBean.getActIcon(), mImageOption);
            // Visible only when isDel counts as one and mCouldDel is set; on a fresh cell
            // mCouldDel is still false, so the badge starts hidden until setCouldDel runs.
            mImageViewDelete.setVisibility(CommonUtil.isOne(interestsBean.getIsDel()) && mCouldDel ? View.VISIBLE : View.GONE);
        }

        public void setCouldDel(boolean couldDel) {
            mCouldDel = couldDel;
            // Recomputes the same rule as bindData so edit mode can change after binding without
            // rebinding the bean.
            mImageViewDelete.setVisibility(CommonUtil.isOne(mInterestsBean.getIsDel()) && mCouldDel ? View.VISIBLE : View.GONE);
        }
    }
}
