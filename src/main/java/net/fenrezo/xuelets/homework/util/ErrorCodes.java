/*
 * String constants naming specific error codes, compared as text.
 */
package net.fenrezo.xuelets.homework.util;

public class ErrorCodes
{
    public static final String EXAM_PAPER_NOT_EXIST = "108";
    public static final String SMART_WORK_REPEAT = "10";
    public static final String SMART_WORK_FINISHED = "1";
}
