/*
 * Header for a guidance item showing the title, time, shortened author name, avatar, type, a
 * collapsible summary, optional audio and book info. bindData fills all of these and shows the
 * "more" button only to the teacher who owns the resource. refreshBook is static, so
 * GuidanceDetailLayout calls it for its own book info TextView.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceHeadView extends RelativeLayout {


    /**
     * Length limit passed to StringUtil.ellipsize for the author name.
     */
    public static final int MAX_SINGLE_SHOW_LENGTH = 4;
    private MagicImageTextView mTvGuidanceHeadTitle;
    private ImageView mIvGuidanceHeadImg;
    private TextView mTvGuidanceHeadName;
    private TextView mTvGuidanceHeadTime;
    private TextView mTvGuidanceHeadType;
    private ImageView mIvGuidanceHeadMore;
    private TextView mTvBookInfo;
    private MoreOrLessLayout mMolGuidanceHeadContent;
    private TapePlayView mTpvAudio;

    public GuidanceHeadView(Context context) {
        super(context);
        init(context);
    }

    public GuidanceHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuidanceHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_guidance_head, this);

        mTvGuidanceHeadTitle = findViewById(R.id.tv_guidanceHead_title);
        mTvGuidanceHeadTitle.setMaxLines(2);

        mTvGuidanceHeadTime = findViewById(R.id.tv_guidanceHead_time);
        mTvGuidanceHeadName = findViewById(R.id.tv_guidanceHead_name);
        mTvGuidanceHeadType = findViewById(R.id.tv_guidanceHead_type);
        mIvGuidanceHeadImg = findViewById(R.id.iv_guidanceHead_img);
        mMolGuidanceHeadContent = findViewById(R.id.mol_guidanceHead_content);
        mIvGuidanceHeadMore = findViewById(R.id.iv_guidanceHead_more);
        mTvBookInfo = findViewById(R.id.tv_guidance_book);
        mTpvAudio = findViewById(R.id.tpv_guidance_audio);
        UIUtils.trySetRippleBg(mIvGuidanceHeadMore);
    }

    /**
     * True only when the logged-in user is a teacher and their user id equals resource.userId.
     */
    private boolean isShowMore(M_GuidanceResource resource) {
        return LoginManager.getInstance().isTeacher() && TextUtils.equals(LoginManager.getInstance().getUserId(), resource.userId);
    }

    /**
     * Only bookType 2 shows the view, with the subject and coach book name on separate lines; any
     * other type hides it. A positive page number adds a line, and a positive question number
     * follows it after two spaces, or starts its own line when there is no page. For example, page
     * 12 and question 3 give "第12页  第3题" as the last line.
     */
    public static void refreshBook(M_GuidanceResource resource, TextView mTvBookInfo) {
        if (resource.bookType == 2) {
            mTvBookInfo.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(resource.subjectName).append("\n").append(resource.coachBookName);
            boolean hasPage = resource.pageNumber > 0;
            if (hasPage) {
                sb.append("\n").append(String.format("第%s页", resource.pageNumber));
            }
            boolean hasQuestion = resource.questionNumber > 0;
            if (hasQuestion) {
                sb.append(!hasPage ? "\n" : "  ").append(String.format("第%s题", resource.questionNumber));
            }
            mTvBookInfo.setText(sb.toString());
        } else {
            mTvBookInfo.setVisibility(View.GONE);
        }
    }

    public void bindData(M_GuidanceResource resource) {

        mIvGuidanceHeadMore.setVisibility(isShowMore(resource)? VISIBLE : GONE);

        mTvGuidanceHeadTitle.bindData(resource.title);
        mTvGuidanceHeadTime.setText(DateTimeUtil.friendlyTimeVariant2(resource.updateTime));

        mTvGuidanceHeadName.setText(StringUtil.ellipsize(resource.userName, MAX_SINGLE_SHOW_LENGTH));
        ImageManager.bindImage(mIvGuidanceHeadImg, resource.iconUrl);
        mTvGuidanceHeadType.setText(GuidanceHelper.getGuidanceTypeName(resource.guidanceType));

        // An empty or null summary hides the collapsible content instead of binding blank text.
        if (TextUtils.isEmpty(resource.summary)) {
            mMolGuidanceHeadContent.setVisibility(GONE);
        } else {
            mMolGuidanceHeadContent.setVisibility(VISIBLE);
            mMolGuidanceHeadContent.bindData(resource.summary);
        }

        // With no voice file the audio player is hidden; otherwise it gets the duration and URL.
        if (resource.voiceFile == null) {
            mTpvAudio.setVisibility(GONE);
        } else {
            mTpvAudio.setVisibility(VISIBLE);
            mTpvAudio.bindData(resource.voiceFile.totalTime, resource.voiceFile.fileUrl);
        }

        refreshBook(resource, mTvBookInfo);
    }

}
