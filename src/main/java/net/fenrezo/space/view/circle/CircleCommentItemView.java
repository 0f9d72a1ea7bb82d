/*
 * Shows one comment (M_Evaluation) in a full form or a compact form. The constructors inflate the
 * layout and wire the views and the three-column resource grid once. bindData is called for each
 * comment. It keeps the comment for the click handler and fills in the author, duty badge and
 * certification icon. It then picks full mode (time, like toggle backed by a praise request, file
 * grid, expandable text) or compact mode (inline file-type icons and emoji text). A failed content
 * check, applied last, overrides either mode: it hides the body and shows
 * CircleContentCheckTipsView. Tapping the avatar or the name opens the author's space.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.emojicon.EmojiHelper;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SpaceCommentResourceAdapter;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleCommentItemView extends RelativeLayout implements View.OnClickListener {

    TextView tvTime;

    TextView tvDuty;

    MoreOrLessLayout moreOrLessLayout;

    LikeTextView mLikeTextView;

    ImageView mHeadImageView;

    RecyclerView mRecyclerView;

    private TextView mTvContent;

    private TextView mTvResource;

    private View mLlContent;
    private SpaceCommentResourceAdapter mAdapter;

    private M_Evaluation mEvaluation;
    private CircleContentCheckTipsView mCheckTipsView;
    private ImageView mIvCert;

    public CircleCommentItemView(Context context) {
        this(context, null);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the comment text, prefixed with a reply marker in blue when evadName is set. For
     * evadName "Ann" the prefix is "回复Ann: " (7 chars). The span covers chars 0 to 6, so the
     * trailing space stays uncolored.
     */
    private CharSequence getCommentContent(String content, String evadName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // A missing content becomes empty, so the result is just the prefix, or empty when there
        // is no reply name either.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        if (!TextUtils.isEmpty(evadName)) {
            String prefix = String.format("回复%s: ", evadName);
            builder.append(prefix);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color4285f4)), 0, prefix.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        builder.append(content);
        return builder;
    }

    /**
     * Builds a run of inline file-type icons, one for each non-null resource; an empty or null
     * list gives empty text.
     */
    private CharSequence getCommentResource(List<M_Resource> resourceList) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (!CommonUtil.isEmpty(resourceList)) {
            for (M_Resource resource : resourceList) {
                if (resource == null) {
                    continue;
                }

                //图标
                int iconRes = XLFileIcon.getCommentIcons(resource.getFileType());

                // Each resource appends a space plus a placeholder char, and the ImageSpan covers
                // only that placeholder. For two resources the text is " T T", with icons at [1,2)
                // and [3,4), separated by spaces.
                builder.append(" T");
                builder.setSpan(new ImageSpan(getContext(), iconRes, ImageSpan.ALIGN_BASELINE), builder.length() - 1, builder.length(), Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }


    private void initView(Context context) {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout.
        View.inflate(context, R.layout.circle_comment_item, this);
        tvTime = (TextView) findViewById(R.id.tv_comment_time);
        tvDuty = (TextView) findViewById(R.id.tv_comment_duty);
        moreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_circle_comment);
        mLikeTextView = (LikeTextView) findViewById(R.id.ltv_circle);
        mHeadImageView = (ImageView) findViewById(R.id.iv_comment_head);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_comment_resource);
        mLlContent = findViewById(R.id.ll_content_comment);
        mTvContent = (TextView) findViewById(R.id.tv_content_circle_comment);
        mTvResource = (TextView) findViewById(R.id.tv_resource_circle_comment);

        mIvCert = findViewById(R.id.iv_comment_cert_icon);

        mHeadImageView.setOnClickListener(this);

        mCheckTipsView = findViewById(R.id.view_comment_checkTips);

        findViewById(R.id.tv_comment_name).setOnClickListener(this);
        // The adapter gets the same GridLayoutManager the RecyclerView uses, so both work from one
        // instance.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(3)));
        mAdapter = new SpaceCommentResourceAdapter(new ArrayList<M_Resource>());
        mAdapter.setGridLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setFocusableInTouchMode(false);

        setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(12), DisplayUtil.dip2px(8));
    }

    public void bindData(final M_Evaluation evaluation, final boolean isShowAll) {
        // Kept so onClick can read the author's user id.
        mEvaluation = evaluation;

        mAdapter.setPostUserId(evaluation.getUserId());
        mAdapter.setPostId(evaluation.getPostId());

        // Without a head URL the avatar view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(evaluation.getUserHead()))
            ImageManager.bindImage(mHeadImageView, evaluation.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());

        ((TextView) findViewById(R.id.tv_comment_name)).setText(evaluation.getUserName());

        String duty = evaluation.getUserDesc();
        if (!TextUtils.isEmpty(duty)) {
            // A flagged style gets an orange badge with white text; any other value gets a
            // transparent badge with grey text.
            if (CommonUtil.isOne(evaluation.getIsNeedStyle())) {
                tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                tvDuty.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDuty.setBackgroundResource(R.drawable.round_square_transparent_2);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            }
            tvDuty.setVisibility(VISIBLE);
            // The duty text is passed through CommonUtil.getStringByteLimit with a limit of 22
            // before display.
            tvDuty.setText(CommonUtil.getStringByteLimit(duty, 22));
        } else {
            tvDuty.setVisibility(GONE);
        }

        if (isShowAll) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateTimeUtil.friendlyTime2(evaluation.getCreateTime()));
            mLikeTextView.setVisibility(View.VISIBLE);
            // The initial state comes from isEvaPraise equal to "1" and the praise count parsed by
            // ConvertUtil.toIntForServer. submitLike receives the new state and count after a
            // toggle.
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, final int likeCount) {
                    // A role id is sent only for parent accounts; every other role sends null.
                    String roleId = null;
                    if (LoginManager.getInstance().isParent()) {
                        roleId = LoginManager.getInstance().getIdByRole();
                    }
                    Api.ready.doPraise(evaluation.getHostId(), evaluation.getCommentId(), "2", roleId)
                            .request(new ReqCallBack<RE_Result>() {
                                @Override
                                public void onReqFailed(String errorMsg) {
                                    // doneRequest runs first on both paths. On failure the toggle
                                    // is rolled back. For example, a like that moved the count
                                    // from 5 to 6 is rebound as not liked with 5.
                                    mLikeTextView.doneRequest();
                                    ToastUtil.xToast(errorMsg, "操作失败，请重试");
                                    if (isLike) {
                                        //点赞失败
                                        mLikeTextView.bindData(false, likeCount - 1);
                                    } else {
                                        //取消失败
                                        mLikeTextView.bindData(true, likeCount + 1);
                                    }
                                }

                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    mLikeTextView.doneRequest();
                                    // On success the new state and count are written back into the
                                    // comment, so a later rebind shows them.
                                    if (isLike) {
                                        evaluation.setIsEvaPraise("1");
                                    } else {
                                        evaluation.setIsEvaPraise("0");
                                    }
                                    evaluation.setPraiseCount(likeCount + "");
                                }
                            });
                }
            }, "1".equals(evaluation.getIsEvaPraise()), ConvertUtil.toIntForServer(evaluation.getPraiseCount()));

            mRecyclerView.setVisibility(VISIBLE);
            // 获取mAdapter数据
            mAdapter.getObjects().clear();
            if (!CommonUtil.isEmpty(evaluation.getFiles())) {
                mAdapter.getObjects().addAll(evaluation.getFiles());
            }
            // 通知更新
            mAdapter.notifyDataSetChanged();
            // Full mode hides the compact container and uses the expandable layout instead.
            mLlContent.setVisibility(View.GONE);
            CharSequence txt = getCommentContent(evaluation.getContent(), evaluation.getEvadName());
            // txt is empty only when both content and reply name are empty.
            moreOrLessLayout.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
            moreOrLessLayout.bindData(txt);

        } else {
            tvTime.setVisibility(View.GONE);
            mLikeTextView.setVisibility(GONE);
            mRecyclerView.setVisibility(GONE);

            // Compact mode shows file icons as inline text instead of the grid, and hides the
            // time, like toggle and grid.
            CharSequence fileText = getCommentResource(evaluation.getFiles());
            mTvResource.setVisibility(TextUtils.isEmpty(fileText) ? GONE : VISIBLE);
            mTvResource.setText(fileText);
            moreOrLessLayout.setVisibility(GONE);
            mLlContent.setVisibility(View.VISIBLE);
            CharSequence txt = getCommentContent(evaluation.getContent(), evaluation.getEvadName());
            mTvContent.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
            EmojiHelper.setEmojiText(mTvContent, txt);
        }

        // 认证图标
        CircleUtils.bindCert(CommonUtil.isOne(evaluation.getIsCert()), evaluation.getSmallIcon(), mIvCert);

        // This runs after both modes so it can override their visibility. The reply name is passed
        // on so the tips view can show the reply line.
        if (CircleContentCheckTipsView.isCheckOk(evaluation.illegalStatus)) {
            mCheckTipsView.setVisibility(GONE);
        } else {
            mRecyclerView.setVisibility(GONE);
            moreOrLessLayout.setVisibility(GONE);
            mLlContent.setVisibility(GONE);
            mCheckTipsView.setVisibility(VISIBLE);
            mCheckTipsView.bindData(evaluation.getUserId(),
                    evaluation.getCommentId(),
                    CircleContentCheckTipsView.TYPE_COMMENT,
                    evaluation.illegalStatus, evaluation.getEvadName());
        }

    }

    @Override
    public void onClick(View v) {
        // The avatar and the name share this listener, and both open the space of the comment's
        // author.
        if (v.getId() == R.id.iv_comment_head || v.getId() == R.id.tv_comment_name) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mEvaluation.getUserId(), false);
        }
    }
}
