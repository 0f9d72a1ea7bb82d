/*
 * Shows a VIP service's detail page in a WebView under the service name as title. initParams reads
 * values from notification params or intent extras; the detail page is chosen by mAsdId. The
 * product, description and type values use the same keys that VipSelectProductActivity reads. A
 * result of OK for request code 120 shows a success toast and is passed back to this activity's
 * caller.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.xuelets.app.user.R;

@Route("user/vipItemIntro")
public class VipServiceIntroActivity extends XLBaseNotifyActivity {

    private static final String PARAM_ASDID = "PARAM_ASDID";
    private static final String PARAM_SERVICE_NAME = "PARAM_SERVICE_NAME";
    private static final String PARAM_BUY_TEXT = "PARAM_BUY_TEXT";

    /**
     * Id that initViews puts into the detail page URL as the asdId query value.
     */
    private String mAsdId;
    private String mServiceName;
    private String mBuyText;

    private String mAsID;
    private String mVipDesc;
    protected int mVipType = 1;
    private List<ServicePriceDTO.PriceDTO> mProductList;

    /**
     * The product list is cast to ArrayList for the Serializable extra, so callers must pass an
     * ArrayList.
     */
    public static void start(Activity activity,
                             String asdID,
                             String serviceName, String buyText,
                             String asID, String vipDesc, List<ServicePriceDTO.PriceDTO> priceList,
                             int vipType,
                             int requestCode) {
        Intent intent = new Intent(activity, VipServiceIntroActivity.class);
        intent.putExtra(PARAM_ASDID, asdID);
        intent.putExtra(PARAM_SERVICE_NAME, serviceName);
        intent.putExtra(PARAM_BUY_TEXT, buyText);

        // These keys are literals that match the keys VipSelectProductActivity uses for its own
        // extras.
        intent.putExtra("PARAM_ASID", asID);
        intent.putExtra("PARAM_VIP_DESC", vipDesc);
        intent.putExtra("PARAM_VIP_TYPE", vipType);
        intent.putExtra("PARAM_PRODUCT_LIST", (ArrayList<ServicePriceDTO.PriceDTO>) priceList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mAsdId = getNotifyParam(PARAM_ASDID);
            String vipTypeString = getNotifyParam("PARAM_VIP_TYPE");
            // An empty or missing type string is replaced by "1" before conversion, matching the
            // intent path's default of 1.
            mVipType = ConvertUtil.toInt(TextUtils.isEmpty(vipTypeString) ? "1" : vipTypeString);
            mServiceName = getNotifyParam(PARAM_SERVICE_NAME);
            mBuyText = getNotifyParam(PARAM_BUY_TEXT);

            mAsID = getNotifyParam("PARAM_ASID");
            mVipDesc = getNotifyParam("PARAM_VIP_DESC");
            String productListString = getNotifyParam("PARAM_PRODUCT_LIST");
            if (!TextUtils.isEmpty(productListString)) {
                // The product list arrives as JSON in notification params; an empty string leaves
                // it null.
                mProductList = JsonUtil.jsonToArray(productListString, ServicePriceDTO.PriceDTO.class);
            }
        } else {
            mAsdId = getIntent().getStringExtra(PARAM_ASDID);
            mVipType = getIntent().getIntExtra("PARAM_VIP_TYPE", 1);
            mServiceName = getIntent().getStringExtra(PARAM_SERVICE_NAME);
            mBuyText = getIntent().getStringExtra(PARAM_BUY_TEXT);

            mAsID = getIntent().getStringExtra("PARAM_ASID");
            mVipDesc = getIntent().getStringExtra("PARAM_VIP_DESC");
            mProductList = (List<ServicePriceDTO.PriceDTO>) getIntent().getSerializableExtra("PARAM_PRODUCT_LIST");
        }


    }

    @Override
    protected void initViews() {
        final TextView titleTV = (TextView) bindView(R.id.title_text);
        titleTV.setText(mServiceName);

        WebView webView = (WebView) bindView(R.id.wv_vipServiceIntro_content);
        final WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the page; the URL comes from
        // HtmlUrlProvider with the asdId query appended.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        String url = HtmlUrlProvider.getInstance().getVipdetail("asdId=" + mAsdId);
        webView.loadUrl(url);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120 && resultCode == RESULT_OK) {
            // The toast uses the application context, so it still shows after this activity
            // finishes.
            ToastUtil.toastBottom(XLApp.get(), "支付成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    //region click

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_service_intro);
        // The status bar color is set to the gray color resource.
        setStatusBarColor(getResources().getColor(R.color.md_gray));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // The back image closes the page without setting a result.
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    //endregion
}
