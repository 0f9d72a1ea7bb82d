/*
 * Titled block that lists knowledge points as text chips in a flow layout; tapping a chip opens
 * its link in a web page. initViews reads the title text, its visibility and colour, and two chip
 * backgrounds from XML attributes. bindData rebuilds the chips from a list, showing an empty-text
 * view instead when the list is empty. A chip with a URL carries it as its tag and uses this view
 * as click handler. onClick reads the tag back, opens the page and notifies an optional
 * PointOpenListener.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.widget.FlowLayoutV2;

/**
 * 知识点入口
 */
public class KnowledgePointLayout extends LinearLayout implements View.OnClickListener {
    private FlowLayoutV2 mVgItemContainer;
    private TextView mTvEmptyText;
    private int mNormalDrawableResID;
    private int mEmptyDrawableResID;
    private int mTitleColorResID;
    private PointOpenListener mPointOpenListener;

    public KnowledgePointLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public KnowledgePointLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.hw_knowledge_point_layout, this, true);
        TextView tvTitle = root.findViewById(R.id.tv_knowledgePoint_title);
        mVgItemContainer = root.findViewById(R.id.vg_knowledgePoint_container);
        mTvEmptyText = root.findViewById(R.id.tv_knowledgePoint_emptyText);

        // The title is shown by default, and both chip backgrounds default to the same drawable
        // unless overridden.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KnowledgePointLayout);
        String title = array.getString(R.styleable.KnowledgePointLayout_kpl_title);
        boolean showTitle = array.getBoolean(R.styleable.KnowledgePointLayout_kpl_showTitle, true);
        mNormalDrawableResID = array.getResourceId(R.styleable.KnowledgePointLayout_kpl_item_normalBackground, R.drawable.hw_round_square_frame_gray_subdp);
        mEmptyDrawableResID = array.getResourceId(R.styleable.KnowledgePointLayout_kpl_item_emptyBackground, R.drawable.hw_round_square_frame_gray_subdp);
        mTitleColorResID = array.getResourceId(R.styleable.KnowledgePointLayout_kpl_title_color, R.color.color757575);
        array.recycle();

        // A missing or empty title attribute falls back to a built-in title.
        tvTitle.setText(TextUtils.isEmpty(title) ? "【 知识点 】  " : title);
        tvTitle.setVisibility(showTitle ? VISIBLE : GONE);
        tvTitle.setTextColor(ContextCompat.getColor(context, mTitleColorResID));
    }

    public void bindData(List<M_KnowledgePoint> datas) {
        // The container is cleared first, so repeated binds replace the chips instead of adding to
        // them.
        mVgItemContainer.removeAllViews();

        // An empty list hides the flow container and shows the empty text instead.
        if (CommonUtil.isEmpty(datas)) {
            mVgItemContainer.setVisibility(GONE);
            mTvEmptyText.setVisibility(VISIBLE);
            return;
        }
        mVgItemContainer.setVisibility(VISIBLE);
        mTvEmptyText.setVisibility(GONE);

        // Items with an empty name are skipped. If every name is empty, the container stays
        // visible with no chips and the empty text stays hidden.
        for (M_KnowledgePoint item : datas) {
            String text = item.gettName();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            MagicImageTextView textView = new MagicImageTextView(getContext());
            // Chips use 11sp text, extra line spacing of dip2px(1) with multiplier 1, and a fixed
            // opaque grey that ignores the title colour attribute.
            textView.setTextSize(11);
            textView.setLineSpacing(DisplayUtil.dip2px(1), 1);
            textView.setTextColor(0xff757575);
            textView.bindData(text);
            mVgItemContainer.addView(textView);

            String url = item.gettUrl();
            // A chip without a URL gets the empty background and no click listener, so tapping it
            // does nothing.
            if (TextUtils.isEmpty(url)) {
                textView.setBackgroundResource(mEmptyDrawableResID);
            } else {
                textView.setTag(url);
                textView.setBackgroundResource(mNormalDrawableResID);
                textView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The URL is read back from the tag set in bindData. A missing, non-string or empty tag
        // means no page is opened.
        if (tag == null || !(tag instanceof String)) {
            return;
        }
        String url = (String) tag;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The activity is resolved from this view. The listener is notified only after the page
        // has been started.
        WhiteCloseWebViewActivity.start(UIUtils.getActivity(this), url);
        if (mPointOpenListener != null) {
            mPointOpenListener.onPointOpen();
        }
    }

    public void setPointOpenListener(PointOpenListener pointOpenListener) {
        mPointOpenListener = pointOpenListener;
    }

    public interface PointOpenListener {
        void onPointOpen();
    }
}
