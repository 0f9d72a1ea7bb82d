/*
 * Draws one horizontal row of score icons inside a FrameLayout, each with a count label under it,
 * placing every child by absolute setX/setY offsets rather than by layout gravity. bindView throws
 * away all earlier children and rebuilds from the given records, so each call fully replaces what
 * is shown. With no records, a single placeholder ellipse is drawn at the first slot, centred
 * vertically in the given height.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.utils.UIUtils;

public class MagicWorkScoresLayout extends FrameLayout {
    /**
     * Used only to size the gaps between icons; it does not cap how many records are drawn, so a
     * sixth record simply continues further right.
     */
    private int ITEM_PER_ROW = 5;
    private Context mContext;
    private int mImageWidth;
    private int mImageHeight;
    private FrameLayout.LayoutParams mLayoutParam;
    private int textShiftX;

    public MagicWorkScoresLayout(Context context) {
        this(context, null, 0);
    }

    public MagicWorkScoresLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicWorkScoresLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mImageWidth = DisplayUtil.dip2px(48);
        mImageHeight = DisplayUtil.dip2px(48);
        mLayoutParam = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        this.textShiftX = DisplayUtil.dip2px(1);
    }


    public void bindView(List<M_MagicWorkInfo_Record> magicWorkRecordDatas, int width, int height) {
        this.removeAllViews();
        // Splits the space left after five icons into six equal gaps, one before each icon and one
        // after the last. For example, width 600 px and 96 px icons give (600 - 480) / 6 = 20 px;
        // a width narrower than five icons makes the gap negative.
        int paddingWidth = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);

        // Teachers see the count as a percentage, for example 75 becomes "75%", while other users
        // see a multiplier such as "X3".
        String format = LoginManager.getInstance().isTeacher() ? "%d%%" : "X%d";

        if (magicWorkRecordDatas == null || magicWorkRecordDatas.isEmpty()) {
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(R.drawable.shape_ellipse_default_bg);
            iv.setX(paddingWidth);
            iv.setY((height - mImageHeight) / 2);
            this.addView(iv, mLayoutParam);
        } else {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.sp_9);
            float textSize = getResources().getDimensionPixelSize(R.dimen.tv_3);
            int textColor = getResources().getColor(R.color.text_normal);
            int paddingSpace = DisplayUtil.dip2px(2);
            FrameLayout.LayoutParams textlayoutParam = new FrameLayout.LayoutParams(mImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The label starts paddingSpace below the bottom edge of the icon, and every label in
            // the row shares this y.
            int textY = topPadding + mImageHeight + paddingSpace;
            for (int i = 0; i < magicWorkRecordDatas.size(); i++) {
                M_MagicWorkInfo_Record record = magicWorkRecordDatas.get(i);
                // Each slot advances by one icon plus one gap after the leading gap; with 96 px
                // icons and 20 px gaps, index 2 lands at 2 * 116 + 20 = 252 px.
                int dataShiftX = i * (mImageWidth + paddingWidth) + paddingWidth;

                ImageView imageView = new ImageView(mContext);
                imageView.setX(dataShiftX);
                imageView.setY(topPadding);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(UIUtils.getMagicWorkScoreIcon(record.getScore(), true));
                addView(imageView);

                TextView mTextView = new TextView(mContext);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setX(dataShiftX + this.textShiftX);//右移1dp
                mTextView.setY(textY);
                mTextView.setLayoutParams(textlayoutParam);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mTextView.setTextColor(textColor);
                mTextView.setText(String.format(format, ConvertUtil.toInt(record.getRecordCount())));
                addView(mTextView);

            }
        }
    }
}
