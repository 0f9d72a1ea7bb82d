/*
 * Abstract header row for manage lists: on construction it gives itself a light grey background
 * and a full-width 35dp height, inflates the subclass layout into itself and looks up three label
 * views, which setLabels fills and hides when their text is empty.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.schoolmanage.R;

/**
 * 学校管理   列表标头
 */
public abstract class BaseManageListHeaderView extends RelativeLayout {
    private TextView mTvFirstLabel;
    private TextView mTvSecondLabel;
    private TextView mTvThirdLabel;

    public BaseManageListHeaderView(Context context) {
        this(context, null);
    }

    public BaseManageListHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseManageListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from the constructor chain, before any subclass field initializers run, so it must
     * return a constant. The layout must contain tv_first_manage_list, tv_second_manage_list and
     * tv_third_manage_list, or the setters below throw a NullPointerException.
     */
    protected abstract int getLayoutRes();

    private void initViews() {
        setBackgroundColor(Color.parseColor("#F8F8F8"));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(35)));

        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);

        mTvFirstLabel = findViewById(R.id.tv_first_manage_list);
        mTvSecondLabel = findViewById(R.id.tv_second_manage_list);
        mTvThirdLabel = findViewById(R.id.tv_third_manage_list);
    }

    /**
     * Changes the text only. Unlike setLabels it leaves visibility as it was, so a label hidden by
     * an earlier empty setLabels call stays hidden.
     */
    public void setFirstLabel(String firstLabel) {
        mTvFirstLabel.setText(firstLabel);
    }

    public void setLabels(String firstLabel, String secondLabel, String thirdLabel) {
        //空标签隐藏
        mTvFirstLabel.setVisibility(TextUtils.isEmpty(firstLabel) ? View.GONE : View.VISIBLE);
        mTvSecondLabel.setVisibility(TextUtils.isEmpty(secondLabel) ? View.GONE : View.VISIBLE);
        mTvThirdLabel.setVisibility(TextUtils.isEmpty(thirdLabel) ? View.GONE : View.VISIBLE);

        mTvFirstLabel.setText(firstLabel);
        mTvSecondLabel.setText(secondLabel);
        mTvThirdLabel.setText(thirdLabel);
    }

}
