/*
 * Builds a horizontal strip of tappable group tiles, one per ContactGroup, and sends taps to one
 * listener. bindData clears old tiles and holders; then each holder inflates one tile into this
 * view, tags its root with its group and paints it. onClick reads that tag back to tell the
 * listener which group was tapped. updateUI repaints every holder from its group, so callers can
 * change the group objects and repaint without rebinding.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;

public class ContactHeaderView extends LinearLayout implements View.OnClickListener {

    public List<ContactHeaderViewHolder> mHolders = new ArrayList<>();
    private onContactHeaderViewClickListener mOnContactHeaderViewClickListener;

    public ContactHeaderView(Context context) {
        super(context);
        /*设置布局属性*/
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(0xfff4f4f4);
        // Width fills the parent and height is a fixed 86dp, converted to pixels through
        // DisplayUtil.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(86)));
        setPadding(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), 0);
    }

    /*设置点击监听器*/
    public void setOnContactHeaderViewClickListener(onContactHeaderViewClickListener onContactHeaderViewClickListener) {
        mOnContactHeaderViewClickListener = onContactHeaderViewClickListener;
    }

    public void bindData(List<ContactGroup> contactGroupList) {
        /*清空数据*/
        removeAllViews();
        // Holders are cleared along with the views, so updateUI never repaints tiles that are no
        // longer attached.
        mHolders.clear();
        // A null or empty list leaves the strip blank, because the clearing above has already run.
        if (CommonUtil.isEmpty(contactGroupList)) {
            return;
        }
        /*创建holder*/
        for (ContactGroup contactGroup : contactGroupList) {
            ContactHeaderViewHolder mHolder = new ContactHeaderViewHolder(getContext(), contactGroup);
            mHolders.add(mHolder);
            // This view is the shared click handler for every tile, and the tapped group is found
            // from the tag set in the holder constructor.
            mHolder.getRootView().setOnClickListener(this);
        }
    }

    public void updateUI() {
        for (ContactHeaderViewHolder contactHeaderViewHolder : mHolders) {
            contactHeaderViewHolder.updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnContactHeaderViewClickListener != null) {
            // The cast relies on the ContactGroup tag that each holder puts on its root; taps are
            // dropped while no listener is set.
            mOnContactHeaderViewClickListener.onItemClick((ContactGroup) v.getTag());
        }
    }

    private class ContactHeaderViewHolder {
        LinearLayout rootView;
        ImageView mIvGroupPhoto;
        TextView mTvGroupName;
        ContactGroup contactGroup;

        public ContactHeaderViewHolder(Context context, ContactGroup contactGroupParam) {
            // Inflating with a parent attaches the layout's root to ContactHeaderView and returns
            // that parent, not the new tile.
            ViewGroup rootViewParent = (ViewGroup) View.inflate(context, R.layout.view_contact_header_view, ContactHeaderView.this);
            // The tile just added is the last child. For the third group, tiles 0 and 1 already
            // exist, so the new one sits at index 2.
            rootView = (LinearLayout) rootViewParent.getChildAt(rootViewParent.getChildCount() - 1);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setTag(contactGroupParam);
            contactGroup = contactGroupParam;

            mIvGroupPhoto = (ImageView) rootView.findViewById(R.id.iv_contact_header);
            mTvGroupName = (TextView) rootView.findViewById(R.id.tv_contact_header);

            // The first paint happens here, after both child views have been looked up.
            updateUI();
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * Name and icon are read again on each call, so edits to the ContactGroup show after
         * updateUI; the name is drawn at 16sp.
         */
        private void updateUI() {
            mTvGroupName.setText(contactGroup.getName());
            mTvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mIvGroupPhoto.setImageResource(contactGroup.getGroupResId());
            UIUtils.trySetRippleBg(rootView, R.drawable.selector_transparent_gray);
        }

    }

    public interface onContactHeaderViewClickListener {
        void onItemClick(ContactGroup mContactGroupEntity);
    }
}
