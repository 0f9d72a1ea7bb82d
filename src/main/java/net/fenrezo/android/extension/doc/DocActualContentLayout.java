/*
 * Shows a local document inside a TbsReaderView that fills this FrameLayout. Every constructor
 * runs init, which creates the reader, so the other methods can rely on it existing.
 * previewDocument checks the file and calls preOpen with the file's extension. Only when preOpen
 * returns true does it open the file through a Bundle of file and temp paths. Then, 600 ms later,
 * it feeds the reader a synthetic upward drag through hideMenuView. release stops the reader.
 */
package net.fenrezo.android.extension.doc;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.extension.R;

public class DocActualContentLayout extends FrameLayout implements TbsReaderView.ReaderCallback {

    /**
     * Folder name used both under the fixed external storage path in ensureDevExist and under the
     * app's temp document dir as the reader's tempPath.
     */
    private static final String TBS_READER_NAME = "TbsReaderTemp";

    private TbsReaderView mTbsReaderView;

    public DocActualContentLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * 延迟隐藏菜单
     */
    private void delayHideMenu() {
        // Posting on the reader view runs hideMenuView on its UI thread at least 600 ms after
        // openFile has been called.
        mTbsReaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMenuView();
            }
        }, 600);
    }

    /**
     * Returns true when the folder already exists or mkdir made it; previewDocument ignores the
     * result.
     */
    private boolean ensureDevExist() {
        File fileDir = new File("/storage/emulated/0/" + TBS_READER_NAME);
        if (!fileDir.exists()) {
            return fileDir.mkdir();
        }
        return true;
    }

    private String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Takes what follows the last dot: "a/report.docx" gives "docx"; a name with no dot gives
        // an empty type.
        int i = path.lastIndexOf('.');
        if (i > -1) {
            return path.substring(i + 1);
        } else {
            return "";
        }
    }

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {

    }

    private void init(@NonNull Context context) {
        // Clearing first keeps exactly one reader view, as child 0.
        removeAllViews();
        mTbsReaderView = new TbsReaderView(context, this);
        addView(mTbsReaderView, 0);
    }

    public void hideMenuView() {
        if (mTbsReaderView == null) {
            return;
        }
        try {
            // Negative so the move goes upward: a down at (0,0) then a move to (0,
            // -doc_move_distance) acts as a drag on the reader. Any exception is swallowed, and
            // both events are recycled after dispatch.
            int top = -mTbsReaderView.getResources().getDimensionPixelSize(R.dimen.doc_move_distance);
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
            MotionEvent motionEvent1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, top, 0);
            mTbsReaderView.dispatchTouchEvent(motionEvent);
            mTbsReaderView.dispatchTouchEvent(motionEvent1);
            motionEvent.recycle();
            motionEvent1.recycle();
        } catch (Exception ignore) {
        }
    }

    public boolean previewDocument(String filePath) {
        return previewDocument(new File(filePath));
    }

    public void release() {
        mTbsReaderView.onStop();
    }

    public boolean previewDocument(File file) {
        ensureDevExist();
        if (file == null) {
            return false;
        }
        // Null, missing and zero-length files return false without touching the reader.
        if (!file.exists() || file.length() <= 0) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.toString());
        bundle.putString("tempPath", XLFileManager.getDocumentDir(XLDataType.Temp) + "/" + TBS_READER_NAME);
        boolean preOpen = mTbsReaderView.preOpen(getFileType(file.toString()), false);
        if (preOpen) {
            mTbsReaderView.openFile(bundle);
            delayHideMenu();
        }
        return preOpen;
    }


    public DocActualContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DocActualContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
