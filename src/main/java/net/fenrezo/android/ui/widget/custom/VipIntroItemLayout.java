/*
 * A horizontal card row for one VIP service item, showing its icon, name, and a check or cross
 * image. bindData fills the row from a VipFunctionDTO and keeps it; a click forwards that kept
 * item to the registered callback. The row sets its own background and its own side and bottom
 * margins.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.core.image.ImageManager;

/**
 * The row itself is its click listener, so a tap anywhere on it counts.
 */
public class VipIntroItemLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private ImageView mIvNormalUser;

    private IVipIntroItemCallback mIntroItemCallback;
    private ServiceDetailListDTO.VipFunctionDTO mVipItem;

    public VipIntroItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public VipIntroItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipIntroItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflates into this layout, so the lookups below find the added children.
        View view = LayoutInflater.from(context).inflate(R.layout.vip_intro_item_layout, this, true);
        mIvIcon = view.findViewById(R.id.iv_vipIntro_serviceIcon);
        mTvTitle = view.findViewById(R.id.tv_vipIntro_serviceName);
        mIvNormalUser = view.findViewById(R.id.iv_vipIntro_normalUser);

        setOnClickListener(this);
        setBackgroundResource(R.drawable.bg_white_card_shadow);

        // The margins live in LayoutParams set on this view; they take effect only if the parent
        // adds the row without supplying params of its own.
        int margin = DisplayUtil.dip2px(10);
        int paddingLeftRight = DisplayUtil.dip2px(12);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(paddingLeftRight, 0, paddingLeftRight, margin);
        setLayoutParams(params);
    }

    public void bindData(ServiceDetailListDTO.VipFunctionDTO vipFunctionDTO) {
        mVipItem = vipFunctionDTO;
        // The icon is loaded through the shared image provider with its circle avatar option.
        ImageManager.bindImage(mIvIcon, vipFunctionDTO.picIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvTitle.setText(vipFunctionDTO.topContent);
        // A green hook when CommonUtil.isOne(choice) holds, otherwise a red x.
        mIvNormalUser.setImageResource(CommonUtil.isOne(vipFunctionDTO.choice) ? R.mipmap.hook_green : R.mipmap.x_red);
    }


    @Override
    public void onClick(View v) {
        // Clicks before bindData or before a callback is set do nothing.
        if (mIntroItemCallback != null && mVipItem != null) {
            mIntroItemCallback.onVipItemClick(mVipItem);
        }
    }

    public void setIntroItemCallback(IVipIntroItemCallback introItemCallback) {
        mIntroItemCallback = introItemCallback;
    }


    public interface IVipIntroItemCallback {
        void onVipItemClick(ServiceDetailListDTO.VipFunctionDTO vipFunctionDTO);
    }


}
