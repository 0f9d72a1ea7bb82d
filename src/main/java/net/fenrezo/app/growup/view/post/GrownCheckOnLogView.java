/*
 * Row without a head that shows a record's title, content, time and an optional icon loaded
 * asynchronously through ImageManager. A row can be rebound before a load finishes, so the icon
 * requested last is remembered. Each load callback acts only if its icon still matches that one.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;

public class GrownCheckOnLogView extends BaseGrownView {
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvTitle;
    private ImageView mIvImage;
    /**
     * Icon from the latest bindData; the load callbacks compare against it to drop stale results.
     */
    private String mBoundIcon;

    public GrownCheckOnLogView(Context context) {
        this(context, null);
    }

    public GrownCheckOnLogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownCheckOnLogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
        // Expects contentDTO to be non-null; this view does not check it.
        mTvTitle.setText(dto.contentDTO.title);
        mTvContent.setText(dto.contentDTO.content);
        mTvTime.setText(DateTimeUtil.toMMddHHmm(dto.contentDTO.time));

        final String icon = dto.contentDTO.icon;
        // Recorded before any load starts: bind icon A, then icon B before A finishes, and A's
        // callback sees mBoundIcon equal to B and returns without touching the image.
        mBoundIcon = icon;
        // An empty icon hides the image at once and also makes any pending callback for an earlier
        // icon stale.
        if (TextUtils.isEmpty(dto.contentDTO.icon)) {
            mIvImage.setVisibility(View.GONE);
        } else {
            // For a non-empty icon, the image keeps its previous visibility until a callback shows
            // or hides it.
            ImageManager.loadDrawable(getContext(), dto.contentDTO.icon, new ILoadingCallback() {
                @Override
                public void onFail() {
                    if (!TextUtils.equals(icon, mBoundIcon)) {
                        return;
                    }
                    mIvImage.setVisibility(GONE);
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    if (!TextUtils.equals(icon, mBoundIcon)) {
                        return;
                    }
                    mIvImage.setVisibility(VISIBLE);
                    mIvImage.setImageDrawable(drawable);
                }
            });
        }

    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_check_on_log, null);
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = (TextView) findViewById(R.id.tv_grown_check_on_title);
        mTvContent = (TextView) findViewById(R.id.tv_grown_check_on_content);
        mTvTime = (TextView) findViewById(R.id.tv_grown_check_on_time);
        mIvImage = (ImageView) findViewById(R.id.iv_grown_check_on_img);
    }
}
