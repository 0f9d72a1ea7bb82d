/*
 * Binds guidance comment rows: avatar, escaped name with a grey identity label, a friendly time,
 * the comment text with an optional coloured reply prefix, and a like toggle. Like taps send a
 * praise or cancel-praise request tied to the LifecycleOwner given at construction. The result
 * updates the M_GuidanceComment and redraws the like view only if that view still shows the same
 * comment. Comments that fail the content check hide their text and show a tips view.
 */
package net.fenrezo.space.adapter;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.circle.CircleContentCheckTipsView;

public class GuidanceCommentAdapter extends XLBaseAdapter<M_GuidanceComment, XLBaseViewHolder> {

    /**
     * Passed to requestV2 so like requests are tied to this owner's lifecycle.
     */
    private LifecycleOwner mLifecycleOwner;

    public GuidanceCommentAdapter(LifecycleOwner lifecycleOwner) {
        super(R.layout.guidance_comment_item);

        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * Builds "回复<name>: " plus the content, with null or empty content treated as "". The blue
     * span ends one char before the prefix end, so the trailing space and the content stay
     * uncoloured. For example, replyName "AB" gives a 6-char prefix, and chars 0 to 5 are blue.
     */
    private CharSequence getCommentContent(String content, String replyName) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        if (!TextUtils.isEmpty(replyName)) {
            String reply = String.format("回复%s: ", replyName);

            ssb.append(reply);
            ssb.setSpan(new ForegroundColorSpan(0xFF4285F4), 0, reply.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ssb.append(content);

        return ssb;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_GuidanceComment item) {
        helper.bindImage(R.id.iv_guidanceComment_userIcon, item.userIconUrl, ImageManager.getCommonProvider().getOrangeAvatarOption());

        TextView userName = helper.getView(R.id.tv_guidanceComment_userName);
        // Name and identity are HTML-encoded before Html.fromHtml, so markup characters in them
        // show as text. Null values become empty.
        userName.setText(Html.fromHtml(
                String.format("%s  <font color='#999999'><small>%s</small></font>",
                        TextUtils.htmlEncode(item.userName == null ? "" : item.userName),
                        TextUtils.htmlEncode(item.identifyName == null ? "" : item.identifyName))));
        helper.setText(R.id.tv_guidanceComment_createTime,
                DateTimeUtil.friendlyTimeVariant2(item.createTime));

        helper.<MoreOrLessLayout>getView(R.id.tv_guidanceComment_content)
                .bindData(getCommentContent(item.comment, item.evadName));

        LikeTextView likeTextView = helper.getView(R.id.ltv_guidanceComment_like);
        // The comment is stored as a tag under this id. Request callbacks compare it by reference
        // to spot a view that was recycled for another comment.
        likeTextView.setTag(R.id.ltv_guidanceComment_like, item);
        likeTextView.bindData(new LikeTextView.IListener() {
            @Override
            public void submitLike(boolean isLike, int likeCount) {
                onLikeClicked(likeTextView, item, isLike, likeCount);
            }
        }, CommonUtil.isOne(item.isPraise), item.praisesNumber);

        CircleContentCheckTipsView tipsView = helper.getView(R.id.view_guidanceComment_checkTips);
        if (CircleContentCheckTipsView.isCheckOk(item.illegalStatus)) {
            helper.setVisibility(R.id.tv_guidanceComment_content, View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        } else {
            helper.setVisibility(R.id.tv_guidanceComment_content, View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.bindGuidanceData(item.userId, item.id, item.illegalStatus, item.evadName);
        }
    }

    /**
     * isLike picks the praise or cancel-praise call. On success, the model takes the new state and
     * count before any redraw, so a later rebind shows them even if this view has moved on. On
     * failure, the view rolls back only if it still shows this comment. Otherwise only its pending
     * state is cleared.
     */
    private void onLikeClicked(LikeTextView likeTextView, M_GuidanceComment item, boolean isLike, int likeCount) {
        (isLike
                ? Api.ready.guidanceCommentPraise(item.id)
                : Api.ready.guidanceCommentCancelPraise(item.id))
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        likeTextView.doneRequest();

                        item.isPraise = isLike ? 1 : 0;
                        item.praisesNumber = likeCount;

                        if (likeTextView.getTag(R.id.ltv_guidanceComment_like) == item) {
                            likeTextView.bindData(item.isPraise == 1, item.praisesNumber);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String requestMsg) {
                        if (likeTextView.getTag(R.id.ltv_guidanceComment_like) == item) {
                            likeTextView.onReqFailed(isLike, likeCount, errorMsg);
                        } else {
                            likeTextView.doneRequest();
                        }
                    }
                });
    }
}
