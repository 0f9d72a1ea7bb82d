/*
 * A result wrapping one online question's detail: the asked text and files, a voice file, the
 * answer text and files, and a read marker.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceAskDetail extends RE_Result {


    public GuidanceAskDetailDTO wrapper;


    public static class GuidanceAskDetailDTO extends GuidanceAskBaseDTO implements Serializable {

        /**
         * These are the values expected in answerState: 1 for YES and 0 for NOT.
         */
        public static final int ANSWER_STATE_YES = 1;
        public static final int ANSWER_STATE_NOT = 0;

        public int answerState;
        public String askContent;
        public int read;
        public List<M_FileResource> askFile;
        public M_FileResource voiceFile;
        public String answerContent;
        public List<M_FileResource> answerFile;
    }

}
