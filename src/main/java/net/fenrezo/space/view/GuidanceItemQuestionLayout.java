/*
 * Renders a question resource in order: a cover from the first file with its contributor, the
 * question type label and content, and the question's own attached files in a fixed-size grid.
 * Last comes either the option text or an audio player, depending on the type. Tapping the cover
 * calls GuidanceHelper.dotOpenRes for the bound resource, and stopPlayVoice lets the owner halt
 * the audio.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceItemQuestionLayout extends GuidanceResBaseLayout implements View.OnClickListener {
    private ViewGroup mVgQuestionView;
    private TextView mTvQuestionContributor;
    private TapePlayView mTpvQuestion;

    public GuidanceItemQuestionLayout(@NonNull Context context) {
        super(context);
    }

    public GuidanceItemQuestionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidanceItemQuestionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.guidance_item_question_layout;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        mVgQuestionView = (ViewGroup) findViewById(R.id.fl_guidanceQuestion_view);
        // Registered once here. The click handler reads mGuidanceResource, so it follows whatever
        // was bound last.
        mVgQuestionView.setOnClickListener(this);

        mTvQuestionContributor = (TextView) findViewById(R.id.tv_guidanceQuestion_contributor);
    }

    private ImageOption mSingleImageOption;

    @Override
    public void bindData(M_GuidanceResource item) {
        super.bindData(item);

        // Created on the first bind and reused afterwards.
        if (mSingleImageOption == null) {
            mSingleImageOption = ImageManager.getCommonProvider().getDefaultOption().setCenterCrop(false).setErrorDrawableId(R.drawable.bg_video_loading);
        }
        // With no files the cover block is hidden, but the rest of the question still renders.
        if (CommonUtil.isEmpty(item.files)) {
            mVgQuestionView.setVisibility(View.GONE);
        } else {
            mVgQuestionView.setVisibility(View.VISIBLE);
            ImageView imgViewPicture = (ImageView) findViewById(R.id.iv_guidanceQuestion_view);
            // Sizes the image by the helper's ratio before the first file's large image is loaded.
            GuidanceHelper.setLayoutHeightRatio(imgViewPicture);
            ImageManager.bindImage(imgViewPicture, item.files.get(0).bigUrl, mSingleImageOption);

            M_FileResource imageResource = item.files.get(0);
            ImageManager.bindImage(imgViewPicture, imageResource.bigUrl, mSingleImageOption);
            GuidanceHelper.setCreatorName(mTvQuestionContributor, imageResource.creator, imageResource.creatorName);
        }

        TextView tvQuestionType = (TextView) findViewById(R.id.tv_guidanceQuestion_type);
        // item.question must be non-null here and in every step below, since each one reads it.
        tvQuestionType.setText(XLConstant.getQuestionTypeText(item.question.type));
        MagicImageTextView tvQuestionContent = (MagicImageTextView) findViewById(R.id.tv_guidanceQuestion_content);
        tvQuestionContent.bindData(item.question.content);

        MagicImageTextView tvQuestionAnswer = (MagicImageTextView) findViewById(R.id.tv_guidanceQuestion_answer);
        // The answer text and player are hidden on every bind because views are reused. Only the
        // matching type branch shows one of them again.
        tvQuestionAnswer.setVisibility(View.GONE);
        // Looked up here rather than in initViews, so stopPlayVoice sees null until the first
        // bind.
        mTpvQuestion = (TapePlayView) findViewById(R.id.tpv_guidanceQuestion);
        mTpvQuestion.setVisibility(View.GONE);

        CircleResourceViewLayout circleResourceRootView = (CircleResourceViewLayout) findViewById(R.id.fl_guidanceQuestion_container);
        circleResourceRootView.setFixedSize(true);
        // The grid width is screen width minus 54dp, with 3dp between items; at 1080px and density
        // 3 that is 1080 - 162 = 918px with 9px spacing.
        circleResourceRootView.setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(54.0f));
        circleResourceRootView.setITEM_SPACE(DisplayUtil.dip2px(3.0f));
        if (CommonUtil.isEmpty(item.question.files)) {
            circleResourceRootView.setVisibility(View.GONE);
        } else {
            circleResourceRootView.setVisibility(View.VISIBLE);
            List<M_Resource> resourceList = GuidanceHelper.convertToM_ResourceList(item.question.files);
            circleResourceRootView.bindData(resourceList);
        }

        // Types 11 and 12 show option text built from the question, and 51 and 52 show the player.
        // Any other type leaves both hidden.
        if (11 == item.question.type
                || 12 == item.question.type) {
            // 显示选项
            tvQuestionAnswer.setVisibility(View.VISIBLE);
            tvQuestionAnswer.bindData(GuidanceHelper.generateSelectOption(item.question));
        } else if (52 == item.question.type
                || 51 == item.question.type) {
            // 显示音频
            if (TextUtils.isEmpty(item.question.audioUrl)) {
                return;
            }
            mTpvQuestion.setVisibility(View.VISIBLE);
            mTpvQuestion.bindData("", item.question.audioUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_guidanceQuestion_view) {
            GuidanceHelper.dotOpenRes(getContext(), mGuidanceResource);
        }
    }


    public void stopPlayVoice() {
        // Stops the player only when it is visible and playing. Before any bind mTpvQuestion is
        // null, so nothing happens.
        if (mTpvQuestion != null && mTpvQuestion.getVisibility() == View.VISIBLE && mTpvQuestion.isPlaying()) {
            mTpvQuestion.stopPlay();
        }
    }
}
