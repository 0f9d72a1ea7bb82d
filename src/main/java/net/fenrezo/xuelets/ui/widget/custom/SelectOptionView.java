/*
 * Draws one answer option of a question as a horizontal row: a circular marker followed by
 * MagicImageTextView content. One of the two bind methods must run first. bindSelect inflates a
 * layout with a lettered CircleTextView marker, and bindJudge inflates one with a
 * CircleBackgroundImageView whose correct or wrong icon is chosen by isCorrect. Both record which
 * marker exists in mIsTextIcon and then pass through refreshText to changeRender. changeRender can
 * be called again later to restyle the marker for a new state, and getCurrentState reports the
 * last state applied.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleBackgroundImageView;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;

public class SelectOptionView extends LinearLayout {
    /**
     * Colours are resolved in field initializers, which run after the LinearLayout super
     * constructor, so getResources is already usable here.
     */
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.green_23c865);
    private final int COLOR_RED = getResources().getColor(R.color.red_f03c3c);

    /**
     * These bitmaps are read only through getBitmapImage. Whenever one is null, the matching
     * mipmap resource is fetched instead.
     */
    private Bitmap mWhiteCorrectImage;
    private Bitmap mOrangeCorrectImage;
    private Bitmap mGrayCorrectImage;
    private Bitmap mWhiteWrongImage;
    private Bitmap mOrangeWrongImage;
    private Bitmap mGrayWrongImage;
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);

    //选项是否用文本作为标号  指AB等
    private boolean mIsTextIcon;

    /**
     * Set only by bindJudge. It is read only in the image branch of changeRender, where it picks
     * the correct or wrong bitmap family.
     */
    private boolean mIsCorrect;

    /**
     * Static, so it is computed once when the class loads. refreshText uses it only while the view
     * has not been laid out yet.
     */
    private static final int DEFAULT_TEXT_WIDTH = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(70);

    /**
     * These three view references stay null until a bind method inflates its layout. Only the icon
     * view belonging to that layout is ever assigned.
     */
    private MagicImageTextView mTextView;
    private CircleTextView mIconText;
    private CircleBackgroundImageView mIconImage;

    /**
     * Null until the first changeRender call.
     */
    private QuestionUtils.OptionStateEnum mCurrentState;
    private Context mContext;

    public SelectOptionView(Context context) {
        this(context, null);
    }

    public SelectOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets orientation and vertical centring only; no children exist until bindJudge or bindSelect
     * inflates them.
     */
    public SelectOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;
    }

    /**
     * Returns the given bitmap when it is non-null. Otherwise it fetches the drawable for the
     * resource id and takes its Bitmap, and the cast throws ClassCastException if that resource is
     * not a BitmapDrawable.
     */
    private Bitmap getBitmapImage(Bitmap mWhiteCorrectImage, int white_correct) {
        return mWhiteCorrectImage == null ? ((BitmapDrawable) getResources().getDrawable(white_correct)).getBitmap()
                : mWhiteCorrectImage;
    }

    private Bitmap getBlueCorrectImage() {
        return getBitmapImage(mOrangeCorrectImage, R.mipmap.blue_correct);
    }

    private Bitmap getBlueWrongImage() {
        return getBitmapImage(mOrangeWrongImage, R.mipmap.blue_wrong);
    }

    private Bitmap getGrayCorrectImage() {
        return getBitmapImage(mGrayCorrectImage, R.mipmap.gray_correct);
    }

    private Bitmap getGrayWrongImage() {
        return getBitmapImage(mGrayWrongImage, R.mipmap.gray_wrong);
    }

    private Bitmap getWhiteCorrectImage() {
        return getBitmapImage(mWhiteCorrectImage, R.mipmap.white_correct);
    }

    private Bitmap getWhiteWrongImage() {
        return getBitmapImage(mWhiteWrongImage, R.mipmap.white_wrong);
    }

    private void refreshText(String optionContent, QuestionUtils.OptionStateEnum state) {
        // getWidth returns 0 before the first layout pass. For example, a row bound while a list
        // is still being built gets DEFAULT_TEXT_WIDTH, while a row already laid out at 900px
        // passes 900 to bindData.
        Integer width = getWidth();

        if (width == 0) {
            width = DEFAULT_TEXT_WIDTH;
        }
        mTextView.bindData(optionContent, width);
        // Applying the state here means every bind call leaves the marker styled for the state it
        // was given.
        changeRender(state);
    }

    /**
     * mIsCorrect must be set before refreshText, because changeRender reads it while picking the
     * icon bitmap.
     */
    public void bindJudge(boolean isCorrect, String optionContent, QuestionUtils.OptionStateEnum state) {
        mIsTextIcon = false;
        mIsCorrect = isCorrect;
        // With attachToRoot true, inflate returns this row, so the lookups below search the
        // children that were just added.
        View container = LayoutInflater.from(mContext).inflate(R.layout.item_magicwork_option_icon, this, true);
        mIconImage = (CircleBackgroundImageView) container.findViewById(R.id.item_magicWork_icon_img);
        mTextView = (MagicImageTextView) container.findViewById(R.id.item_magicWork_text);
        refreshText(optionContent, state);
    }

    /**
     * Leaves mIsCorrect untouched, because the text branch of changeRender never reads it.
     */
    public void bindSelect(String optionIconText, String optionContent, QuestionUtils.OptionStateEnum state) {
        mIsTextIcon = true;
        View container = LayoutInflater.from(mContext).inflate(R.layout.item_magicwork_option_text, this, true);
        mIconText = (CircleTextView) container.findViewById(R.id.item_magicWork_icon_text);
        mIconText.setText(optionIconText);
        mTextView = (MagicImageTextView) container.findViewById(R.id.item_magicWork_text);
        refreshText(optionContent, state);
    }

    /**
     * Requires a prior bind call, since the branches dereference the marker view that the bind
     * assigned. A null state makes the enum switch throw NullPointerException.
     */
    public void changeRender(QuestionUtils.OptionStateEnum state) {
        mCurrentState = state;

        if (mIsTextIcon) {
            switch (state) {
                // Empty is an outlined blue ring with a blue letter on a transparent fill.
                case Empty:
                    mIconText.setCircleColor(Color.TRANSPARENT);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_BLUE);
                    mIconText.setFrameColor(COLOR_BLUE);
                    break;
                // The frame is turned off, so the earlier frame colour no longer matters. A filled
                // blue circle carries a white letter.
                case Selected:
                    mIconText.setCircleColor(COLOR_BLUE);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                // Correct and Wrong share styling except for the fill: green for Correct, red for
                // Wrong.
                case Correct:
                case Wrong:
                    mIconText.setCircleColor(state == QuestionUtils.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                // Disable uses a dark grey letter inside a light grey ring.
                case Disable:
                    mIconText.setCircleColor(Color.TRANSPARENT);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_GRAY_DARK);
                    mIconText.setFrameColor(COLOR_GRAY_LIGHT);
                    break;
            }
        } else {

            // Mirrors the text branch but swaps the bitmap as well. For example, mIsCorrect true
            // with Selected shows the white correct icon on a blue fill, while mIsCorrect false
            // with Empty shows the blue wrong icon inside a blue ring.
            switch (state) {
                case Empty:
                    mIconImage.setCircleColor(Color.TRANSPARENT);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_BLUE);
                    mIconImage.setImageBitmap(mIsCorrect ? getBlueCorrectImage() : getBlueWrongImage());
                    break;
                case Selected:
                    mIconImage.setCircleColor(COLOR_BLUE);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Correct:
                case Wrong:
                    mIconImage.setCircleColor(state == QuestionUtils.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Disable:
                    mIconImage.setCircleColor(Color.TRANSPARENT);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_GRAY_LIGHT);
                    // Disable keeps the same icon meaning in grey, so the correct and wrong
                    // options stay distinguishable.
                    mIconImage.setImageBitmap(mIsCorrect ? getGrayCorrectImage() : getGrayWrongImage());
                    break;
            }
        }
    }

    /**
     * Returns null if changeRender has never run, which happens only before any bind.
     */
    public QuestionUtils.OptionStateEnum getCurrentState() {
        return mCurrentState;
    }
}
