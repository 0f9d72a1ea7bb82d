/*
 * Shows a tappable title row above a stacked list of MayInterestedSpaceItemView rows. Each
 * bindData call reuses the rows already in the container, adds only the ones that are missing,
 * binds one SpaceInfo per visible row and hides the rest. The one-argument bindData sends the
 * title tap to the may-interested space screen. The three-argument version lets the caller set
 * both the label text and the click handler.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.model.SpaceInfo;

public class MayInterestedSpaceView extends LinearLayout {

    private TextView mTvMore;
    private LinearLayout mLlContainer;
    private RelativeLayout mRlTitleContainer;
    /**
     * Passed only to rows created after it is set; rows that already exist keep the helper they
     * were given.
     */
    private MayInterestedSpaceItemView.AttentionHelper mAttentionHelper;

    public MayInterestedSpaceView(Context context) {
        this(context, null, 0);
    }

    private void bindItems(List<SpaceInfo> spaceInfoList) {
        // A null list counts as empty and hides the whole container while leaving its rows in
        // place.
        int size = spaceInfoList == null ? 0 : spaceInfoList.size();
        if (size == 0) {
            mLlContainer.setVisibility(GONE);
            return;
        }
        mLlContainer.setVisibility(VISIBLE);
        int childCount = mLlContainer.getChildCount();
        // Adds only the shortfall. With 5 spaces and 3 rows, 2 rows are added. With 2 spaces and 3
        // rows the bound is negative, nothing is added, and the third row is hidden below.
        for (int i = 0; i < size - childCount; i++) {
            MayInterestedSpaceItemView itemView = new MayInterestedSpaceItemView(getContext());
            itemView.setAttentionHelper(mAttentionHelper);
            mLlContainer.addView(itemView);
        }

        // Rows past the list size are hidden but kept, ready for a longer list later.
        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            MayInterestedSpaceItemView itemView = (MayInterestedSpaceItemView) mLlContainer.getChildAt(i);
            if (i < size) {
                itemView.setVisibility(VISIBLE);
                itemView.bindData(spaceInfoList.get(i));
            } else {
                itemView.setVisibility(GONE);
            }
        }
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_interests, this);
        mTvMore = (TextView) findViewById(R.id.tv_more_space_interests);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container_space_interests);
        mRlTitleContainer = (RelativeLayout) findViewById(R.id.rl_titleContainer);

        setOrientation(VERTICAL);
        mRlTitleContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
    }


    public MayInterestedSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MayInterestedSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindData(List<SpaceInfo> spaceInfoList) {
        // A new listener is set on each call, replacing any handler a previous three-argument call
        // installed.
        mRlTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HotSpaceActivity.showMayInterestedSpace(getContext());
            }
        });
        bindItems(spaceInfoList);
    }


    public void setAttentionHelper(MayInterestedSpaceItemView.AttentionHelper attentionHelper) {
        mAttentionHelper = attentionHelper;
    }

    public void bindData(List<SpaceInfo> spaceInfoList, OnClickListener onClickListener, String title) {
        // Looked up on each call; the one-argument bindData does not touch this label.
        TextView tvInterestLabel = (TextView) findViewById(R.id.tv_interest_label);
        tvInterestLabel.setText(title);
        mRlTitleContainer.setOnClickListener(onClickListener);
        bindItems(spaceInfoList);
    }
}
