/*
 * Shows one answer option of a question: a round icon followed by the option text, restyled by a
 * state that is empty, selected, correct, wrong or disabled. bindJudge inflates a version whose
 * icon is a correct-mark or wrong-mark image, and bindSelect inflates one whose icon is a circle
 * with a text label. Each bind records which kind it built, and changeRender reads that flag to
 * style the matching icon. The text width is stored in a shared temp variable of
 * XLMainControlCenter, so the first option measures it after layout and later options use it at
 * once. getCurrentState returns the state last rendered.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.custom.CircleBackgroundImageView;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.magicWork.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.helper.XLMainControlCenter;

public class SelectOptionView extends LinearLayout {
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.xl_color_9);
    private final int COLOR_GRAY = getResources().getColor(R.color.xl_color_2);
    private final int COLOR_ORANGE = getResources().getColor(R.color.xl_color_15);
    private final int COLOR_GREEN_BLUE = getResources().getColor(R.color.xl_color_a);
    private final int COLOR_PINK = getResources().getColor(R.color.xl_color_e);
    private MagicWorkQuestionActivity.OptionStateEnum mCurrentState;

    /**
     * Cache fields read by the image getters; when one is null, its getter loads the bitmap from
     * resources.
     */
    private Bitmap mOrangeCorrectImage;
    private Bitmap mOrangeWrongImage;
    private Bitmap mWhiteCorrectImage;
    private Bitmap mWhiteWrongImage;
    private Bitmap mGrayCorrectImage;
    private Bitmap mGrayWrongImage;
    Context mContext;
    MagicImageTextView mTextView;
    private CircleBackgroundImageView mIconImage;
    /**
     * True after bindSelect and false after bindJudge; changeRender uses it to choose between
     * mIconText and mIconImage, and only one of them is set by the chosen layout.
     */
    private boolean mIsTextIcon;
    /**
     * In judge mode, chooses between the correct-mark and wrong-mark image in every state.
     */
    private boolean mIsCorrect;
    private CircleTextView mIconText;


    public SelectOptionView(Context context) {
        this(context, null);
    }

    public SelectOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;
    }

    /**
     * Returns image when it is non-null; otherwise returns the bitmap behind drawable resource id,
     * which has to be a BitmapDrawable for the cast to hold.
     */
    private Bitmap getBitmapImage(Bitmap image, int id) {
        if (image == null) {
            return ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
        }
        return image;
    }

    private Bitmap getGrayCorrectImage() {
        return getBitmapImage(mGrayCorrectImage, R.mipmap.gray_correct);
    }

    private Bitmap getGrayWrongImage() {
        return getBitmapImage(mGrayWrongImage, R.mipmap.gray_wrong);
    }

    private Bitmap getOrangeCorrectImage() {
        return getBitmapImage(mOrangeCorrectImage, R.mipmap.orange_correct);
    }

    private Bitmap getOrangeWrongImage() {
        return getBitmapImage(mOrangeWrongImage, R.mipmap.orange_wrong);
    }

    private Bitmap getWhiteCorrectImage() {
        return getBitmapImage(mWhiteCorrectImage, R.mipmap.white_correct);
    }

    private Bitmap getWhiteWrongImage() {
        return getBitmapImage(mWhiteWrongImage, R.mipmap.white_wrong);
    }

    /**
     * Inflates the judge layout into this view and binds the text. A true isCorrect shows
     * correct-mark images in every state, and optionState is applied once the text width is known.
     */
    public void bindJudge(final boolean isCorrect, final String text, final MagicWorkQuestionActivity.OptionStateEnum optionState) {
        mIsTextIcon = false;
        mIsCorrect = isCorrect;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_magic_work_option_judge, this, true);
        mIconImage = (CircleBackgroundImageView) view.findViewById(R.id.view_magic_work_option_icon_image);
        mTextView = (MagicImageTextView) view.findViewById(R.id.view_magic_work_option_text_view);
        XLMainControlCenter mainControlCenter = XLMainControlCenter.getInstance(mContext);
        // All options share the text width under this key, so only the first option bound measures
        // it and the rest reuse it.
        Integer optionWidth = (Integer) mainControlCenter.getTempVariable("magicWork.MAGIC_OPTION_WIDTH");
        if (optionWidth == null) {
            mTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the callback runs only once, even if binding the text
                    // triggers further layouts.
                    mTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Inner width of the text view with its padding taken off; it is stored for
                    // later options and passed to bindData.
                    Integer width = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                    XLMainControlCenter mainControlCenter = XLMainControlCenter.getInstance(mContext);
                    mainControlCenter.putTempVariable("magicWork.MAGIC_OPTION_WIDTH", width);
                    mTextView.bindData(text, width);
                    // On this path rendering waits for the first layout, so getCurrentState
                    // returns null until then.
                    changeRender(optionState);
                }
            });
        } else {
            mTextView.bindData(text, optionWidth);
            changeRender(optionState);
        }
    }

    /**
     * Same flow as bindJudge, but the icon is a circle whose text is index, and its colors, not a
     * mark image, carry the state.
     */
    public void bindSelect(String index, final String text, final MagicWorkQuestionActivity.OptionStateEnum optionState) {
        mIsTextIcon = true;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_magic_work_option_select, this, true);
        mIconText = (CircleTextView) view.findViewById(R.id.view_magic_work_option_select_text_view);
        mIconText.setText(index);
        mTextView = (MagicImageTextView) view.findViewById(R.id.view_magic_work_option_text_view);
        XLMainControlCenter mainControlCenter = XLMainControlCenter.getInstance(mContext);
        Integer optionWidth = (Integer) mainControlCenter.getTempVariable("magicWork.MAGIC_OPTION_WIDTH");
        if (optionWidth == null) {
            mTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Integer width = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                    XLMainControlCenter mainControlCenter = XLMainControlCenter.getInstance(mContext);
                    mainControlCenter.putTempVariable("magicWork.MAGIC_OPTION_WIDTH", width);
                    mTextView.bindData(text, width);
                    changeRender(optionState);
                }
            });
        } else {
            mTextView.bindData(text, optionWidth);
            changeRender(optionState);
        }
    }

    /**
     * Must follow bindJudge or bindSelect, which set the icon view it styles. Correct and Wrong
     * differ only in fill color, COLOR_GREEN_BLUE for Correct and COLOR_PINK for Wrong, each with
     * no frame and white text or a white mark.
     */
    public void changeRender(MagicWorkQuestionActivity.OptionStateEnum optionState) {
        mCurrentState = optionState;
        if (mIsTextIcon) {
            switch (optionState) {
                case Empty:
                    // Color 0 is a fully transparent fill, so the empty state shows only the
                    // orange frame and orange text.
                    mIconText.setCircleColor(0);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_ORANGE);
                    mIconText.setFrameColor(COLOR_ORANGE);
                    break;
                case Selected:
                    mIconText.setCircleColor(COLOR_ORANGE);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Correct:
                case Wrong:
                    int color = optionState == MagicWorkQuestionActivity.OptionStateEnum.Correct ? COLOR_GREEN_BLUE : COLOR_PINK;
                    mIconText.setCircleColor(color);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                // Disabled options get the COLOR_GRAY frame and COLOR_GRAY_DARK text instead of
                // the orange outline of the empty state.
                case Disable:
                    mIconText.setCircleColor(0);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_GRAY_DARK);
                    mIconText.setFrameColor(COLOR_GRAY);
                    break;
            }
        } else {
            switch (optionState) {
                case Empty:
                    mIconImage.setCircleColor(0);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_ORANGE);
                    // In judge mode the mark image follows the state's colors: orange on the empty
                    // outline, white on a filled circle, and gray when disabled.
                    mIconImage.setImageBitmap(mIsCorrect ? getOrangeCorrectImage() : getOrangeWrongImage());
                    break;
                case Selected:
                    mIconImage.setCircleColor(COLOR_ORANGE);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Correct:
                case Wrong:
                    int color = optionState == MagicWorkQuestionActivity.OptionStateEnum.Correct ? COLOR_GREEN_BLUE : COLOR_PINK;
                    mIconImage.setCircleColor(color);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Disable:
                    mIconImage.setCircleColor(0);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_GRAY);
                    mIconImage.setImageBitmap(mIsCorrect ? getGrayCorrectImage() : getGrayWrongImage());
                    break;
            }
        }
    }

    /**
     * The state last passed to changeRender; null before the first render.
     */
    public MagicWorkQuestionActivity.OptionStateEnum getCurrentState() {
        return mCurrentState;
    }
}
