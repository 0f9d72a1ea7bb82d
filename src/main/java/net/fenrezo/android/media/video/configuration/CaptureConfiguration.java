/*
 * Holds the settings for one video capture: frame width and height, bitrate, optional duration and
 * file-size caps, and five integer codes for the output format and the audio and video sources and
 * encoders. Size and bitrate come from VideoFormatHelper or from the caller, and only the
 * five-argument constructor sets the caps. Nothing changes the values after construction, and the
 * getters only read them. Parceling writes and reads ten ints in one shared order.
 */
package net.fenrezo.android.media.video.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrezo.android.common.compress.info.Size;
import net.fenrezo.android.common.compress.info.VideoFormatHelper;

public class CaptureConfiguration implements Parcelable {
    private static final int MBYTE_TO_BYTE = 1048576;
    private static final int MSEC_TO_SEC = 1000;
    /**
     * The value -1 means no cap. Every constructor except the five-argument one and the Parcel one
     * leaves both caps at this value.
     */
    public static final int NO_DURATION_LIMIT = -1;
    public static final int NO_FILESIZE_LIMIT = -1;
    /**
     * The Android parcel framework calls this on the receiving side, and it rebuilds each instance
     * through the private Parcel constructor.
     */
    public static final Parcelable.Creator<CaptureConfiguration> CREATOR = new Parcelable.Creator<CaptureConfiguration>() {
        public CaptureConfiguration createFromParcel(Parcel source) {
            return new CaptureConfiguration(source);
        }

        public CaptureConfiguration[] newArray(int size) {
            return new CaptureConfiguration[size];
        }
    };
    /**
     * These five codes keep fixed defaults that no public constructor sets. Only the Parcel
     * constructor can replace them, so they survive a parcel round trip unchanged.
     */
    private int AUDIO_ENCODER = 3;
    private int AUDIO_SOURCE = 0;
    private int OUTPUT_FORMAT = 2;
    private int VIDEO_ENCODER = 2;
    private int VIDEO_SOURCE = 1;
    /**
     * 码率
     */
    private int mBitrate;
    /**
     * 最大拍摄时长
     */
    private int mMaxDurationMs = NO_DURATION_LIMIT;
    /**
     * Cap in bytes, or NO_FILESIZE_LIMIT when none was given.
     */
    private int mMaxFilesizeBytes = NO_FILESIZE_LIMIT;
    /**
     * 视频高度
     */
    private int mVideoHeight;
    /**
     * 视频宽度
     */
    private int mVideoWidth;

    /**
     * Width and height come from the shared global video size, and the bitrate comes from
     * VideoFormatHelper called with the fixed argument 3. Both caps stay unlimited.
     */
    public CaptureConfiguration() {
        this.mVideoWidth = VideoFormatHelper.GLOBAL_VIDEO_SIZE.getWidth();
        this.mVideoHeight = VideoFormatHelper.GLOBAL_VIDEO_SIZE.getHeight();
        this.mBitrate = VideoFormatHelper.getResolutionBitRate(3);
    }

    /**
     * The size and the bitrate are looked up from the same resolution argument, so they stay
     * paired. What happens on an unknown value depends on VideoFormatHelper.
     */
    public CaptureConfiguration(int resolution) {
        Size size = VideoFormatHelper.getResolutionSize(resolution);
        this.mVideoWidth = size.getWidth();
        this.mVideoHeight = size.getHeight();
        this.mBitrate = VideoFormatHelper.getResolutionBitRate(resolution);
    }

    public CaptureConfiguration(int videoWidth, int videoHeight, int bitrate) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        this.mBitrate = bitrate;
    }

    /**
     * Converts the caller's units into the ones the getters report. For example, 30 seconds
     * becomes 30 * 1000 = 30000 ms and 10 MB becomes 10 * 1048576 = 10485760 bytes.
     */
    public CaptureConfiguration(int videoWidth, int videoHeight, int bitrate, int maxDurationSec, int maxFilesizeMb) {
        this(videoWidth, videoHeight, bitrate);
        this.mMaxDurationMs = (maxDurationSec * MSEC_TO_SEC);
        this.mMaxFilesizeBytes = (maxFilesizeMb * MBYTE_TO_BYTE);
    }

    /**
     * Reads the ten ints in exactly the order writeToParcel writes them. Adding or reordering a
     * field on one side only would shift every later value.
     */
    private CaptureConfiguration(Parcel source) {
        this.mVideoWidth = source.readInt();
        this.mVideoHeight = source.readInt();
        this.mBitrate = source.readInt();
        this.mMaxDurationMs = source.readInt();
        this.mMaxFilesizeBytes = source.readInt();
        this.OUTPUT_FORMAT = source.readInt();
        this.AUDIO_SOURCE = source.readInt();
        this.AUDIO_ENCODER = source.readInt();
        this.VIDEO_SOURCE = source.readInt();
        this.VIDEO_ENCODER = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getAudioEncoder() {
        return this.AUDIO_ENCODER;
    }

    public int getAudioSource() {
        return this.AUDIO_SOURCE;
    }

    /**
     * In milliseconds, or NO_DURATION_LIMIT.
     */
    public int getMaxCaptureDuration() {
        return this.mMaxDurationMs;
    }

    /**
     * In bytes, or NO_FILESIZE_LIMIT.
     */
    public int getMaxCaptureFileSize() {
        return this.mMaxFilesizeBytes;
    }

    public int getOutputFormat() {
        return this.OUTPUT_FORMAT;
    }

    public int getVideoBitrate() {
        return this.mBitrate;
    }

    public int getVideoEncoder() {
        return this.VIDEO_ENCODER;
    }

    public int getVideoHeight() {
        return this.mVideoHeight;
    }

    public int getVideoSource() {
        return this.VIDEO_SOURCE;
    }

    public int getVideoWidth() {
        return this.mVideoWidth;
    }

    /**
     * The flags are ignored. The write order here must match the read order in the Parcel
     * constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mVideoWidth);
        dest.writeInt(this.mVideoHeight);
        dest.writeInt(this.mBitrate);
        dest.writeInt(this.mMaxDurationMs);
        dest.writeInt(this.mMaxFilesizeBytes);
        dest.writeInt(this.OUTPUT_FORMAT);
        dest.writeInt(this.AUDIO_SOURCE);
        dest.writeInt(this.AUDIO_ENCODER);
        dest.writeInt(this.VIDEO_SOURCE);
        dest.writeInt(this.VIDEO_ENCODER);
    }
}
