/*
 * Draws one option row of a question: a circular marker beside a MagicImageTextView. The marker is
 * either a letter or number drawn by CircleTextView, or a judge icon drawn by
 * CircleBackgroundImageView. A bindSelect or bindJudge variant must run first: it inflates a
 * layout into this view, records which marker kind is in use, sets the text and applies an initial
 * state. changeRender then restyles the marker for a QuestionState.OptionStateEnum value and
 * stores it for getCurrentState. Each bind call adds the inflated layout as new children of this
 * row.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.CircleBackgroundImageView;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

/**
 * 只提供修改圆圈内样式的接口,其他一律没有
 */
public class SelectOptionView extends LinearLayout {
    /**
     * Field initializers run after the super constructor, so getResources is available; the colors
     * are resolved once per instance.
     */
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.color_answer_right);
    private final int COLOR_RED = getResources().getColor(R.color.color_answer_wrong);
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);

    private Bitmap mGrayWrongImage;
    private Bitmap mGrayCorrectImage;
    private Bitmap mWhiteWrongImage;
    private Bitmap mWhiteCorrectImage;
    private Bitmap mOrangeWrongImage;
    private Bitmap mOrangeCorrectImage;

    private MagicImageTextView mTextView;
    private CircleBackgroundImageView mIconImage;
    private CircleTextView mIconText;
    /**
     * Chooses a tick or cross glyph for judge options; it is read only in the image branch of
     * changeRender.
     */
    private boolean mIsCorrect;
    /**
     * Selects which marker changeRender styles. changeRender needs a bind call first, because the
     * marker views are only looked up there.
     */
    private boolean mIsTextIcon;
    private QuestionState.OptionStateEnum mCurrentState;

    private final Context mContext;

    public SelectOptionView(Context context) {
        this(context, null);
    }

    public SelectOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;
    }

    /**
     * Returns the given bitmap when it is non-null; otherwise it takes the bitmap of the resource
     * drawable, which must be a BitmapDrawable for the cast to succeed.
     */
    private Bitmap getBitmapImage(Bitmap result, int resource) {
        return result == null ? ((BitmapDrawable) getResources().getDrawable(resource))
                .getBitmap()
                : result;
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

    /**
     * Text is bound before the marker is styled, so the state applies to the freshly inflated
     * views.
     */
    private void refreshText(String text, QuestionState.OptionStateEnum optionStateEnum) {
        mTextView.bindData(text);
        changeRender(optionStateEnum);
    }

    public void bindJudge(boolean isCorrect, String text, QuestionState.OptionStateEnum
            optionStateEnum) {
        bindJudge(isCorrect, text, optionStateEnum, R.layout.item_magicwork_option_icon);
    }

    public void bindJudge(boolean isCorrect, String text, QuestionState.OptionStateEnum
                                  optionStateEnum, @LayoutRes int layoutId) {
        mIsTextIcon = false;
        mIsCorrect = isCorrect;
        // Inflating with attach set to true returns this view, so the lookups below search the
        // whole row.
        View parent = LayoutInflater.from(mContext).inflate(layoutId, this, true);
        mIconImage = (CircleBackgroundImageView) parent.findViewById(R.id.item_magicWork_icon_img);
        mTextView = (MagicImageTextView) parent.findViewById(R.id.item_magicWork_text);
        refreshText(text, optionStateEnum);
    }

    public void bindJudgeNoPadding(boolean isCorrect, String text, QuestionState.OptionStateEnum
            optionStateEnum) {
        bindJudge(isCorrect, text, optionStateEnum, R.layout.item_magicwork_option_icon_no_margin);
    }

    public void bindMultiSelectNoPadding(String symbol, String text,
                                         QuestionState.OptionStateEnum state) {
        bindSelect(symbol, text, state, R.layout.item_magicwork_option_text_no_margin);
        // Must follow bindSelect, which is what assigns mIconText; it switches the marker from a
        // circle to a rounded rectangle.
        changeToRoundOption();
    }

    public void bindSelect(String symbol, String text, QuestionState.OptionStateEnum
            optionStateEnum) {
        bindSelect(symbol, text, optionStateEnum, R.layout.item_magicwork_option_text);
    }

    public void bindSelect(String symbol, String text, QuestionState.OptionStateEnum
            optionStateEnum, @LayoutRes int layoutId) {
        // The select path leaves mIsCorrect untouched, because only judge icons use it.
        mIsTextIcon = true;
        View parent = LayoutInflater.from(mContext).inflate(layoutId, this, true);
        mIconText = (CircleTextView) parent.findViewById(R.id.item_magicWork_icon_text);
        mIconText.setText(symbol);
        mTextView = (MagicImageTextView) parent.findViewById(R.id.item_magicWork_text);
        refreshText(text, optionStateEnum);
    }

    public void bindSelectNoPadding(String symbol, String text, QuestionState.OptionStateEnum
            optionStateEnum) {
        bindSelect(symbol, text, optionStateEnum, R.layout.item_magicwork_option_text_no_margin);
    }

    public void changeRender(QuestionState.OptionStateEnum currentState) {
        mCurrentState = currentState;
        if (mIsTextIcon) { //如果text为数字或字母,统一用一个样式
            switch (currentState) {
                case Empty:
                    // Empty: a hollow blue ring with blue text. Selected and Selected_Gray fill
                    // the circle and drop the frame, leaving the frame color as it was.
                    mIconText.setCircleColor(Color.TRANSPARENT);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_BLUE);
                    mIconText.setFrameColor(COLOR_BLUE);
                    break;
                case Selected:
                    mIconText.setCircleColor(COLOR_BLUE);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Selected_Gray:
                    mIconText.setCircleColor(COLOR_GRAY_LIGHT);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Correct:
                case Wrong:
                    mIconText.setCircleColor(currentState == QuestionState.OptionStateEnum
                            .Correct ? COLOR_GREEN : COLOR_RED);
                    mIconText.setHasFrame(false);
                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Disable:
                    mIconText.setCircleColor(Color.TRANSPARENT);
                    mIconText.setHasFrame(true);
                    mIconText.setTextColor(COLOR_GRAY_DARK);
                    mIconText.setFrameColor(COLOR_GRAY_LIGHT);
                    break;
                // Other states leave the marker as it is, but mCurrentState has already been
                // updated.
                default:
                    break;
            }
        } else { //判断题,题型文本固定,只能用图片,有三种样式,
            // blue_wrong\blue_correct\white_wrong\white_right,gray_correct,gray_wrong
            switch (currentState) {
                case Empty:
                    mIconImage.setCircleColor(Color.TRANSPARENT);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_BLUE);
                    // The glyph shape follows mIsCorrect, not the state: a correct option shows a
                    // tick in every state. Only the color varies.
                    mIconImage.setImageBitmap(mIsCorrect ? getBlueCorrectImage() : getBlueWrongImage());
                    break;
                case Selected:
                    mIconImage.setCircleColor(COLOR_BLUE);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Selected_Gray:
                    mIconImage.setCircleColor(COLOR_GRAY_LIGHT);
                    mIconImage.setHasFrame(false);
                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Correct:
                case Wrong:
                    mIconImage.setCircleColor(currentState == QuestionState.OptionStateEnum
                            .Correct ? COLOR_GREEN : COLOR_RED);
                    mIconImage.setHasFrame(false);
                    // Filled green or red by the state, with a white glyph on top.
                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Disable:
                    mIconImage.setCircleColor(Color.TRANSPARENT);
                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_GRAY_LIGHT);
                    // Disabled options use the gray glyph inside a light gray ring.
                    mIconImage.setImageBitmap(mIsCorrect ? getGrayCorrectImage() : getGrayWrongImage());
                    break;
                default:
                    break;
            }
        }
    }

    public void changeToRoundOption() {
        // Applies only to the text marker, so it needs a prior bindSelect.
        mIconText.setShapeRoundRect(true);
    }

    public QuestionState.OptionStateEnum getCurrentState() {
        return mCurrentState;
    }
}
