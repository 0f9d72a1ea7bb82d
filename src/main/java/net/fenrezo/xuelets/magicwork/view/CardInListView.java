/*
 * Shows the front side of a card as a list row, with an optional image and a line of text. Each
 * constructor inflates the layout into this view and caches its two children, so those fields are
 * set before bindData can run. Each bind then shows or hides the image and the text separately,
 * based on the card's recto image and recto text.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.magicwork.R;

public class CardInListView extends CardView {

    private ImageView mIvCardReviewDoneImg;
    private MagicImageTextView mTvCardReviewDoneText;

    public CardInListView(Context context) {
        super(context);
        initContentView();
    }

    public CardInListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    public CardInListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView();
    }

    public void bindData(M_Card data) {
        String text = null;
        // When the card has an image object or non-empty recto text, the recto text is used as is;
        // it may be empty when only an image exists, and then the text view is hidden below. A
        // card with neither gets the "..." placeholder, so the row is never blank.
        if (data.rectoImage != null || !TextUtils.isEmpty(data.recto)){
            text = data.recto;
        } else {
            text = "...";
        }

        // The image is shown only when the image object exists and its fileUrl is non-empty. An
        // image object with an empty URL hides the image view but still suppresses the "..."
        // placeholder.
        if (data.rectoImage != null && !TextUtils.isEmpty(data.rectoImage.fileUrl)) {
            mIvCardReviewDoneImg.setVisibility(View.VISIBLE);
            ImageManager.bindImage(mIvCardReviewDoneImg, data.rectoImage.fileUrl);
        } else {
            mIvCardReviewDoneImg.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(text)) {
            mTvCardReviewDoneText.setVisibility(View.GONE);
        } else {
            mTvCardReviewDoneText.setVisibility(View.VISIBLE);
            mTvCardReviewDoneText.bindData(text);
        }
    }

    protected View initContentView() {
        // Passing this as root with attachToRoot true adds the layout's children to this CardView
        // and returns this view, so the lookups below search this view itself.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_card_in_list, this, true);
        mIvCardReviewDoneImg = contentView.findViewById(R.id.iv_cardReviewDone_img);
        mTvCardReviewDoneText = contentView.findViewById(R.id.tv_cardReviewDone_text);
        return contentView;
    }
}
