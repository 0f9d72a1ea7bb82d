/*
 * Shows one guidance entry as a row of tag chips above a resource area whose content depends on
 * the entry's type. bindData stores the resource and then runs knowledgeShow and renderResData in
 * that order, both reading mResource. renderResData keeps the current type in mItemType and reuses
 * the layout already in the container when the type is unchanged, building a new one only when the
 * type changes.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.M_TagList;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceDetailItemView extends LinearLayout {


    private FlowLayoutV2 mFlowLayoutV2;
    private LinearLayout mLlGuidanceItemKnow;

    private FrameLayout mFlResContainer;

    private M_GuidanceResource mResource;

    /**
     * Starts outside the type values 1 to 5 that renderResData handles, so the first bind with one
     * of those types builds a new layout instead of reusing one.
     */
    private int mItemType = -3301;

    /**
     * Used as the left and right padding of each tag chip; PADDING_HORIZONTAL fills the top and
     * bottom.
     */
    private static final int PADDING_VERTICAL = DisplayUtil.dip2px(20);
    private static final int PADDING_HORIZONTAL = DisplayUtil.dip2px(3);
    private ViewGroup.LayoutParams mResContentParam;
    private GuidanceResBaseLayout mGuidanceResBaseLayout;

    public GuidanceDetailItemView(Context context) {
        super(context);
        initViews(context);
    }

    public GuidanceDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GuidanceDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.guidance_item_type, this);
        mFlowLayoutV2 = (FlowLayoutV2) findViewById(R.id.fl_guidanceItem_knowledge);
        mLlGuidanceItemKnow = (LinearLayout) findViewById(R.id.ll_guidanceItem_knowledge);
        mFlResContainer = (FrameLayout) findViewById(R.id.fl_guidanceDetail_resContainer);
        // Shared by every resource layout added to the container: full width, with height
        // following the content.
        mResContentParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 标签显示
     */
    private void knowledgeShow() {
        // With no tags the whole tag row is hidden, and the old chips stay inside it, since
        // removeAllViews is only reached below.
        if (CommonUtil.isEmpty(mResource.tags)) {
            mLlGuidanceItemKnow.setVisibility(GONE);
            return;
        }
        mLlGuidanceItemKnow.setVisibility(VISIBLE);

        // One params instance, with 5dp margins on every side, is shared by all chips.
        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), DisplayUtil.dip2px(5));
        // Clears chips from the previous bind so that a reused view does not pile them up.
        mFlowLayoutV2.removeAllViews();
        List<String> tagTitles = new ArrayList<>();
        for (M_TagList tag : mResource.tags) {
            tagTitles.add(tag.tName);
        }
        for (int i = 0; i < tagTitles.size(); i++) {
            MagicImageTextView readMagicTextView = new MagicImageTextView(getContext());
            readMagicTextView.setPadding(PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL);
            readMagicTextView.bindData(tagTitles.get(i));
            // Fully rounded white pill with a thin light-gray border.
            readMagicTextView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE)
                    .setAllRoundDp(100).setStrokeWidthDp(0.5f)
                    .setFrameColor(Color.LTGRAY)
                    .build());
            readMagicTextView.setLayoutParams(params);
            readMagicTextView.setTextSize(12);
            readMagicTextView.setTextColor(0xFF212121);
            mFlowLayoutV2.addView(readMagicTextView, params);
        }
    }


    private void renderResData() {
        int guidanceType = GuidanceHelper.getGuidanceType(
                mResource);
        // Example: binding two video entries in a row (type 1) rebinds the same layout; binding an
        // image entry (type 2) next replaces it.
        if (mItemType == guidanceType) {
            //如果是同一种类型则加载缓存容器,只更新布局内数据
            mGuidanceResBaseLayout = (GuidanceResBaseLayout) mFlResContainer.getChildAt(0);
            if (mGuidanceResBaseLayout != null) {
                //刷新数据
                mGuidanceResBaseLayout.bindData(mResource);
                return;
            }

        }
        mItemType = guidanceType;
        //如果不是同一类型新增容器布局,移除之前布局
        mFlResContainer.removeAllViews();
        mGuidanceResBaseLayout = null;
        // Types outside 1 to 5 leave the container empty, so getGuidanceResBaseLayout returns
        // null.
        switch (mItemType) {
            case 1:
                mGuidanceResBaseLayout = new GuidanceItemVideoLayout(getContext());
                break;
            case 2:
                mGuidanceResBaseLayout = new GuidanceItemImageLayout(getContext());
                break;
            case 3:
                mGuidanceResBaseLayout = new GuidanceItemFileLayout(getContext());
                break;
            case 4:
                mGuidanceResBaseLayout = new GuidanceItemQuestionLayout(getContext());
                break;
            case 5:
                mGuidanceResBaseLayout = new GuidanceItemOnLineAskLayout(getContext());
                break;
        }
        if (mGuidanceResBaseLayout != null) {
            //添加布局,填充data
            mGuidanceResBaseLayout.bindData(mResource);
            mGuidanceResBaseLayout.setLayoutParams(mResContentParam);
            mFlResContainer.addView(mGuidanceResBaseLayout);
        }
    }

    public void bindData(M_GuidanceResource guidanceDetail) {
        // guidanceDetail must not be null, because both steps below read its fields.
        mResource = guidanceDetail;
        knowledgeShow();
        renderResData();
    }

    /**
     * Current type-specific layout, or null when the last type matched no case.
     */
    public GuidanceResBaseLayout getGuidanceResBaseLayout() {
        return mGuidanceResBaseLayout;
    }
}
