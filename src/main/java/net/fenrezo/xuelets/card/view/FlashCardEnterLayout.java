/*
 * Builds its own views in code: a name text that takes the free width and a delete icon after it.
 * bindData is the only place that sets the selected id, the name and the icon's visibility, and
 * the constructor, clearSelect and the icon click all go through it. A choice counts as made only
 * when the id is non-empty, whatever the name holds. The hint is taken once from the view's
 * content description at construction.
 */
package net.fenrezo.xuelets.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A chosen item of the card form (its book or lesson): the item's name, or a hint while none is chosen, and a
 * delete icon that clears the choice.
 */
public class FlashCardEnterLayout extends LinearLayout {

    public interface IImgClickCallBack {
        void onImageDeleteClick();
    }

    private final TextView mTvName;
    private final ImageView mIvDelete;
    private String mSelectId;
    private String mSelectName;
    private IImgClickCallBack mImgClickCallBack;

    public FlashCardEnterLayout(Context context) {
        this(context, null);
    }

    public FlashCardEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvName = new TextView(context);
        // Read once here from the content description the attributes set, so a description set
        // later does not change the hint.
        mTvName.setHint(getContentDescription());
        addView(mTvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mIvDelete = new ImageView(context);
        mIvDelete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mIvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is cleared before the callback runs, so the callback already sees a
                // null id and name.
                clearSelect();
                if (mImgClickCallBack != null) {
                    mImgClickCallBack.onImageDeleteClick();
                }
            }
        });
        addView(mIvDelete);
        // Starts with nothing chosen, the hint showing and the icon hidden.
        bindData(null, null);
    }

    public void setImgClickListener(IImgClickCallBack callBack) {
        mImgClickCallBack = callBack;
    }

    public void bindData(String id, String name) {
        mSelectId = id;
        mSelectName = name;
        mTvName.setText(name);
        // The icon follows the id, not the name: binding a name with a null id shows the text but
        // no delete icon.
        mIvDelete.setVisibility(TextUtils.isEmpty(id) ? GONE : VISIBLE);
    }

    public void clearSelect() {
        bindData(null, null);
    }

    public String getSelectId() {
        return mSelectId;
    }

    public String getSelectName() {
        return mSelectName;
    }

    /**
     * True for a null or empty id, including right after clearSelect.
     */
    public boolean isUserNotSelect() {
        return TextUtils.isEmpty(mSelectId);
    }
}
