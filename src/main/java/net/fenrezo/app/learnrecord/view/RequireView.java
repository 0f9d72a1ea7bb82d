/*
 * Shows the requirement part of a homework question: an optional title, rich text content, an
 * audio player, and a titled flow of resource items. bindData shows or hides each section on its
 * own, depending on whether its input is empty, and fills the ones it shows. The resource items
 * are rebuilt from scratch on each bind through addResourceView. bindDataRes passes its arguments
 * straight to bindData, bindDataWithTextColor sets the content colour and then binds, and
 * stopPlayAudio stops the player when it is visible.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.app.learnrecord.R;

public class RequireView extends LinearLayout {
    private TextView mTextViewTitle;
    private MagicImageTextView mTextViewContent;
    private TapePlayView mTapePlayView;
    private TextView mTextViewResTittle;
    private XLFlowLayout mXLFlowLayout;

    public RequireView(Context context) {
        this(context, null);
    }

    public RequireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Full width with the height wrapping the content, so the view already carries layout
        // params when it is added in code.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.view_homework_require, this);
        mTextViewTitle = (TextView) findViewById(R.id.tv_require_title);
        mTextViewContent = (MagicImageTextView) findViewById(R.id.tv_require);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_require_audio);
        mTextViewResTittle = (TextView) findViewById(R.id.tv_resource_title);
        mXLFlowLayout = (XLFlowLayout) findViewById(R.id.xfl_homeworkQuestion_resource);
    }

    /**
     * Despite its name, titleResId is a string that is shown as the title text. A section whose
     * input is empty is hidden, so binding again with less data hides the sections left over from
     * the last bind.
     */
    public void bindData(String titleResId, String content, String audioUrl, String audioDuration, String resTittle, List<M_Resource> resourceList) {

        if (!TextUtils.isEmpty(content)) {
            mTextViewContent.setVisibility(VISIBLE);
            mTextViewContent.bindData(content);
        } else {
            mTextViewContent.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(titleResId)) {
            mTextViewTitle.setVisibility(VISIBLE);
            mTextViewTitle.setText(titleResId);
        } else {
            mTextViewTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            mTapePlayView.setVisibility(VISIBLE);
            // The duration string is converted to a long with ConvertUtil and handed to the player
            // together with the URL.
            mTapePlayView.bindData(ConvertUtil.toLong(audioDuration), audioUrl);
        } else {
            mTapePlayView.setVisibility(GONE);
        }

        // An empty resTittle hides the header. An empty resource list hides it as well.
        if (!TextUtils.isEmpty(resTittle)) {
            mTextViewResTittle.setVisibility(VISIBLE);
            mTextViewResTittle.setText(resTittle);
        } else {
            mTextViewResTittle.setVisibility(GONE);
        }

        // A null or empty list, as judged by CommonUtil.isEmpty, skips addResourceView, so earlier
        // resource views stay in the hidden flow layout until the next non-empty bind.
        if (CommonUtil.isEmpty(resourceList)) {
            mTextViewResTittle.setVisibility(GONE);
            mXLFlowLayout.setVisibility(GONE);
        } else {
            mXLFlowLayout.setVisibility(VISIBLE);
            addResourceView(resourceList);
        }
    }

    public void bindDataRes(String titleResId, String content, String audioUrl, String audioDuration, String resTittle, List<M_Resource> resourceList) {
        bindData(titleResId, content, audioUrl, audioDuration, resTittle, resourceList);
    }

    public void bindDataWithTextColor(String titleResId, String content, String audioUrl, String audioDuration, String resTittle, List<M_Resource> resources, @ColorInt int textColor) {
        // The colour is applied before binding, so the content appears in the new colour from the
        // start.
        setContentTextColor(textColor);
        bindData(titleResId, content, audioUrl, audioDuration, resTittle, resources);
    }

    public void setContentTextColor(@ColorInt int textColor) {
        // Can also be called on its own to recolour content that is already bound.
        if (mTextViewContent != null) {
            mTextViewContent.setTextColor(textColor);
        }
    }

    private void addResourceView(List<M_Resource> resourceList) {
        // Clearing first stops repeated binds from stacking duplicate items; one
        // HomeWorkItemResourceView is then added per list entry, in list order.
        mXLFlowLayout.removeAllViews();
        HomeWorkItemResourceView mResourceView;
        int resLen = resourceList.size();
        for (int i = 0; i < resLen; i++) {
            mResourceView = new HomeWorkItemResourceView(getContext());
            mResourceView.binData(resourceList.get(i));
            mXLFlowLayout.addView(mResourceView);
        }
    }


    public void stopPlayAudio() {
        // bindData makes the player visible only when an audio URL was given, so a hidden player
        // is left alone.
        if (mTapePlayView.getVisibility() == VISIBLE) {
            mTapePlayView.stopPlay();
        }
    }

}
