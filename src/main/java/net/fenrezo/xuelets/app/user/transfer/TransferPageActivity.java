/*
 * Shows a feature entry page picked by a type code. initParams reads the code from the
 * notification's params or from the intent extra; initViews asks TransferHelper for the page's
 * texts, background and menu rows and draws them; bindDatas then loads server data. Orderable
 * types fetch the order count and whether the user has already ordered, and the order button
 * submits an order and then fetches the count again. A non-orderable type "6" may get face and
 * temperature rows appended to the shared mPageDTO menu list, after which the rows are redrawn.
 * bindDatas and showMenus read mPageDTO, so they rely on initViews having set it first.
 */
package net.fenrezo.xuelets.app.user.transfer;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.transfer.model.RE_GetCheckOnType;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderCount;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderSubmit;
import net.fenrezo.xuelets.app.user.transfer.model.TransferMenuDTO;
import net.fenrezo.xuelets.app.user.transfer.model.TransferPageDTO;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * The entry page of a feature ("user/transferPage?typeCode=N"): its title, description and the
 * menu rows TransferHelper builds for the type; orderable types show the order count and button.
 */
public class TransferPageActivity extends XLBaseNotifyActivity {

    /**
     * Key of the type code, used both as an intent extra and as a notification parameter.
     */
    public static final String PARAM_TYPE_CODE = "typeCode";

