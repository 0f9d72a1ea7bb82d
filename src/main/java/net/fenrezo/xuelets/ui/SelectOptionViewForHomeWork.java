/*
 * Renders one answer option of a homework question as a horizontal row: a state icon beside a
 * MagicImageTextView holding the option text. A caller binds the row once with bindSelect (prefix
 * plus text) or bindJudge (text only). Binding inflates the matching layout, lays the text out at
 * a measured width and then paints the icon through changeRender. Later calls to changeRender swap
 * the icon as the option's state changes. The text width is measured from the first option laid
 * out and stored in XLMainControlCenter's temp variables under a shared key, so options bound
 * after that reuse it instead of waiting for layout.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.StudentHomeWork.HomeWorkQuestionActivity.OptionStateEnum;
import net.fenrezo.xuelets.helper.XLMainControlCenter;

public class SelectOptionViewForHomeWork extends LinearLayout {
    Context mContext;
    private ImageView mIconImage;
    private ImageView mIconText;
    MagicImageTextView mTextView;
    private Bitmap mGrayCorrectImage;
    private Bitmap mOrangeCorrectImage;
    private Bitmap mOrangeWrongImage;
    private Bitmap mGrayWrongImage;
    private Bitmap mNormalBitmap;
    private boolean mIsTextIcon;
    private Bitmap mWhiteCorrectImage;
    private Bitmap mWhiteWrongImage;
    private Bitmap mSelectBitmap;
    private boolean mIsCorrect;

    private final int COLOR_GRAY_DARK = getResources().getColor(
            R.color.homework_dark_gray);
    private final int COLOR_GRAY = getResources().getColor(
            R.color.homework_gray);
    private final int COLOR_ORANGE = getResources().getColor(
            R.color.homework_orange);
    private final int COLOR_GREEN_BLUE = getResources().getColor(
            R.color.homework_critical_blue);
    private final int COLOR_PINK = getResources().getColor(
            R.color.homework_pink);
    private OptionStateEnum mCurrentState;

    public SelectOptionViewForHomeWork(Context context) {
        this(context, null);
    }

    public SelectOptionViewForHomeWork(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectOptionViewForHomeWork(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;

    }

    /**
     * Returns targetBitmap when it is non-null; otherwise it loads resId through
     * getResources().getDrawable and returns that drawable's bitmap, so resId must name a bitmap
     * drawable or the cast throws ClassCastException.
     */
    private Bitmap getBitmapImage(Bitmap targetBitmap, int resId) {
        if (targetBitmap == null) {
            BitmapDrawable draw = (BitmapDrawable) getResources()
                    .getDrawable(resId);
            targetBitmap = draw.getBitmap();
        }
        return targetBitmap;
    }

    private Bitmap getGrayCorrectImage() {
        return getBitmapImage(mGrayCorrectImage, R.drawable.selected_bf);
    }

    private Bitmap getGrayWrongImage() {
        return getBitmapImage(mGrayWrongImage, R.drawable.wrong_hui);
    }

    private Bitmap getNormalBitmap() {
        return getBitmapImage(mNormalBitmap, R.drawable.icon_circle);

    }

    private Bitmap getOrangeCorrectImage() {
        return getBitmapImage(mOrangeCorrectImage, R.drawable.select_correct);
    }

    private Bitmap getOrangeWrongImage() {
        return getBitmapImage(mOrangeWrongImage, R.drawable.select_wrong);
    }

    private Bitmap getWhiteCorrectImage() {
        return getBitmapImage(mWhiteCorrectImage,
                R.drawable.selected_correct_white);
    }

    private Bitmap getWhiteWrongImage() {
        return getBitmapImage(mWhiteWrongImage, R.drawable.wrong_allwhite);

    }

    private Bitmap getmSelectBitmap() {
        return getBitmapImage(mSelectBitmap, R.drawable.icon_circle_full);
    }

    /**
     * Judge-style binding: setting mIsTextIcon false makes changeRender drive mIconImage. It
     * inflates item_select_bind_judge into this view, then either binds the text at once with the
     * cached width or defers both the text binding and the first changeRender until layout gives
     * the text view a real width. Until that deferred step runs, getCurrentState still returns the
     * earlier state, which is null for a fresh view.
     */
    public void bindJudge(boolean isCorrect, String text,
                          OptionStateEnum openState) {
        mIsTextIcon = false;
        mIsCorrect = isCorrect;
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.item_select_bind_judge, this, true);
        mIconImage = (ImageView) rootView.findViewById(R.id.iv_select_image);
        mTextView = (MagicImageTextView) rootView
                .findViewById(R.id.textview_select_judge);
        String key = "magicWork.MAGIC_OPTION_WIDTH";
        Integer width = (Integer) XLMainControlCenter.getInstance(mContext).getTempVariable(key);
        if (width == null) {
            mTextView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removed first so the callback runs only once; otherwise
                                    // every later layout pass would rebind the text and reset the
                                    // icon.
                                    mTextView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                    // Content width excludes horizontal padding, e.g. a 600 px
                                    // view with 20 px padding on each side gives 560, which is
                                    // stored for all later options and passed to bindData.
                                    Integer w = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                                    XLMainControlCenter.getInstance(mContext).putTempVariable(key, w);
                                    mTextView.bindData(text, w);
                                    changeRender(openState);
                                }
                            });
        } else {
            mTextView.bindData(text, width);
            changeRender(openState);
        }


    }

    /**
     * Choice-style binding: setting mIsTextIcon true routes changeRender to mIconText. The text
     * shown is prefix, two spaces, then text, e.g. prefix "A" and text "Paris" give "A  Paris".
     * Width handling mirrors bindJudge and reads and writes the same key, so both kinds of option
     * share one measured width.
     */
    public void bindSelect(final String prefix, final String text,
                           OptionStateEnum openState) {
        mIsTextIcon = true;
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.item_select_bind_select, this, true);
        mIconText = (ImageView) rootView.findViewById(R.id.tv_select_image);
        mTextView = (MagicImageTextView) rootView
                .findViewById(R.id.textview_select_judge);
        String key = "magicWork.MAGIC_OPTION_WIDTH";
        Integer width = (Integer) XLMainControlCenter.getInstance(mContext).getTempVariable(key);
        if (width == null) {
            mTextView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    mTextView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                    Integer w = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                                    XLMainControlCenter.getInstance(mContext).putTempVariable(key, w);
                                    mTextView.bindData(prefix + "  " + text, w);
                                    changeRender(openState);
                                }
                            });
        } else {
            mTextView.bindData(prefix + "  " + text, width);
            changeRender(openState);
        }
    }

    /**
     * Stores the state, then picks the icon by mode. In choice mode, Empty and Disable show the
     * outline circle, while Selected and Correct show the filled one. In judge mode, Empty and
     * Disable show the outline and Selected shows the filled circle. A state with no case here
     * leaves the current icon unchanged. One of the bind methods must run first, because that is
     * where the icon view used here is assigned, and a null state throws from the switch.
     */
    public void changeRender(OptionStateEnum state) {
        mCurrentState = state;
        if (mIsTextIcon) {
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
     * Returns the last state passed to changeRender, or null if no render has happened yet.
     */
    public OptionStateEnum getCurrentState() {
        return mCurrentState;
    }

}
