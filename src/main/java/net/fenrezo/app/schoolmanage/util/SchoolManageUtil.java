/*
 * Plays a preview video whose real address is Base64 encoded in the link's url query parameter.
 * Also converts a grade list into id and name pairs.
 */
package net.fenrezo.app.schoolmanage.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.util.ArrayList;

import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.schoolmanage.model.IdNameModel;

public class SchoolManageUtil {
    public static void videoPreview(Context context, String previewUrl) {
        //URL中的参数 url 是 base64 编码后的，这里需要先解码
        byte[] output = Base64.decode(Uri.parse(previewUrl).getQueryParameter("url"), 9);
        // Decoded bytes become a String using the platform default charset.
        String url = new String(output);
        XLVideoActivity.configPlayer(context).play(url);
    }

    /**
     * A null DTO or wrapper gives an empty list; each grade's level becomes the id and its
     * levelName the name.
     */
    public static ArrayList<IdNameModel> convertIdNameModel(GradeListDTO gradeListDTO) {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (gradeListDTO != null
                && gradeListDTO.wrapper != null) {
            for (GradeListDTO.GradeBean item : gradeListDTO.wrapper) {
                result.add(new IdNameModel(item.level, item.levelName));
            }
        }
        return result;
    }

}
