/*
 * Body block of a post with collapsible text, attached resources, a like toggle, a comment count,
 * an optional location and a share button. bindData stores the record and its content in fields
 * that onClick and submitLike read later, so it must run before any click or like. onClick handles
 * three cases: a GrownResourceView opens an image preview or a file opener, the comment count
 * opens the detail screen, and the share button starts sharing. A like is sent to the server, and
 * on success the content object is updated and an update event is posted.
 */
package net.fenrezo.app.growup.view.post;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.activity.GrownDetailActivity;
import net.fenrezo.app.growup.events.GrownUpdateLogEvent;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.util.GrownUpApi;

public class GrownImageVideoView extends LinearLayout implements LikeTextView.IListener, View.OnClickListener {

    /**
     * Request code handed to the share activity so the hosting Activity can match its result.
     */
    public static final int PARAM_REQUEST_CODE = 2;

    private MoreOrLessLayout mMoreOrLessLayout;
    private CircleResourceViewLayout mCircleResourceViewLayout;
    private LikeTextView mLikeTextView;
    private TextView mTextViewCount;
    private TextView mTextViewLocation;
    private View mShareView;
    private GrowRecordDTO mGrowRecordDTO;

    private GrownContentDTO mGrownContentDTO;

    public GrownImageVideoView(Context context) {
        this(context, null);
    }

    public GrownImageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * isReadAll true lifts the line cap to Integer.MAX_VALUE; false caps the text at three lines.
     */
    public void bindData(GrowRecordDTO growRecordDTO, boolean isReadAll) {
        //没有展开查看的
        mGrowRecordDTO = growRecordDTO;
        // contentDTO is used without a null check, so callers must skip records without content,
        // as GrownDynamicView does.
        mGrownContentDTO = growRecordDTO.contentDTO;
        if (TextUtils.isEmpty(mGrownContentDTO.content)) {
            mMoreOrLessLayout.setVisibility(GONE);
        } else {
            if (isReadAll) {
                mMoreOrLessLayout.setMaxLines(Integer.MAX_VALUE);
            } else {
                mMoreOrLessLayout.setMaxLines(3);
            }
            mMoreOrLessLayout.setVisibility(VISIBLE);
            mMoreOrLessLayout.bindData(mGrownContentDTO.content);
        }
        setCommentNum(mGrownContentDTO.commentNum);
        // Registers this as the like listener, so a later toggle calls submitLike; the string
        // praise flag is read through CommonUtil.isOne.
        mLikeTextView.bindData(this, CommonUtil.isOne(mGrownContentDTO.isPraise), mGrownContentDTO.pointNum);
        if (!TextUtils.isEmpty(mGrownContentDTO.location)) {
            mTextViewLocation.setVisibility(VISIBLE);
            mTextViewLocation.setText(mGrownContentDTO.location);
        } else {
            mTextViewLocation.setVisibility(GONE);
        }
        mCircleResourceViewLayout.bindData(mGrownContentDTO.resources);
        // The share button is hidden whenever UserLimitManager reports the user as limited for
        // this key.
        mShareView.setVisibility(UserLimitManager.getInstance().isUserLimit("440020") ? GONE : VISIBLE);
    }

    public void initView() {
        setOrientation(VERTICAL);
        LinearLayout.inflate(getContext(), R.layout.view_grown_image_video, this);
        mMoreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_grownContent);
        mCircleResourceViewLayout = (CircleResourceViewLayout) findViewById(R.id.gl_grownResource_container);
        mLikeTextView = (LikeTextView) findViewById(R.id.like_grownPraise);
        mTextViewLocation = (TextView) findViewById(R.id.tv_grownLocation);
        mTextViewCount = (TextView) findViewById(R.id.tv_grownComment_count);
        mTextViewCount.setOnClickListener(this);
        mShareView = findViewById(R.id.iv_grownShare);
        mShareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resource children are recognised by type, not id, and their M_Resource decides how the
        // file is opened.
        if (v instanceof GrownResourceView) {
            M_Resource resource = ((GrownResourceView) v).getResource();
            String extension = XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(resource));
            // File type "6" goes to XLImagePreviewActivity; every other type goes to
            // FileOpenHelper.
            if ("6".equals(extension)) {
                List<String> originUrlList = ResourceSelectUtils.getResUrlList(mGrownContentDTO.resources);
                List<String> reviewUrlList = ResourceSelectUtils.getResSmallUrlList(mGrownContentDTO.resources);

                // The preview opens at the tapped item, e.g. the third of five images gives index
                // 2; a URL missing from the list (-1) falls back to 0.
                int matchIndex = originUrlList.indexOf(resource.getUrl());

                // The context is cast to Activity, so this view must live inside an Activity.
                XLImagePreviewActivity.start((Activity) getContext(),
                        v,
                        originUrlList,
                        reviewUrlList,
                        matchIndex == -1 ? 0 : matchIndex);

            } else {
                FileOpenHelper.from(v)
                        .parseResource(resource)
                        .go();
            }
        } else if (v.getId() == R.id.tv_grownComment_count && !(getContext() instanceof GrownDetailActivity)) {
                // Skipped when already inside GrownDetailActivity, so tapping the count there does
                // not open another detail screen.
                GrownDetailActivity.show((Activity) getContext(), mGrowRecordDTO);

        } else if (v.getId() == R.id.iv_grownShare) {
            // Share title, text, link and image come from the content stored by the last bindData.
            XLShareActivity.want((Activity) getContext())
                    .requestCode(PARAM_REQUEST_CODE)
                    .shareType(-2)
                    .title(mGrownContentDTO.shareTitle)
                    .content(mGrownContentDTO.shareContent)
                    .url(mGrownContentDTO.shareUrl)
                    .imageUrl(mGrownContentDTO.shareImg)
                    .go();
        }
    }

    /**
     * Zero or negative counts show an empty label rather than "0".
     */
    public void setCommentNum(int commentNum) {
        if (commentNum <= 0) {
            mTextViewCount.setText("");
        } else {
            mTextViewCount.setText(commentNum + "");
        }
    }

    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        // Server action code: 1 to like, 2 to unlike.
        int type = isLike ? 1 : 2;
        // Record and content are captured now so the callback updates the post the request was
        // sent for, even if the view is rebound meanwhile.
        final GrowRecordDTO record = mGrowRecordDTO;
        final GrownContentDTO content = mGrownContentDTO;
        GrownUpApi.ready.praise(type, record.id)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mLikeTextView.doneRequest();
                        // On success the count and praise flag are written to the content object,
                        // then a GrownUpdateLogEvent for the record is posted on the event bus.
                        content.pointNum = likeCount;
                        content.isPraise = isLike ? "1" : "0";
                        EventBusManager.post(new GrownUpdateLogEvent(record));
                        mLikeTextView.bindData(CommonUtil.isOne(mGrownContentDTO.isPraise), mGrownContentDTO.pointNum);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLikeTextView.doneRequest();
                        // On failure the control is rebound from the unchanged content fields, and
                        // a toast reports whether the like or the unlike failed.
                        mLikeTextView.bindData(CommonUtil.isOne(mGrownContentDTO.isPraise), mGrownContentDTO.pointNum);
                        String arraySting = isLike ? "点赞失败" : "取消点赞失败";
                        ToastUtil.toastBottom(getContext(), arraySting);
                    }
                });

    }
}
