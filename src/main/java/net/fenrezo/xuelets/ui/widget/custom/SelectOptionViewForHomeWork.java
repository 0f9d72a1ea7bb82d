/*
 * Homework variant of the option row. It shows a selection-circle image beside MagicImageTextView
 * content and is driven by HomeWorkQuestionActivity.OptionStateEnum. bindSelect and bindJudge each
 * inflate their own layout into the row, keep its image view and text view, and pass through
 * refreshText to changeRender. bindSelect places the option label in front of the content text
 * rather than in a separate view. changeRender swaps the marker between the unchecked and checked
 * circle bitmaps and records the state for getCurrentState.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;

public class SelectOptionViewForHomeWork extends LinearLayout {
    /**
     * Resolved in field initializers, after the LinearLayout constructor has made getResources
     * usable.
     */
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.gray_dark);
    private final int COLOR_GRAY = getResources().getColor(R.color.gray);
    private final int COLOR_ORANGE = getResources().getColor(R.color.orange);
    private final int COLOR_GREEN_BLUE = getResources().getColor(R.color.green_blue);
    private final int COLOR_PINK = getResources().getColor(R.color.red_darker);

    /**
     * Read only through getBitmapImage. Whenever a field is null, the mipmap resource with the
     * matching id is fetched instead.
     */
    private Bitmap mWhiteCorrectImage;
    private Bitmap mOrangeCorrectImage;
    private Bitmap mGrayCorrectImage;
    private Bitmap mWhiteWrongImage;
    private Bitmap mOrangeWrongImage;
    private Bitmap mGrayWrongImage;
    private Bitmap mNormalBitmap;
    private Bitmap mSelectBitmap;

    //选项是否用文本作为标号  指AB等
    private boolean mIsTextIcon;

    private boolean mIsCorrect;

    /**
     * Static and computed once at class load. It is the fallback text width for rows measured
     * before layout.
     */
    private static final int DEFAULT_TEXT_WIDTH = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(50);

    private MagicImageTextView mTextView;
    /**
     * A plain ImageView, because in this variant the label letter is drawn as part of the text,
     * not in the marker.
     */
    private ImageView mIconText;
    private ImageView mIconImage;

    /**
     * Null until changeRender first runs.
     */
    private HomeWorkQuestionActivity.OptionStateEnum mCurrentState;
    private Context mContext;

    public SelectOptionViewForHomeWork(Context context) {
        this(context, null);
    }

    public SelectOptionViewForHomeWork(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectOptionViewForHomeWork(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;
    }

    /**
     * Returns the bitmap argument when it is non-null, otherwise the Bitmap of the resource's
     * BitmapDrawable. The cast fails with ClassCastException for any other drawable type.
     */
    private Bitmap getBitmapImage(Bitmap mWhiteCorrectImage, int white_correct) {
        return mWhiteCorrectImage == null ? ((BitmapDrawable) getResources().getDrawable(white_correct)).getBitmap() : mWhiteCorrectImage;
    }

    private Bitmap getGrayCorrectImage() {
        return getBitmapImage(mGrayCorrectImage, R.mipmap.gray_correct);
    }

    private Bitmap getGrayWrongImage() {
        return getBitmapImage(mGrayWrongImage, R.mipmap.gray_wrong);
    }

    /**
     * Unchecked circle, shown for Empty and Disable in both branches.
     */
    private Bitmap getNormalBitmap() {
        return getBitmapImage(mNormalBitmap, R.mipmap.ic_select_circle);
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
     * Checked circle, shown for Selected in both branches and for Correct in the label branch.
     */
    private Bitmap getmSelectBitmap() {
        return getBitmapImage(mSelectBitmap, R.mipmap.ic_select_circle_checked);
    }

    private void refreshText(String optionContent, HomeWorkQuestionActivity.OptionStateEnum state) {
        // Before layout getWidth is 0, so the static default is used. Once laid out, the real row
        // width is passed instead.
        Integer width = getWidth();

        if (width == 0) {
            width = DEFAULT_TEXT_WIDTH;
        }
        mTextView.bindData(optionContent, width);
        changeRender(state);
    }

    public void bindJudge(boolean isCorrect, String optionContent, HomeWorkQuestionActivity.OptionStateEnum state) {
        mIsTextIcon = false;
        mIsCorrect = isCorrect;
        // attachToRoot true returns this row, so the lookups below find the children just added
        // under the shared ids.
        View container = LayoutInflater.from(mContext).inflate(R.layout.item_home_work_option_icon, this, true);
        mIconImage = (ImageView) container.findViewById(R.id.item_magicWork_icon_img);
        mTextView = (MagicImageTextView) container.findViewById(R.id.item_magicWork_text);
        refreshText(optionContent, state);
    }

    public void bindSelect(String optionIconText, String optionContent, HomeWorkQuestionActivity.OptionStateEnum state) {
        mIsTextIcon = true;
        View container = LayoutInflater.from(mContext).inflate(R.layout.item_home_work_option_text, this, true);
        mIconText = (ImageView) container.findViewById(R.id.item_magicWork_icon_text);
        mTextView = (MagicImageTextView) container.findViewById(R.id.item_magicWork_text);
        // The label and content are joined with two spaces, so "A" and "x+1" render as "A  x+1" in
        // one text view.
        refreshText(optionIconText + "  " + optionContent, state);
    }

    /**
     * A bind call must come first to assign the ImageView that the branch uses. A null state
     * throws NullPointerException at the switch.
     */
    public void changeRender(HomeWorkQuestionActivity.OptionStateEnum state) {
        mCurrentState = state;

        if (mIsTextIcon) {
            // Correct reuses the checked circle, so a correct option looks the same as a selected
            // one.
            switch (state) {
                case Empty:
                    mIconText.setImageBitmap(getNormalBitmap());
                    break;
                case Selected:
                    mIconText.setImageBitmap(getmSelectBitmap());
                    break;
                case Correct:
                    mIconText.setImageBitmap(getmSelectBitmap());
                    break;
                case Disable:
                    mIconText.setImageBitmap(getNormalBitmap());
                    break;
            }
        } else {

            // Only Empty, Selected and Disable change the image here. Any other state records
            // mCurrentState but leaves the previous bitmap in place.
            switch (state) {
                case Empty:
                    mIconImage.setImageBitmap(getNormalBitmap());
                    break;
                case Selected:
                    mIconImage.setImageBitmap(getmSelectBitmap());
                    break;
                case Disable:
                    mIconImage.setImageBitmap(getNormalBitmap());
                    break;
            }
        }
    }

    /**
     * Returns the state last passed to changeRender, including states that did not change the
     * image.
     */
    public HomeWorkQuestionActivity.OptionStateEnum getCurrentState() {
        return mCurrentState;
    }
}
