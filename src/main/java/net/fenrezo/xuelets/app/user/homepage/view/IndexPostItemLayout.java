/*
 * A notice strip that cycles through notices one per page in a VerticalAutoAnimLayout, with a "see
 * all" link. bindData hides the strip for a null or empty list. Otherwise it keeps the list, hides
 * the link when there is exactly one notice, and binds one page per notice. render then fills each
 * page with the notice's level tag, category and title, and content. Tapping the link opens the
 * notice list. Tapping elsewhere opens the detail of the notice on the current page, or the list
 * if that position is out of range. Scrolling runs only between calls to startScroll and
 * stopScroll.
 */
package net.fenrezo.xuelets.app.user.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.VerticalAutoAnimLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.activity.NoticeDetailActivity;
import net.fenrezo.xuelets.app.user.homepage.activity.NoticeListActivity;
import net.fenrezo.xuelets.app.user.homepage.model.NoticeDetailDTO;

/**
 * 通知公告控件
 */

public class IndexPostItemLayout extends RelativeLayout implements View.OnClickListener, VerticalAutoAnimLayout.IVerticalAutoAnimCallBack {

    VerticalAutoAnimLayout mVerticalAutoAnimLayout;
    TextView mTvSeeAll;

    /**
     * Held by reference from bindData; list positions and page positions are the same index.
     */
    List<NoticeDetailDTO> mDetailList;

    public IndexPostItemLayout(Context context) {
        super(context);
        initViews(context);
    }

    public IndexPostItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IndexPostItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.index_post_item_layout, this);

        mVerticalAutoAnimLayout = (VerticalAutoAnimLayout) findViewById(R.id.fl_postItem_scroll);

        mTvSeeAll = (TextView) findViewById(R.id.tv_postItem_seeAll);
        mTvSeeAll.setOnClickListener(this);

        setOnClickListener(this);
    }

    public void bindData(List<NoticeDetailDTO> noticeDetailDTOs) {
        if (CommonUtil.isEmpty(noticeDetailDTOs)) {
            setVisibility(GONE);
            return;
        }
        mDetailList = noticeDetailDTOs;
        setVisibility(VISIBLE);

        // With a single notice there is nothing more to list, so the link is hidden.
        mTvSeeAll.setVisibility(mDetailList.size() == 1 ? GONE : VISIBLE);
        // One page per notice, so render and onClick can use the page position directly as a list
        // index.
        mVerticalAutoAnimLayout.bindData(mDetailList.size(), this);
    }

    @Override
    public void onClick(View v) {

        // The link has its own listener on the same handler, so the id check separates its taps
        // from taps on the whole strip.
        if (v.getId() == R.id.tv_postItem_seeAll) {
            NoticeListActivity.start(getContext());
            return;
        }

        // The animated layout's current page identifies which notice was visible when tapped.
        int position = mVerticalAutoAnimLayout.getPosition();
        // An out-of-range position, including when no list is bound yet, falls back to the list
        // screen instead of indexing past the end.
        if (!CollectionUtil.isSafeVisit(mDetailList, position)) {
            NoticeListActivity.start(getContext());
            return;
        }
        NoticeDetailActivity.start(getContext(), mDetailList.get(position).noticeId);
    }

    @Override
    public void render(View view, int position) {
        // Pages with no matching notice are left unchanged.
        if (!CollectionUtil.isSafeVisit(mDetailList, position)) {
            return;
        }
        NoticeDetailDTO noticeDetailDTO = mDetailList.get(position);

        TextView textView = (TextView) view.findViewById(R.id.tv_postItem_importType);
        HomePageUtil.setNoticeLevel(textView, noticeDetailDTO.noticeLevel);
        ((TextView) view.findViewById(R.id.tv_postItem_title)).setText(noticeDetailDTO.getCategoryAndTitle());

        ((TextView) view.findViewById(R.id.tv_postItem_content)).setText(noticeDetailDTO.noticeContent);

    }

    public void startScroll() {
        mVerticalAutoAnimLayout.startAnim();
    }

    public void stopScroll() {
        mVerticalAutoAnimLayout.stopAnim();
    }
}
