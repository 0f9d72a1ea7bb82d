/*
 * A bottom panel for picking group members from a five-column grid. bindData resets the selection
 * and slides the panel up. Tapping a cell toggles both the bean's isSelected flag and its place in
 * mSelectedStudents, then refreshes the grid and the count text. Confirm hands the picks to
 * SelectCallBack and slides the panel down; the down arrow only slides it down. One ValueAnimator,
 * played forward to show and reversed to hide, drives the scroll offset and reports each value to
 * AnimationCallBack.
 */
package net.fenrezo.space.view.group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;

public class SelectGroupMemberView extends RelativeLayout implements View.OnClickListener {
    private List<GroupChildMemberBean> mSpaceStudents = new ArrayList<>();
    /**
     * Holds the picks in tap order. It is the same list passed to onSelect, and the next bindData
     * empties it, so callers must copy it to keep it.
     */
    private List<GroupChildMemberBean> mSelectedStudents = new ArrayList<>();
    public static final int NUM_COLUMN = 5;
    private TextView mTextView;
    private SelectGroupAdapter mSelectGroupAdapter;
    private AnimationCallBack mAnimationCallBack;
    /**
     * Panel height in pixels, the title plus three item rows. It is both the animation range and
     * the content height.
     */
    private int mTargetHeight;
    private ValueAnimator valueAnimator;
    private ImageView mIvProjection;
    private SelectCallBack mSelectCallBack;

    private RecyclerView mRecyclerView;
    private boolean mIsShow;

    private ImageView mImageView;
    private Button mButton;
    private View mProjectionContent;

    public SelectGroupMemberView(Context context) {
        this(context, null);
    }

    public SelectGroupMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectGroupMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void clearSelect(List<GroupChildMemberBean> spaceStudents) {
        for (GroupChildMemberBean spaceStudent : spaceStudents) {
            spaceStudent.isSelected = false;
        }
    }

    public void setAnimationCallBack(AnimationCallBack animationCallBack) {
        mAnimationCallBack = animationCallBack;
    }

