/*
 * Turns an image into a record/stop toggle over MediaRecordUtil.getInstance(). A tap either stops
 * the current recording or, after an optional veto from Listener.onPressStartBtn, prepares and
 * starts a new one into mPath. The recorder reports back through onStatusChange, onVolume, onError
 * and recordKeepTime. These switch the icon, warn near the 39-second limit and forward start,
 * volume and stop to the Listener.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.audio.MediaRecordUtil;

/**
 * 音频录音组件
 */
public class RecordButtonView extends AppCompatImageView implements MediaRecordUtil.RecorderStatusListener {
    private String mPath;
    private boolean mIsRecording;
    private MediaRecordUtil mMediaRecordUtil;

    public RecordButtonView(Context context) {
        super(context);
        init();
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        setRecordPath(null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit and status listener are set on every tap, so this view becomes the
                // recorder's status listener from the moment it is tapped.
                mMediaRecordUtil.setRecordMaxTime(39000L);
                mMediaRecordUtil.setRecorderStatusListener(RecordButtonView.this);
                // mIsRecording is set only by the STARTED status, not by the tap itself.
                if (mIsRecording) {
                    mMediaRecordUtil.stop();
                } else {
                    if (mListener != null && !mListener.onPressStartBtn()) {
                        return;
                    }
                    // mPath is fixed at construction unless setRecordPath is called, so successive
                    // recordings reuse the same file path.
                    mMediaRecordUtil.setRecordSource(mPath);
                    mMediaRecordUtil.prepare();
                    mMediaRecordUtil.start(RecordButtonView.this);
                }
            }
        });
    }

    private void recording() {
        mIsRecording = true;
        setImageResource(R.mipmap.ic_record_stop);
    }

    private void stopped() {
        mIsRecording = false;
        setImageResource(R.mipmap.ic_record_start);
    }

    public MediaRecordUtil getMediaRecordUtil() {
        return mMediaRecordUtil;
    }

    public long getRecordTime() {
        return mMediaRecordUtil.getTotalDuration();
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void stop() {
        if (mIsRecording) {
            mMediaRecordUtil.stop();
        }
    }

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus recordStatus) {
        switch (recordStatus) {
            case STARTED:
                recording();
                if (mListener != null) {
                    mListener.onStart();
                }
                break;
            case STOPPING:
                boolean isTooShort = false;
                stopped();
                // Recordings under 1000 ms are discarded: the file path is cleared, and the
                // listener gets valid=false with whatever path remains.
                if (mMediaRecordUtil.getTotalDuration() < 1000L) {
                    isTooShort = true;
                    ToastUtil.xToast("录音时间过短");
                    mMediaRecordUtil.clearFilePath();
                }
                if (mListener != null) {
                    mListener.onStop(mMediaRecordUtil.getFilePath(), !isTooShort);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onVolume(int volume) {
        if (mListener != null) {
            mListener.onRecording(volume);
        }
    }


    @Override
    public void onError(int error) {
        stopped();
        // Error code 1 gets its own toast; every error resets the icon and reports an invalid
        // stop.
        if (error == 1) {
            ToastUtil.xToast("录音还在准备中,请稍等");
        }

        if (mListener != null) {
            mListener.onStop(mMediaRecordUtil.getFilePath(), false);
        }
    }


    @Override
    public void recordKeepTime(long time) {
        // Integer division makes any remaining time from 10000 to 10999 ms yield 10. For example,
        // time 28500 leaves 10500, which triggers the toast.
        if ((39000L - time) / 1000 == 10) {
            ToastUtil.shortShow(getContext(), "还可以再说10秒");
        }
    }


    public interface Listener {
        boolean onPressStartBtn();

        void onStart();

        void onStop(String path, boolean valid);

        void onRecording(int value);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }


    public void setRecordPath(String path) {
        // A null or empty path picks a file in the temp audio directory, named by a generated
        // sequence number plus ".mp3"; init calls this with null.
        if (TextUtils.isEmpty(path)) {
            mPath = new File(String.format("%s/%s%s", XLFileManager.getAudioDir(XLDataType.Temp),
                    DateTimeUtil.generateSequenceNo(), ".mp3")).getPath();
        } else {
            mPath = path;
        }
    }
}
