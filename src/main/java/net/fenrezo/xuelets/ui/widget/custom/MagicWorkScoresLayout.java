/*
 * Draws one row of five fixed-size icons with a text line under each, positioned with setX and
 * setY inside the frame. Each bindView variant clears the children (the Integer variant only after
 * its null check), spaces the five slots evenly across the given width, and picks a colored or
 * gray icon per slot from UIUtils together with its label. The variants differ in their input:
 * plain scores compared with a threshold, class score beans shown as a rate or a head count, and
 * score records shown as a count.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class MagicWorkScoresLayout extends FrameLayout {
    /**
     * Slot count per row; every variant loops over exactly this many slots.
     */
    private int ITEM_PER_ROW = 5;
    private Context mContext;
    private int mImageWidth;
    private int mImageHeight;
    private LayoutParams mLayoutParam;
    private int textShiftX;

    public MagicWorkScoresLayout(Context context) {
        this(context, null);
    }

    public MagicWorkScoresLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MagicWorkScoresLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mImageWidth = DisplayUtil.dip2px(48);
        mImageHeight = DisplayUtil.dip2px(48);
        // One layout params object, 48 by 48 dp, is shared by every icon.
        mLayoutParam = new LayoutParams(mImageWidth, mImageHeight);
        // Labels are shifted 1 dp to the right of their icon.
        textShiftX = DisplayUtil.dip2px(1);
    }


    /**
     * Shows head counts with labels, the same as passing false for rate mode.
     */
    public void bindView(List<M_SyncClassScoreDtosBean> allScoreList, int width, int height) {
        bindView(allScoreList, width, height, false);
    }

    /**
     * Only the first five scores are drawn, and slots past the list end stay empty. A null list
     * returns before clearing, so the earlier children stay.
     */
    public void bindView(List<Integer> scoreList, int classId, int width, int height) {
        if (scoreList == null) return;

        removeAllViews();
        // Splits the leftover width into six equal gaps, one before each icon and one after the
        // last. Example: a 360 px width with 48 px icons gives (360 - 240) / 6 = 20, so the icons
        // start at 20, 88, 156, 224 and 292. A width smaller than five icons gives a negative gap
        // and overlapping icons.
        int margin = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int strImageMarginTop = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float smallTextSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        final int bottomMargin = DisplayUtil.dip2px(2);
        LayoutParams textParams = new LayoutParams(mImageWidth, LayoutParams.WRAP_CONTENT);
        // Labels start 2 dp below the bottom of the icons.
        int textY = strImageMarginTop + mImageHeight + bottomMargin;
        for (int i = 0; i < ITEM_PER_ROW; i++) {
            if (i <= scoreList.size() - 1) {
                int score = scoreList.get(i);
                int x = margin + (mImageWidth + margin) * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(x);
                imageView.setY(strImageMarginTop);

                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);

                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setX(x + textShiftX);
                textView.setY(textY);
                textView.setLayoutParams(textParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                // The label is the number followed by the 分 suffix, formatted with the default
                // locale.
                textView.setText(String.format("%d分", score));

                // A score above classId gets the gray icon and gray text; a score at or below it
                // gets the normal icon and dark text. The icon index is the slot plus 6, so the
                // slots map to 6 through 10 whatever the score.
                if (score > classId) {///高分，使用灰色字
                    imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, i + 6));
                    textView.setTextColor(getResources().getColor(R.color.color999999));
                } else {
                    imageView.setImageDrawable(UIUtils.getMagicWorkNewIcon(mContext, i + 6));
                    textView.setTextColor(getResources().getColor(R.color.color212121));
                }


                addView(imageView);
                addView(textView);
            }
        }
    }

    /**
     * Keeps labels attached by passing true for isShowText.
     */
    public void bindView(List<M_SyncClassScoreDtosBean> scoreList, int width, int height, boolean isGetChallengeRate) {
        bindView(scoreList, width, height, isGetChallengeRate, true);
    }

    public void bindView(List<M_SyncClassScoreDtosBean> scoreList, int width, int height, boolean isGetChallengeRate, boolean isShowText) {

        // Sorts the caller's list in place by the bean's natural order, so the caller sees the new
        // order afterwards.
        if (scoreList != null && scoreList.size() > 0)  //排序有数据显示
            Collections.sort(scoreList);
        removeAllViews();
        int margin = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int strImageMarginTop = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float smallTextSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        int textColor = getResources().getColor(R.color.color_black);
        final int bottomMargin = DisplayUtil.dip2px(2);
        LayoutParams textParams = new LayoutParams(mImageWidth, LayoutParams.WRAP_CONTENT);
        int textY = strImageMarginTop + mImageHeight + bottomMargin;


        // With data, every slot gets an icon, but only slots backed by a bean get a label.
        if (scoreList != null && scoreList.size() > 0) {
            for (int i = 0; i < ITEM_PER_ROW; i++) {
                M_SyncClassScoreDtosBean ofBean = null;
                if (i <= scoreList.size() - 1) {
                    ofBean = scoreList.get(i);
                }
                int x = margin + (mImageWidth + margin) * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(x);
                imageView.setY(strImageMarginTop);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);
                if (ofBean != null) {
                    TextView textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setX(x + textShiftX);
                    textView.setY(textY);
                    textView.setLayoutParams(textParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    // For bean slots the icon is chosen by the bean's score, not by the slot
                    // position.
                    int score = ConvertUtil.toIntForServer(ofBean.getScore());
                    if (isGetChallengeRate) {// 挑战界面 显示 超越率
                        String rate = ofBean.getRate();
                        // In rate mode a negative rate shows a gray icon and hides the label.
                        // Otherwise the rate gets a percent sign unless it already ends with one,
                        // so 85 and 85% both show as 85%.
                        if (ConvertUtil.toIntForServer(rate) < 0) { //<0 显示灰色图标  超越率不显示
                            imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, score));
                            textView.setVisibility(GONE);
                        } else {
                            imageView.setImageDrawable(UIUtils.getMagicWorkNewIcon(mContext, score));
                            textView.setText(rate.endsWith("%") ? rate : rate + "%");
                        }
                    } else {  //班级成绩打开  显示人数
                        // In count mode a zero count only switches the icon to gray; the label
                        // still reads 0 followed by the 人 suffix.
                        if (ConvertUtil.toIntForServer(ofBean.getNum()) == 0) {//0 显示灰色图标  人数显示0
                            imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, score));
                            textView.setText(String.format("%d人", ConvertUtil.toIntForServer(ofBean.getNum())));
                        } else {
                            imageView.setImageDrawable(UIUtils.getMagicWorkNewIcon(mContext, score));
                            textView.setText(String.format("%d人", ConvertUtil.toIntForServer(ofBean.getNum())));
                        }

                    }
                    addView(imageView);
                    // The label is built in every bean case but attached only when isShowText is
                    // true.
                    if (isShowText) {//班级成绩打开
                        addView(textView);
                    }
                } else {
                    // A slot past the list end shows a gray icon indexed by slot plus 1, with no
                    // label.
                    imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, i + 1));
                    addView(imageView);
                }

            }
        } else {
            // A null or empty list gives five gray icons indexed 6 to 10, each with an empty black
            // label when labels are shown.
            for (int i = 0; i < ITEM_PER_ROW; i++) {
                int x = margin + (mImageWidth + margin) * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(x);
                imageView.setY(strImageMarginTop);

                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);

                imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, i + 6));

                addView(imageView);

                if (isShowText) {
                    TextView textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setX(x + textShiftX);
                    textView.setY(textY);
                    textView.setLayoutParams(textParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    textView.setTextColor(textColor);

                    addView(textView);
                }
            }
        }

    }

    //成绩列表
    public void bindViewRecord(List<M_MagicWorkInfo_Record> scoreList, int width, int height) {

        // Uses the same five-slot geometry as bindView.
        removeAllViews();
        int margin = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int strImageMarginTop = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float smallTextSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        int textColor = getResources().getColor(R.color.color_black);
        final int bottomMargin = DisplayUtil.dip2px(2);
        LayoutParams textParams = new LayoutParams(mImageWidth, LayoutParams.WRAP_CONTENT);
        int textY = strImageMarginTop + mImageHeight + bottomMargin;


        // A null list gives five gray icons indexed 1 to 5, each with an empty black label. An
        // empty but non-null list takes the other branch and gets five gray icons with no labels.
        if (scoreList == null) {
            for (int i = 0; i < ITEM_PER_ROW; i++) {
                int x = margin + (mImageWidth + margin) * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(x);
                imageView.setY(strImageMarginTop);

                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);

                imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, i + 1));

                addView(imageView);

                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setX(x + textShiftX);
                textView.setY(textY);
                textView.setLayoutParams(textParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                textView.setTextColor(textColor);

                addView(textView);

            }
        } else {
            for (int i = 0; i < ITEM_PER_ROW; i++) {
                M_MagicWorkInfo_Record ofBean = null;
                if (i <= scoreList.size() - 1) {
                    ofBean = scoreList.get(i);
                }
                int x = margin + (mImageWidth + margin) * i;
                ImageView imageView = new ImageView(mContext);
                imageView.setX(x);
                imageView.setY(strImageMarginTop);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);
                if (ofBean != null) {
                    TextView textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setX(x + textShiftX);
                    textView.setY(textY);
                    textView.setLayoutParams(textParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    int score = ConvertUtil.toIntForServer(ofBean.getScore());

                    // A record count of zero shows the gray icon for the record's score and hides
                    // the label, which is still added; otherwise the normal icon and the count
                    // followed by the 人 suffix are shown.
                    if (ConvertUtil.toIntForServer(ofBean.getRecordCount()) == 0) {//0 显示灰色图标  不显示人数
                        imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, score));
                        textView.setVisibility(GONE);
                    } else {
                        imageView.setImageDrawable(UIUtils.getMagicWorkNewIcon(mContext, score));
                        textView.setText(String.format("%d人", ConvertUtil.toIntForServer(ofBean.getRecordCount())));
                    }


                    addView(imageView);
                    addView(textView);
                } else {
                    // A slot past the list end shows a gray icon indexed by slot plus 1, with no
                    // label.
                    imageView.setImageDrawable(UIUtils.getMagicWorkScoreGrayIcon(mContext, i + 1));
                    addView(imageView);
                }

            }
        }

    }


}
