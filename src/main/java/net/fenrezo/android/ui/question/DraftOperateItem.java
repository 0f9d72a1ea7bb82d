/*
 * Shows an icon and a label that toggle between a normal look and a selected look. The current
 * state is read back from the label colour: the normal colour means unselected, so a click asks to
 * select, and any other colour asks to deselect. A callback may handle the click instead; when it
 * returns true the look is left unchanged. Without a selected icon, the item can never switch to
 * the selected look.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;

public class DraftOperateItem extends LinearLayout implements View.OnClickListener {
    private int mNormalColor;
    private int mSelectColor;

    private Drawable mIconNormalDrawable;
    private Drawable mIconSelectDrawable;

    private ImageView mIvIcon;
    private TextView mTvText;

    private DraftItemClickCallBack mClickCallBack;

    public DraftOperateItem(Context context) {
        super(context);
        initViews(context, null);
    }

    public DraftOperateItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public DraftOperateItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public void changeStatus(boolean isSelect) {
        // Selecting is ignored when no selected icon is set. The label then keeps the normal
        // colour, so every click keeps asking to select.
        if (isSelect && mIconSelectDrawable == null) {
            return;
        }
        mTvText.setTextColor(isSelect ? mSelectColor : mNormalColor);
        mIvIcon.setImageDrawable(isSelect ? mIconSelectDrawable : mIconNormalDrawable);
    }

    /**
     * Called by every constructor; a null attrs yields default attribute values.
     */
    public void initViews(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(R.layout.draft_operate_item, this);
        mIvIcon = findViewById(R.id.iv_draftItem_icon);
        mTvText = findViewById(R.id.tv_draftItem_txt);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DraftOperateItem);
        mIconNormalDrawable = array.getDrawable(R.styleable.DraftOperateItem_doi_normalIcon);
        mIconSelectDrawable = array.getDrawable(R.styleable.DraftOperateItem_doi_selectIcon);

        // Default colours are white for normal and blue for selected.
        mNormalColor = array.getColor(R.styleable.DraftOperateItem_doi_txtNormalColor, 0xFFFFFFFF);
        mSelectColor = array.getColor(R.styleable.DraftOperateItem_doi_txtSelectColor, 0xFF228AFF);
        String text = array.getString(R.styleable.DraftOperateItem_doi_txt);
        array.recycle();

        mIvIcon.setImageDrawable(mIconNormalDrawable);
        mTvText.setText(text);
        mTvText.setTextColor(mNormalColor);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If the normal and selected colours are equal, the label always matches the normal
        // colour, so every click reads as a request to select.
        boolean isSelect = mTvText.getCurrentTextColor() == mNormalColor;
        if (mClickCallBack != null && mClickCallBack.onDraftItemClick(isSelect)) {
            return;
        }
        changeStatus(isSelect);
    }

    public void setClickCallBack(DraftItemClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }


    /**
     * Returning true means the receiver has handled the click itself, and the item's look does not
     * change.
     */
    public interface DraftItemClickCallBack {
        /**
         * @return 是否有拦截业务
         */
        boolean onDraftItemClick(boolean willSelect);
    }
}
