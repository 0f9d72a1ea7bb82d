/*
 * Wraps a repeated-image layout with an optional title and an empty-state text. The icon and title
 * come from XML attributes once, during construction. bindData then shows either the empty text or
 * the image layout filled with the data.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;

public class RepeatImageWrapperLayout extends LinearLayout {

    private MultiRepeatImageLayout mRepeatImageLayout;
    private TextView mTvEmpty;

    public RepeatImageWrapperLayout(Context context) {
        super(context);
        // With null attributes, the fallback book icon is used and the title is hidden.
        initViews(context, null);
    }

    public RepeatImageWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RepeatImageWrapperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.repeat_image_wrapper_layout, this, true);
        TextView tvTitle = findViewById(R.id.tv_repeatImageWrapper_title);
        mRepeatImageLayout = findViewById(R.id.vw_repeatImageWrapper_content);
        mTvEmpty = findViewById(R.id.tv_repeatImageWrapper_emptyText);

        // The TypedArray is recycled right after both values are read, as Android requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RepeatImageWrapperLayout);
        int imageRes = typedArray.getResourceId(R.styleable.RepeatImageWrapperLayout_riwl_image_icon, R.mipmap.hw_ic_blue_book);
        String title = typedArray.getString(R.styleable.RepeatImageWrapperLayout_riwl_title_text);
        typedArray.recycle();

        mRepeatImageLayout.setImageIconRes(imageRes);
        // The title row is hidden when the attribute is missing or empty.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void bindData(List<DoubleTextIconModel> dataList) {
        // A null or empty list shows the empty text and hides the images, and the image layout is
        // left unbound.
        if (CommonUtil.isEmpty(dataList)) {
            mTvEmpty.setVisibility(VISIBLE);
            mRepeatImageLayout.setVisibility(GONE);
        } else {
            mTvEmpty.setVisibility(GONE);
            mRepeatImageLayout.setVisibility(VISIBLE);
            mRepeatImageLayout.bindData(dataList);
        }
    }
}
