/*
 * Draws a fixed row of five score icons inside a FrameLayout, placing each icon and the caption
 * under it at absolute x and y positions. Apart from the integer overload given null, each bind
 * call first removes all children. It then computes even horizontal spacing from the given width
 * and, for each of the five slots, picks a colored or gray icon from MagicHelper and an optional
 * caption. The first bindView overloads sort score DTOs and caption them with a person count or a
 * rate. bindViewRecord captions record counts, and the integer overload compares plain scores
 * against a threshold.
 */
package net.fenrezo.xuelets.magicwork.view;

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
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;

public class MagicWorkScoresLayout extends FrameLayout {

    private Context mContext;

    /**
     * Shared by every icon, so all icons have the same fixed square size set in the constructor.
     */
    private FrameLayout.LayoutParams mLayoutParam;
    /**
     * Used only in the spacing formula. The loops below iterate a literal 5, so changing this
     * alone changes the spacing but not the number of slots.
     */
    private int ITEM_PER_ROW = 5;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * A small rightward nudge applied to each caption relative to its icon.
     */
    private int textShiftX;


    public MagicWorkScoresLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Icons are a fixed 48 dp square, converted to pixels once here, so the spacing math below
        // works in pixels.
        mImageWidth = DisplayUtil.dip2px(48);
        mImageHeight = DisplayUtil.dip2px(48);
        mLayoutParam = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        textShiftX = DisplayUtil.dip2px(1);
    }

    public MagicWorkScoresLayout(Context context) {
        this(context, null, 0);
    }

    public MagicWorkScoresLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * A shortcut for person-count captions (isClass false); the next overload also fixes needText
     * to true.
     */
    public void bindView(List<M_SyncClassScoreDtosBean> scoresList, int width, int height) {
        bindView(scoresList, width, height, false);
    }

    public void bindView(List<M_SyncClassScoreDtosBean> scoresList, int width, int height, boolean isClass) {
        bindView(scoresList, width, height, isClass, true);
    }

    /**
     * When isClass is true, the caption is the rate and a negative rate greys the icon. Otherwise
     * the caption is the person count and a count of zero greys the icon.
     */
    public void bindView(List<M_SyncClassScoreDtosBean> scoresList, int width, int height, boolean isClass, boolean needText) {
        if (scoresList != null && scoresList.size() > 0) {
            // Sorts the caller's list in place using the DTO's own ordering, so the caller sees
            // the new order and the slots follow it.
            Collections.sort(scoresList);
        }

        removeAllViews();
        // Splits the space left after five icons into six equal gaps: one before each icon and one
        // after the last. With width 1080 and mImageWidth 144, padding is (1080 - 720) / 6 = 60.
        // If width is less than five icons wide, padding goes negative and the icons overlap.
        int padding = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int margin = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float textSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        int blackColor = getResources().getColor(R.color.color_black);
        int textShiftY = DisplayUtil.dip2px(2);
        // Captions are as wide as an icon and centered, so each text lines up under its icon.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(mImageWidth, LayoutParams.WRAP_CONTENT);
        // Captions sit below the icon, at its top margin plus its height plus a 2 dp gap.
        int positionYText = mImageHeight + margin + textShiftY;
        ImageView imageView;
        TextView textView;// 数量或者达成率
        M_SyncClassScoreDtosBean dto;
        int positionX;
        int tmpScore;
        if (scoresList != null && scoresList.size() > 0) {// 显示所有
            for (int i = 0; i < 5; i++) {
                dto = null;
                // A list shorter than five leaves the remaining slots with a null dto, and entries
                // past the fifth are never shown.
                if (i <= scoresList.size() - 1) {
                    dto = scoresList.get(i);
                }
                // Slot x is one padding from the left, plus one icon width and one padding for
                // each earlier slot. With the numbers above, slot 2 sits at (144 + 60) * 2 + 60 =
                // 468.
                positionX = (mImageWidth + padding)
                        * i + padding;
                imageView = new ImageView(mContext);
                imageView.setX(positionX);
                imageView.setY(margin);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);

                if (dto != null) {
                    textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setX(positionX + textShiftX);
                    textView.setY(positionYText);
                    textView.setLayoutParams(layoutParam);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                    // The score is converted once and chooses which icon the helper returns in
                    // both branches below.
                    tmpScore = ConvertUtil.toIntForServer(dto.score);

                    if (isClass) {
                        String rate = dto.rate;
                        // A negative rate greys the icon and hides its caption.
                        if (ConvertUtil.toIntForServer(rate) < 0) {
                            imageView.setImageDrawable(MagicHelper
                                    .getMagicWorkScoreGrayIcon(mContext,
                                            tmpScore));
                            textView.setVisibility(GONE);
                        } else {
                            // The colored icon uses the converted score.
                            imageView.setImageDrawable(MagicHelper
                                    .getMagicWorkNewIcon(mContext, tmpScore));

                            // Appends a percent sign unless one is already there, so "85" and
                            // "85%" both show as "85%".
                            textView.setText(rate.endsWith("%") ? rate : (rate + "%"));
                        }
                    } else {
                        // A zero count still shows its caption, formatted as the count followed by
                        // 人; only the icon turns gray.
                        if (ConvertUtil.toIntForServer(dto.num) == 0) {// 人数为零
                            imageView.setImageDrawable(MagicHelper
                                    .getMagicWorkScoreGrayIcon(mContext,
                                            tmpScore));
                            textView.setText(String.format("%d人", ConvertUtil.toIntForServer(dto.num)));
                        } else {
                            imageView.setImageDrawable(MagicHelper
                                    .getMagicWorkNewIcon(mContext, tmpScore));
                            textView.setText(String.format("%d人", ConvertUtil.toIntForServer(dto.num)));

                        }
                    }

                    addView(imageView);

                    // The icon is always added, but the caption only when needText is true. The
                    // caption is still built so the branches above can set its state.
                    if (needText) {
                        addView(textView);
                    }
                } else {
                    // A slot without data gets the gray icon for its one-based slot number and no
                    // caption.
                    imageView.setImageDrawable(MagicHelper
                            .getMagicWorkScoreGrayIcon(mContext, i + 1));
                    addView(imageView);
                }

            }
        } else {
            // With a null or empty list, every slot shows the gray icon for indexes 6 to 10. If
            // needText is set, each slot also gets an empty black caption.
            for (int i = 0; i < 5; i++) {
                positionX = (mImageWidth + padding)
                        * i + padding;
                imageView = new ImageView(mContext);
                imageView.setX(positionX);
                imageView.setY(margin);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);

                imageView.setImageDrawable(MagicHelper
                        .getMagicWorkScoreGrayIcon(mContext, i + 6));
                addView(imageView);

                if (needText) {
                    textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setX(positionX + textShiftX);
                    textView.setY(positionYText);
                    textView.setLayoutParams(layoutParam);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textView.setTextColor(blackColor);

                    addView(textView);
                }
            }
        }
    }

    /**
     * Same layout as bindView but for record entries, and captions are always added. Unlike the
     * person-count case, a zero record count hides the caption.
     */
    public void bindViewRecord(List<M_MagicWorkInfo_Record> scoresList, int width, int height) {
        removeAllViews();
        int padding = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
        int margin = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
        float textSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
        int blackColor = getResources().getColor(R.color.color_black);
        int textShiftY = DisplayUtil.dip2px(2);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(mImageWidth, LayoutParams.WRAP_CONTENT);
        int positionYText = mImageHeight + margin + textShiftY;
        ImageView imageView;
        TextView textView;// 数量或者达成率
        M_MagicWorkInfo_Record dto;
        int positionX;
        int tmpScore;
        // Only a null list takes this branch, giving gray icons 1 to 5 with empty black captions.
        // An empty list goes to the else branch and gets the same gray icons without captions.
        if (scoresList == null) {
            for (int i = 0; i < 5; i++) {
                positionX = (mImageWidth + padding)
                        * i + padding;
                imageView = new ImageView(mContext);
                imageView.setX(positionX);
                imageView.setY(margin);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);

                imageView.setImageDrawable(MagicHelper
                        .getMagicWorkScoreGrayIcon(mContext, i + 1));
                addView(imageView);

                textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setX(positionX + textShiftX);
                textView.setY(positionYText);
                textView.setLayoutParams(layoutParam);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(blackColor);

                addView(textView);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                dto = null;
                if (i <= scoresList.size() - 1) {
                    dto = scoresList.get(i);
                }
                positionX = (mImageWidth + padding)
                        * i + padding;
                imageView = new ImageView(mContext);
                imageView.setX(positionX);
                imageView.setY(margin);
                imageView.setLayoutParams(mLayoutParam);
                imageView.setScaleType(ScaleType.FIT_XY);

                if (dto != null) {
                    textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setX(positionX + textShiftX);
                    textView.setY(positionYText);
                    textView.setLayoutParams(layoutParam);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                    tmpScore = ConvertUtil.toIntForServer(dto.getScore());
                    if (ConvertUtil.toIntForServer(dto.getRecordCount()) == 0) {// 人数为零
                        imageView.setImageDrawable(MagicHelper
                                .getMagicWorkScoreGrayIcon(mContext,
                                        tmpScore));
                        textView.setVisibility(GONE);
                    } else {
                        imageView.setImageDrawable(MagicHelper
                                .getMagicWorkNewIcon(mContext, tmpScore));
                        textView.setText(String.format("%d人", ConvertUtil.toIntForServer(dto.getRecordCount())));
                    }

                    addView(imageView);
                    addView(textView);
                } else {
                    imageView.setImageDrawable(MagicHelper
                            .getMagicWorkScoreGrayIcon(mContext, i + 1));
                    addView(imageView);
                }

            }
        }
    }

    /**
     * Shows up to five plain integer scores, each captioned with its value followed by 分. A null
     * list returns without removing the existing children, and slots past the list size are left
     * empty rather than greyed.
     */
    public void bindView(List<Integer> scoresList, int kThreshold, int width, int height) {
        if (scoresList != null) {
            removeAllViews();
            int padding = (width - mImageWidth * ITEM_PER_ROW) / (ITEM_PER_ROW + 1);
            int margin = getResources().getDimensionPixelSize(R.dimen.magic_score_big_image_margin_top);
            float textSize = getResources().getDimensionPixelSize(R.dimen.magic_score_small_text_size);
            int textShiftY = DisplayUtil.dip2px(2);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(mImageWidth, LayoutParams.WRAP_CONTENT);
            int positionYText = mImageHeight + margin + textShiftY;
            ImageView imageView;
            TextView textView;
            int positionX;

            for (int i = 0; i < 5; i++) {
                // Only as many slots as the list has entries are drawn, so a two-element list
                // draws slots 0 and 1 only.
                if (i <= scoresList.size() - 1) {
                    final int score = scoresList.get(i);
                    positionX = (mImageWidth + padding) * i + padding;
                    imageView = new ImageView(mContext);
                    imageView.setX(positionX);
                    imageView.setY(margin);
                    imageView.setLayoutParams(mLayoutParam);
                    imageView.setScaleType(ScaleType.FIT_XY);

                    textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setX(positionX + textShiftX);
                    textView.setY(positionYText);
                    textView.setLayoutParams(layoutParam);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textView.setText(String.format("%d分", score));

                    // Scores above kThreshold get the gray icon and color999999 text; the rest get
                    // the colored icon and color212121 text, both using icon index i + 6. With
                    // kThreshold 60 and scores [80, 50], slot 0 is gray with "80分" and slot 1 is
                    // colored with "50分".
                    if (score > kThreshold) {
                        imageView.setImageDrawable(MagicHelper
                                .getMagicWorkScoreGrayIcon(mContext, i + 6));
                        textView.setTextColor(getResources().getColor(R.color.color999999));
                    } else {
                        imageView.setImageDrawable(MagicHelper.getMagicWorkNewIcon(mContext, i + 6));
                        textView.setTextColor(getResources().getColor(R.color.color212121));
                    }

                    addView(imageView);
                    addView(textView);
                }
            }
        }
    }

}
