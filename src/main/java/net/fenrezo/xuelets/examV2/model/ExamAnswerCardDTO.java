/*
 * Serializable pair of image address strings, large and small, for one answer-card image.
 */
package net.fenrezo.xuelets.examV2.model;

import java.io.Serializable;

public class ExamAnswerCardDTO implements Serializable {
    public String bigUrl;
    public String smallUrl;
}
