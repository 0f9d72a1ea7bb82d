/*
 * Compound vertical widget that shows an optional title above either a MultiRoundProgressLayout of
 * items or an empty-state text. Every constructor goes through initViews. It inflates the layout
 * into this view, reads the round color and title from XML attributes, and hides the title when
 * none is given. bindData then shows either the empty text or the progress layout, depending on
 * whether the list has items, and passes non-empty lists on to the progress layout.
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

public class RepeatProgressWrapperLayout extends LinearLayout {
    private TextView mTvEmpty;
    private MultiRoundProgressLayout mProgressLayout;

    public RepeatProgressWrapperLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Called from each constructor after super, so the inflated children exist before any bindData
     * call. When attrs is null, as from the one-argument constructor, no XML attributes are
     * supplied.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.repeat_progress_wrapper_layout, this, true);

        TextView tvTitle = findViewById(R.id.tv_repeatProgressWrapper_title);
        mProgressLayout = findViewById(R.id.vw_repeatProgressWrapper_content);
        mTvEmpty = findViewById(R.id.tv_repeatProgressWrapper_emptyText);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RepeatProgressWrapperLayout);
        int roundColor = typedArray.getColor(R.styleable.RepeatProgressWrapperLayout_rpwl_round_color, -10770435);
        String titleText = typedArray.getString(R.styleable.RepeatProgressWrapperLayout_rpwl_title_text);
        // The color and title are copied into locals before recycle, because the TypedArray must
        // not be read after it is recycled.
        typedArray.recycle();

        mProgressLayout.setProgressColor(roundColor);

        // An absent or empty rpwl_title_text removes the title with GONE, so it takes no vertical
        // space in the column.
        if (TextUtils.isEmpty(titleText)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(titleText);
        }
    }

    /**
     * A null or empty list shows the empty text and hides the progress layout without calling its
     * bindData, so the hidden layout keeps whatever it showed before.
     */
    public void bindData(List<DoubleTextIconModel> models) {
        if (CommonUtil.isEmpty(models)) {
            mTvEmpty.setVisibility(VISIBLE);
            mProgressLayout.setVisibility(GONE);
        } else {
            mTvEmpty.setVisibility(GONE);
            mProgressLayout.setVisibility(VISIBLE);
            mProgressLayout.bindData(models);
        }
    }

    public RepeatProgressWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RepeatProgressWrapperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }
}
