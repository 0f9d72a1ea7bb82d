/*
 * A white card view that inflates its layout, loads a picture into its image slot with a fixed
 * placeholder and error drawable, and shows or hides a title. It also keeps an integer version
 * supplied by the caller. A tap anywhere on the view is forwarded to an optional listener's
 * onSure. The version is only stored and read back; the view itself does nothing else with it.
 */
package net.fenrezo.xuelets.jiaoan.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;

public class DocumentCooperationDesView extends FrameLayout {

    private TextView mTvSure;
    private ImageView mIvPic;
    private TextView mTvTitle;
    private ImageOption imageOption;

    private int mVersion;

    public DocumentCooperationDesView(Context context) {
        super(context);
        init(context);
    }

    public DocumentCooperationDesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DocumentCooperationDesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel here, so the layout, click forwarding and image option are set
     * up once, whichever way the view is built.
     */
    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutInflater.from(context).inflate(R.layout.jiaoan_view_document_cooperation_des, this);
        mTvSure = findViewById(R.id.tv_documentDes_sure);
        mIvPic = findViewById(R.id.iv_documentDes_img);
        mTvTitle = findViewById(R.id.tv_documentDes_title);
        UIUtils.trySetRippleBg(mTvSure);
        // The listener is attached to the whole card, not to the sure text, which only gets a
        // ripple background above; with no listener set, taps do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDocumentDesViewListener != null) {
                    mOnDocumentDesViewListener.onSure(v);
                }
            }
        });
        // One option object is reused for every setData call, and the same drawable serves both
        // while loading and when loading fails.
        imageOption = new ImageOption();
        imageOption.setFilterEnum(ImageOption.FilterEnum.Default);
        imageOption.setLoadingDrawableId(R.mipmap.jiaoan_bg_document_des);
        imageOption.setErrorDrawableId(R.mipmap.jiaoan_bg_document_des);
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * A null or empty title collapses the title view with GONE so it takes no space, and a
     * non-empty one makes it VISIBLE again, so the view can be reused with changing data.
     */
    public void setData(String imgUrl, String title, int version) {
        ImageManager.bindImage(mIvPic.getContext(), mIvPic, imgUrl, imageOption);
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(title);
        }
        mVersion = version;
    }

    private OnDocumentDesViewListener mOnDocumentDesViewListener;

    public void setOnDocumentDesViewListener(OnDocumentDesViewListener onDocumentDesViewListener) {
        this.mOnDocumentDesViewListener = onDocumentDesViewListener;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public interface OnDocumentDesViewListener {
        void onSure(View view);
    }
}
