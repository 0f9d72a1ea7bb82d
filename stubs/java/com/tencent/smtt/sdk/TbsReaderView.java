// Stand-in for Tencent's X5 document reader (com.tencent.smtt.sdk.TbsReaderView): without the X5 core no office
// or PDF format can be rendered; plain text files are shown as text, every other type is refused by preOpen.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback mCallback;
    private TextView mTextView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mCallback = callback;
    }

    public boolean preOpen(String fileType, boolean isDownload) {
        return "txt".equalsIgnoreCase(fileType);
    }

    public void openFile(Bundle bundle) {
        String path = bundle.getString("filePath");
        if (path == null) {
            return;
        }
        File file = new File(path);
        // At most the first 1 MiB (1 << 20 bytes) is shown, as text decoded from UTF-8, whereas
        // the X5 reader renders the whole document.
        byte[] data = new byte[(int) Math.min(file.length(), 1 << 20)];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = in.read(data);
            if (mTextView == null) {
                ScrollView scrollView = new ScrollView(getContext());
                mTextView = new TextView(getContext());
                scrollView.addView(mTextView);
                addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mTextView.setText(new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (mCallback != null) {
                mCallback.onCallBackAction(-1, e.getMessage(), null);
            }
        }
    }

    public void onStop() {
        removeAllViews();
        mTextView = null;
    }
}
