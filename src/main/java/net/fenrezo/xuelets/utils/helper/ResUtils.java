/*
 * Builds an M_Resource from a recording result intent. Audio gets type "5" with its duration, and
 * video gets type "4". Each returns null when the file is missing or has zero length.
 */
package net.fenrezo.xuelets.utils.helper;

import android.content.Intent;

import java.io.File;

import net.fenrezo.commons.resourceselect.model.M_Resource;

public class ResUtils {
    public static M_Resource processAudio(Intent intent) {
        String path = intent.getStringExtra("ARG_PATH");
        // The path extra must be present, since new File(null) throws NullPointerException.
        File audioFile = new File(path);
        if (!audioFile.exists() || audioFile.length() <= 0) {
            return null;
        }
        // A missing duration extra gives 0, which is stored as the string "0".
        long time = intent.getLongExtra("ARG_TIME", 0);
        M_Resource resource = new M_Resource();
        resource.setPath(audioFile);
        resource.setFilename(audioFile.getName());
        resource.setFiletype("5");
        resource.setTotaltime(String.valueOf(time));
        return resource;
    }

    public static M_Resource processVideo(Intent data) {
        String videoPath = data.getStringExtra("ARG_VIDEO_PATH");
        File videoFile = new File(videoPath);
        // The video resource carries no duration, unlike the audio one.
        if (videoFile.exists() && videoFile.length() > 0) {

            M_Resource resource = new M_Resource();
            resource.setFilename(videoFile.getName());
            resource.setPath(videoFile);
            resource.setFiletype("4");

            return resource;
        } else {
            return null;
        }
    }
}
