/*
 * Shows one homework requirement in a vertical stack: a title, rich text content, an audio clip, a
 * titled flow of resource tiles, plus an explanation view and a guidance text that callers fill.
 * bindData shows or hides each section by whether its input is empty, and rebuilds the tiles.
 * Tapping an image tile opens one of two previews, chosen by the edit flag. The edit preview is
 * built from the per-student answer images loaded by setDataList. Call the require-id and flag
 * setters before bindData, because tiles copy those values when they are built. Call setWorkId
 * before setDataList, because each entry copies the work id at that point.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.image.edit.IMGEditPreviewActivity;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class RequireView extends LinearLayout {
    private TextView mTextViewTitle;
    private MagicImageTextView mTextViewContent;
    private TapePlayView mTapePlayView;
    private TextView mTextViewResTittle;
    private XLFlowLayout mXLFlowLayout;
    private TextView mTvExplain;
    private TextView mTvGuidancePost;
    //是否可以编辑图片 默认不可以编辑图片
    private boolean mIsCanEditImage = false;

    /**
     * Answer image groups, one per student who has at least one image answer. setDataList rebuilds
     * it, and the edit preview receives it whole.
     */
    private final List<M_HomeWorkImageResource> mData = new ArrayList<>();
    /**
     * Position within mData of the student whose id matched in setDataList. It starts at 0 and is
     * only assigned when a match is found.
     */
    private int mCurPosition;

    private String mWorkId;
    private String mRequireId;
    private boolean mDisablePopMenu;
    private boolean mDisablePreview;


    public RequireView(Context context) {
        this(context, null);
    }

    public RequireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The view forces vertical stacking and a full-width, wrap-height size, whatever the XML
        // declared.
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflating with this view as parent attaches the layout's children here, so the
        // findViewById calls below can reach them.
        inflate(getContext(), R.layout.view_homework_require, this);

        mTextViewTitle = (TextView) findViewById(R.id.tv_require_title);
        mTextViewContent = (MagicImageTextView) findViewById(R.id.tv_require);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_require_audio);
        mTextViewResTittle = (TextView) findViewById(R.id.tv_resource_title);
        mXLFlowLayout = (XLFlowLayout) findViewById(R.id.xfl_homeworkQuestion_resource);

        mTvExplain = (TextView) findViewById(R.id.tv_subject_questionExplain);
        mTvGuidancePost = (TextView) findViewById(R.id.tv_questionPostGuidance);

        UIUtils.trySetRippleBg(mTvExplain);
    }

    /**
     * Clears the flow layout and adds one tile per resource. Each tile takes the require id and
     * the pop-menu and preview flags current at this moment, so later setter calls do not reach
     * existing tiles. The listener captures the whole list so that a tap can open a gallery of
     * every image in it.
     */
    private void addResourceView(final List<M_Resource> m_resources) {
        mXLFlowLayout.removeAllViews();
        for (int i = 0, size = m_resources.size(); i < size; i++) {
            final HomeWorkItemResourceView homeWorkItemResourceView = new HomeWorkItemResourceView(getContext());
            homeWorkItemResourceView.setAnswerId(mRequireId);
            homeWorkItemResourceView.setDisablePopMenu(mDisablePopMenu);
            homeWorkItemResourceView.setDisablePreview(mDisablePreview);
            homeWorkItemResourceView.binData(m_resources.get(i), new HomeWorkItemResourceView.IHomeworkImageResourceListener() {

                @Override
                public void onImageClick(M_Resource img) {
                    // Edit mode is checked first, so the edit preview opens even when
                    // mDisablePreview is set.
                    if (isCanEditImage()) {
                        jumpImageEditPreview(m_resources, img, homeWorkItemResourceView.getImageView());
                    } else {
                        if (mDisablePreview) {
                            return;
                        }
                        jumpImagePreview(m_resources, img, homeWorkItemResourceView.getImageView());
                    }
                }
            });
            mXLFlowLayout.addView(homeWorkItemResourceView);
        }
    }

    /**
     * Keeps only image resources and finds the tapped one's position among them. For [doc, imgA,
     * imgB], tapping imgB gives thumbnails [A, B] and curIndex 1. The match uses object identity,
     * so a resource that is equal but not the same object leaves curIndex at 0.
     */
    private void jumpImageEditPreview(List<M_Resource> list, M_Resource curRes, View curView) {
        List<ThumbViewInfo> thumbViewInfoList = new ArrayList<>();
        int curIndex = 0;
        for (M_Resource item : list) {
            if (!ResourceUtils.isImage(item)) {
                continue;
            }
            thumbViewInfoList.add(new ThumbViewInfo(item.getUrl(), item.getSmallUrl()));
            if (curRes == item) {
                curIndex = thumbViewInfoList.size() - 1;
            }
        }
        // Unlike the plain preview, the edit preview also receives every student's answer images
        // and the current student's position.
        new IMGEditPreviewActivity.Creator(getContext()).setImageResources(mData).setCurUserIndex(mCurPosition)
                .setThumbViewInfos(thumbViewInfoList)
                .setCurIndex(curIndex)
                .go();
    }

    private void jumpImagePreview(List<M_Resource> list, M_Resource curRes, View curView) {
        List<ThumbViewInfo> thumbInfoList = new ArrayList<>();
        int curIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            M_Resource item = list.get(i);
            if (!ResourceUtils.isImage(item)) {
                continue;
            }
            // Every thumbnail is built against the tapped tile's view, not its own tile.
            thumbInfoList.add(XLImagePreviewUtil.getThumbInfo(item, curView));
            if (curRes == item) {
                curIndex = thumbInfoList.size() - 1;
            }
        }
        // The pop-menu flag is set through the static helper before the preview starts, so the
        // preview can read it.
        XLImagePreviewUtil.markDisablePreviewPop(mDisablePopMenu);
        new XLImagePreviewStart(getContext()).setCurIndex(curIndex).setThumbViewInfos(thumbInfoList).go();
    }

    /**
     * Each section is shown only when its input is non-empty and hidden otherwise. This means
     * repeated calls never leave stale sections visible.
     */
    public void bindData(String title, String requireMsg, String audioUrl, String audioTime, String resourceTitle, List<M_Resource> resourceList) {
        //1.主标题 内容
        if (!TextUtils.isEmpty(requireMsg)) {
            mTextViewContent.setVisibility(VISIBLE);
            mTextViewContent.bindData(requireMsg);
        } else {
            mTextViewContent.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            mTextViewTitle.setVisibility(VISIBLE);
            mTextViewTitle.setText(title);
        } else {
            mTextViewTitle.setVisibility(GONE);
        }
        //2.音频 内容
        if (!TextUtils.isEmpty(audioUrl)) {
            mTapePlayView.setVisibility(VISIBLE);
            // The audio duration arrives as a string and is converted to a long for the player.
            mTapePlayView.bindData(ConvertUtil.toLong(audioTime), audioUrl);
        } else {
            mTapePlayView.setVisibility(GONE);
        }
        //3.图片列表 内容
        if (!TextUtils.isEmpty(resourceTitle)) {
            mTextViewResTittle.setVisibility(VISIBLE);
            mTextViewResTittle.setText(resourceTitle);
        } else {
            mTextViewResTittle.setVisibility(GONE);
        }

        // A null or empty resource list also hides the resource title, overriding the check above.
        // The title therefore appears only when there is at least one resource.
        if (CommonUtil.isEmpty(resourceList)) {
            mTextViewResTittle.setVisibility(GONE);
            mXLFlowLayout.setVisibility(GONE);
        } else {
            mXLFlowLayout.setVisibility(VISIBLE);
            addResourceView(resourceList);
        }
    }

    /**
     * Audio files are removed from the resources first, because audio is shown by the tape player
     * and not as a tile.
     */
    public void bindDataRes(String title, String requireMsg, String audioUrl, String audioTime, String resourceTitle, List<FileReSourceDTO> resourceList) {
        List<FileReSourceDTO> withoutAudioResources = HomeWorkHelper.getResourceWithoutAudio(resourceList);
        bindData(title, requireMsg, audioUrl, audioTime, resourceTitle, HomeWorkHelper.toM_Resource(withoutAudioResources));
    }

    public TextView getTvGuidancePost() {
        return mTvGuidancePost;
    }

    /**
     * Binds only when the hosting activity is an XLBaseActivity. Otherwise it returns and the
     * explanation view keeps whatever it showed before.
     */
    public void bindSolution(String point, String solution, String soluteImg, String attachUrl) {
        Activity activity = UIUtils.getActivity(this);
        if (!(activity instanceof XLBaseActivity)) {
            return;
        }
        //解析
        HomeWorkHelper.bindHomeWorkSolution((XLBaseActivity) activity, mTvExplain, point, solution, soluteImg, attachUrl);
    }

    public void stopPlayAudio() {
        // The player is visible only when the last bindData had an audio URL, so this stops
        // playback only in that case.
        if (mTapePlayView.getVisibility() == VISIBLE) {
            mTapePlayView.stopPlay();
        }
    }

    public boolean isCanEditImage() {
        return mIsCanEditImage;
    }

    public void setCanEditImage(boolean canEditImage) {
        mIsCanEditImage = canEditImage;
    }

    public void setContentTextColor(@ColorInt int color) {
        if (mTextViewContent != null) {
            mTextViewContent.setTextColor(color);
        }
    }

    /**
     * Builds one entry per student with image answers. Students without any are skipped, so mData
     * positions count only students who have images.
     */
    public void setDataList(List<StuWorkDetailDTO> datas, String stuId) {
        mData.clear();
        for (StuWorkDetailDTO item : datas) {
            List<M_Resource> imageList = new ArrayList<>();
            for (M_Resource fileReSource : HomeWorkHelper.toM_Resource(item.answerFileList)) {
                if (ResourceUtils.isImage(fileReSource)) {
                    imageList.add(fileReSource);
                }
            }

            if (CommonUtil.isEmpty(imageList)) {
                continue;
            }
            M_HomeWorkImageResource m = new M_HomeWorkImageResource();
            m.answerId = item.answerId;
            m.workId = mWorkId;
            m.stuName = item.stuName;
            m.className = item.className;
            m.stuIcon = item.stuIcon;
            m.studentId = item.studentId;
            m.resources = imageList;

            // The id comparison ignores case. For example, if only the first and third of three
            // students have images and stuId matches the third, mCurPosition becomes 1.
            if (CommonUtil.equalsIgnoreCase(stuId, m.studentId)) {
                mCurPosition = mData.size();
            }
            mData.add(m);
        }
    }

    public void setDisablePopMenu(boolean disablePopMenu) {
        mDisablePopMenu = disablePopMenu;
    }

    public void setDisablePreview(boolean disablePreview) {
        mDisablePreview = disablePreview;
    }

    public void setWorkId(String workId) {
        mWorkId = workId;
    }

    public void setRequireId(String requireId) {
        mRequireId = requireId;
    }
}
