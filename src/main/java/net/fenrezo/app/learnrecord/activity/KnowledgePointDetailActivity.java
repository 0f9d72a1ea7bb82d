/*
 * Shows one knowledge point's detail screen, opened for a result through start with a subject id
 * and a tag id. bindDatas fetches the tag detail for the current student. Content with a
 * description or videos must first pass a VIP check, and failing it shows a buy dialog that closes
 * the screen. upDataUI then fills the text, the star rating and, when videos exist, a carousel
 * header. Over that header the action bar fades in or out as the user scrolls. Tapping a video
 * fetches its file URL and plays it, and the caller gets RESULT_OK once any video has been
 * watched.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.vip.ViewIntroBuyLayout;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_GetFileUrl;
import net.fenrezo.app.learnrecord.model.TagDetail;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class KnowledgePointDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_TAG_ID = "PARAM_TAG_ID";

    /**
     * Callers match this code in onActivityResult; the result is RESULT_OK only when a video was
     * played here.
     */
    public static final int REQUEST_CODE = 1002;

    private XLActionbarLayout mActionBar;

    private String mSubjectId;
    private String mTagId;
    private TagDetail mTagResult;

    private CustomScrollView mCustomScrollView;
    private boolean mIsShowBar;
    private int mLastY;
    private int mDeltaY;
    /**
     * Scroll offset at which the bar switches. It is the 250dp header height minus the title bar
     * and status bar heights. For example, with a 750px header, a 150px bar and a 75px status bar,
     * it is 525px.
     */
    private int mScrollHeight; //变换背景色的高度

    private boolean mIsHaveVideo = false; //是否有视频
    /**
     * Set when playback starts or when request 3333 returns, and read by both exit paths to choose
     * the result.
     */
    private boolean mIsWatchVideo = false; //是否有看视频

    private LoadingIndicatorView mIndicatorView;
    private InfiniteIndicator mRlKnowledgePointVideo;
    private TextView mTvKnowledgePointUnit;
    private TextView mTvKnowledgePointTitle;
    private TextView mTvKnowledgePointAnswerCount;
    private RatingBar mTvKnowledgePointProgress;
    private MagicImageTextView mTvKnowledgePointContent;
    private TextView mTvMasterProgress;

    private ObjectAnimator mShowObjectAnimator;
    /**
     * Pending file URL request. While it is non-null, further video taps are ignored so only one
     * request runs at a time.
     */
    private XLCall mXLCall = null;

    /**
     * The context is cast to XLBaseActivity to start for a result, so it must be one.
     */
    public static void start(Context context, String subjectId, String tagId) {
        Intent intent = new Intent(context, KnowledgePointDetailActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_TAG_ID, tagId);
        ((XLBaseActivity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_point_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mTagId = getIntent().getStringExtra(PARAM_TAG_ID);
    }

    @Override
    protected void initViews() {
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.md_title_bar_height);
        // The content scrolls under the action bar, so the bar's height and the status bar's
        // height are subtracted from the header to get the switching point.
        mScrollHeight = DisplayUtil.dip2px(250) - defaultHeight - StatusBarUtil.getStatusBarHeight();
        mRlKnowledgePointVideo = bindView(R.id.rl_knowledge_point_video);
        mTvKnowledgePointUnit = bindView(R.id.tv_knowledge_point_unit);
        mTvKnowledgePointTitle = bindView(R.id.tv_knowledge_point_title);
        mTvKnowledgePointAnswerCount = bindView(R.id.tv_knowledge_point_answer_count);
        mTvKnowledgePointProgress = bindView(R.id.pb_knowledge_point_progress);
        mTvKnowledgePointContent = bindView(R.id.tv_knowledge_point_content);
        mTvMasterProgress = bindView(R.id.tv_knowledge_point_progress);
        mCustomScrollView = bindView(R.id.sv_knowledge_point);
        mActionBar = bindView(R.id.xl_action_bar_knowledge);
        mIndicatorView = bindView(R.id.load_more_view);
        // Lets the loading view manage the scroll view's loading, empty and error states and call
        // back into this screen on retry.
        mIndicatorView.readyForWork(this, mCustomScrollView);
        // The status bar is transparent, so the padding pushes the bar's content below it.
        mActionBar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);

        mShowObjectAnimator = AnimUtil.generateColorAnimator(this, R.animator.transparent_blue, mActionBar);
        mCustomScrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Without a video header the bar is already opaque and titled by upDataUI, so
                // scrolling must not animate it.
                if (!mIsHaveVideo) {
                    return;
                }
                // The sign of the change since the last event gives the direction. For example,
                // with a threshold of 525, moving from 500 to 530 shows the bar, and moving back
                // to 510 hides it.
                mDeltaY = y - mLastY;
                if (mDeltaY > 0) {
                    if (y > mScrollHeight) {
                        showBar();
                    }
                } else if (mDeltaY < 0) {
                    if (y < mScrollHeight) {
                        dismissBar();
                    }
                }
                mLastY = y;
            }
        });
    }

    @Override
    public void bindDatas() {
        getKnowledgeDetail();
    }

    /**
     * Both bar methods return early when already in the wanted state, so the animator is not
     * restarted on every scroll event.
     */
    private void dismissBar() {
        if (!mIsShowBar) {
            return;
        }
        mShowObjectAnimator.reverse();
        mActionBar.setTitle("");
        mIsShowBar = false;
    }

    private void showBar() {
        if (mIsShowBar) {
            return;
        }
        mShowObjectAnimator.start();
        mActionBar.setTitle("知识点");
        mIsShowBar = true;
    }

    /**
     * Builds one carousel page that shows the resource's small image as a cover, with a click
     * handler that starts playback of that resource.
     */
    private View getInfiniteIndicatorView(final M_Resource resource) {
        View contentView = LayoutInflater.from(KnowledgePointDetailActivity.this)
                .inflate(R.layout.rl_video_image, null);
        ImageView vivVideoBg = (ImageView) contentView.findViewById(R.id.iv_video_bg);
        ImageManager.bindImage(vivVideoBg, resource.getSmallUrl());
        vivVideoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mXLCall != null) {
                    return;
                }
                getVideoUrl(resource.getFileKey(), resource.getFileExtension(), v);
            }
        });
        return contentView;
    }

    /**
     * Success and failure both clear mXLCall, so taps are accepted again once the request ends.
     */
    private void getVideoUrl(String fileKey, String extName, View v) {
        mXLCall = LearnRecordApi.ready.getFileUrl(extName, fileKey)
                .request(new ReqCallBack<RE_GetFileUrl>() {
                    @Override
                    public void onReqSuccess(RE_GetFileUrl result) {
                        mXLCall = null;
                        // An empty URL is handled through the failure path, which shows a toast
                        // and clears the pending call.
                        if (TextUtils.isEmpty(result.fileUrl)) {
                            onReqFailed("获取视频信息失败");
                            return;
                        }
                        XLVideoActivity.configPlayer(KnowledgePointDetailActivity.this)
                                .play(result.fileUrl);
                        mIsWatchVideo = true;
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        ToastUtil.shortShow(KnowledgePointDetailActivity.this, errMsg);
                        mXLCall = null;
                    }
                });
    }

    private void getKnowledgeDetail() {
        // Also called from onErrorReLoadData, so a retry runs the whole load and the VIP check
        // again.
        mIndicatorView.loading();
        LearnRecordApi.ready.getTagDetail(mSubjectId, mTagId, LoginManager.getInstance()
                .getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<TagDetail>() {
                    @Override
                    public void onReqSuccess(TagDetail result) {
                        // A response without a wrapper has nothing to show, so the empty state is
                        // shown instead of content.
                        if (result.wrapper == null) {
                            mIndicatorView.empty();
                            return;
                        }
                        // Stored before the VIP check because showSuccess reads this field rather
                        // than taking the result as an argument.
                        mTagResult = result;
                        // The VIP check is skipped only when there is neither a description nor
                        // any video.
                        if (TextUtils.isEmpty(result.wrapper.tDescription) && CommonUtil.isEmpty(result.wrapper.moocs)) {
                            // 知识点为空，不走vip验证
                            showSuccess();
                        } else {
                            // 相关内容需要vip权限验证
                            VipHelper.getSolutionVipStatus(null, new VipHelper.SolutionValidateVipCallback() {
                                @Override
                                public void onValidateFail(int errorCode, int bannerId) {
                                    // 上报点
                                    BJDotServiceHelper.dotOrderSource("3100002");
                                    BJDotServiceCluster.getInstance()
                                            .writeDotCluster("3100005", 2);

                                    ViewIntroBuyLayout buyLayout = new ViewIntroBuyLayout(KnowledgePointDetailActivity.this);
                                    buyLayout.bindData(errorCode, bannerId);

                                    final XLDialog xlDialog = new XLDialog(KnowledgePointDetailActivity.this);
                                    xlDialog.setContentView(buyLayout);
                                    // Cancelling the dialog or tapping its close icon finishes the
                                    // screen, so the content is never shown without VIP.
                                    xlDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                    xlDialog.show();

                                    buyLayout.getIvClose()
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            });
                                }

                                @Override
                                public void onValidateSuccess() {
                                    showSuccess();
                                }
                            });
                        }


                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        showError(errCode, errMessage);
                    }
                });
    }

    private void showSuccess() {
        mIndicatorView.success();
        upDataUI(mTagResult);
    }

    private void showError(String errorCode, String errorMessage) {
        mIndicatorView.error(errorCode, errorMessage);
        // The video header may never have been set up, so the bar is made opaque and titled so
        // that it stays readable over the error view.
        mActionBar.setTitle("知识点");
        mActionBar.setBackgroundColor(getResources().getColor(R.color.color007bed));
    }

    /**
     * Requires mTagResult with a non-null wrapper, which getKnowledgeDetail guarantees before
     * calling showSuccess.
     */
    private void upDataUI(TagDetail result) {
        String unitText = "";
        if (!TextUtils.isEmpty(result.wrapper.unitGroupName)) {
            unitText += result.wrapper.unitGroupName;
        }
        // The separator is always added. A group "A" with no unit name gives "A-", and both names
        // missing gives just "-".
        unitText += "-";
        if (!TextUtils.isEmpty(result.wrapper.unitName)) {
            unitText += result.wrapper.unitName;
        }
        mTvKnowledgePointUnit.setText(unitText);
        mTvKnowledgePointTitle.setText(result.wrapper.tName);
        mTvKnowledgePointAnswerCount.setText(String.format("答题数%s | 错题数 %s", result.wrapper.questionCount, result.wrapper.errorQuestionCount));
        mTvKnowledgePointContent.bindData(result.wrapper.tDescription);
        String star = result.wrapper.star;
        // The star string is converted to a number for the rating bar. In the label below, only
        // "2" and "3" map to a mastered level, and any other value, including null, keeps the
        // not-mastered text.
        mTvKnowledgePointProgress.setRating(ConvertUtil.toInt(star));
        String masterText = "未掌握";
        if (CommonUtil.equals(star, "2")) {
            masterText = "掌握";
        } else if (CommonUtil.equals(star, "3")) {
            masterText = "掌握优秀";
        }
        mTvMasterProgress.setText(masterText);

        //无视频
        if (CommonUtil.isEmpty(result.wrapper.moocs)) {
            // With no video header, the larger top padding keeps the first text clear of the
            // opaque bar that now sits over the content.
            mTvKnowledgePointUnit.setPadding(0, DisplayUtil.dip2px(70), 0, 0);
            mActionBar.setTitle("知识点");
            mActionBar.setBackgroundColor(getResources().getColor(R.color.color007bed));
            mRlKnowledgePointVideo.setVisibility(View.GONE);
            mIsHaveVideo = false;
        } else {
            mIsHaveVideo = true;
            mTvKnowledgePointUnit.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
            final InfiniteIndicator.SimpleViewBuilder builderSecond = mRlKnowledgePointVideo.viewBuilder(KnowledgePointDetailActivity.this);
            mRlKnowledgePointVideo.setVisibility(View.VISIBLE);
            // The bar starts transparent over the video header, and the scroll listener fades it
            // in later.
            mActionBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            mActionBar.setTitle("");
            for (M_Resource m_resource : result.wrapper.moocs) {
                builderSecond.addView(getInfiniteIndicatorView(m_resource));
            }
            // Resetting before go shows the carousel from the first video each time the data is
            // bound again.
            mRlKnowledgePointVideo.resetToFirstPage();
            builderSecond.go();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 3333 also counts as having watched a video.
        if (requestCode == 3333) {
            mIsWatchVideo = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsWatchVideo) {
            // When no video was watched no result is set, so the caller receives the default
            // result.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled, and it uses the same exit rule as the system
        // back button.
        if (v.getId() == R.id.title_left_image) {
            if (mIsWatchVideo) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getKnowledgeDetail();
    }
}
