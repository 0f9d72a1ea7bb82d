/*
 * A vertical header that holds a horizontally scrolling list of hot personal spaces above a
 * load-more label. The one-argument constructor inflates view_header_hot_space, finds both child
 * views and gives the header full parent width with wrap-content height. setAdapter fills the list
 * and setLoadMoreOnClickListener wires the label, both through those child views.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceHotInfoAdapter;

public class PersonalHotSpaceHeaderView extends LinearLayout {

    RecyclerView mRecyclerViewPersonalSpace;
    TextView mTvLoadMore;

    public PersonalHotSpaceHeaderView(Context context) {
        super(context);
        init();
    }

    public PersonalHotSpaceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalHotSpaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        inflate(getContext(), R.layout.view_header_hot_space, this);
        setOrientation(VERTICAL);
        mRecyclerViewPersonalSpace = (RecyclerView) findViewById(R.id.recycler_view_personal_space);
        mTvLoadMore = (TextView) findViewById(R.id.tv_load_more);

        // The header fills its parent's width and takes only the height of its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Puts the selector on the load-more label as its background, through UIUtils.
        UIUtils.trySetRippleBg(mTvLoadMore, R.drawable.transparent_gray_selector);
    }

    /**
     * Each call installs a new horizontal LinearLayoutManager and DefaultItemAnimator with the
     * adapter, so items scroll sideways in normal order.
     */
    public void setAdapter(PersonalSpaceHotInfoAdapter pAdapter) {
        mRecyclerViewPersonalSpace.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewPersonalSpace.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewPersonalSpace.setAdapter(pAdapter);
    }

    /**
     * This view adds no click behaviour of its own; the given listener is the only handler on the
     * label.
     */
    public void setLoadMoreOnClickListener(View.OnClickListener pOnClickListener) {
        mTvLoadMore.setOnClickListener(pOnClickListener);
    }
}
