/*
 * Shows the detail header of an activity post: creator, time range, address, participant count,
 * text, attached media, and a join button or status label above a collapsible detail section.
 * bindData pulls the activity out of the post, then setStatus picks the join and status UI and
 * whether details start expanded. The show methods also write a join status code back into the
 * activity bean, so the bean follows what is shown. Clicks on the creator name and the join button
 * go to IListener, while the expand arrow is handled locally.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.emojicon.EmojiHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.view.SpaceCircleResourceViewLayout;

public class CircleActView extends LinearLayout {
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvTime;
    private TextView mTvStatus;
    private TextView mTvJoin;
    private View mLlDetail;
    private TextView mTvExpand;
    private TextView mtvContent;

    private SpaceCircleResourceViewLayout mImageVideoView;

    private IListener mListener;
    private M_ActivityBean m_activityBean;
    private RE_PostDetail.PostDetailBean mPostDetailBean;

    private boolean isAdmin;

    public CircleActView(Context context) {
        this(context, null);
    }

    public CircleActView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_act, this);
        mTvName = (TextView) findViewById(R.id.tv_act_name);
        mTvAddress = (TextView) findViewById(R.id.tv_act_address);
        mTvTime = (TextView) findViewById(R.id.tv_act_time);
        mTvStatus = (TextView) findViewById(R.id.tv_act_status);
        mTvJoin = (TextView) findViewById(R.id.tv_act_join);
        mTvExpand = (TextView) findViewById(R.id.tv_act_expand);
        mLlDetail = findViewById(R.id.ll_act_detail);
        mtvContent = (TextView) findViewById(R.id.mol_act);
        mImageVideoView = (SpaceCircleResourceViewLayout) findViewById(R.id.rc_act_resource);

        // The same horizontal padding is applied to the media grid and subtracted twice from the
        // screen width it lays out in. For example, a 1080 px screen with 30 px padding gives 1020
        // px.
        int margin = getResources().getDimensionPixelSize(R.dimen.space_resource_horizontal_padding);
        mImageVideoView.setPadding(margin, 0, margin, 0);
        mImageVideoView.setContainerWidth(DisplayUtil.getScreenWidth() - margin * 2);

        mTvName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name taps before the first bindData are ignored, because the post is still null
                // then.
                if (mListener != null&&mPostDetailBean != null) {
                    mListener.onCreatorClicked(mPostDetailBean.getUserId());
                }
            }
        });

        mTvJoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onJoinClicked();
                }
            }
        });

        mTvExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the detail section: hidden becomes shown and shown becomes hidden, and
                // the arrow icon follows.
                showDetail(mLlDetail.getVisibility() != VISIBLE);
            }
        });
    }

    /**
     * The order matters: admin status wins over any join status. Join codes then map as "3" to
     * join button expanded, "2" to pending expanded and "1" to joined collapsed. Any other code
     * gets the join button expanded. For non-admins the join status must be non-null, since equals
     * is called on it.
     */
    private void setStatus() {
        if (m_activityBean != null) {
            isAdmin = m_activityBean.isIsAdmin();
            if (isAdmin) {
                showAdmin();
                showDetail(false);
            } else if (m_activityBean.getJoinStatus().equals("3")) {
                showJoin();
                showDetail(true);
            } else if (m_activityBean.getJoinStatus().equals("2")) {
                showWaiteCheck();
                showDetail(true);
            } else if (m_activityBean.getJoinStatus().equals("1")) {
                showJoined();
                showDetail(false);
            } else {
                // showJoin rewrites the bean's status to "3", so an unrecognised code is
                // normalised here.
                showJoin();
                showDetail(true);
            }

            // Runs after the join branch so a finished activity always replaces the join button or
            // status label. The detail visibility chosen above is kept.
            if (CommonUtil.isOne(m_activityBean.getStale())) {
                showFinished();
            }
        }
    }

    private void showDetail(boolean bShow) {
        // The arrow points up while details are shown and down while they are collapsed.
        mTvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, bShow ? R.mipmap.ic_arrow_up_gray : R.mipmap.ic_arrow_down_gray, 0);
        mLlDetail.setVisibility(bShow ? VISIBLE : GONE);
    }

    /**
     * The post, its post info and its activity must all be non-null, because they are dereferenced
     * without checks.
     */
    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean) {
        mPostDetailBean=postDetailBean;
        
        mTvName.setText(postDetailBean.getUserName());
        m_activityBean = postDetailBean.getPostInfo().getActivity();
        setStatus();

        // Cleared first so a rebind does not keep an old range. If only an end time exists, the
        // text starts with the hyphen.
        mTvTime.setText("");
        if (!TextUtils.isEmpty(m_activityBean.getStartTime())) {
            mTvTime.setText(DateTimeUtil.longToDateStr(m_activityBean.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        }
        if (!TextUtils.isEmpty(m_activityBean.getEndTime())) {
            mTvTime.append("-" + DateTimeUtil.longToDateStr(m_activityBean.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        }
        // A missing address shows a fixed placeholder word instead of an empty line.
        mTvAddress.setText(TextUtils.isEmpty(m_activityBean.getAddress()) ? "无" : m_activityBean.getAddress());
        ((TextView) findViewById(R.id.tv_act_joined)).setText(String.format("%s人", m_activityBean.getUserCount()));

        // Cleared explicitly so a reused view does not keep the previous post's text.
        if (TextUtils.isEmpty(m_activityBean.getContent())) {
            mtvContent.setText("");
        } else {
            EmojiHelper.setEmojiText(mtvContent, m_activityBean.getContent());
        }

        List<M_Resource> resourceList=postDetailBean.getPostInfo().getResources();

        // The media grid is hidden entirely when the post has no resources, so no empty space is
        // left.
        if (!CommonUtil.isEmpty(resourceList)) {
            mImageVideoView.setVisibility(VISIBLE);
            mImageVideoView.bindData(resourceList, postDetailBean.getUserId());
        } else {
            mImageVideoView.setVisibility(GONE);
        }


    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    public void showAdmin() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(GONE);
    }

    /**
     * Hides the join button and shows the finished label. It leaves the stored join status
     * unchanged.
     */
    public void showFinished() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);
        mTvStatus.setText("已结束");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);
    }

    /**
     * Join button visible, status label hidden, and the bean marked "3".
     */
    public void showJoin() {
        mTvJoin.setVisibility(VISIBLE);
        mTvStatus.setVisibility(GONE);
        m_activityBean.setJoinStatus("3");
    }

    /**
     * Shows the joined label with a check icon and marks the bean "1".
     */
    public void showJoined() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);
        mTvStatus.setText("已参加");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_correct, 0, 0, 0);
        m_activityBean.setJoinStatus("1");
    }

    /**
     * Shows the pending-review label with a clock icon and marks the bean "2".
     */
    public void showWaiteCheck() {
        mTvJoin.setVisibility(GONE);
        mTvStatus.setVisibility(VISIBLE);
        mTvStatus.setText("审核中");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_clock_gray, 0, 0, 0);
        m_activityBean.setJoinStatus("2");
    }


    public interface IListener {
        void onJoinClicked();

        void onCreatorClicked(String creatorId);
    }
}
