/*
 * Reads a video's duration in milliseconds on a background XLTask and caches it per path in one
 * shared map. Because views may be reused for other videos, the view's tag records which path it
 * last asked for. The callback is only called when that tag still matches, while the cache is
 * filled either way.
 */
package net.fenrezo.android.media.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.concurrent.XLTask;

//获取视频时长
public class VideoInfoManager {

    private static VideoInfoManager mVideoInfo = new VideoInfoManager();

    private HashMap<String, Long> mVideoPathTimeMap = new HashMap<>();

    public static VideoInfoManager getInstance() {
        return mVideoInfo;
    }

    public void getVideoDuration(final String path, final View tagView, final IVideoCallBack callBack) {
        // A cached value is returned at once on the caller's thread, without touching the view's
        // tag.
        if (mVideoPathTimeMap.containsKey(path)) {
            callBack.onSuccess(mVideoPathTimeMap.get(path));
            return;
        }
        // 获取播放时长
        new XLTask<Long>() {

            @Override
            protected void onPreExecute() {
                // Marks the path this view is now waiting for; a later request on the same view
                // overwrites it, so the earlier result is not delivered.
                tagView.setTag(R.id.xl_video_duration_tag, path);
                super.onPreExecute();
            }

            @Override
            protected Long doInBackground() {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(path);
                        // The duration key yields a millisecond string, which ConvertUtil.toLong
                        // turns into a number.
                        long duration = ConvertUtil.toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        return duration;
                    } finally {
                        // Released in finally so the retriever is freed whether or not extraction
                        // throws.
                        retriever.release();
                    }
                } catch (Throwable throwable) {
                    // sneakyThrow rethrows the original throwable unwrapped; the throw keyword is
                    // only there for the compiler, since the call never returns.
                    throw sneakyThrow(throwable);
                }
            }

            @Override
            protected void onSuccess(Long result) {
                // Cached before the tag check, so a later request for this path is answered from
                // the map.
                mVideoPathTimeMap.put(path, result);

                Object tag = tagView.getTag(R.id.xl_video_duration_tag);
                if (tag == null) {
                    return;
                }
                if (TextUtils.equals((String) tag, path)) {
                    // Delivered only when the view still waits for this same path.
                    callBack.onSuccess(result);
                }
            }

            // 原样抛出受检异常，无需声明
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        }.execute();
    }

    public interface IVideoCallBack {
        void onSuccess(long videoLength);
    }
}