    /**
     * Passed unchanged to TransferHelper both for the page content and for the order request type.
     */
    private String mTypeCode;
    /**
     * Its transferMenuDTOs list is appended to by the attendance callback and read again by
     * showMenus, so the page's rows are this list at the moment of each redraw.
     */
    private TransferPageDTO mPageDTO;
    private LinearLayout mMenuLayout;
    private TextView mOrderCountView;
    private TextView mOrderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_transfer_page);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A page opened from a notification carries the code in the notification's params rather
        // than in the intent extras.
        mTypeCode = mIsFromNotification ? getNotifyParam(PARAM_TYPE_CODE) : getIntent().getStringExtra(PARAM_TYPE_CODE);
    }

    @Override
    protected void initViews() {
        // Every later step dereferences mPageDTO, so this call must come before the views and
        // menus use it.
        mPageDTO = TransferHelper.getMenuDTOsAndSetTextByType(mTypeCode);
        ((XLActionbarLayout) bindView(R.id.xlab_transfer_page)).setTitle(mPageDTO.titleStr);
        ((TextView) bindView(R.id.tv_transfer_title)).setText(mPageDTO.titleStr);
        ((TextView) bindView(R.id.tv_transfer_describe)).setText(mPageDTO.describStr);
        // A value of 0 means the type has no big background, and the layout's own image is left in
        // place.
        if (mPageDTO.bgBigRes != 0) {
            ((ImageView) bindView(R.id.iv_transfer_bg)).setImageResource(mPageDTO.bgBigRes);
        }
        mMenuLayout = bindView(R.id.ll_transfer_menu);
        mOrderCountView = bindView(R.id.tv_transfer_order_count);
        // Registered for clicks, so taps on the order button reach onClick.
        mOrderButton = bindViewWithClick(R.id.tv_transfer_order);
        View orderLayout = bindView(R.id.ll_transfer_order);
        // The whole order section is hidden for types that cannot order, and bindDatas then skips
        // the count request.
        orderLayout.setVisibility(mPageDTO.isCanOrder ? View.VISIBLE : View.GONE);
        // The first draw uses the helper's rows; the attendance rows may arrive later and trigger
        // a second draw.
        showMenus();
    }

    @Override
    public void bindDatas() {
        // Orderable types take priority, so a type that can order never asks for the attendance
        // mode.
        if (mPageDTO.isCanOrder) {
            queryOrderCount();
        } else if ("6".equals(mTypeCode)) {
            // 考勤: the face and temperature rows depend on the school's attendance mode.
            Api.ready.getCheckOnType().requestV2(this, new ReqCallBackV2<RE_GetCheckOnType>() {
                @Override
                public void onReqSuccess(RE_GetCheckOnType result) {
                    // A reply without a wrapper leaves the menu unchanged and does not redraw.
                    if (result.wrapper == null) {
                        return;
                    }
                    if (result.wrapper.isModeFace()) {
                        // Both rows can be added; the face row is appended first, then the
                        // temperature row, and one redraw follows.
                        TransferHelper.addCheckOnFaceItem(mPageDTO.transferMenuDTOs);
                    }
                    if (result.wrapper.isShowTemperatureStatistic()) {
                        TransferHelper.addCheckOnTemperatureItem(mPageDTO.transferMenuDTOs);
                    }
                    showMenus();
                }

                // On failure the page keeps the rows TransferHelper gave.
                @Override
                public void onReqFailed(String errCode, String errMsg) {
                }
            });
        }
    }

    private void showMenus() {
        // Clearing first makes a second call rebuild the rows instead of adding duplicates after
        // the ones already shown.
        mMenuLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final TransferMenuDTO menu : mPageDTO.transferMenuDTOs) {
            View item = inflater.inflate(R.layout.us_item_transfer_menu, mMenuLayout, false);
            ImageView icon = item.findViewById(R.id.iv_transfer_menu_icon);
            icon.setImageResource(menu.iconImgRes);
            // Only white-card rows get an oval background tinted with the row's iconBgColor; other
            // rows keep the item layout's icon background.
            if (menu.modelType == TransferMenuDTO.MODEL_TYPE_CARD_WHITE) {
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(menu.iconBgColor);
                icon.setBackground(bg);
            }
            ((TextView) item.findViewById(R.id.tv_transfer_menu_title)).setText(menu.title);
            TextView describe = item.findViewById(R.id.tv_transfer_menu_describe);
            describe.setText(menu.describe);
            // A null description hides the line; an empty string leaves it visible but blank.
            describe.setVisibility(menu.describe == null ? View.GONE : View.VISIBLE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens its own route with its own params.
                    XLRouteHelper.want(menu.routeUrl, menu.params).go(TransferPageActivity.this);
                }
            });
            mMenuLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void queryOrderCount() {
        // The same type mapping is used when submitting, so the count and the order refer to the
        // same request type.
        Api.ready.getTransferPageOrderCount(TransferHelper.getOrderRequestType(mTypeCode)).requestV2(this, new ReqCallBackV2<RE_TransferPageOrderCount>() {
            @Override
            public void onReqSuccess(RE_TransferPageOrderCount result) {
                if (result.wrapper == null) {
                    return;
                }
                mOrderCountView.setText(getString(R.string.us_transfer_order_count, result.wrapper.count));
                // Once the server reports the order as done, the button is disabled and reads as
                // ordered, so it cannot be pressed again from this page.
                mOrderButton.setEnabled(!result.wrapper.done);
                mOrderButton.setText(result.wrapper.done ? R.string.us_transfer_ordered : R.string.us_transfer_order);
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_transfer_order) {
            Api.ready.submitTransferPageOrder(TransferHelper.getOrderRequestType(mTypeCode)).requestV2(this, new ReqCallBackV2<RE_TransferPageOrderSubmit>() {
                @Override
                public void onReqSuccess(RE_TransferPageOrderSubmit result) {
                    // Only a wrapper of 1 counts as success; any other value shows the failure
                    // text. The count is fetched again in both cases, so the button follows the
                    // server's state.
                    ToastUtil.shortShow(TransferPageActivity.this, getString(result.wrapper == 1 ? R.string.us_transfer_order_success : R.string.us_transfer_order_fail));
                    queryOrderCount();
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {
                    // A failed request shows the server's message and leaves the count and button
                    // as they were.
                    ToastUtil.shortShow(TransferPageActivity.this, errMsg);
                }
            });
        }
    }
}
