/*
 * Dialog that downloads one file as soon as it is created. It shows progress as a percentage in
 * its title and the given description as its body. When the download finishes it opens the file
 * with the system; on failure it shows a toast. Either outcome dismisses the dialog.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.xuelets.R;

public class DownloadDialog extends XLDialog {


    XLBaseActivity mXLBaseActivity;
    String mUrl;
    String mLocalPath;
    String mDescribe;
    TextView mTvTitle;

    /**
     * The activity serves both as the dialog's context and as the argument to the download and
     * file-open calls.
     */
    public DownloadDialog(@NonNull XLBaseActivity context, String url, String localPath, String describes) {
        super(context);
        mXLBaseActivity = context;
        mUrl = url;
        mLocalPath = localPath;
        mDescribe = describes;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_download_dialog);
        mTvTitle = findViewById(R.id.tv_downloadDialog_title);
        TextView tvContent = findViewById(R.id.tv_downloadDialog_content);
        tvContent.setText(mDescribe);
        // Starting the download in onCreate ties it to the dialog's first show. mTvTitle has to be
        // found before this point, because onProgress writes to it.
        XLApiManager
                .ready()
                .downloadFile(mXLBaseActivity, mUrl, mLocalPath, true, new XLApiProgressCallback<File>() {
                    @Override
                    public void onFailure(XLCall<File> call, Throwable t) {
                        ToastUtil.xToast("下载失败,请检查网络后重试");
                        DownloadDialog.this.dismiss();
                    }

                    @Override
                    public void onProgress(long progress, long total, boolean done) {
                        // Multiplying by 100.0F moves the math to float: 512 of 2048 gives 25.0,
                        // which the cast turns into 25. A total of 0 makes the division infinite
                        // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                        int percent = (int) (progress * 100.0F / total);
                        mTvTitle.setText(percent + "%");
                    }

                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        // The finished file from the response body goes straight to the system
                        // opener before the dialog closes.
                        File downloadFile = response.body();
                        DoAction.openFileBySys(mXLBaseActivity, downloadFile);
                        DownloadDialog.this.dismiss();

                    }
                });
    }
}
