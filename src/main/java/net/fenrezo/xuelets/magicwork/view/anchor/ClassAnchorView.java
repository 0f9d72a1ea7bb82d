/*
 * One grade anchor for AnchorViewContainer, which inflates its layout into a horizontal row and
 * shows the grade followed by "年级". It hides its divider when it is the last item and shows a
 * location icon only while selected. The raw grade is kept as the view's tag so the container can
 * look it up on click.
 */
package net.fenrezo.xuelets.magicwork.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.magicwork.R;

public class ClassAnchorView extends LinearLayout {
    /**
     * Vertical padding, computed once when the class loads.
     */
    public static final int DIP_5 = DisplayUtil.dip2px(5);
    private TextView mTextView;
    private View mVLine;
    private ImageView mIvLocation;
    public int dip_3;


    public ClassAnchorView(Context context) {
        this(context, null);
    }

    public ClassAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        View.inflate(getContext(), R.layout.view_class_anchor, this);
        // Half the anchor margin goes on each side, so two neighbours together give the full
        // margin; with a 15px margin each side gets 7 and the gap between texts is 14.
        dip_3 = getContext().getResources().getDimensionPixelOffset(R.dimen.magic_class_anchor_margin) / 2;
        setPadding(dip_3, DIP_5, dip_3, DIP_5);
        mTextView = (TextView) findViewById(R.id.tv_anchor_class);
        mVLine = findViewById(R.id.view_anchor_line);
        mIvLocation = (ImageView) findViewById(R.id.iv_anchor_class);
    }

    public void bindData(String gradeTitle, boolean isLast) {
        this.setTag(gradeTitle);
        mTextView.setText(gradeTitle + "年级");
        if (isLast) {
            mVLine.setVisibility(View.GONE);
        } else {
            mVLine.setVisibility(View.VISIBLE);
        }
        // Every bind starts unselected; the container selects one anchor afterwards.
        setSelected(false);
    }

    public TextView getTextView() {
        return mTextView;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mTextView.setTextColor(getResources().getColor(R.color.white));
            mIvLocation.setVisibility(VISIBLE);
        } else {
            mTextView.setTextColor(Color.parseColor("#4cffffff"));
            mIvLocation.setVisibility(GONE);
        }
    }
}
