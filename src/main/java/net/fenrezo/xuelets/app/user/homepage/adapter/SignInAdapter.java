/*
 * Renders one sign-in day per item using two values set from outside: the consecutive signed-day
 * count and whether today is already signed. Both setters must be called before the list is bound
 * or refreshed, because convert reads them for every row.
 */
package net.fenrezo.xuelets.app.user.homepage.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.model.RE_SignInDetail;

public class SignInAdapter extends XLBaseAdapter<RE_SignInDetail.WrapperBean.DetailListBean, XLBaseViewHolder> {
    //连续签到天数
    private int mSignedDays;
    //是否今日已签
    private boolean mIsTodaySigned;

    public SignInAdapter() {
        super(R.layout.us_item_dialog_sign_in);
    }

    public void setSignedDays(int signedDays) {
        mSignedDays = signedDays;
    }

    public void setTodaySigned(boolean todaySigned) {
        mIsTodaySigned = todaySigned;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_SignInDetail.WrapperBean.DetailListBean item) {
        //是否需要点亮云朵
        boolean needLight = false;
        // If today is signed, the lit cloud marks the last signed day; if not, it marks the next
        // day to sign. With 3 signed days, position 2 (the third day) lights when today is signed,
        // and position 3 (the fourth day) lights when it is not.
        if (mIsTodaySigned) {
            needLight = holder.getAdapterPosition() + 1 == mSignedDays;
        } else {
            needLight = holder.getAdapterPosition() == mSignedDays;
        }
        holder.setVisibility(R.id.iv_item_sign_in_cloud_light, needLight ? View.VISIBLE : View.GONE);
        //是否已签到
        holder.setVisibility(R.id.iv_item_sign_in_signed_mask, item.isSigned() ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_item_sign_in_bottom_flag, item.isSigned() ? View.VISIBLE : View.GONE);
        // An item with integral 2 shows x2.
        holder.setText(R.id.tv_item_sign_in_cloud_count, "x" + item.integral);
        //是否双倍日
        holder.setVisibility(R.id.iv_item_sign_in_vip_double, item.isDoubleDay() ? View.VISIBLE : View.GONE);
        // Day labels are 1-based, so position 0 shows 1.
        holder.setText(R.id.tv_item_sign_in_bottom_count, "" + (holder.getAdapterPosition() + 1));
    }
}
