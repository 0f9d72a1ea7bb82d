/*
 * Base class for one vote option row in a circle post. The static factory picks a concrete
 * subclass from an image-layout code, and each subclass fills in bindData. Subclasses call the two
 * bind helpers to wire their image and option views, so clicks reach a single OnVoteClickListener.
 * The listener field is read when a click happens, so setting it after binding still takes effect.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.space.model.M_VoteInfo;

public abstract class BaseCircleVoteItemView extends LinearLayout {
    protected OnVoteClickListener mOnVoteClickListener;

    public BaseCircleVoteItemView(Context context) {
        this(context, null);
    }

    public BaseCircleVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCircleVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the item view for the given image layout; with size 3, style 2 lays the big image out horizontally.
     */
    public static BaseCircleVoteItemView create(Context context, int size, int style) {
        BaseCircleVoteItemView baseView = null;
        // Size 1 gives the two-image row, 2 the small-image row and 3 the big-image row. Any other
        // value, such as 0 or a negative number, falls back to the text-only row, so the method
        // never returns null.
        switch (size) {
            case 1:
                baseView = new CircleVoteTwoImageItemView(context);
                break;
            case 2:
                baseView = new CircleVoteSmallImageItemView(context);
                break;
            case 3:
                baseView = new CircleVoteBigImageItemView(context);
                ((CircleVoteBigImageItemView) baseView).setHorizontal(style == 2);
                break;
            default:
                baseView = new CircleVoteTextItemView(context);
                break;
        }
        return baseView;
    }

    public abstract void bindData(M_VoteInfo voteInfo, boolean hasVoted, boolean hasExpired);

    /**
     * A null view is skipped, so a subclass layout without an image can still call this. The click
     * reports the vote's file rather than the whole vote.
     */
    protected void bindVoteImageListener(final M_VoteInfo voteInfo, View imageView) {
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time rather than bind time, so a row bound before
                    // setOnVoteClickListener still forwards clicks.
                    if (mOnVoteClickListener != null) {
                        mOnVoteClickListener.onVoteImageClicked(voteInfo.getFile(), v);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as the image helper, but the whole vote option and the clicked view are passed
     * on.
     */
    protected void bindVoteOptionListener(final M_VoteInfo voteInfo, View optionView) {
        if (optionView != null) {
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVoteClickListener != null) {
                        mOnVoteClickListener.onVoteOptionClicked(voteInfo, v);
                    }
                }
            });
        }
    }

    public void setOnVoteClickListener(OnVoteClickListener onVoteClickListener) {
        mOnVoteClickListener = onVoteClickListener;
    }

    /**
     * The interface is package-private, so only classes in this package can implement or pass in a
     * listener.
     */
    interface OnVoteClickListener {
        void onVoteOptionClicked(M_VoteInfo voteInfo, View v);

        void onVoteImageClicked(M_Resource resource, View v);
    }
}
