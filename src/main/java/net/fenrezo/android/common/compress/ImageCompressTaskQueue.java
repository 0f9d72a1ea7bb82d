/*
 * Turns each queued image path into a thumb file at the path from
 * ImageCompressManager.getThumbUrl, then passes that file to UploadDataHelper.addThumbImageMd5.
 * Compression runs in a Runnable on XLExecutor.DEFAULT.
 */
package net.fenrezo.android.common.compress;

import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.upload.UploadDataHelper;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class ImageCompressTaskQueue extends SimpleTaskQueue {
    public ImageCompressTaskQueue() {
        super(2);
    }

    @Override
    public void processTask(final String url) {
        // An empty or null url is skipped but still calls loadMore, as every path through this
        // method does.
        if (TextUtils.isEmpty(url)) {
           loadMore();
            return;
        }
        final String thumbUrl = ImageCompressManager.getThumbUrl(url);
        File file =new File(thumbUrl);
        // An existing thumb is reused without compressing again and is still passed to
        // UploadDataHelper.
        if (file.exists()){
            UploadDataHelper.getInstance().addThumbImageMd5(file);
            loadMore();
            return;
        }
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                File  result =BitmapUtil.compressImageThumb(url, thumbUrl);
                loadMore();
                UploadDataHelper.getInstance().addThumbImageMd5(result);
            }
        });

    }
}
