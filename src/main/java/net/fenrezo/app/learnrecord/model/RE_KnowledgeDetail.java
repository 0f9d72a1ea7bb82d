/*
 * Result type carrying a knowledgePointNotInUnit int, a KnowledgeQuestionDTO and a list of
 * KnowledgeList entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_KnowledgeDetail extends RE_Result {

    public int knowledgePointNotInUnit;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public ArrayList<KnowledgeList> knowledgeList;
}
