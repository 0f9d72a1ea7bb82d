/*
 * A horizontal row that shows one trace entry: an icon, a title, a description, a formatted time
 * and an optional mark label. Every bindData overload ends in the six-argument form, which clears
 * the row, sets the icon and texts, and shows the mark only when its text is non-empty. The
 * TraceDTO overload takes the title and detail from the DTO's paramMap and the time from
 * actionTime. Where the DTO or its paramMap is null, the title and description stay null and the
 * time stays zero. The child views are looked up once at construction, so a row can be rebound
 * repeatedly, for example when reused in a list.
 */
package net.fenrezo.xuelets.app.user.homepage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.homepage.model.TraceParamDTO;

public class HomeTraceItemInfoView extends LinearLayout {

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvMark;
    private TextView mTvTime;
    private TextView mTvDesc;


    public HomeTraceItemInfoView(Context context) {
        super(context);
        initView();
    }

    public HomeTraceItemInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTraceItemInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the five child references are set before any bindData or
     * resetView call can use them.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.user_merge_home_trace_item_info, this);
        setOrientation(HORIZONTAL);
        mIvIcon = findViewById(R.id.iv_icon);
        mTvTitle = findViewById(R.id.tv_title);
        mTvMark = findViewById(R.id.tv_mark);
        mTvTime = findViewById(R.id.tv_time);
        mTvDesc = findViewById(R.id.tv_desc);
    }

    public void bindData(@DrawableRes int res, TraceDTO dto) {
        bindData(res, dto, null, null);
    }

    public void bindData(@DrawableRes int res, CharSequence title, CharSequence desc, long time) {
        bindData(res, title, desc, time, null, null);
    }

    /**
     * Hides the mark so a reused row never keeps an earlier item's label. The title and icon are
     * not cleared because every bindData path overwrites them anyway.
     */
    public void resetView() {
        mTvTime.setText("");
        mTvMark.setVisibility(GONE);
        mTvDesc.setText("");
    }

    public void setIcon(@DrawableRes int res) {
        mIvIcon.setImageResource(res);
    }

    /**
     * With a null dto, time stays 0 and is still passed to the formatter, so the row shows
     * whatever DateTimeUtil gives for epoch zero rather than an empty time.
     */
    public void bindData(@DrawableRes int res, TraceDTO dto, CharSequence markContent, Drawable markBackground) {
        CharSequence title = null, desc = null;
        long time = 0;
        if (dto != null) {
            time = dto.actionTime;
            TraceParamDTO traceParamDTO = dto.paramMap;
            if (traceParamDTO != null) {
                title = traceParamDTO.title;
                desc = traceParamDTO.detail;
            }
        }

        bindData(res, title, desc, time, markContent, markBackground);
    }

    public void bindData(@DrawableRes int res, CharSequence title, CharSequence desc,
                         long time, CharSequence markContent, Drawable markDrawable) {
        // Resetting first matters when markContent is empty: the mark shown by an earlier bind
        // stays GONE instead of lingering.
        resetView();
        setIcon(res);
        mTvTitle.setText(title);
        mTvDesc.setText(desc);

        mTvTime.setText(DateTimeUtil.toMMddHHmm(time));

        // A null or "" markContent leaves the mark hidden, and then markDrawable is ignored. The
        // background is applied only together with visible text.
        if (!TextUtils.isEmpty(markContent)) {
            mTvMark.setVisibility(VISIBLE);
            mTvMark.setText(markContent);
            mTvMark.setBackgroundDrawable(markDrawable);
        }
    }


}
