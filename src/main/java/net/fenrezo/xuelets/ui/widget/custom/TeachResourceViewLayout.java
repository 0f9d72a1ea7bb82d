/*
 * A resource grid built on CircleResourceViewLayout that supplies TeachResourceItemView tiles
 * through createItemView and bindItemView. It shares one ImageOption across all tiles, and a click
 * on a tile opens a preview of that tile's resource.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.xuelets.R;

public class TeachResourceViewLayout extends CircleResourceViewLayout {
    /**
     * Positions 0 to 7 show their file name and can be clicked. Position 8 and later show the
     * enter marker and cannot be clicked.
     */
    private static final int MAX_POS = 8;
    private Context mContext;

    private ImageOption mImageOption;


    public TeachResourceViewLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TeachResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TeachResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        mImageOption = new ImageOption(R.mipmap.ic_default_image);
        // The same default image serves as the placeholder and as the error image.
        mImageOption.setErrorDrawableId(R.mipmap.ic_default_image);
    }

    @Override
    protected View createItemView() {
        View view = new TeachResourceItemView(mContext);
        // The layout itself listens for clicks, and onClick below decides what to do with them.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected View bindItemView(View view, M_Resource resource, int position) {
        TeachResourceItemView itemView = (TeachResourceItemView) view;

        // A list that holds exactly one resource loads the full-size URL in place of the small
        // one.
        itemView.setBigImage(mDataList != null && mDataList.size() == 1);
        itemView.setImageOption(mImageOption);
        itemView.bindData(resource, position >= MAX_POS);
        // This runs after setOnClickListener in createItemView, which makes the view clickable, so
        // tiles past MAX_POS stop receiving clicks.
        itemView.setClickable(!(position >= MAX_POS));
        return itemView;
    }

    @Override
    public void onClick(View view) {
        // The parent's handling runs first, then the preview for tile clicks.
        super.onClick(view);
        if (view instanceof TeachResourceItemView) {
            showPreview(view, ((TeachResourceItemView) view).getResource());
        }
    }
}
