/*
 * Static helpers for video compression on Android. They check whether a file's extension is
 * supported and whether its bit rate is above the rate allowed for its nearest resolution. They
 * also build an H.264 encoder format, name the output under the temp thumbVideo directory, and
 * afterwards check that the output's duration matches the source. Track lookup uses MediaExtractor
 * and the metadata reads use MediaMetadataRetriever, and each one is released in a finally block.
 */
package net.fenrezo.android.common.compress.info;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class VideoUtils {

    /**
     * Matched after the extension is lowercased, so "MP4" is accepted as well.
     */
    private static final String[] SUPPORT_VIDEO_EXTENSION = {"mp4", "3gp", "mpeg"};

    /**
     * 通过比特流、视频大小获取视频压缩多媒体（format）
     * @param videoWidth  视频宽
     * @param videoHeigth  视频高
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static MediaFormat generateCompressVideoFormat(int videoWidth, int videoHeigth, int bBitRate) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeigth);

        // The Surface color format means encoder input comes from a Surface rather than byte
        // buffers. The caller's bit rate is used unchanged, with a fixed 30 fps and a key frame
        // every second.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        return format;
    }

    /**
     * 压缩后的路径位于临时目录 thumbVideo 下
     *
     * @return
     */
    public static String getVideoCompressOutPath(String sourceVideoPath) {
        File videoFile = new File(sourceVideoPath);

        String fileName = videoFile.getName();
        // indexOf finds the first dot, so "clip.v1.mp4" gives lastIndex 4 and the name
        // "clip_thumb.v1.mp4".
        int lastIndex = fileName.indexOf('.');

        String dir = XLFileManager.getDir(XLDataType.Temp, "thumbVideo") + "/";

        // With no dot (-1) or a leading dot (0), "_thumb" is added to the end of the whole name,
        // so ".hidden" becomes ".hidden_thumb".
        if (lastIndex > 0) {
            return String.format("%s%s_thumb%s", dir, fileName.substring(0, lastIndex), fileName.substring(lastIndex));
        } else {
            return String.format("%s%s_thumb", dir, fileName);
        }
    }

    /**
     * 获取视频第一个音视频轨道信息
     *
     * @param path
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static TrackResult getFirstVideoAndAudioTrack(String path) {
        // Returns null for an empty path, a missing or empty file, an extraction exception, or a
        // file that lacks either a video or an audio track.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File script = new File(path);
        if (!script.exists()) {
            return null;
        }
        if (script.length() <= 0) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            TrackResult tracks = getFirstVideoAndAudioTrack(extractor);
            return tracks;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the successful return value has been computed.
            extractor.release();
        }
        return null;
    }

    /**
     * 判断视频是否需要压缩(所有的压缩处理都需要判断,需要做标记)
     *
     * @param sourceVideoPath
     * @return
     */
    public static boolean needCompress(String sourceVideoPath) {
        if (TextUtils.isEmpty(sourceVideoPath)) {
            return false;
        }
        File script = new File(sourceVideoPath);
        if (!script.exists()) {
            return false;
        }
        if (script.length() <= 0) { //大小为0，不需要压缩
            return false;
        }

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(sourceVideoPath);
            //得到视频的宽
            String mWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            //得到视频的高
            String mHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            //得到视频码率
            String mBitRate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

            // A missing metadata value makes parseInt throw, and the catch below then reports that
            // compression is needed.
            int width = Integer.parseInt(mWidth);
            int height = Integer.parseInt(mHeight);
            int bitRate = Integer.parseInt(mBitRate);

//计算所需的码率
            int entitlementBit = VideoFormatHelper.getResolutionBitRate(VideoFormatHelper.getClosedResolutionType(width, height));

            // Allows 10% above the resolution's rate, so an allowed 2,000,000 only triggers
            // compression above 2,200,000.
            if (bitRate > entitlementBit * 1.1F) {
                //大于限制码率返回需要压缩
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable or unparsable file is treated as needing compression rather than being
            // skipped.
            return true;
        } finally {
            release(retr);
        }
        return false;
    }

    public static boolean isVideoSupportCompress(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String fileExtension = XLFileExtension.getFileExtension(path);
        if (TextUtils.isEmpty(fileExtension)) {
            return false;
        }
        fileExtension = fileExtension.toLowerCase();

        return CommonUtil.containStr(SUPPORT_VIDEO_EXTENSION, fileExtension);

    }

    /**
     * 判断压缩后视频的时长是否与源视频一致
     *
     * @param sourceVideoPath
     * @param outPutVideoPath
     * @return
     */
    public static boolean isCompressedVideoComplete(String sourceVideoPath, String outPutVideoPath) {
        if (TextUtils.isEmpty(sourceVideoPath)) {
            return false;
        }
        if (TextUtils.isEmpty(outPutVideoPath)) {
            return false;
        }
        // Identical paths mean there is no separate output, so the video counts as complete
        // without being read.
        if (TextUtils.equals(sourceVideoPath, outPutVideoPath)) {
            return true;
        }

        File script = new File(outPutVideoPath);
        if (!script.exists()) {
            return false;
        }

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(sourceVideoPath);
            //得到视频播放时长
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Long sourceDuration = Long.parseLong(duration);
            // The same retriever is reused by pointing it at the output file.
            retr.setDataSource(outPutVideoPath);
            duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long outputDuration = Long.parseLong(duration);

            // Durations are in milliseconds and must differ by under 100, so 10000 and 9950 pass
            // while 10000 and 9900 fail.
            return Math.abs(sourceDuration - outputDuration) < 100;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            release(retr);
        }
        return false;
    }

    /**
     * 获取视频的角度,
     * <p>
     * mp4类型可用,其他的有的能获取到角度,有的是读取不到。
     *
     * @param path
     * @return -1标示读取失败, 其他的角度值
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getVideoRotation(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File script = new File(path);
        if (!script.exists()) {
            return -1;
        }
        if (script.length() <= 0) {
            return -1;
        }

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // A file it cannot read, or a missing or non-numeric rotation, maps to -1.
        try {
            retr.setDataSource(path);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return Integer.parseInt(rotation);
        } catch (Exception e) {
            return -1;
        } finally {
            release(retr);
        }
    }

    /**
     * 获取视频第一个音视频轨道信息
     *
     * @param extractor
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static TrackResult getFirstVideoAndAudioTrack(MediaExtractor extractor) {
        TrackResult result = new TrackResult();
        // -1 marks a track kind that has not been found yet.
        result.mVideoTrackIndex = -1;
        result.mAudioTrackIndex = -1;
        int trackCount = extractor.getTrackCount();
        for (int index = 0; index < trackCount; ++index) {
            MediaFormat format = extractor.getTrackFormat(index);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the first video track and the first audio track are kept. Later tracks of the
            // same kind are ignored, and the loop stops once both have been found.
            if (result.mVideoTrackIndex < 0 && mime.startsWith("video/")) {
                result.mVideoTrackIndex = index;
                result.mVideoTrackMime = mime;
                result.mVideoTrackFormat = format;
            } else if (result.mAudioTrackIndex < 0 && mime.startsWith("audio/")) {
                result.mAudioTrackIndex = index;
                result.mAudioTrackMime = mime;
                result.mAudioTrackFormat = format;
            }

            if (result.mVideoTrackIndex >= 0 && result.mAudioTrackIndex >= 0) {
                break;
            }
        }

        // An audio-only file or a silent video yields null rather than a partial result.
        if (result.mVideoTrackIndex >= 0 && result.mAudioTrackIndex >= 0) {
            return result;
        }
        return null;
    }

    /**
     * release() declares IOException on newer platforms; a failed release is ignored.
     */
    private static void release(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Can only be created by VideoUtils, and its fields are filled in by
     * getFirstVideoAndAudioTrack.
     */
    public static class TrackResult {
        public int mVideoTrackIndex;
        public int mAudioTrackIndex;

        public String mVideoTrackMime;
        public String mAudioTrackMime;

        public MediaFormat mVideoTrackFormat;
        public MediaFormat mAudioTrackFormat;

        private TrackResult() {
        }
    }

}
