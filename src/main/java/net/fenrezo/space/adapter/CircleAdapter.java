/*
 * Feeds a RecyclerView with post rows, a single-space card, a may-interested card and an empty
 * placeholder, each with its own layout and holder. getItemType folds each item into a view type
 * registered in initItemViewType, and onCreateDefViewHolder turns that type into a holder whose
 * convert passes the item to a custom view. Settings such as the empty text, icon and jump-source
 * flag stay on the adapter, and the holders read them, some at creation and some on each bind. A
 * post's more button calls back into onMoreClick, which opens the operate menu with the shared
 * BanHelper.
 */
package net.fenrezo.space.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleItemMoreOperatorHelper;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.CircleTittleView;
import net.fenrezo.space.view.circle.MayInterestedSpaceView;
import net.fenrezo.space.view.circle.SingleSpaceView;

public class CircleAdapter extends XLBaseAdapter<RE_PostDetail.PostDetailBean, CircleAdapter.CircleBaseViewHolder> implements CircleTittleView.OnMoreClick {

    /**
     * Placeholder view type kept as text. getItemType and registerMultiItem parse it, while
     * onCreateDefViewHolder compares it as text, so the two paths agree only while it parses back
     * to the same digits.
     */
    public static final String TYPE_EMPTY = "11111";

    private XLBaseFragment mXLBaseFragment;

    @NonNull
    private final BanHelper mBanHelper;

    private boolean mIsEssence;

    private String mEmptyText = "还没有发布动态哟";

    private boolean mIsFreeJumpSource;
    private boolean mIsShareRangeAct;

    /**
     * Read only in the CircleViewHolder constructor, so set it before rows are created; holders
     * that already exist keep the earlier value.
     */
    private CircleTittleView.IOperateAction mIOperateAction;

    /**
     * Set only by the first constructor; the second leaves both null, and they reach
     * CircleItemView.bindData unchanged.
     */
    private String mCurrentSpaceId;
    private String mCreateUserId;

    /**
     * The checks run in order: the placeholder flag, then item type 2 (giving 1001) and 1002, and
     * only then the post type, so every other item needs non-null post info. For example, post
     * type 4 lands in case 5 and gets the share layout, while post type 9 falls to default and
     * gets 0.
     */
    @Override
    protected int getItemType(RE_PostDetail.PostDetailBean item) {
        if (item.isDataEmpty()) {
            return ConvertUtil.toInt(TYPE_EMPTY);
        }
        if (item.getType() == 2) {
            return ConvertUtil.toInt("1001");
        }

        if (item.getType() == 1002) {
            return ConvertUtil.toInt("1002");
        }

        String type = item.getPostInfo().getPostType() + "";
        switch (type) {
            case "1":
            case "2":
            case "7":
                return ConvertUtil.toInt("7");

            case "4":
            case "5":
                return ConvertUtil.toInt("5");

            case "0":
            case "3":
            case "6":
            case "1001":
            case "1002":
                return ConvertUtil.toInt(item.getPostInfo().getPostType());
            default:
                return ConvertUtil.toInt("0");
        }
    }

    public CircleAdapter(List<RE_PostDetail.PostDetailBean> data, String currentSpaceId, String createUserId, @NonNull BanHelper mBanHelper) {
        super(R.layout.item_circle, data);
        initItemViewType();
        mCurrentSpaceId = currentSpaceId;
        mCreateUserId = createUserId;
        mIsShareRangeAct = false;
        this.mBanHelper = mBanHelper;
    }

    public CircleAdapter(List<RE_PostDetail.PostDetailBean> data, boolean isShareRangeAct, @NonNull BanHelper mBanHelper) {
        super(R.layout.item_circle, data);
        initItemViewType();
        mIsShareRangeAct = isShareRangeAct;
        this.mBanHelper = mBanHelper;
    }

    private RE_PostDetail.PostDetailBean getEmptyItem() {
        RE_PostDetail.PostDetailBean bean = new RE_PostDetail.PostDetailBean();
        bean.setIsDataEmpty(true);
        return bean;
    }

    /**
     * Leaves exactly one item whose only set field is the empty flag, so getItemType returns the
     * placeholder type before reading anything else.
     */
    public void emptyRecyclerView() {
        clear();
        add(getEmptyItem());
    }

    public void setXLBaseFragment(XLBaseFragment mXLBaseFragment) {
        this.mXLBaseFragment = mXLBaseFragment;
    }

    /**
     * Called from the constructors, so an override runs before a subclass's own fields are
     * initialised. Each value getItemType can return has a layout here, and a subclass that adds a
     * type registers it too, as CircleCollectAdapter does.
     */
    protected void initItemViewType() {
        registerMultiItem(0, R.layout.item_circle);
        registerMultiItem(7, R.layout.item_circle_video_image);
        registerMultiItem(5, R.layout.item_circle_share);
        registerMultiItem(6, R.layout.item_circle_activity);
        registerMultiItem(3, R.layout.item_circle_vote);
        registerMultiItem(ConvertUtil.toInt("1001"), R.layout.item_circle_single);
        registerMultiItem(ConvertUtil.toInt("1002"), R.layout.item_circle_may_interested);
        registerMultiItem(ConvertUtil.toInt(TYPE_EMPTY), R.layout.item_empty_no_circle);
    }

