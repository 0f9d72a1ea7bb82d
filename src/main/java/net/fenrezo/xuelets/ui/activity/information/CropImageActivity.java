/*
 * Shows the image whose path comes in the "paths" extra and lets the user pick a region in
 * ClipImageLayout. Confirming uploads that region as the new profile head. uploadHead clips the
 * region, writes it to a new cache file and uploads the file with its MD5 and size. It then passes
 * the returned file key to updateUserInfo. Result code 1 with the new head in the "head" extra
 * comes back only when both requests succeed. Cancel returns RESULT_CANCELED, and either failure
 * keeps the screen open with a toast.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.protocol.ResultJson;
import net.fenrezo.commons.tools.common.BitmapUtil;
import net.fenrezo.commons.tools.common.DisplayUtil;
import net.fenrezo.commons.tools.security.MD5;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_UpdateUserInfo;
import net.fenrezo.xuelets.utils.Api;

public class CropImageActivity extends XLBaseActivity implements View.OnClickListener
{

    private ClipImageLayout mClipImageLayout = null;
    private String          path;
    private String          paths;
    /**
     * Holds the launching intent. uploadHead adds the "head" extra to it and sends it back as the
     * result.
     */
    private Intent          intent;

    @Override
    protected void initParams()
    {
        intent = this.getIntent();
        paths = intent.getStringExtra("paths");
    }

    @Override
    protected void initViews()
    {
        mClipImageLayout = (ClipImageLayout) bindView(R.id.clipImageLayout);
        bindViewWithClick(R.id.okBtn);
        bindViewWithClick(R.id.cancleBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop_image_layout);
        // Needs paths from initParams and the clip layout from initViews to be set by this point.
        // A null bitmap shows a toast and closes the screen at once.
        Bitmap bitmap = createBitmap(paths);
        if (bitmap != null)
        {
            mClipImageLayout.setImageBitmap(bitmap);
        }
        else
        {
            showToast("图片加载失败");
            finish();
        }
    }

    private Bitmap createBitmap(String path)
    {
        // Scales against the screen width and height. The parameter hides the field path, which
        // only uploadHead sets.
        Bitmap bitmap1 = BitmapUtil.getDegreeBitmap(path, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        return bitmap1;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
        case R.id.okBtn:
            uploadHead();
            break;
        case R.id.cancleBtn:
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;
        }

    }

    public static void show(Activity activity, String imagePath, int requestCode)
    {
        Intent intent = new Intent();
        intent.putExtra("paths", imagePath);
        show(activity, requestCode, intent, CropImageActivity.class);
    }

    private void uploadHead()
    {
        displayLoadingDlg("修改中...");
        Bitmap bitmap = mClipImageLayout.clip();
        // Every upload saves the current crop to a new file.
        path = CacheFileUtils.getNewFile("/pngs", ".png").getPath();
        // Compresses as JPEG at quality 90 whatever the .png extension says. The file must be
        // fully written before its MD5 and length are read below.
        BitmapUtil.saveBitmap(path, bitmap, 90, Bitmap.CompressFormat.JPEG);

        final File file = new File(path);

        Api.ready().uploadHead(MD5.encode(file), file.length(), file, new ReqCallBack<ResultJson>() {

            @Override
            public void onReqSuccess(ResultJson resultJson)
            {
                // Chained inside the upload callback so the file key exists before the profile
                // update. The key is the third argument and every other field is passed as null.
                Api.ready().updateUserInfo(null, null, resultJson.getFileKey(), null, null, new ReqCallBack<RE_UpdateUserInfo>() {

                    @Override
                    public void onReqSuccess(RE_UpdateUserInfo result)
                    {
                        dismissLoadingDlg();
                        intent.putExtra("head", result.getUserHead());
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg)
                    {
                        dismissLoadingDlg();
                        showToast("修改失败");
                    }
                });

            }

            @Override
            public void onReqFailed(String errorMsg)
            {
                dismissLoadingDlg();
                showToast("修改失败");
            }
        });
    }
}
