// Stand-in for the recorder library's file-to-MP3 converter (com.zlw.main.recorderlib, not served by any registry).
// Its LAME encoder is native code: this one passes a file on only when it is already MP3 (ID3 tag or MPEG audio
// frame at the start) and otherwise reports that it could not convert, so that callers keep the original file.
package com.zlw.main.recorderlib.recorder.mp3;

import java.io.FileInputStream;
import java.io.IOException;

public class Mp3Converter {

    private final String mSrcPath;
    private String mMp3Path;

    public Mp3Converter(String srcPath) {
        mSrcPath = srcPath;
    }

    /** @return true when getMp3Path() names an MP3 file with the source's sound */
    public boolean convert() {
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(mSrcPath)) {
            if (in.read(head) != 3) {
                return false;
            }
        } catch (IOException | NullPointerException e) {
            return false;
        }
        boolean id3 = head[0] == 'I' && head[1] == 'D' && head[2] == '3';
        boolean frame = (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0;
        mMp3Path = id3 || frame ? mSrcPath : null;
        return mMp3Path != null;
    }

    public String getMp3Path() {
        return mMp3Path;
    }
}