    protected int getEmptyIcon() {
        return mIsEssence ? R.mipmap.ic_no_essence : R.mipmap.ic_no_circle;
    }

    @Override
    protected void convert(CircleBaseViewHolder helper, RE_PostDetail.PostDetailBean item) {
        helper.convert(item);
    }

    @Override
    protected CircleBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Uses the layout registered for viewType, or the default item layout when there is no
        // multi-type delegate, then picks the holder by the type's text form.
        View view = getItemView((getMultiTypeDelegate() == null) ? mLayoutResId : getMultiTypeDelegate().getLayoutId(viewType), parent);
        switch (viewType + "") {
            case TYPE_EMPTY:
                return new CircleEmptyHolder(view);
            case "1001":
                return new CircleSingleSpaceHolder(view);
            case "1002":
                return new MayInterestedSpaceHolder(view);

            // Every other type, including ones a subclass registers, gets CircleViewHolder, whose
            // constructor casts R.id.circle_item_view, so those layouts must contain that view.
            default:
                return new CircleViewHolder(view);
        }
    }

    /**
     * Only true replaces the empty text; false changes the icon alone.
     */
    public void setIsEssence(boolean isEssence) {
        this.mIsEssence = isEssence;
        if (mIsEssence) {
            mEmptyText = "还没有动态被选为精华";
        }
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }


    @Override
    public void onMoreClick(View view, RE_PostDetail.PostDetailBean data) {
        if (data != null && data.getPostInfo() != null) {
            new CircleItemMoreOperatorHelper(data, data.getPostInfo(), view, null, mXLBaseFragment)
                    .showOperateMenu(mBanHelper);
        }
    }

    public void setFreeJumpSource(boolean isFreeJumpSource) {
        mIsFreeJumpSource = isFreeJumpSource;
    }


    public void setIOperateAction(CircleTittleView.IOperateAction iOperateAction) {
        this.mIOperateAction = iOperateAction;
    }

    private class CircleViewHolder extends CircleBaseViewHolder {
        CircleItemView mCircleItemView;

        public CircleViewHolder(View itemView) {
            super(itemView);
            ((ViewGroup) itemView).requestDisallowInterceptTouchEvent(true);
            mCircleItemView = (CircleItemView) getView(R.id.circle_item_view);
            mCircleItemView.setCanViewPariseUser(true);
            mCircleItemView.setCircleTitleOperateAction(mIOperateAction);
            mCircleItemView.getCircleTittleView().setOnMoreClick(CircleAdapter.this);
        }

        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            // The jump-source flag is read on every bind, so setFreeJumpSource takes effect when
            // rows are next rebound.
            mCircleItemView.setFreeJumpSource(mIsFreeJumpSource);
            mCircleItemView.bindData(item, false, mIsShareRangeAct, mCurrentSpaceId, mCreateUserId);
        }
    }

    public static class CircleBaseViewHolder extends XLBaseViewHolder {
        public CircleBaseViewHolder(View itemView) {
            super(itemView);
        }

        public void convert(RE_PostDetail.PostDetailBean item) {

        }
    }

    private static class CircleSingleSpaceHolder extends CircleBaseViewHolder {
        private SingleSpaceView mSingleSpaceView;

        public CircleSingleSpaceHolder(View itemView) {
            super(itemView);
            mSingleSpaceView = (SingleSpaceView) itemView;
        }

        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            mSingleSpaceView.bindData(item);
        }
    }

    private class MayInterestedSpaceHolder extends CircleBaseViewHolder {
        private MayInterestedSpaceView mMayInterestedSpaceView;
        private View emptyPostView;
        private CircleAdapter adapter;

        public MayInterestedSpaceHolder(View itemView) {
            super(itemView);
            mMayInterestedSpaceView = (MayInterestedSpaceView) itemView;
            emptyPostView = getView(R.id.tv_empty_post);
            // The label must leave its parent before addView, since a view can have only one
            // parent; index 0 makes it the card's first child.
            mMayInterestedSpaceView.removeView(emptyPostView);
            mMayInterestedSpaceView.addView(emptyPostView, 0);
            adapter = CircleAdapter.this;
        }

        private void refreshEmptyPostView() {
            // Shows the label only when this card is the adapter's sole row: with one item of this
            // card's type it is visible, while a second item hides it. It is re-evaluated on each
            // bind.
            if (adapter.getItemCount() == 1 && adapter.getItemViewType(0) == getItemViewType()) {
                emptyPostView.setVisibility(View.VISIBLE);
            } else {
                emptyPostView.setVisibility(View.GONE);
            }
        }


        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            mMayInterestedSpaceView.bindData(item.getMayInterestedSpaces());
            refreshEmptyPostView();
        }
    }

    private class CircleEmptyHolder extends CircleBaseViewHolder {

        public CircleEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            // Icon and text are looked up on each bind, so setIsEssence or setEmptyText followed
            // by a rebind updates a placeholder that already exists.
            setImageResource(R.id.iv_empty, getEmptyIcon());
            setText(R.id.tv_empty_desc, mEmptyText);
        }
    }


}
