/*
 * Binds UserInfo rows for the member picker: a round avatar, the name, role, team, a check box and
 * a certification badge. When a search key is set, each occurrence of it in the name is
 * highlighted. The check box only shows the model's check flag; row clicks toggle it through the
 * owner's item click listener.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class MemberListAdapter extends EfficientRecyclerAdapter<UserInfo> {
    /**
     * Avatar settings shared by every row: a circle crop, a white border with zero width, and an
     * orange circular placeholder shown while loading.
     */
    private ImageOption mCircleOption = new ImageOption();
    protected SearchViewBaseAdapterImp.OnDataStatusListener<UserInfo> mOnDataStatusListener;

    /**
     * One key for the whole adapter. Every row highlights the same text, and while it is empty
     * names are shown plain.
     */
    private String mKey;

    public void setKey(String key) {
        this.mKey = key;
    }

    public MemberListAdapter(List<UserInfo> data, SearchViewBaseAdapterImp.OnDataStatusListener<UserInfo> onDataStatusListener) {
        super(R.layout.item_selector_manage, MemberListViewHolder.class, data);
        this.mOnDataStatusListener = onDataStatusListener;
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }

    public class MemberListViewHolder extends EfficientViewHolder<UserInfo> {
        private CheckBox mCheckBox;
        private ImageView mImageView;
        private TextView mTextViewName;
        private TextView mTextViewDuty;
        private TextView mTextViewGroup;
        private ImageView mCertIcon;


        public MemberListViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) findViewByIdEfficient(R.id.ck_member_check);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_member_icon);
            mTextViewName = (TextView) findViewByIdEfficient(R.id.tv_member_name);
            mTextViewDuty = (TextView) findViewByIdEfficient(R.id.tv_member_position);
            mTextViewGroup = (TextView) findViewByIdEfficient(R.id.tv_member_group);
            mCertIcon = (ImageView) findViewByIdEfficient(R.id.iv_member_cert_icon);
        }

        @Override
        protected void updateView(Context context, UserInfo model) {
            ImageManager.bindImage(context, mImageView, model.getUserIcon(), mCircleOption);
            if (!TextUtils.isEmpty(mKey)) {
                // Html.fromHtml then renders it as styled text. Replaces every occurrence,
                // case-sensitively. Example: name "Ana Anders", key "An" gives "<font
                // color='#4285f4'>An</font>a <font color='#4285f4'>An</font>ders".
                mTextViewName.setText(Html.fromHtml(model.getUserName().replace(mKey, String.format("<font color='#4285f4'>%s</font>", mKey))));
            } else {
                mTextViewName.setText(model.getUserName());
            }
            mTextViewDuty.setText(model.getUserRole());
            mTextViewGroup.setText(model.getUserTeam());
            mCheckBox.setChecked(model.isCheck());
            // The check box neither takes focus nor handles clicks, so a tap on the row reaches
            // the adapter's item click listener.
            mCheckBox.setFocusable(false);
            mCheckBox.setClickable(false);
            // The badge is driven by CommonUtil.isOne applied to the certification flag, together
            // with the small icon.
            CircleUtils.bindCert(CommonUtil.isOne(model.getIsCert()), model.getSmallIcon(), mCertIcon);
        }
    }

}
