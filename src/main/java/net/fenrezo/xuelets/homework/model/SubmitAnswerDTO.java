/*
 * Carries one submitted answer and decides whether two answers hold the same content.
 */
package net.fenrezo.xuelets.homework.model;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;

public class SubmitAnswerDTO
{
    public String answerId;
    public Integer score;
    public String answerAudioKey;
    public String answerAudioDuration;
    /**
     * Not compared in contentEquals, so a change in time used alone still counts as equal.
     */
    public long useTime;
    public String answerJson;
    public String answerFileJson;

    /**
     * Fields are compared pairwise with CommonUtil.equalsIgnoreEmpty; score goes through
     * String.valueOf first, so two null scores both become the text null and match.
     */
    public static boolean contentEquals( @NonNull SubmitAnswerDTO oldItem, @NonNull SubmitAnswerDTO newItem )
    {
        return CommonUtil.equalsIgnoreEmpty( oldItem.answerId, newItem.answerId )
                && CommonUtil.equalsIgnoreEmpty( String.valueOf( oldItem.score ), String.valueOf( newItem.score ) )
                && CommonUtil.equalsIgnoreEmpty( oldItem.answerAudioKey, newItem.answerAudioKey )
                && CommonUtil.equalsIgnoreEmpty( oldItem.answerAudioDuration, newItem.answerAudioDuration )
                && CommonUtil.equalsIgnoreEmpty( oldItem.answerJson, newItem.answerJson )
                && CommonUtil.equalsIgnoreEmpty( oldItem.answerFileJson, newItem.answerFileJson );
    }
}
