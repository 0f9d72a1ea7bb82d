/*
 * Shows a bracketed title followed by a flow of knowledge point chips, or an empty-state text when
 * there are none. The title and the two chip backgrounds come from XML attributes read once in
 * initViews. bindData rebuilds the chips from a list. Chips with a URL keep it in their view tag
 * and open it in a web view screen when tapped.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.xuelets.homework.R;

public class KnowledgePointLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTvTitle, mTvEmptyText;
    private FlowLayoutV2 mVgItemContainer;
    private @DrawableRes
    int mItemNormalDrawableRes;
    private @DrawableRes
    int mItemEmptyDrawableRes;

    private String mTitle;

    public KnowledgePointLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public KnowledgePointLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * With null attrs, as from the one-argument constructor, no title is read and both backgrounds
     * fall back to the gray frame drawable.
     */
    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.hw_knowledge_point_layout, this, true);

        mTvTitle = (TextView) rootView.findViewById(R.id.tv_knowledgePoint_title);
        mVgItemContainer = (FlowLayoutV2) rootView.findViewById(R.id.vg_knowledgePoint_container);
        mTvEmptyText = (TextView) rootView.findViewById(R.id.tv_knowledgePoint_emptyText);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KnowledgePointLayout);

        mTitle = typedArray.getString(R.styleable.KnowledgePointLayout_kpl_title);
        mItemNormalDrawableRes = typedArray.getResourceId(R.styleable.KnowledgePointLayout_kpl_item_normalBackground, R.drawable.hw_round_square_frame_gray_subdp);
        mItemEmptyDrawableRes = typedArray.getResourceId(R.styleable.KnowledgePointLayout_kpl_item_emptyBackground, R.drawable.hw_round_square_frame_gray_subdp);
        // Recycled right after the three reads; nothing may be read from it past this point.
        typedArray.recycle();

        // An empty or missing title is replaced by the built-in default before display.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "知识点";
        }
        setTitle(mTitle);
    }

    public void setTitle(String title) {
        // Example: a title of "Unit" is shown as "【 Unit 】  ", and the trailing spaces separate it
        // from the chips.
        mTvTitle.setText(String.format("【 %s 】  ", title));
    }

    public void bindData(List<M_KnowledgePoint> list) {
        // Clearing first makes repeated calls replace the chips instead of adding to them.
        mVgItemContainer.removeAllViews();

        if (CommonUtil.isEmpty(list)) {
            mVgItemContainer.setVisibility(GONE);
            mTvEmptyText.setVisibility(VISIBLE);
        } else {
            mVgItemContainer.setVisibility(VISIBLE);
            mTvEmptyText.setVisibility(GONE);

            for (M_KnowledgePoint point : list) {
                String name = point.gettName();
                // Points with no name are skipped; if every point lacks one, the container is
                // shown empty and the empty text stays hidden.
                if (TextUtils.isEmpty(name)) continue;

                MagicImageTextView itemTextView = new MagicImageTextView(getContext());

                itemTextView.setTextSize(11);
                itemTextView.setTextColor(getResources().getColor(R.color.color757575));
                itemTextView.bindData(name);

                mVgItemContainer.addView(itemTextView);

                String url = point.gettUrl();
                // Chips without a URL get the empty background and no click listener, so only
                // linked chips respond to taps.
                if (TextUtils.isEmpty(url)) {
                    itemTextView.setBackgroundResource(mItemEmptyDrawableRes);
                } else {
                    itemTextView.setTag(url);
                    itemTextView.setBackgroundResource(mItemNormalDrawableRes);
                    itemTextView.setOnClickListener(this);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) return;
        // The tag is set only in bindData and only to a non-empty URL; these checks ignore any
        // other tag.
        if (!(v.getTag() instanceof String)) return;

        String url = (String) v.getTag();
        if (TextUtils.isEmpty(url)) return;

        // The cast requires this view to sit in an Activity context; any other context throws
        // ClassCastException here.
        CommonWebViewActivity
                .from((Activity) getContext())
                .url(url)
                .go();
    }
}
