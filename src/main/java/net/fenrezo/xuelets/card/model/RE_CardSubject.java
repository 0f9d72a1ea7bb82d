/*
 * Response whose wrapper lists subjects, each with a finished-card count, a status code, a name
 * and an id.
 */
package net.fenrezo.xuelets.card.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CardSubject extends RE_Result {

    public ArrayList<CardSubject> wrapper;

    public static class CardSubject {
        public int finishCards;
        public int status;//（1:已完成，2：进行中）
        public String subjectName;
        public String subjectId;
    }

}
