/*
 * Shows a share sheet that is started for a result and shares a title, text, image URL and link to
 * QQ, WeChat friends, WeChat circle or Sina Weibo. show packs the four values into extras,
 * initParams reads them back, and initViews wires the five option rows to onClick. The QQ and both
 * WeChat options call their share method and close at once with result 1. The Weibo option keeps
 * the sheet open until Weibo's reply reaches onResponse through onCreate or onNewIntent. QQ
 * results arrive in onActivityResult and are passed to Tencent.handleResultData.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLShareHelper;

public class ShareActivity extends BaseActivity {

    /**
     * The extra keys written here must match the ones read in initParams; imgUrl is stored under
     * "image".
     */
    public static void show(Activity activity, int requestCode, String title, String content, String imgUrl,String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("image", imgUrl);
        intent.putExtra("url", url);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    private Intent intent;
    private String title;
    private String content;
    private String image;
    private String url;

    @Override
    protected void initParams() {
        intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        image = intent.getStringExtra("image");
        url = intent.getStringExtra("url");
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.item_share_qq_friend);
        bindViewWithClick(R.id.item_share_wechat_friend);
        bindViewWithClick(R.id.item_share_wechat_circle);
        bindViewWithClick(R.id.item_share_sina_weibo);
        bindViewWithClick(R.id.item_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_body);
        loadImage(null,image);
        // Passing this as the handler routes a Weibo reply carried by the starting intent to
        // onResponse; onNewIntent covers a reply delivered while the sheet is already open.
        XLShareHelper.getInstance(this).getWeiboShareAPI().handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XLShareHelper.getInstance(this).getWeiboShareAPI().handleWeiboResponse(intent,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share result
        if (requestCode == 10100) {
            // Tencent reports back through this activity's onComplete, onCancel and onError, and
            // all three have empty bodies.
            Tencent.handleResultData(data,this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_share_qq_friend:
                onShareQQFr(title,content,image,url);
                setResult(1);
                finish();
                break;
            case R.id.item_share_wechat_friend:
                onShareWXFr(title,content,image,url);
                setResult(1);
                finish();
                break;
            case R.id.item_share_wechat_circle:
                onShareWXQ(title,content,image,url);
                setResult(1);
                finish();
                break;
            case R.id.item_share_sina_weibo:
                // This case neither sets a result nor finishes, so the sheet stays open until
                // onResponse gets success.
                onShareWB(title,content,image,url);
                break;
            case R.id.item_cancel:
                // Cancel returns RESULT_CANCELED so the caller can tell it apart from a share.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                // Clicks on other views go to the base activity's handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }


    @Override
    public void onResponse(BaseResponse baseResponse) {

        // Only code 0 sets result 1 and finishes. Codes 1 and 2 only show a toast and leave the
        // sheet open, and any other code does nothing.
        switch (baseResponse.errCode) {
            case 0:
                showToast("分享成功");
                setResult(1);
                finish();
                break;
            case 1:
                showToast("分享取消");
                break;
            case 2:
                showToast("分享失败");
                break;
        }
    }


}
