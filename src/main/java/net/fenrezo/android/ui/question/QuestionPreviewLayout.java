/*
 * Scrollable preview of one question: the content text with its images, a type label and, for
 * types 11 and 12, option rows lettered from A. bindData first counts the image URLs in the text
 * that will be rendered and then binds the views. Each image-load callback counts down, and
 * IPreviewCallBack.onPreviewDone fires when the count reaches zero, or straight from bindData when
 * there are no images. capturePreview turns the content root into a bitmap and does not itself
 * wait for images.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.ui.magictext.IPictureLoadCallBack;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;

public class QuestionPreviewLayout extends ScrollView implements IPictureLoadCallBack {

    private MagicImageTextView mTvContent;
    private LinearLayout mLlOptionContainer;
    private ViewGroup mVwContentRoot;
    private TextView mTvQuestionType;

    /**
     * Images still loading; set from the URL count in prepareImgTask and lowered in loadSingleImg.
     */
    private int mRunningTask = 0;

    public QuestionPreviewLayout(Context context) {
        super(context);
        initView(context);
    }

    public QuestionPreviewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionPreviewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.question_preview_layout, this);
        mTvContent = findViewById(R.id.tv_questionPreview_content);
        mTvContent.setPictureLoadCallBack(this);
        mLlOptionContainer = findViewById(R.id.ll_questionPreview_option);
        mVwContentRoot = findViewById(R.id.ll_questionPreview_root);
        mTvQuestionType = findViewById(R.id.tv_optionPreview_type);

    }

    /**
     * Counts image URLs over the content followed by every option string, so images in options
     * also delay the done signal.
     */
    private void prepareImgTask(String content, ArrayList<String> optionList) {
        StringBuilder imgContentBuilder = new StringBuilder();
        imgContentBuilder.append(content);
        if (optionList != null) {
            for (String optionStr : optionList) {
                imgContentBuilder.append(optionStr);
            }
        }
        mRunningTask = MagicImageHelper.pickImageUrlList(imgContentBuilder.toString());
        mIsTxtHasImg = mRunningTask > 0;
    }

    private void prepareOption(int type, ArrayList<String> optionList) {
        // Only types 11 and 12 show options; any other type, or an empty list, hides the
        // container.
        boolean isOption = type == 11 || type == 12;
        if (isOption && !CommonUtil.isEmpty(optionList)) {
            mLlOptionContainer.setVisibility(VISIBLE);
            UIUtils.removeAllView(mLlOptionContainer);
            for (int i = 0; i < optionList.size(); i++) {
                // Letters follow list order: index 0 gives A and index 2 gives C.
                String option = String.valueOf((char) ('A' + i));
                String optionContent = optionList.get(i);

                OptionPreviewLayout ll_optionPreviewLayout = addOption();
                // Option views report their image loads here as well, so their images count down
                // the same counter.
                ll_optionPreviewLayout.getTvContent().setPictureLoadCallBack(this);
                ll_optionPreviewLayout.bindData(option, optionContent);
            }
        } else {
            mLlOptionContainer.setVisibility(GONE);
        }

    }

    private OptionPreviewLayout addOption() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = lp.bottomMargin = DisplayUtil.dip2px(10);
        OptionPreviewLayout optionPreviewLayout = new OptionPreviewLayout(getContext());
        mLlOptionContainer.addView(optionPreviewLayout, lp);
        return optionPreviewLayout;
    }

    private IPreviewCallBack mPreviewCallBack;
    private boolean mIsTxtHasImg;


    public void bindData(String content, int type, ArrayList<String> optionList) {
        // Options are counted only for the types that render them, as in prepareOption, so options
        // that are not shown add nothing. The count is set before any view binds content, so load
        // callbacks raised during binding find it ready.
        prepareImgTask(content, type == 11 || type == 12 ? optionList : null);
        prepareOption(type, optionList);

        mTvContent.bindData(content);
        mTvQuestionType.setText(XLConstant.getQuestionTypeText(type));
        if (!mIsTxtHasImg && mPreviewCallBack != null) {
            mPreviewCallBack.onPreviewDone();
        }
    }

    public Bitmap capturePreview() {
        return ViewCaptureUtil.createBitmapFromView(mVwContentRoot);
    }

    @Override
    public void loadSingleImg(String url, boolean success, int remainCount) {
        // Without images, the done signal was already sent from bindData, so callbacks are
        // ignored.
        if (!mIsTxtHasImg) {
            return;
        }
        // Counts down whether or not the image loaded, so a failed image does not hold back the
        // signal.
        mRunningTask--;
        if (mRunningTask <= 0 && mPreviewCallBack != null) {
            mPreviewCallBack.onPreviewDone();
        }
    }

    /**
     * Must be set before bindData, which may fire onPreviewDone right away.
     */
    public void setPreviewCallBack(IPreviewCallBack previewCallBack) {
        mPreviewCallBack = previewCallBack;
    }

    public interface IPreviewCallBack {
        void onPreviewDone();
    }
}