    private void initAnim() {
        valueAnimator = ValueAnimator.ofInt(0, mTargetHeight);
        valueAnimator.setTarget(this);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (int) animation.getAnimatedValue();
                // The offset is the value minus the height. At 0 the content sits a full panel
                // height lower, out of view, and at the end the offset is 0. With a 288 px height,
                // a value of 100 gives -188.
                setScrollY(value - mTargetHeight);
                if (mAnimationCallBack != null) {
                    mAnimationCallBack.onAnimationUpdate(value);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProjectionContent.setVisibility(VISIBLE);
                mIvProjection.setVisibility(GONE);
                mIvProjection.setImageDrawable(null);
                // onEnd fires only when the panel is meant to be hidden as the animation ends,
                // that is, after a hide.
                if (!mIsShow && mAnimationCallBack != null) {
                    mAnimationCallBack.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Places the content a full panel height lower before the first update frame sets
                // the offset.
                setScrollY(-mTargetHeight);
                // A show sets alpha to 0 first, so this fade-in runs over half of the slide's
                // duration.
                if (getAlpha() != 1) {
                    animate().alpha(1)
                            .setDuration(animation.getDuration() / 2)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                }
            }
        });

    }

    private void initView() {
        inflate(getContext(), R.layout.view_select_group_members, this);
        setClickable(true);
        mImageView = (ImageView) findViewById(R.id.iv_selectMember_down);
        mImageView.setOnClickListener(this);
        UIUtils.trySetRippleBg(mImageView);
        mTextView = (TextView) findViewById(R.id.tv_selectMember_count);
        mButton = (Button) findViewById(R.id.bt_selectMember_confirm);
        mButton.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rc_selectMember);
        mRecyclerView.setAdapter(mSelectGroupAdapter = new SelectGroupAdapter(mSpaceStudents));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), NUM_COLUMN));
        mSelectGroupAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<GroupChildMemberBean>() {
            @Override
            public void onItemClick(EfficientAdapter<GroupChildMemberBean> adapter, View view, GroupChildMemberBean item, int position) {
                // Membership follows the bean's own flag, so the flag and the list must stay in
                // step; bindData resets both together.
                if (item.isSelected) {
                    mSelectedStudents.remove(item);
                } else {
                    mSelectedStudents.add(item);
                }
                item.isSelected = !item.isSelected;
                mSelectGroupAdapter.notifyDataSetChanged();
                updateText();
            }
        });

        // For example, a 48 px title and 80 px rows give 48 + 3 × 80 = 288 px.
        mTargetHeight = getResources().getDimensionPixelOffset(R.dimen.tittle_group_member_height)
                + getResources().getDimensionPixelOffset(R.dimen.item_group_member_height) * 3;

        mIvProjection = (ImageView) findViewById(R.id.iv_projection);
        mProjectionContent = findViewById(R.id.rl_content);

        if (mProjectionContent.getLayoutParams() == null) {
            mProjectionContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTargetHeight));
        } else {
            mProjectionContent.getLayoutParams().height = mTargetHeight;
        }

        initAnim();
    }


    private void updateText() {
        // Shows the unselected count (the adapter's item count minus the picks) and the selected
        // count. With 12 members and 3 picked, it reads 9 unselected and 3 selected.
        mTextView.setText(String.format("未选%d人，已选择%d人", mSelectGroupAdapter.getObjects().size() - mSelectedStudents.size(), mSelectedStudents.size()));
    }

    /**
     * Replaces the grid contents and resets all selection state before requesting a show.
     * clearSelect changes the caller's beans in place.
     */
    public void bindData(List<GroupChildMemberBean> groupChildMemberBeanList) {
        mSelectGroupAdapter.clear();
        mSelectedStudents.clear();
        clearSelect(groupChildMemberBeanList);

        mSelectGroupAdapter.addAll(groupChildMemberBeanList);
        updateText();
        mSelectGroupAdapter.notifyDataSetChanged();
        showOrHidden(true);
    }

    public boolean isShow() {
        return mIsShow;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_selectMember_down) {
            //取消按钮时
            showOrHidden(false);
        } else if (id == R.id.bt_selectMember_confirm) {
            if (mSelectCallBack != null) {
                mSelectCallBack.onSelect(mSelectedStudents);
            }
            showOrHidden(false);
        }
    }

    public void setSelectCallBack(SelectCallBack selectCallBack) {
        mSelectCallBack = selectCallBack;
    }

    public void showOrHidden(boolean isShown) {
        // Ignores requests for the state the panel is already in. It also ignores every request
        // while the view has no layout params, and mIsShow then stays unchanged.
        if (mIsShow != isShown && getLayoutParams() != null) {
            mIsShow = isShown;
            if (isShown) {
                valueAnimator.setDuration(400);
                setAlpha(0);
                // After 50 ms the content is captured into the projection image, which is shown in
                // its place and slid instead of the live views. The slide itself waits a further
                // 160 ms.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvProjection.setImageBitmap(ViewCaptureUtil.createBitmapFromView(mProjectionContent));

                        mProjectionContent.setVisibility(GONE);
                        mIvProjection.setVisibility(VISIBLE);
                        valueAnimator.setStartDelay(160);
                        valueAnimator.start();
                    }
                }, 50);
            } else {
                // A hide is shorter, 300 ms against 400. Because reverse() turns a running
                // animation back from its current position, a hide during a running show starts
                // from wherever the panel is.
                valueAnimator.setDuration(300);
                valueAnimator.setStartDelay(0);
                valueAnimator.reverse();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static class SelectGroupAdapter extends EfficientRecyclerAdapter<GroupChildMemberBean> {

        SelectGroupAdapter(List<GroupChildMemberBean> o) {
            super(o);
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.item_group_member;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int viewType) {
            return SelectGroupHolder.class;
        }
    }

    public interface AnimationCallBack {
        /**
         * Receives the raw animated value, which rises to the panel height when showing and falls
         * when hiding.
         */
        void onAnimationUpdate(int targetHeight);

        void onEnd();
    }

    public interface SelectCallBack {
        void onSelect(List<GroupChildMemberBean> childMemberBeen);
    }

    public static class SelectGroupHolder extends EfficientViewHolder<GroupChildMemberBean> {


        public SelectGroupHolder(View itemView) {
            super(itemView);
        }

        /**
         * Requires the root of item_group_member to be a GroupItemView; any other root makes this
         * cast throw ClassCastException.
         */
        @Override
        protected void updateView(Context context, GroupChildMemberBean data) {
            GroupItemView itemView = (GroupItemView) getView();
            itemView.bindData(data);
        }
    }

}
